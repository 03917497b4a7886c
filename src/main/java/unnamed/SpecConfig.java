/*
 * Builds the record layouts for one of two fixed variants, chosen by constructor: the two-argument
 * form sets variant 0 and the three-argument form sets variant 1. createDescriptor returns an
 * Argument, optional SheetRecord2 entries and a closing Footer. createContainer returns an
 * EscherContainer holding an OptRecord, a list of options, a record taken from owner and a Tag.
 */
package unnamed;

public class SpecConfig extends DefaultConfig {
    /**
     * Final and set only by the constructors, so it is always 0 or 1 and each default branch
     * serves variant 1.
     */
    public final int variant;

    public SpecConfig(final EscherContainer obj, final Descriptor filt) {
        super(obj, filt);

        variant = 0;
    }

    @Override
    public Descriptor createDescriptor() {
        switch (variant) {
            case 0: {
                final Descriptor result = new Descriptor();
                final Argument arg = new Argument();

                arg.type = 201;
                // Defaults are applied first so that the three setters after this line override
                // them.
                arg.applyDefaults();
                arg.setRequired(false);
                arg.setSortable(true);
                arg.setHidden(false);

                // Variant 0 adds two SheetRecord2 entries, built with 1 and 3, between the
                // Argument and the Footer; only the second gets MultiFacade data.
                final SheetRecord2 firstRecord = new SheetRecord2(1);
                final SheetRecord2 secondRecord = new SheetRecord2(3);

                secondRecord.data = new MultiFacade(15);

                final Footer footer = new Footer();

                result.add(arg);
                result.add(firstRecord);
                result.add(secondRecord);
                result.add(footer);

                return result;
            }
            // Variant 1 gets a required, hidden Argument of type 6 and no SheetRecord2 entries.
            default: {
                final Descriptor result = new Descriptor();
                final Argument arg = new Argument();

                arg.type = 6;
                arg.applyDefaults();
                arg.setRequired(true);
                arg.setSortable(true);
                arg.setHidden(true);

                final Footer footer = new Footer();

                result.add(arg);
                result.add(footer);

                return result;
            }
        }
    }

    @Override
    public EscherContainer createContainer() {
        switch (variant) {
            case 0: {
                // Both variants share the container, opt and tag record ids and the opt flags.
                // Only the opt version differs: 3218 here against 3234.
                final EscherContainer result = new EscherContainer();
                final OptRecord optRecord = new OptRecord();
                final Message2 optionList = new Message2();
                final EscherRecord tagRecord = new Tag();

                result.recordId = -4092;
                result.setVersion((short) 15);
                optRecord.recordId = -4086;
                optRecord.setVersion((short) 3218);
                optRecord.flags = 2560;
                optionList.recordId = -4085;
                // Variant 0 lists four plain options through add, whereas variant 1 also uses
                // addComplex.
                optionList.add(new ShapeOption(17039620, (short) 127));
                optionList.add(new ShapeOption(524296, (short) 191));
                optionList.add(new ShapeOption(524288, (short) 511));
                optionList.add(new PropOption(131072, (short) 959));

                // owner must be a CellFormat for variant 0, or this cast throws. setIndent(1)
                // changes owner on every call, before its format is appended.
                final CellFormat cellFormat = (CellFormat) this.owner;
                cellFormat.setIndent(1);

                final CellData formatRecord = cellFormat.format;

                tagRecord.recordId = -4079;
                tagRecord.setVersion((short) 0);
                result.add(optRecord);
                result.add(optionList);
                // The order of add calls fixes the record order: opt record, options, owner's
                // format, then the tag.
                result.add(formatRecord);
                result.add(tagRecord);

                return result;
            }
            default: {
                final EscherContainer result = new EscherContainer();
                final OptRecord optRecord = new OptRecord();
                final Message2 optionList = new Message2();
                final EscherRecord tagRecord = new Tag();
                final EscherRecord blankRecord = new BlankRecord();

                result.recordId = -4092;
                result.setVersion((short) 15);
                optRecord.recordId = -4086;
                optRecord.setVersion((short) 3234);
                optRecord.flags = 2560;
                optionList.recordId = -4085;
                // Eight entries go in through add and seven more through addComplex, fifteen in
                // total.
                optionList.add(new PropOption(0, (short) 128));
                optionList.add(new PropOption(0, (short) 133));
                optionList.add(new PropOption(0, (short) 135));
                optionList.add(new PropOption(524288, (short) 959));
                optionList.add(new PropOption(0, (short) 129));
                optionList.add(new PropOption(0, (short) 131));
                optionList.add(new PropOption(0, (short) 130));
                optionList.add(new PropOption(0, (short) 132));
                optionList.addComplex(new PropOption(0, (short) 462));
                optionList.addComplex(new ShapeOption(524296, (short) 511));
                optionList.addComplex(new PropOption(9525, (short) 459));
                optionList.addComplex(new ShapeOption(134217737, (short) 385));
                optionList.addComplex(new ShapeOption(134217792, (short) 448));
                optionList.addComplex(new ShapeOption(65536, (short) 447));
                optionList.addComplex(new ShapeOption(524288, (short) 959));

                // Variant 1 takes owner's font provider in place of the CellFormat format, so
                // owner need not be a CellFormat here.
                final EscherRecord providerRecord = this.owner.getFontProvider();

                tagRecord.recordId = -4079;
                tagRecord.setVersion((short) 0);
                // Only variant 1 appends this extra blank record after the tag.
                blankRecord.recordId = -4083;
                blankRecord.setVersion((short) 0);
                result.add(optRecord);
                result.add(optionList);
                result.add(providerRecord);
                result.add(tagRecord);
                result.add(blankRecord);

                return result;
            }
        }
    }

    /**
     * Selects variant 1 for both factory methods.
     */
    public SpecConfig(final EscherContainer obj, final Descriptor filt, final Mapping mapping) {
        super(obj, filt);

        this.variant = 1;
        new RichString("");
    }
}
