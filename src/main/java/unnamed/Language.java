/*
 * Lists the app's selectable languages, each with a numeric id, a resource id stored as flagResId,
 * a two-letter language code and the language's name written in that language.
 */
package unnamed;

public enum Language {
    /**
     * Ids run from 0 to 28 in declaration order, so id currently equals ordinal(); inserting a
     * constant in the middle would make them differ unless the later ids are shifted.
     */
    EN(0, Integer.valueOf(2131231352), "en", "English"),
    RU(1, Integer.valueOf(2131231430), "ru", "Русский"),
    FR(2, Integer.valueOf(2131231351), "fr", "Français"),
    IT(3, Integer.valueOf(2131231373), "it", "Italiano"),
    MS(4, Integer.valueOf(2131231409), "ms", "Melayu"),
    PT(5, Integer.valueOf(2131231425), "pt", "Português"),
    CS(6, Integer.valueOf(2131231336), "cs", "Čeština"),
    PL(7, Integer.valueOf(2131231424), "pl", "Polski"),
    DE(8, Integer.valueOf(2131231337), "de", "Deutsch"),
    ES(9, Integer.valueOf(2131231345), "es", "Español"),
    EL(10, Integer.valueOf(2131231358), "el", "Ελληνικά"),
    HU(11, Integer.valueOf(2131231365), "hu", "Magyar"),
    ZH(12, Integer.valueOf(2131231330), "zh", "中文"),
    TR(13, Integer.valueOf(2131231454), "tr", "Türkçe"),
    IW(14, Integer.valueOf(2131231368), "iw", "עברית"),
    JA(15, Integer.valueOf(2131231376), "ja", "日本語"),
    AR(16, Integer.valueOf(2131231298), "ar", "العربية"),
    AZ(17, Integer.valueOf(2131231308), "az", "Azərbaycan"),
    DA(18, Integer.valueOf(2131231339), "da", "Dansk"),
    ET(19, Integer.valueOf(2131231342), "et", "Eesti"),
    FI(20, Integer.valueOf(2131231348), "fi", "Suomi"),
    KO(21, Integer.valueOf(2131231382), "ko", "한국어"),
    MK(22, Integer.valueOf(2131231399), "mk", "Македонски"),
    NL(23, Integer.valueOf(2131231414), "nl", "Nederlands"),
    NO(24, Integer.valueOf(2131231415), "no", "Norsk"),
    SV(25, Integer.valueOf(2131231436), "sv", "Svenska"),
    TH(26, Integer.valueOf(2131231449), "th", "ไทย"),
    VI(27, Integer.valueOf(2131231465), "vi", "Tiếng Việt"),
    UK(28, Integer.valueOf(2131231458), "uk", "Українська");

    public final Integer flagResId;
    public final String languageCode;
    public final String displayName;
    public final Integer id;

    /**
     * Arguments come in the order id, flag resource, code, display name, which differs from the
     * field declaration order, so each new constant must follow this constructor order.
     */
    Language(Integer num, Integer num2, String str, String str2) {
        this.id = num;
        this.languageCode = str;
        this.displayName = str2;
        this.flagResId = num2;
    }
}
