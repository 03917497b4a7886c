/*
 * Shows the groups whose parent is the static currentWallet as rows in walletList, and lets the
 * user reorder them by dragging. populateWallets clears and rebuilds the rows from
 * AppConstants.groups. When inside a group it puts a "..." back row first, then one LongClickView
 * per child, then an AddGroupView last. When sync is enabled it also starts a five-second
 * repeating timer, which onPause and onDestroyView cancel. Touch events reach onTouchDrag, which
 * moves rows only once dragIndex and dragItem are set. On release it numbers the rows in their
 * on-screen order and saves them through GroupStore.
 */
package my.wallets.lite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;

import unnamed.AddGroupView;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ComparatorById;
import unnamed.Group;
import unnamed.GroupFragmentClickListener;
import unnamed.GroupStore;
import unnamed.IconLoader;
import unnamed.ListTouchListener;
import unnamed.LongClickListener;
import unnamed.LongClickView;
import unnamed.MessageHandler;
import unnamed.MultiFacade;
import unnamed.ReloadRunnable;
import unnamed.DelayedTask;
import unnamed.ScreenTouchListener;
import unnamed.SummaryView;
import unnamed.SwitchClickListener;
import unnamed.TranslationStore;

public class GroupFragment extends BaseFragment {

    public RelativeLayout rootLayout;
    public LinearLayout walletList;
    public Button createButton;
    public Button cancelButton;
    public RelativeLayout emptyView;
    public TextView titleView;
    public LinearLayout arrowLayout;
    public ImageView arrowImage;

    public IconLoader itemCallbacks;
    public Timer refreshTimer;
    /**
     * Static, so every instance shares it. Null means the top level: children are looked up with a
     * null parent id and the default title is kept.
     */
    public static Group currentWallet = null;

    public Activity hostActivity;
    /**
     * populateWallets sets this to false before building rows, so every rebuilt row starts out not
     * editable.
     */
    public boolean editMode = false;

    // ---- Drag & Drop state ----
    public Integer dragIndex = null;
    /**
     * The row being moved inside walletList. dragIndex holds its current child index, and
     * onTouchDrag keeps the two in step on every swap.
     */
    public LongClickView dragItem = null;
    /**
     * Height of the floating copy, chosen on the first move of a drag and cleared on release.
     */
    public Integer dragItemHeight = null;
    public boolean dragging = false;
    /**
     * Raw screen Y that deltaY is measured from. Each swap shifts it by one row height, so the
     * next delta counts from the row's new slot.
     */
    public Float touchStartY = null;
    /**
     * Floating copy of the dragged group added to rootLayout. It follows the finger while the real
     * row moves between slots.
     */
    public LongClickView placeholderView = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadState(savedInstanceState);

        View view = inflater.inflate(R.layout.activity_main, container, false);
        itemCallbacks = new IconLoader();

        rootLayout = view.findViewById(R.id.groupRootLayout);
        FrameLayout adFrame = view.findViewById(R.id.groupAdFrame);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        titleView = view.findViewById(R.id.mainTitle);
        walletList = view.findViewById(R.id.walletContainer);
        walletList.setPadding(0, 0, 0, AppConstants.bottomPadding);
        createButton = new Button(getHostActivity());
        emptyView = view.findViewById(R.id.emptyPlaceholder);
        cancelButton = view.findViewById(R.id.button_cancel);
        arrowLayout = view.findViewById(R.id.groupExpandPanel);
        arrowImage = view.findViewById(R.id.groupArrowIcon);

        walletList.setOnCreateContextMenuListener(this);
        createButton.setOnClickListener(new GroupFragmentClickListener(this, 1));
        emptyView.setOnClickListener(new GroupFragmentClickListener(this, 2));
        cancelButton.setOnClickListener(new GroupFragmentClickListener(this, 3));

        scrollView.setOnTouchListener(new ListTouchListener(this, 0));
        walletList.setOnTouchListener(new ListTouchListener(this, 1));
        AppUtils.setTextSize(titleView, 18);

