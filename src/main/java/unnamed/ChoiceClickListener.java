package unnamed;

import android.view.View;
import android.widget.Button;

import my.wallets.lite.backup.ARecovery_file;
import my.wallets.lite.report.ActivityReportObjects;

/**
 * Kind 0 (recovery screen, the "autosave" button): switches between listing the daily autosaves
 * too (tag 1) and hiding them (tag 0), then rebuilds the list. Kind 1 (report by objects, the tour):
 * shows its last tip, 3 of 3, whose only control ends the tour.
 */
public final class ChoiceClickListener implements View.OnClickListener {
    public final Object activity;
    public final Button first;
    public final Object second;
    public final int kind;

    public ChoiceClickListener(ARecovery_file activity, Button rebuildButton, Button cancelButton, int kind) {
        this.activity = activity;
        this.first = rebuildButton;
        this.second = cancelButton;
        this.kind = kind;
    }

    public ChoiceClickListener(ActivityReportObjects activity, Button endButton, Integer offset, int kind) {
        this.activity = activity;
        this.first = endButton;
        this.second = offset;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            ((ActivityReportObjects) activity).showTip(3, first, first, (Integer) second);
            return;
        }
        ARecovery_file recovery = (ARecovery_file) activity;
        Object tag = recovery.selectButton.getTag();
        recovery.selectButton.setTag(tag != null && tag.equals(1) ? 0 : 1);
        recovery.selectButton.setSelected(Integer.valueOf(1).equals(recovery.selectButton.getTag()));
        first.performClick();
        // the list lost its checked rows: the delete button follows
        if (second instanceof Button) {
            ((Button) second).performClick();
        }
    }
}
