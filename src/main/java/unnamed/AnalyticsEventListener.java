/*
 * Relays logged events to an ActionModePresenter as Android Bundles, with the kind fixed at
 * construction deciding how onEvent reads its owner. Kind 0 forwards only names found in the
 * presenter's own eventNames set, renamed through the ActivityUtils source and target tables, as
 * dispatch code 2. Any other kind forwards every non-reserved name with its timestamp and
 * parameters as dispatch code 3, through a ProgressHelper's presenter.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashSet;

public final class AnalyticsEventListener implements OnEventListener {

    public final int kind;
    /**
     * Cast per kind in onEvent: an ActionModePresenter for kind 0, a ProgressHelper otherwise.
     */
    public final Object owner;

    public AnalyticsEventListener(int type, Object owner) {
        this.kind = type;
        this.owner = owner;
    }

    @Override
    public final void onEvent(long j, Bundle bundle, String str, String str2) {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                ActionModePresenter actionModePresenter = (ActionModePresenter) obj;
                // The presenter's eventNames must be a HashSet; names outside it are dropped
                // without dispatching.
                if (((HashSet) actionModePresenter.eventNames).contains(str2)) {
                    Bundle bundle2 = new Bundle();
                    NameSet reservedNames = EventFilters.reservedNames;
                    // A null from mapValue means no mapping exists, so the original name is sent
                    // unchanged.
                    String strMapValue = TranslationStore.mapValue(str2, ActivityUtils.sourceNames, ActivityUtils.targetNames);
                    if (strMapValue != null) {
                        str2 = strMapValue;
                    }
                    bundle2.putString("events", str2);
                    ((ActionModePresenter) actionModePresenter.callback).dispatch(2, bundle2);
                    return;
                }
                return;
            default:
                // Events with a null str are dropped before the reserved-name check; names in
                // EventFilters.reservedNames are never forwarded.
                if (str != null) {
                    NameSet reservedNames2 = EventFilters.reservedNames;
                    if (!reservedNames2.contains(str2)) {
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("name", str2);
                        bundle3.putLong("timestampInMillis", j);
                        bundle3.putBundle("params", bundle);
                        ((ActionModePresenter) ((ProgressHelper) obj).presenter).dispatch(3, bundle3);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
