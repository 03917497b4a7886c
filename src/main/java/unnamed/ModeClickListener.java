package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.Activity_choiceGroup;

/**
 * Clicks on two screens.
 * <p>ActivityMain3: 2..5 the tab buttons (settings, wallets, groups, report) select the page;
 * 6 the dim overlay closes the shown tip; 8, 1, 0, 7 the "close" of the settings, wallets, groups
 * and report tours end the tour.</p>
 * <p>Activity_choiceGroup: 0 search button (shows the search or, when shown, clears and closes it),
 * 1 add a group under the opened one, 2 sort (reloads the sorted list), 3 the back row "..." (up
 * one level).</p>
 */
public final class ModeClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ModeClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (target instanceof ActivityMain3) {
            ActivityMain3 activity = (ActivityMain3) target;
            switch (kind) {
                case 2:
                case 3:
                case 4:
                case 5:
                    ActivityMain3.mode = kind - 2;
                    activity.selectPage(ActivityMain3.mode, true);
                    activity.updateTabsAndTips();
                    break;
                case 6:
                    if (activity.tipView != null)
                        activity.tipView.dismiss();
                    else
                        activity.hintImage.setVisibility(View.GONE);
                    break;
                default:
                    if (activity.tipView != null)
                        activity.tipView.hide();
                    activity.tipView = null;
                    activity.hintImage.setVisibility(View.GONE);
                    break;
            }
            return;
        }

        Activity_choiceGroup activity = (Activity_choiceGroup) target;
        switch (kind) {
            case 0: {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.isSearchVisible) {
                    activity.isSearchVisible = false;
                    if (activity.searchInput.getText().length() > 0)
                        activity.searchInput.setText("");
                    activity.hideKeyboard();
                } else {
                    activity.isSearchVisible = true;
                    activity.searchInput.requestFocus();
                    if (imm != null)
                        imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            }
            case 1: {
                Intent intent = new Intent(activity, Activity_addGroup.class);
                intent.putExtra("group_id", activity.groupId);
                activity.startActivity(intent);
                break;
            }
            case 2:
                activity.reloadGroups();
                break;
            default: {
                Group opened = MultiFacade.findItemById(activity.groupId, AppConstants.groupsById);
                activity.groupId = opened != null && opened.parentId != null ? opened.parentId : 0;
                activity.reloadGroups();
                break;
            }
        }
    }
}
