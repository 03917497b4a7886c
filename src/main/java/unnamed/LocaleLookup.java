package unnamed;

/**
 * Finds the app's languages (Language) by id or by language code.
 */
public final class LocaleLookup {

    /** The language with this id, or null. */
    public static Language lookup(Integer id) {
        if (id == null)
            return null;
        for (Language language : Language.values()) {
            if (language.id.equals(id))
                return language;
        }
        return null;
    }

    /** The language with this code ("en", "ru", ...; "he" is taken as "iw"), or null. */
    public static Language findLanguage(String code) {
        if (code == null)
            return null;
        String wanted = code.toLowerCase(java.util.Locale.ROOT);
        if (wanted.equals("he"))
            wanted = "iw";
        for (Language language : Language.values()) {
            if (language.languageCode.equals(wanted))
                return language;
        }
        return null;
    }
}
