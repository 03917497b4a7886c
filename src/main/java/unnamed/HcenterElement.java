/*
 * Print-layout packet holding one short flag for horizontal centering, reported under type code
 * 0x83 with a fixed 2-byte body that writeBody fills with that short. toString shows the flag as a
 * boolean, and clone copies it into a new packet.
 */
package unnamed;

/** Горизонтальное центрирование при печати */
public final class HcenterElement extends Packet {
//-----------------------------------------------------------------------------------------------------------------------

	/** Конструктор */
	public HcenterElement(int kind) {  super (kind);  }
//-----------------------------------------------------------------------------------------------------------------------

	/** Флаг центрирования: 1 — включено */
	public short value;

	/** Код пакета */
	@Override
	public final short getTypeCode() {  return (short) 0x83;  }

	/** Получить размер записи */
	@Override
	public final int getBodySize() {  return 2;  }

	/** Записать тело записи */
	@Override
	public final void writeBody(final ByteBufferWriter writer) {  writer.writeShort (value);  }
//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final String toString()
	{
		final var buf = new StringBuffer();
		buf.append ("[HCENTER]\n");
		// Only the value 1 prints as true; 0, 2 or any other short prints false.
		buf.append ("    .hcenter        = ").append(value == (short) 0x01).append ('\n');
		buf.append ("[/HCENTER]\n");
		return buf.toString();
	}
//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final Object clone() {
		// The copy is always created with kind 2, whatever kind this packet has, and then takes
		// over value.
		var p = new HcenterElement(2);
		p.value = value;
		return p;
	}
//-----------------------------------------------------------------------------------------------------------------------
}
