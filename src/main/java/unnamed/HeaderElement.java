/*
 * Print-layout packet for the page header: the text held by TextPacket is reported under type code
 * 0x14, toString prints it between [HEADER] tags, and clone builds a new header from the same
 * text.
 */
package unnamed;

/** Верхний колонтитул страницы */
public final class HeaderElement extends TextPacket {
//-----------------------------------------------------------------------------------------------------------------------

	/** Конструктор */
	public HeaderElement (String value) {  super (value);  }
//-----------------------------------------------------------------------------------------------------------------------

	/** Код пакета */
	@Override
	public final short getTypeCode() {  return (short) 0x14;  }
//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final String toString()
	{
		final var buf = new StringBuffer();
		buf.append ("[HEADER]\n");
		// A null text is appended as the word null by StringBuffer.
		buf.append ("    .header = ").append(text).append ('\n');
		buf.append ("[/HEADER]\n");
		return buf.toString();
	}
//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final Object clone() {  return new HeaderElement (text);  }
//-----------------------------------------------------------------------------------------------------------------------
}
