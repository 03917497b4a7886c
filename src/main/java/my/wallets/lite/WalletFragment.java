package my.wallets.lite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import my.wallets.lite.view.SpinnerMD;

import unnamed.ActivityUtils;
import unnamed.AddPurseView;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CurrencyWallet;
import unnamed.DatabaseHelper;
import unnamed.DispatchTask;
import unnamed.EmptyStateView;
import unnamed.IconBinder;
import unnamed.OnItemSelectDispatcher;
import unnamed.Purse;
import unnamed.PurseRowView;
import unnamed.ShowAllView;
import unnamed.StyledArrayAdapter;
import unnamed.TranslationStore;
import unnamed.ViewClickDispatcher;
import unnamed.WalletTouchListener;

public class WalletFragment extends BaseFragment {

    /**
     * setSelectedAccount treats index i here as spinner item i. It reads this array whenever it is
     * given a non-null wallet.
     */
    public CurrencyWallet[] accounts;
    public SpinnerMD accountSpinner;
    public LinearLayout listLayout;
    public boolean pendingRefresh;
    public ScrollView scrollView;
    public IconBinder itemCallbacks;
    public Timer refreshTimer;
    public TextView titleView;
    public FrameLayout adFrame;
    public LinearLayout expandPanel;
    public ImageView arrowIcon;
    public RelativeLayout toggleView;

    public Activity hostActivity;
    /**
     * Static, so it is shared by every instance of the fragment.
     */
    public static CurrencyWallet selectedAccount = null;
    /**
     * Static flag passed to the floating PurseRowView built during a drag.
     */
    public static boolean hideEmpty = false;
    public RelativeLayout rootLayout;

    /**
     * True from onStart until onDestroyView.
     */
    public boolean visible;

    // ---- Drag state ----
    public Integer dragIndex = null;
    /**
     * The row being moved inside listLayout. dragIndex holds its child index, and every swap
     * updates both.
     */
    public PurseRowView dragItem = null;
    public Integer dragItemHeight = null;
    public boolean dragging = false;
    /**
     * Reference raw Y, shifted by one row height after each swap.
     */
    public Float touchStartY = null;
    public PurseRowView placeholderView = null;

    /**
     * When set, onResume clicks toggleView before the panel is shown.
     */
    public boolean autoOpen = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemCallbacks = new IconBinder();

        View panelView = inflater.inflate(R.layout.view_wallets, container, false);

        rootLayout = panelView.findViewById(R.id.rootLayout);
        titleView = panelView.findViewById(R.id.viewTitle);
        // The title is null when there is no host activity.
        titleView.setText(getHostActivity()!=null ? getHostActivity().getResources().getString(R.string.label_money) : null);

        // Created in code rather than taken from the layout. It gets bottom padding and, further
        // down, vertical orientation.
        listLayout = new LinearLayout(getHostActivity());
        listLayout.setPadding(0, 0, 0, AppConstants.bottomPadding);
        adFrame = panelView.findViewById(R.id.adFrame);
        
        scrollView = panelView.findViewById(R.id.scrollArea);
        accountSpinner = panelView.findViewById(R.id.accountSpinner);
        expandPanel = panelView.findViewById(R.id.expandPanel);
        arrowIcon = panelView.findViewById(R.id.arrowIcon);

        // The spinner starts with no entries.
        StyledArrayAdapter adapter = new StyledArrayAdapter(R.layout.tri_view_spinner_item, getHostActivity(), new String[]{});
        adapter.textStyle = Typeface.NORMAL;
        accountSpinner.setAdapter(adapter);

        accountSpinner.setOnTouchListener(new WalletTouchListener(this, 0));
        accountSpinner.setOnItemSelectedListener(new OnItemSelectDispatcher(10, this));

        listLayout.setOnCreateContextMenuListener(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        toggleView = panelView.findViewById(R.id.expandArea);
        toggleView.setOnClickListener(new ViewClickDispatcher(20, this));

        scrollView.setOnTouchListener(new WalletTouchListener(this, 1));
        listLayout.setOnTouchListener(new WalletTouchListener(this, 2));
        AppUtils.setTextSize(titleView, 18);
        AppUtils.setTextSize(accountSpinner, 18);

        TranslationStore.applyBackgroundColor(getHostActivity(), adFrame);

        return panelView;
    }

