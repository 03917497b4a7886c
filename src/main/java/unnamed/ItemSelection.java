/*
 * Adjusts the container that DefaultConfig builds: it removes two properties from the child found
 * under one record id, detaches the child found under another, and returns the container. The
 * constructors only pass their arguments through.
 */
package unnamed;

public class ItemSelection extends DefaultConfig {
    static {
        ClassRegistrar.register(ItemSelection.class);
    }

    @Override
    public EscherContainer createContainer() {
        final EscherContainer returnable = super.createContainer();
        final Message2 message2 = (Message2) returnable.findChild((short)-4085);
        message2.removeProperty(462);
        message2.removeProperty(511);
        final EscherRecord escherRecord = returnable.findChild((short)-4083);
        returnable.children.remove(escherRecord);
        return returnable;
    }

    public ItemSelection(final CellFormat cs) {
        super(cs);
    }

    public ItemSelection(final EscherContainer escherContainer, final Descriptor obj) {
        super(escherContainer, obj);
    }
}
