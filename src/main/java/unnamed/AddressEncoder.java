/*
 * Writes an AddressModel's name, code and address into a FieldWriter under three fixed field keys,
 * through the shared INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class AddressEncoder implements ValueEncoder {
    public static final AddressEncoder INSTANCE = new AddressEncoder();
    public static final FieldKey NAME_KEY = FieldKey.named("name");
    public static final FieldKey CODE_KEY = FieldKey.named("code");
    public static final FieldKey ADDRESS_KEY = FieldKey.named("address");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        Entity entity = (Entity) obj;
        FieldWriter fieldWriter = (FieldWriter) obj2;
        AddressModel addressModel = (AddressModel) entity;
        String str = addressModel.name;
        fieldWriter.add(NAME_KEY, str);
        fieldWriter.add(CODE_KEY, addressModel.code);
        fieldWriter.set(ADDRESS_KEY, addressModel.address);
    }
}
