package unnamed;

/**
 * Syntax a Parser reads; the calculator uses the default one.
 */
public enum ParseMode {
    DEFAULT
}
