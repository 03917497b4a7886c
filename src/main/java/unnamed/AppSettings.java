package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The app's catalogue of downloadable icon packages (kind 17): the package ids of the purse
 * icons (Currency.requiredId) and of the group icons (GroupType.requiredId), in their defined
 * order. Also stores the app version reached by the upgrade steps of Activity_start.
 */
public final class AppSettings {

    public final int kind;

    /** Package ids of the purse icons, as int[]. */
    public final int[] packageIds;

    /** Package ids of the group icons; callers read it as int[]. */
    public final Object iconGroupIds;

    public AppSettings(int kind, byte unused) {
        this.kind = kind;
        ArrayList<Integer> wallet = new ArrayList<Integer>();
        for (Currency icon : Currency.values()) {
            if (icon.requiredId != 0 && !wallet.contains(icon.requiredId)) {
                wallet.add(icon.requiredId);
            }
        }
        ArrayList<Integer> group = new ArrayList<Integer>();
        for (GroupType icon : GroupType.values()) {
            if (icon.requiredId != 0 && !group.contains(icon.requiredId)) {
                group.add(icon.requiredId);
            }
        }
        this.packageIds = toArray(wallet);
        this.iconGroupIds = toArray(group);
    }

    private static int[] toArray(ArrayList<Integer> list) {
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /** Stores the version reached by Activity_start's upgrade steps (SETT_APP_VERSION_). */
    public static void saveAppVersion(int version, Context context) {
        context.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putInt("SETT_APP_VERSION_", version).apply();
    }
}
