/*
 * Delivers an exception to the current thread's uncaught-exception handler after first offering it
 * to the handler list. Static initialization builds that list once, at class load, from an
 * iterator passed through IteratorSequence and OnceSequence. Before the final delivery, a
 * ContextDetailsException built from the context is attached to the exception as suppressed.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ExceptionHandlers {
    public static final List<ExceptionHandlerService> handlers;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new ExceptionHandlerService[0]).iterator();
        } catch (Throwable error) {
            // Any failure while obtaining the iterator surfaces as a ServiceConfigurationError
            // during class initialization.
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
        CoreUtils.checkNotNull(iterator, "<this>");
        handlers = SequenceUtils.toList(new OnceSequence(new IteratorSequence(iterator)));
    }

    public static final void handleException(TaskContext context, Throwable exception) {
        for (Object handler : handlers) {
            // no handler implementation exists, so every entry fails
            if (handler != null) {
                throw new ClassCastException();
            }
            try {
                throw null;
            } catch (Throwable handlerError) {
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
                // A handler failure that is the reported exception itself goes to the thread
                // handler as is; any other failure is wrapped, with the reported exception
                // attached as suppressed.
                if (exception != handlerError) {
                    RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                    WalletUtils.addSuppressedException(runtimeException, exception);
                    handlerError = runtimeException;
                }
                uncaughtExceptionHandler.uncaughtException(currentThread, handlerError);
            }
        }
        Thread currentThread2 = Thread.currentThread();
        try {
            // A failure while attaching the context details is caught and passed to
            // TranslationStore.toFailure, so the delivery below still runs.
            WalletUtils.addSuppressedException(exception, new ContextDetailsException(context));
        } catch (Throwable suppressError) {
            TranslationStore.toFailure(suppressError);
        }
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, exception);
    }
}
