package unnamed;

/**
 * Turns a label into a sheet name of the all-data export: without the trailing dots or ellipsis
 * of the label, trimmed, and without the characters Excel refuses in sheet names.
 */
public final class TextConverter {

    public static String toText(String label) {
        if (label == null) return "";
        String text = label.trim();
        while (text.endsWith(".") || text.endsWith("\u2026")) {
            text = text.substring(0, text.length() - 1).trim();
        }
        return ZipNode.safeSheetName(text, 0);
    }
}