        TranslationStore.applyBackgroundColor(getHostActivity(), adFrame);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer here stops its periodic messages once the views they would act on
        // are gone.
        stopRefreshTimer();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    /**
     * Prefers the activity captured in onAttach and falls back to getActivity(). Either may be
     * null before attach, which is why populateWallets guards the title lookup.
     */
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
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A null cancelButton means onCreateView has not built the views yet, so there is nothing
        // to animate.
        if (cancelButton == null) return;
        Animation animation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.amt_flip_to_left);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(animation);
        arrowLayout.setVisibility(View.VISIBLE);
        // The ReloadRunnable is queued on the current thread's looper 300 ms later instead of
        // running inline.
        new Handler().postDelayed(new ReloadRunnable(24, this), 300);
    }

    /**
     * Rebuilds the whole list from AppConstants.groups. With no groups the list holds only the
     * add row.
     */
    public final void populateWallets() {
        ArrayList<Group> items;
        final MultiFacade facade = new MultiFacade(13);
        AppUtils.refreshActivity(getHostActivity());
        GroupStore.hasGroups(getHostActivity());
        editMode = false;
        emptyView.setVisibility(View.GONE);
        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        walletList.removeAllViews();
        // Falls back to null when there is no host activity. A current group with a non-null title
        // then overrides it.
        String title = getHostActivity()!=null ? getHostActivity().getResources().getString(R.string.label_groups) : null;

        if (currentWallet != null)
            if (currentWallet.title != null)
                title = currentWallet.title;

        titleView.setText(title);
        items = MultiFacade.cloneItems(AppConstants.groups);
        // With a null list nothing is added: the list stays empty, emptyView stays hidden and no
        // timer starts.
        if (items != null) {
            ArrayList<Group> children = MultiFacade.childrenOf(currentWallet != null ? currentWallet.id : null, items, false);

            Comparator comparator = new ComparatorById(10);

            Collections.sort(children, comparator);

            // The back row appears only inside a group with a positive id. Index -1 appends it,
            // which puts it first because the list was just cleared.
            if ((currentWallet != null) && (currentWallet.id > 0)) {
                Group backItem = new Group();
                backItem.title = "...";
                SummaryView groupSummary = new SummaryView(getHostActivity(), backItem, facade, itemCallbacks, null, null, null, null);
                groupSummary.setOnClickListener(new GroupFragmentClickListener(this, 4));
                groupSummary.hideIcon();
                walletList.addView(groupSummary, -1, AppConstants.addRowHeight);
                groupSummary.setBackgroundResource(R.drawable.white_note);
            }

            // Positions follow the sorted order and ignore the back row; three children get 0, 1
            // and 2.
            for (int i=0; i<children.size(); i++)
              children.get(i).position = i;

            for (int index = 0; index < children.size(); ++index) {
                Group item = children.get(index);
                LongClickView itemView = new LongClickView(getHostActivity(), item, itemCallbacks);
                itemView.setEditable(editMode);

                itemView.setOnClickListener(new SwitchClickListener(7, this, item));
                itemView.setOnLongClickListener(new LongClickListener(this, item, 1));

                itemView.setOnTouchListener(new ScreenTouchListener(this, itemView, 2));
                walletList.addView(itemView);
            }

            // This row always ends the list, and onTouchDrag relies on it as the lowest slot a
            // dragged row may reach.
            View addGroupView = new AddGroupView(getHostActivity());
            addGroupView.setOnClickListener(new GroupFragmentClickListener(this, 0));
            walletList.addView(addGroupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The null check keeps repeated rebuilds from starting a second timer.
            // stopRefreshTimer nulls the field, so the next rebuild can start one again. The first
            // tick comes after 5000 ms and then every 5000 ms.
            if ((refreshTimer == null) && AppUtils.isSyncEnabled()) {
                refreshTimer = new Timer();
                MessageHandler handler = new MessageHandler(16, this);
                refreshTimer.schedule(new DelayedTask(22, handler), 5000L, 5000L);
            }
            return;
        }
    }

    public final void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    // ---- Drag & Drop Handler ----
    public final void onTouchDrag(MotionEvent event) {
        // DOWN records the start Y. MOVE swaps the row with its neighbours and moves the floating
        // copy. UP ends the drag and saves the order.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a drag has both a row and an index.
                if (dragIndex == null || dragItem == null)
                    break;

                // If no DOWN was seen, the first MOVE becomes the reference point.
                if (touchStartY == null)
                    touchStartY = event.getRawY();

                // The height cache is a static on LongClickView, shared by every row. Once one row
                // has a positive height, later drags reuse it.
                int cellHeightInit = (LongClickView.cachedHeight != null && LongClickView.cachedHeight > 0) ? LongClickView.cachedHeight : dragItem.getHeight();
                LongClickView.cachedHeight = cellHeightInit;
                final int cellHeight = cellHeightInit;

                // Example with cellHeight 120, start 500 and raw Y 770: delta 270 makes one swap
                // and the start becomes 620; delta 150 makes a second swap and the start becomes
                // 740; delta 30 stops the loop.
                float deltaY = event.getRawY() - touchStartY;
                // Move down
                if (deltaY > cellHeight) {
                    while (deltaY > cellHeight) {
                        // if not last one
                        if ((walletList.getChildCount() > (dragIndex+1))) {

                            if (walletList.getChildAt(dragIndex + 1) instanceof AddGroupView) {
                                break;
                            }

                            // After the removal the old next row sits at dragIndex, so inserting
                            // at dragIndex + 1 places the dragged row just below it.
                            walletList.removeViewAt(dragIndex);
                            walletList.addView(dragItem, dragIndex + 1);
                            dragIndex++;

                            int h = (dragItem.getHeight() > 0) ? dragItem.getHeight() : cellHeight;
                            touchStartY = touchStartY + h;
                        }

                        // This also ends the loop when no swap was possible; otherwise deltaY
                        // would never change and the loop would keep going.
                        if (dragIndex > walletList.getChildCount() - 2)
                            break;

                        deltaY = event.getRawY() - touchStartY;
                    }
                }
                // Move up
                else if (deltaY < -cellHeight) {
                    while (deltaY < -cellHeight) {
                        // if not first one
                        if (dragIndex-1 >= 0) {
                            // The "..." back row is the top boundary, so a group is never dragged
                            // above it.
                            if (walletList.getChildAt(dragIndex-1) instanceof SummaryView) {
                                break;
                            }

                            // After the removal the old previous row stays at dragIndex - 1, so
                            // inserting there places the dragged row just above it.
                            walletList.removeViewAt(dragIndex);
                            walletList.addView(dragItem, dragIndex-1);
                            dragIndex--;

                            int h = (dragItem.getHeight() > 0) ? dragItem.getHeight() : cellHeight;
                            touchStartY = touchStartY - h;
                        }

                        // Reaching the first child ends the loop, because no further upward swap
                        // can change deltaY.
                        if (dragIndex < 1)
                            break;

                        deltaY = event.getRawY() - touchStartY;
                    }
                }
                // create place holder if needed
                if (placeholderView == null) {
                    placeholderView = new LongClickView(getHostActivity(), dragItem.group, itemCallbacks);
                    placeholderView.setEditable(true);
                    rootLayout.addView(placeholderView);
                    Animation animation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.amt_shake);
                    placeholderView.startAnimation(animation);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Uses the stored height if set. Otherwise it takes the placeholder's measured
                // height, which is 0 before layout, and finally cellHeight.
                dragItemHeight = (dragItemHeight != null && dragItemHeight > 0) ? dragItemHeight : (placeholderView.getHeight() > 0) ? placeholderView.getHeight() : cellHeight;
                // Centres the copy on the finger and subtracts the status bar height. Example: raw
                // Y 40, height 120, status bar 60 gives -80, which the clamp raises to 0. With
                // screen 1920 and nav bar 96 the maximum is 1704.
                int posY = ((int) event.getRawY()) - dragItemHeight / 2 - AppConstants.statusBarHeight;
                int posMaxY = AppConstants.screenHeight - dragItemHeight - AppConstants.navBarHeight;
                posY = Math.min(Math.max(posY, 0), posMaxY);
                AppUtils.setMargins(params, 0, posY, 0, 0);
                placeholderView.setLayoutParams(params);

                break;
            // Runs on every release, even without a drag, so the current order is saved each time.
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

                // Reindex groups
                ArrayList<Group> group = new ArrayList<Group>();
                int position = 0;
                for (int i=0; i<walletList.getChildCount(); i++) {
                    if (walletList.getChildAt(i) != null)
                        if ((walletList.getChildAt(i) instanceof LongClickView)) {
                            LongClickView e = (LongClickView) walletList.getChildAt(i);
                            // Clears the dragging look on every row, not just the moved one.
                            e.setDragging(false);
                            if (e.group != null) {
                                e.group.position = position;
                                group.add(e.group);
                                position++;
                            }
                        }
                }

                // update groups
                GroupStore.updatePositions(group, getHostActivity());
                GroupStore.hasGroups(getHostActivity());
                break;
        }
    }
}
