/*
 * Pairs a message template with its arguments; the varargs array is stored without copying.
 */
package unnamed;

public final class FormattedMessage {
    public final MessageTemplate message;
    public final Object[] args;
    public FormattedMessage(MessageTemplate messageTemplate, Object... objArr) {
        this.message = messageTemplate;
        this.args = objArr;
    }
}
