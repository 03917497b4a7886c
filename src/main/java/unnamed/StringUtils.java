package unnamed;

/**
 * Small helpers: null-safe sums of boxed numbers (a null operand counts as nothing added), scaling,
 * and string building.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** a + b; a null operand is left out, both null give null. */
    public static Double add(Double a, Double b) {
        if (a == null) return b;
        if (b == null) return a;
        return a + b;
    }

    /** a + b; a null operand is left out, both null give null. */
    public static Integer add(Integer a, Integer b) {
        if (a == null) return b;
        if (b == null) return a;
        return a + b;
    }

    /** value * factor, or null for null. */
    public static Double scale(Double value, double factor) {
        return value == null ? null : value * factor;
    }

    /** The parts written one after another (null as "null"). */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends value as 0x and 2 * bytes hex digits, then text. */
    public static void appendField(long value, int bytes, StringBuffer buffer, String text) {
        String hex = Long.toHexString(value).toUpperCase();
        StringBuilder digits = new StringBuilder();
        for (int i = hex.length(); i < bytes * 2; i++) digits.append('0');
        buffer.append("0x").append(digits).append(hex).append(text);
    }

    /** Puts the text of a string resource into an exported .xls cell. */
    public static void setCellText(android.app.Activity activity, int resId, org.apache.poi.ss.usermodel.Cell cell) {
        cell.setCellValue(activity.getString(resId));
    }
}
