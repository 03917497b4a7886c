/*
 * Shows the sync entry screen as a dialog-sized window with a title, an info text, three
 * underlined links and a start button. Each link and the button get a SyncStartClickListener built
 * with this activity; the links use codes 0, 1 and 2 in binding order, and the button uses 3.
 * After that, onCreate sets text sizes and applies the theme color to the title.
 */
package my.wallets.lite.sync;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.SyncStartClickListener;
import unnamed.TranslationStore;

/**
 * Unlike the other sync screens, this one has no timer, dialog or progress helper. Pause and
 * resume only maintain AppConstants.pauseTime.
 */
public class Activity_syncStart extends ActivityBase {
    public Button startButton;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_start);

        // Called right after the layout is set, as on the other sync screens, and before any view
        // is looked up.
        AppUtils.setupActivity(this);
        TextView titleText = (TextView) findViewById(R.id.textViewSyncLabel);
        startButton = (Button) findViewById(R.id.button_start);

        TextView infoText = (TextView) findViewById(R.id.textViewSyncInfo);
        TextView linkText = (TextView) findViewById(R.id.list_item_sync_info_signout);

        TextView linkText2 = (TextView) findViewById(R.id.button_sync_help);
        TextView linkText3 = (TextView) findViewById(R.id.button_sync_settings);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height argument is footerOffset plus six exchange sizes. No top layout, menu anchor
        // or extra offset is given, so nulls and zeros are passed instead.
        AppUtils.setupDialogWindow(this.getWindow(), AppConstants.footerOffset.intValue() + AppConstants.exchangeSize.intValue() * 6, 0, null, null, 0);
        // Underlined links
        SpannableString content = new SpannableString(getResources().getText(R.string.text_balance));
        // Each link's underline spans its full text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        linkText.setText(content);
        linkText.setOnClickListener(new SyncStartClickListener(this, 0));
        SpannableString content2 = new SpannableString(getResources().getText(R.string.text_private_balance));
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        linkText2.setText(content2);
        linkText2.setOnClickListener(new SyncStartClickListener(this, 1));
        SpannableString content3 = new SpannableString(getResources().getText(R.string.text_get_lost));
        content3.setSpan(new UnderlineSpan(), 0, content3.length(), 0);
        linkText3.setText(content3);
        linkText3.setOnClickListener(new SyncStartClickListener(this, 2));

        startButton.setOnClickListener(new SyncStartClickListener(this, 3));

        AppUtils.setTextSize(titleText, 18);
        AppUtils.setTextSize(infoText, 16);
        AppUtils.setTextSize(linkText2, 14);
        AppUtils.setTextSize(linkText3, 14);
        AppUtils.setTextSize(linkText, 14);

        // The title is recolored only when the layout contains it.
        if (titleText != null) {
            titleText.setTextColor(TranslationStore.getThemeColor(this));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While AppUtils.isLocked reports a lock, pauseTime keeps its value.
        if (AppUtils.isLocked(this))
            return;
        AppConstants.pauseTime = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Toggles the shared timestamp: an existing value is cleared to null, otherwise the
        // current time in milliseconds is stored.
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
