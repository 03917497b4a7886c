/*
 * Pairs an EscherContainer with a Descriptor and an optional display format. The first constructor
 * builds both through createOwner and createSource, so those hooks run before any subclass fields
 * are set. The second constructor adopts the given ones and picks the display format from
 * whichever format record the container holds.
 */
package unnamed;

public abstract class ConfigSession {
	public TranslationStore displayState;
	public final EscherContainer owner;
	public final Descriptor source;
	public DecodeContext pending = null;
	public final Message2 header;

	public ConfigSession(CellFormat cellFormat) {
		this.displayState = cellFormat;
		EscherContainer createOwner = createOwner();
		this.owner = createOwner;
		this.header = (Message2) createOwner.getRecord((short) -4085);
		this.source = createSource();
	}

	public ConfigSession(EscherContainer escherContainer, Descriptor descriptor) {
		this.owner = escherContainer;
		this.source = descriptor;
		this.header = (Message2) escherContainer.getRecord((short) -4085);
		// A -4081 record takes precedence over -4080; with neither, displayState stays null.
		this.displayState = escherContainer.getRecord((short) -4081) != null ? new ContainerFormat((ContainerData) escherContainer.getRecord((short) -4081)) : escherContainer.getRecord((short) -4080) != null ? new CellFormat((CellData) escherContainer.getRecord((short) -4080)) : null;
	}

	public abstract EscherContainer createOwner();

	public abstract Descriptor createSource();

	/**
	 * Writes the full value into the option record but only i % 1024 into the first descriptor
	 * argument; for example, 2050 stores 2050 and 2.
	 */
	public void setValue(int i) {
		((OptionRecord) this.owner.getRecord((short) -4086)).value = i;
		((ObjectDataRecord) this.source.arguments.get(0)).value = (short) (i % 1024);
	}
}
