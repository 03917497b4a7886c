/*
 * Resume point for CoroutineHelper.read. invokeSuspend stores the resumed value in result, sets
 * the top bit of label, and calls read again with this object so that it continues from its saved
 * fields.
 */
package unnamed;

import java.io.FileInputStream;

public final class FileReadContinuation extends AbstractContinuation {
    public CoroutineHelper savedHelper;
    public Object result;
    public int label;
    public final CoroutineHelper helper;
    public FileInputStream stream;

    public FileReadContinuation(CoroutineHelper lVar, AbstractContinuation cVar) {
        super(cVar);
        helper = lVar;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // mark the state label as resumed
        this.label |= Integer.MIN_VALUE;
        return helper.read(this);
    }
}
