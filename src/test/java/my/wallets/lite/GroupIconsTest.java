package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GroupType;
import unnamed.IconLoader;

/** J20: the group-icon chooser lists the icons by category and returns the chosen icon's code. */
@RunWith(RobolectricTestRunner.class)
public class GroupIconsTest {

    private static Button firstButton(View view) {
        if (view instanceof Button && view.hasOnClickListeners())
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) view).getChildAt(i));
                if (b != null)
                    return b;
            }
        return null;
    }

    @Test
    public void choosingAnIconReturnsItsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_choiceIconGroup.class);
        Activity_choiceIconGroup chooser = Robolectric.buildActivity(Activity_choiceIconGroup.class, intent).setup().get();
        // the pages are built once the tab strip has its width
        chooser.scrollContent.layout(0, 0, 1000, 100);
        chooser.rebuildIconGrid();
        shadowOf(Looper.getMainLooper()).idle();

        // tab 2 lists the icons of category 1 (codes 6..11)
        LinearLayout page = chooser.rowLayouts.get(2);
        Button icon = firstButton(page);
        assertNotNull(icon);
        icon.performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        int code = shadowOf(chooser).getResultIntent().getIntExtra("icon_id", -1);
        GroupType type = IconLoader.findByCode(code);
        assertNotNull(type);
        assertEquals(1, type.parentLevel);
    }
}
