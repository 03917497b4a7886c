/*
 * Sets or removes one preference key as a suspend-style block, then hands the edited preferences
 * to the owner's applyEdits. invoke takes the mutable preferences and uses create to build a fresh
 * instance with them stored in preferences. It then runs that instance's invokeSuspend at once.
 * The preferences field is filled only by create, so invokeSuspend depends on that order.
 */
package unnamed;

public final class EditPreferenceContinuation extends SuspendBlock implements TwoArgFunction {
    public final PreferenceKey kind;
    public final Object value;
    public Object preferences;
    public final ActionModePresenter owner;
    public EditPreferenceContinuation(Object obj, PreferenceKey jVar, ActionModePresenter eVar, Resumable cfc) {
        super(2, cfc);
        this.value = obj;
        this.kind = jVar;
        this.owner = eVar;
    }

    @Override
    public final Object invoke(Object mutablePreferences, Object continuation) {
        EditablePreferences editablePreferences = (EditablePreferences) mutablePreferences;
        EditPreferenceContinuation next = (EditPreferenceContinuation) this.create((Resumable) continuation, editablePreferences);
        UnitValue unit = UnitValue.INSTANCE;
        next.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        PreferenceKey key = this.kind;
        ActionModePresenter owner = this.owner;
        EditPreferenceContinuation continuationCollector = new EditPreferenceContinuation(this.value, key, owner, continuation);
        continuationCollector.preferences = obj;
        return continuationCollector;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        TranslationStore.unwrapAndThrow(object);
        EditablePreferences aVar = (EditablePreferences) this.preferences;
        PreferenceKey key = this.kind;
        Object obj = this.value;
        // A non-null value is put under key. A null value removes the key instead, which throws
        // IllegalStateException once the preferences are frozen.
        if (obj != null) {
            // getClass is called only so that a null preferences throws NullPointerException here.
            aVar.getClass();
            Checks.checkNotNull(key, "key");
            aVar.put(key, obj);
        } else {
            aVar.getClass();
            Checks.checkNotNull(key, "key");
            if (aVar.frozen.get()) {
                throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
            }
            aVar.values.remove(key);
        }
        ActionModePresenter.applyEdits(this.owner, aVar);
        return UnitValue.INSTANCE;
    }
}
