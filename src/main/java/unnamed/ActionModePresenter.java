package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import my.wallets.lite.R;

/**
 * Kind 14: the "changed on another device" notices of a sync run. The download tasks add one
 * notice per record that another device added (action 0), changed (1) or deleted (2), for the
 * kinds 0 purse, 1 group, 2 wallet, 3 operation; showSyncNotices posts them as one notification
 * and starts a new list.
 */
public final class ActionModePresenter {
    public static final String CHANNEL_ID = "sync_notices";
    public static final int NOTIFICATION_ID = 14;

    public final Context context;
    public final int kind;

    public ActionModePresenter(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.sync_notice_title), NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    public void addSyncNotice(Integer recordKind, Integer action, String text) {
        synchronized (ActionModePresenter.class) {
            if (AppConstants.notificationList == null) {
                AppConstants.notificationList = new ArrayList();
            }
            AppConstants.notificationList.add(new Object[]{recordKind, action, text});
        }
    }

    public void showSyncNotices() {
        ArrayList notices;
        synchronized (ActionModePresenter.class) {
            notices = AppConstants.notificationList;
            AppConstants.notificationList = new ArrayList();
        }
        if (notices == null || notices.isEmpty()) {
            return;
        }
        // counts per action: added, changed, deleted
        int[] counts = new int[3];
        Notification.InboxStyle style = new Notification.InboxStyle();
        for (Object item : notices) {
            Object[] notice = (Object[]) item;
            Integer action = (Integer) notice[1];
            if (action != null && action >= 0 && action < 3) {
                counts[action]++;
            }
            String sign = action == null ? "" : action == 0 ? "+ " : action == 2 ? "- " : "* ";
            style.addLine(sign + (notice[2] != null ? notice[2] : ""));
        }
        String summary = "+" + counts[0] + "  *" + counts[1] + "  -" + counts[2];
        createChannel(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getString(R.string.sync_notice_title))
                .setContentText(summary)
                .setStyle(style.setSummaryText(summary))
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
