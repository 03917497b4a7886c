/*
 * Supplies the default pair of record trees for the ConfigSession base. createOwner builds a
 * container holding a property record, a record carrying a list of shape options, a record from
 * Defaults, a tag record and a group record, each stamped with fixed record ids and option values.
 * createSource builds a descriptor holding an argument record with three flags set, followed by an
 * end record. Both methods build new objects on each call; the two constructors hand ready-made
 * trees or a cell format straight to the base class.
 */
package unnamed;

public class DefaultConfig extends ConfigSession {

    @Override
    public EscherContainer createOwner() {
        EscherContainer spContainer = new EscherContainer();
        {
            spContainer.recordId = -4092;
            spContainer.setOptions((short) 0x000F);

            PropertyRecord fOPT = new PropertyRecord();
            {
                fOPT.recordId = -4086;
                fOPT.instance = 2560;
                fOPT.setVersion((short) 0x0002);
            }

            EscherRecord clientAnchor = new Tag();
            {
                clientAnchor.recordId = -4079;
                clientAnchor.setOptions((short) 0x0000);
            }

            Message2 clientData = new Message2();
            {
                clientData.addOption(new BasicOption(0, (short) 0x1CE));
                clientData.addOption(new ShapeOption(0x80008, (short) 0x1FF));
                clientData.addOption(new ShapeOption(0x8000009, (short) 0x181));
                clientData.addOption(new ShapeOption(0x8000040, (short) 0x1C0));
                clientData.addOption(new ShapeOption(0x10000, (short) 0x1BF));
                clientData.addOption(new ShapeOption(0x80008, (short) 0x1FF));
                clientData.addOption(new ShapeOption((short) 0x144, false, 4));
                clientData.addOption(new ShapeOption(0x80000, (short) 0x3BF));
                clientData.recordId = -4085;
            }

            EscherRecord cb = new GroupRecord();
            {
                cb.recordId = -4083;
                cb.setOptions((short) 0x0000);
            }

            // Children go in a fixed order: property record, option list, the Defaults record, tag
            // record, group record.
            spContainer.add(fOPT);
            spContainer.add(clientData);
            spContainer.add(Defaults.getDefault());
            spContainer.add(clientAnchor);
            spContainer.add(cb);
        }
        return spContainer;
    }

    @Override
    public Descriptor createSource() {
        Descriptor dgContainer = new Descriptor();
        Argument medRec = new Argument();
        // The record is reset first so that the three flag setters are the last changes applied to
        // it.
        medRec.reset();
        medRec.setFlagA(true);
        medRec.setFlagB(true);
        medRec.setFlagC(true);

        // The end record is added after the argument record, so it is the last child of the
        // descriptor.
        EndRecord endRecord = new EndRecord();
        dgContainer.add(medRec);
        dgContainer.add(endRecord);
        return dgContainer;
    }

    public DefaultConfig(EscherContainer spContainer, Descriptor dgContainer) {
        super(spContainer, dgContainer);
    }

    public DefaultConfig(CellFormat c) {
        super(c);
    }

}
