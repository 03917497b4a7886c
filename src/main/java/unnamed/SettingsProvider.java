/*
 * Supplies defaults for its DefaultConfig base. createSource builds a Descriptor holding a locked,
 * visible, enabled Argument of size 30 and an empty OptionSet. createOwner assembles an Escher
 * container from a header entry, a property list, an anchor and a trailing tag.
 */
package unnamed;

public final class SettingsProvider extends DefaultConfig {
    static {
        ClassRegistrar.register(SettingsProvider.class);
    }
    @Override
    public final Descriptor createSource() {
        Descriptor settings = new Descriptor();
        Argument name = new Argument();
        name.size = 30;
        name.initialize();
        name.setEnabled(true);
        name.setVisible(true);
        name.setLocked(true);
        OptionSet levelOptions = new OptionSet();
        settings.add(name);
        settings.add(levelOptions);
        return settings;
    }
    @Override
    public final EscherContainer createOwner() {
        EscherContainer container = new EscherContainer();
        DrawingOptions entry = new DrawingOptions();
        Message2 options = new Message2();
        EscherRecord settings = new Tag();

        container.id = -4092;
        container.setType((short) 15);
        entry.id = (short) -4086;
        entry.setType((short) 2);
        // The entry's flags depend on whether the inherited config is set: 2560 without it, 2562
        // with it.
        if (config == null) {
            entry.flags = (short) 2560;
        } else {
            entry.flags = (short) 2562;
        }
        options.id = (short) -4085;
        // Options keep the order they are added in. The later ones use the constructor form that
        // takes an int first and a short second.
        options.add(new PropertyOption((short) 4, false, 0));
        options.add(new PropertyOption((short) 322, false, 100));
        options.add(new PropertyOption((short) 323, false, 100));
        options.add(new ShapeOption((short) 324, false, 4));
        options.add(new PropertyOption((short) 383, false, 65537));
        options.add(new PropertyOption((short) '\u01d0', false, 0));
        options.add(new PropertyOption((short) '\u01d1', false, 0));
        options.add(new PropertyOption((short) '\u01d7', false, 0));
        options.add(new PropertyOption(0, (short) 462));
        options.add(new ShapeOption(524296, (short) 511));
        options.add(new PropertyOption(9525, (short) 459));
        options.add(new ShapeOption(134217737, (short) 385));
        options.add(new ShapeOption(134217792, (short) 448));
        options.add(new ShapeOption(1, (short) 447));
        options.add(new ShapeOption(524288, (short) 959));
        // The anchor comes from the inherited anchor's createDefault. The children are added only
        // after all ids and types are set, in the order entry, options, anchor, tag.
        EscherRecord anchor = this.anchor.createDefault();

        settings.id = -4079;
        settings.setType((short) 0);
        container.addChild(entry);
        container.addChild(options);
        container.addChild(anchor);
        container.addChild(settings);
        return container;
    }
    public SettingsProvider(EscherContainer opt, Descriptor sh) {
        super(opt, sh);
    }
}