    /**
     * Plays the flip animation on the arrow, shows expandPanel and queues a DispatchTask 300 ms
     * later on the current thread's looper.
     */
    public final void showPanel() {
        Animation animation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.amt_flip_to_left);
        arrowIcon.clearAnimation();
        arrowIcon.startAnimation(animation);
        expandPanel.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new DispatchTask(4, this), 300);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the shared lastSelection along with the visibility flag, and cancels the timer.
        visible = false;
        AppConstants.lastSelection = null;
        stopRefreshTimer();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    public final Activity getHostActivity() {
        if (hostActivity != null) {
            return hostActivity;
        }
        return getActivity();
    }

    @Override
    public final void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    @Override
    public final void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A null titleView means the views have not been built, so neither the toggle nor the
        // panel can be used.
        if (titleView == null) return;
        if (autoOpen) {
            toggleView.performClick();
        }
        showPanel();
    }

    /**
     * Linear search by id, with a null id counted as 0. No match or a null wallet selects index 0.
     * Example: with account ids [3, 7, null], wallet id 7 gives 1, and a wallet whose id is null
     * matches the third account and gives 2.
     */
    public final void setSelectedAccount(CurrencyWallet wallet) {
        int selection = 0;
        if (wallet != null) {
            int walletId = wallet.id!=null ? wallet.id : 0;
            int index = 0;

            while (true) {
                if (index >= accounts.length)
                    break;

                int accountId = accounts[index].id!=null ? accounts[index].id : 0;

                if (accountId == walletId) {
                    selection = index;
                    break;
                }
                ++index;
            }
        }

        accountSpinner.setSelection(selection);
    }

    public final void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    // ---- Drag Handling ----
    public final void onTouchDrag(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                return;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex == null || dragItem == null)
                    break;

                if (touchStartY == null)
                    touchStartY = event.getRawY();

                // Unlike the group list, the height cache belongs to the dragged row itself.
                int cellHeightInit = (dragItem.cachedHeight != null && dragItem.cachedHeight > 0) ? dragItem.cachedHeight : dragItem.getHeight();
                dragItem.cachedHeight = cellHeightInit;
                final int cellHeight = cellHeightInit;

                float deltaY = event.getRawY() - touchStartY;
                // Move down
                if (deltaY > cellHeight) {
                    while (deltaY > cellHeight) {
                        // if not last one
                        if ((dragIndex+1) < (listLayout.getChildCount())) {

                            // Add, empty-state and show-all rows form the lower boundary, so a
                            // purse is never dragged below them.
                            if ((listLayout.getChildAt(dragIndex + 1) instanceof AddPurseView) ||
                                (listLayout.getChildAt(dragIndex + 1) instanceof EmptyStateView) ||
                                (listLayout.getChildAt(dragIndex + 1) instanceof ShowAllView)) {
                                break;
                            }

                            //if disabled then stop
                            if ((listLayout.getChildAt(dragIndex + 1) instanceof PurseRowView)) {
                                // A row with no purse blocks the move in the same way as a fixed
                                // purse.
                                Purse purse = ((PurseRowView) listLayout.getChildAt(dragIndex + 1)).purse;
                                if ((purse==null) || (purse.id<1)) {
                                    break;
                                }
                            }

                            // After the removal the old next row sits at dragIndex, so inserting
                            // at dragIndex + 1 puts the dragged row below it.
                            listLayout.removeViewAt(dragIndex);
                            listLayout.addView(dragItem, dragIndex + 1);
                            dragIndex++;

                            int h = (dragItem.getHeight() > 0) ? dragItem.getHeight() : cellHeight;
                            touchStartY = touchStartY + h;
                        }

                        // This also ends the loop when no swap happened; otherwise deltaY would
                        // stay the same.
                        if (dragIndex > listLayout.getChildCount() - 2)
                            break;

                        deltaY = event.getRawY() - touchStartY;
                    }
                }
                // Move up
                else if (deltaY < -cellHeight) {
                    // The empty-purse message heading the list, a fixed purse row or index 0 stops
                    // upward moves.
                    while (deltaY < -cellHeight) {
                        // if not first one
                        if (dragIndex-1 >= 0) {

                            if (listLayout.getChildAt(dragIndex - 1) instanceof EmptyStateView) {
                                break;
                            }

                            //if disabled then stop
                            if ((listLayout.getChildAt(dragIndex - 1) instanceof PurseRowView)) {
                                Purse purse = ((PurseRowView) listLayout.getChildAt(dragIndex - 1)).purse;
                                if ((purse==null) || (purse.id<1)) {
                                    break;
                                }
                            }

                            // After the removal the old previous row stays at dragIndex - 1, so
                            // inserting there puts the dragged row above it.
                            listLayout.removeViewAt(dragIndex);
                            listLayout.addView(dragItem, dragIndex-1);
                            dragIndex--;

                            int h = (dragItem.getHeight() > 0) ? dragItem.getHeight() : cellHeight;
                            touchStartY = touchStartY - h;
                        }

                        // Reaching the first child ends the loop, because no further upward swap
                        // is possible.
                        if (dragIndex < 1)
                            break;

                        deltaY = event.getRawY() - touchStartY;
                    }
                }

                // create place holder if needed
                if (placeholderView == null) {
                    // Built once per drag as a collapsed, shaking copy of the dragged purse, laid
                    // over the list in rootLayout.
                    placeholderView = new PurseRowView(getHostActivity(), dragItem.purse, itemCallbacks, hideEmpty);
                    placeholderView.animateCollapse(true);
                    rootLayout.addView(placeholderView);
                    Animation animation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.amt_shake);
                    placeholderView.startAnimation(animation);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Uses the stored height, then the measured placeholder height, then cellHeight.
                dragItemHeight = (dragItemHeight != null && dragItemHeight > 0) ? dragItemHeight : (placeholderView.getHeight() > 0) ? placeholderView.getHeight() : cellHeight;
                int posY = ((int) event.getRawY()) - dragItemHeight / 2 - AppConstants.statusBarHeight;
                // Here the lower bound subtracts toolbarHeight. The position is then clamped to
                // between 0 and this maximum.
                int posMaxY = AppConstants.screenHeight - dragItemHeight - AppConstants.toolbarHeight;
                posY = Math.min(Math.max(posY, 0), posMaxY);
                AppUtils.setMargins(params, 0, posY, 0, 0);
                placeholderView.setLayoutParams(params);
                break;
            // Runs on every release, even without a drag, so positions are rewritten each time.
            case MotionEvent.ACTION_UP:
                dragItem = null;
                dragIndex = null;
                dragItemHeight = null;
                dragging = false;
                touchStartY = null;

                if (placeholderView != null) {
                    placeholderView.clearAnimation();
                    rootLayout.removeView(placeholderView);
                    placeholderView = null;
                }

                // Reindex purses
                ArrayList<Purse> purse = new ArrayList<Purse>();
                for (int i=0; i<listLayout.getChildCount(); i++) {
                    if (listLayout.getChildAt(i) != null)
                        if ((listLayout.getChildAt(i) instanceof PurseRowView)) {
                            PurseRowView e = (PurseRowView) listLayout.getChildAt(i);
                            // Clears the highlight on every purse row, not only the moved one.
                            e.setHighlighted(false);
                            if (e.purse != null) {
                                e.purse.position = i;
                                purse.add(e.purse);
                            }
                        }
                }

                // update purses
                Activity activity = getHostActivity();
                // Each purse with id 1 or more gets its own UPDATE, with a where clause built from
                // its numeric id. Purses below 1 keep their stored position.
                SQLiteOpenHelper helper = new DatabaseHelper(activity);
                SQLiteDatabase database = helper.getWritableDatabase();
                for (Purse item : purse) {
                    // disabled purses keep their stored position
                    if (item.id < 1)
                        continue;
                    String where = "id=" + item.id;
                    ContentValues values = new ContentValues();
                    values.put("position", item.position);
                    database.update("Purse", values, where, null);
                }
                // The database is closed before its helper.
                database.close();
                helper.close();

                ActivityUtils.reloadPurses(getHostActivity());
                ActivityUtils.reloadPurses(getHostActivity());
                break;
        }
    }
}
