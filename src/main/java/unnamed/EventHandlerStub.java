/*
 * Accepts every WindowEvent and does nothing with it.
 */
package unnamed;

public final class EventHandlerStub extends BaseEventHandler {
    @Override
    public final void onEvent(WindowEvent event) {
    }
}
