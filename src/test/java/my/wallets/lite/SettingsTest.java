package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.Closeables;

/** The settings page stores its settings, and its header button opens the about screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    private ActivityController<ActivityMain3> controller;
    private ActivityMain3 main;
    private PropertyFragment settings;

    @Before
    public void openSettingsPage() {
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 0;
        AppUtils.initActivity(RuntimeEnvironment.getApplication(), true, true);
        controller = Robolectric.buildActivity(ActivityMain3.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        settings = (PropertyFragment) main.fragments.get(0);
    }

    @Test
    public void settingsAreStoredAndRead() {
        // the auto-lock delays are seconds (AppUtils.isLocked): 15 reads "15 s", 900 "15 min"
        assertEquals("15 s", settings.timeoutSpinner.getAdapter().getItem(1));
        assertEquals("15 min", settings.timeoutSpinner.getAdapter().getItem(7));
        settings.rowTheme.performClick();
        assertEquals(Boolean.FALSE, AppConstants.use24HourFormat);
        boolean totals = AppConstants.showTotals;
        settings.rowOptionOne.performClick();
        assertEquals(!totals, AppConstants.showTotals);
        // the conversion toggle shows the wallets page's currency spinner
        boolean conversion = AppConstants.showAccounts;
        settings.rowOptionTwo.performClick();
        assertEquals(!conversion, AppConstants.showAccounts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(conversion ? android.view.View.GONE : android.view.View.VISIBLE,
                ((WalletFragment) main.fragments.get(1)).accountSpinner.getVisibility());

        // the theme dialog: the third colour
        ((android.view.View) settings.labelTertiary.getParent()).performClick();
        AlertDialog themes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(themes).clickOnItem(2);
        assertEquals(Integer.valueOf(2), AppConstants.themeIndex);

        // reading the Settings rows back gives the same values
        AppConstants.use24HourFormat = null;
        AppConstants.themeIndex = null;
        Closeables.load(main);
        assertEquals(Boolean.FALSE, AppConstants.use24HourFormat);
        assertEquals(Integer.valueOf(2), AppConstants.themeIndex);
        assertEquals(!totals, AppConstants.showTotals);

        // reset tips brings the first-run flags back
        SharedPreferences prefs = main.getSharedPreferences("MY_WALLET_SETTINGS", 0);
        prefs.edit().putBoolean("Activity_main_isFirstRun", false).commit();
        ((android.view.View) settings.labelQuaternary.getParent()).performClick();
        assertTrue(prefs.getBoolean("Activity_main_isFirstRun", true));

        // the new-PIN dialog: the two middle buttons empty the first and the second field
        settings.getView().findViewById(2131296777).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText first = pin.findViewById(R.id.custom_dlg_edit1), second = pin.findViewById(R.id.custom_dlg_edit2);
        // its buttons stand in one line, of one height, and Cancel reads whole
        shadowOf(Looper.getMainLooper()).idle();
        Button cancel = pin.findViewById(R.id.dlg_cancel);
        assertEquals(1, cancel.getLineCount());
        for (int id : new int[]{R.id.dlg_yes, R.id.dlg_no, R.id.dlg_ok}) {
            Button button = pin.findViewById(id);
            assertEquals(cancel.getTop(), button.getTop());
            assertEquals(cancel.getHeight(), button.getHeight());
        }
        first.setText("1234");
        second.setText("1234");
        assertTrue(TestRecords.clickText(pin.getWindow().getDecorView(), "Clear 1st"));
        assertEquals("", first.getText().toString());
        assertEquals("1234", second.getText().toString());
        assertTrue(TestRecords.clickText(pin.getWindow().getDecorView(), "Clear 2nd"));
        assertEquals("", second.getText().toString());
        // PINs that differ: the dialog stays, the repeat is emptied, the mark shows until a key is typed
        first.setText("1234");
        second.setText("1243");
        pin.findViewById(R.id.dlg_ok).performClick();
        View mark = pin.findViewById(R.id.dlg_edit_background);
        assertTrue(pin.isShowing());
        assertEquals("", second.getText().toString());
        assertEquals(AppConstants.negativeColor, ((android.graphics.drawable.ColorDrawable) mark.getBackground()).getColor());
        second.setText("1");
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) mark.getBackground()).getColor());
        pin.dismiss();

        // Dark in the mode spinner (General page) turns night mode on, in which the light theme may be drawn dark
        settings.buttonTabFirst.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.modeSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        TypedArray theme = main.obtainStyledAttributes(new int[]{android.R.attr.forceDarkAllowed});
        assertTrue(theme.getBoolean(0, false));
        theme.recycle();
        // the screen comes back in night mode, drawn dark by the system: the words on the tabs, About,
        // the bottom tabs keep a contrast of at least 3 across their middle line
        main = controller.get();
        settings = (PropertyFragment) main.fragments.get(0);
        Bitmap dark = Bitmap.createBitmap(main.getWindow().getDecorView().getWidth(),
                main.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(main.getWindow(), dark, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        for (View word : new View[]{settings.buttonTabSecond, settings.getView().findViewById(2131296759),
                main.findViewById(R.id.tabMain)}) {
            int[] at = new int[2];
            word.getLocationInWindow(at);
            int y = at[1] + word.getHeight() / 2, edge = AppConstants.dp(8);
            int back = dark.getPixel(at[0] + edge, y);
            double most = 1;
            for (int x = at[0] + edge; x < at[0] + word.getWidth() - edge; x++) {
                most = Math.max(most, ColorUtils.calculateContrast(dark.getPixel(x, y), back));
            }
            assertTrue(word + " " + most, most >= 3);
        }
    }

    @Test
    public void eachTabShowsItsRowsAndTheExportsAskToBeBought() {
        // the pages stand in the order one, three, two, four: "Security" shows the PIN rows
        assertTrue(TestRecords.clickText(settings.panelSlide, "Security"));
        assertNotNull(((View) settings.scrollViews.get(settings.pager.getCurrentItem())).findViewById(R.id.labelLanguage));
        assertTrue(TestRecords.clickText(settings.panelSlide, "Data"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((View) settings.scrollViews.get(settings.pager.getCurrentItem())).findViewById(R.id.labelExportOther));
        // each export label spans its row (an icon sits in its start padding); "by groups" has one
        assertEquals(settings.frameExportCsv.getWidth(), settings.labelExportXlsx.getWidth());
        assertSame(settings.frameTop, settings.iconExportOds.getParent());
        settings.getView().findViewById(R.id.frameSeventh).performClick();
        assertEquals("The export is not bought.", ShadowToast.getTextOfLatestToast());
        // the last row saves every table into one .xls file, and says so
        assertEquals("Export to one file (excel)", settings.labelXmlOne.getText().toString());
        settings.frameBottom.performClick();
        assertEquals("The export is not bought.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerButtonOpensAbout() {
        settings.getView().findViewById(2131296759).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_information.class.getName(), next.getComponent().getClassName());
        Activity_information about = Robolectric.buildActivity(Activity_information.class, next).setup().get();
        // the window is as wide as the screen asks (nine info units), within the screen
        assertEquals(Math.min(AppConstants.infoDialogUnit * 9, AppConstants.screenWidth), about.getWindow().getAttributes().width);
        assertEquals("Close", ((Button) about.findViewById(R.id.confirm_button)).getText().toString());
        about.findViewById(R.id.confirm_button1).performClick();
        assertTrue(about.isFinishing());
    }
}
