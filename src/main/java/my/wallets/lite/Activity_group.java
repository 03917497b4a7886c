/*
 * A fragment that lists groups as rows in a vertical container. Tapping a row makes its group the
 * selected one and rebuilds the list from it, an up row and a hidden button step back, a long
 * press opens the editor, and a trailing row opens the add screen. refreshGroupList rebuilds every
 * row from GroupRepository: on resume after a short delay, after navigation and after saving. It
 * also starts a timer that polls the rows every five seconds. In sort mode, touch events from
 * rows, the scroll view and the container feed handleSortTouch, which moves the dragged row,
 * floats a copy over rootLayout and, on release, renumbers the rows and hands the order to
 * GroupLoader. Drag state lives in nullable fields that are cleared on release or when sort mode
 * is switched off, and selectedGroup is static, so every instance shares it.
 */
package my.wallets.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.GroupLoader;
import unnamed.Group;
import unnamed.GroupIconHelper;
import unnamed.GroupRepository;
import unnamed.GroupView;
import unnamed.AddGroupView;
import unnamed.GroupUpView;

public class Activity_group extends Fragment {
    /**
     * Activity saved in onAttach. getHostActivity prefers it to getActivity(), so code that runs
     * after detaching still gets a Context instead of null.
     */
    private Activity hostActivity;

    private Button sortToggleButton, upButton, sortDoneButton;
    private LinearLayout groupContainer, loadingLayout;
    private ImageView loadingImage;
    private TextView titleText;
    /**
     * True while rows are being reordered. Row taps and long presses are ignored then, and touches
     * go to handleSortTouch. refreshGroupList always resets it to false, and sortToggleButton
     * flips it.
     */
    public boolean sortMode = false;
    private RelativeLayout rootLayout;

    private GroupIconHelper dataManager;

    /**
     * Static, so the current level is shared by every instance and survives fragment recreation in
     * the same process. Null gives the default title and no up row.
     */
    public static Group selectedGroup;

    /**
     * Non-null only while polling runs. startSyncTimer returns early when it is set, so at most
     * one timer exists, and stopSyncTimer nulls it so a later refresh can start a new one.
     */
    private Timer syncTimer;

    /**
     * Drag state. dragIndex is the dragged row's child index in groupContainer, dragStartY is the
     * raw Y that the next row swap is measured from, and placeholderView is the floating copy over
     * rootLayout. All are null when no drag is in progress.
     */
    private Integer dragIndex = null;
    private GroupView dragView = null;
    private Integer dragHeight = null;
    /**
     * Set when the scroll view or the container forwards an event in sort mode. While it is true,
     * row listeners stop forwarding, so a gesture is not fed to handleSortTouch from both paths.
     */
    private boolean scrollTouched = false;
    private Float dragStartY = null;
    private GroupView placeholderView = null;

    /**
     * Stores modeId in the arguments bundle under the key "modeId", where it survives fragment
     * recreation.
     */
    public static Activity_group newInstance(int modeId) {
        Activity_group fragment = new Activity_group();
        Bundle b = new Bundle();
        b.putInt("modeId", modeId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Rebuilds every row from scratch: it clears the container, sets the title, loads and sorts
     * the groups, then adds an optional up row, one GroupView per group and a trailing add row.
     * Because it calls removeAllViews and resets sortMode, any drag or sort in progress is
     * discarded.
     */
    private void refreshGroupList() {
        final GroupRepository groupRepository = new GroupRepository();
        Utils.b((Context) getHostActivity());
        GroupLoader.a(getHostActivity());

        // Sort mode is forced off, so the done button is hidden and the rows below are built with
        // sort mode off.
        sortMode = false;
        sortDoneButton.setVisibility(sortMode ? View.VISIBLE : View.GONE);

        groupContainer.removeAllViews();

        String defTitle = Utils.a(getHostActivity(), R.string.group);
        String title;
        if (selectedGroup != null && selectedGroup.b() != null) title = selectedGroup.b();
        else title = defTitle;

        titleText.setText(title);

        List<Group> dbGroups = groupRepository.a(AppSettings.j);

        // If the repository yields null or an empty list, the method returns here. The container
        // is left empty, with no add row and no sync timer started.
        if (dbGroups == null || dbGroups.size() == 0) return;

        // Passes dbGroups back to the repository together with selectedGroup.a(), or null when
        // nothing is selected; only this result is shown.
        List<Group> groups = groupRepository.a(selectedGroup != null ? selectedGroup.a() : null, dbGroups, false);

        // Sorts ascending by g(), treating null as 0. For g() values 2, null and 1 the order
        // becomes null, 1, 2, and because Collections.sort is stable, equal values keep their
        // repository order.
        Collections.sort(groups, new Comparator<Group>() {
            public int compare(Group group1, Group group2) {
                return Integer.valueOf(group1.g() == null ? 0 : group1.g()).compareTo(group2.g() != null ? group2.g() : 0);
            }
        });

        // Row that navigates to the parent group
        if (selectedGroup != null && selectedGroup.a() > 0) {
            Group up = new Group();
            up.a("...");
            GroupUpView upView = new GroupUpView(getHostActivity(), up, groupRepository, dataManager, null, null, null, null);
            upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up row reuses upButton's handler, which leaves sort mode instead of
                    // navigating when sortMode is on.
                    upButton.performClick();
                }
            });

            upView.a(false);
            groupContainer.addView(upView, LinearLayout.LayoutParams.FILL_PARENT, AppSettings.aI);
            upView.setBackgroundResource(R.drawable.item_selector_gradient);
        }

        for (int i = 0; i < groups.size(); i++) {
            final Group group = groups.get(i);
            // Sets each group's d() to its position after sorting, so the values run 0 to n-1 in
            // display order whatever was stored before.
            group.d(i);
            final GroupView groupView = new GroupView(getHostActivity(), group, dataManager);
            groupView.setSortMode(sortMode);
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In sort mode taps do nothing. Otherwise the tapped group becomes
                    // selectedGroup and the list is rebuilt from it, which also replaces this
                    // view.
                    if (sortMode) return;
                    selectedGroup = group;
                    refreshGroupList();
                }
            });

            groupView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (sortMode) return false;
                    // Opens Activity_editGroup with the group's a() under "id". When the user
                    // returns, onResume rebuilds the list.
                    Intent intent = new Intent(getHostActivity(), Activity_editGroup.class);
                    intent.putExtra("id", group.a());
                    startActivityForResult(intent, 0);
                    return true;
                }
            });
            groupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside sort mode, returning false leaves taps and long presses to the
                    // listeners above.
                    if (!sortMode) return false;
                    // A null dragStartY marks the first event of a new gesture. State from any
                    // earlier drag is cleared, and a drag is armed only if the touch lands in the
                    // handle area.
                    if (dragStartY == null) {
                        dragView = null;
                        dragIndex = null;
                        dragHeight = null;
                        scrollTouched = false;

                        // Dragging starts only from the handle area at the right edge
                        if (event.getRawX() <= AppSettings.y - AppSettings.aH - AppSettings.aA) return false;
                        dragView = groupView;
                        dragView.setMoveMode(true);
                        dragStartY = event.getRawY();
                        // The index counts every child of groupContainer, including the up row, so
                        // handleSortTouch can move the view with removeViewAt and addView at that
                        // index. Returning false either way lets the view's own handling run.
                        for (int i = 0; i < groupContainer.getChildCount(); i++) {
                            if (groupContainer.getChildAt(i) != null && groupContainer.getChildAt(i) instanceof GroupView) {
                                if (groupContainer.getChildAt(i).equals(groupView)) {
                                    dragIndex = i;
                                    return false;
                                }
                            }
                        }
                        return false;
                    } else if (sortMode && !scrollTouched) handleSortTouch(event, v);

                    // Consumes the event only while the floating copy exists, that is, once a move
                    // has started.
                    return placeholderView != null;
                }
            });
            groupContainer.addView(groupView);
        }

        AddGroupView addView = new AddGroupView(getHostActivity(), null);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), Activity_addGroup.class);
                // Passes the selected group's a() as "group_id" only when a group is selected.
                if (selectedGroup != null) intent.putExtra("group_id", selectedGroup.a());
                startActivityForResult(intent, 0);
            }
        });
        groupContainer.addView(addView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each rebuild tries to start polling; startSyncTimer ignores the call if a timer already
        // exists.
        startSyncTimer();
    }

    /**
     * Called from the done button. It collects the group of every GroupView child and sorts the
     * list by b(), where a pair with a null b() compares as equal. It then renumbers the groups
     * with d() in that order, hands the list to GroupLoader and rebuilds the rows.
     */
    private void saveGroupOrder() {
        List<Group> groupList = new ArrayList<Group>();
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            if (groupContainer.getChildAt(i) != null && groupContainer.getChildAt(i) instanceof GroupView) {
                GroupView groupView = (GroupView) groupContainer.getChildAt(i);
                Group group = groupView.getGroup();
                if (group != null) groupList.add(group);
            }
        }

        // Order by name
        Collections.sort(groupList, new Comparator<Group>() {
            public int compare(Group group1, Group group2) {
                if (group1.b() != null && group2.b() != null) return group1.b().compareTo(group2.b());
                else return 0;
            }
        });

        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i) != null) groupList.get(i).d(i);
        }

        GroupLoader.b(groupList, getHostActivity());
        GroupLoader.a(getHostActivity());
        refreshGroupList();
        if (!sortMode) sortToggleButton.performClick();
    }

    /**
     * Polls every 5000 ms after an initial 5000 ms delay, and starts only when Utils.e() is true.
     * The TimerTask runs on the timer's own thread, so it only posts a message. The Handler,
     * created without a Looper, runs handleMessage on the thread that called startSyncTimer, here
     * the UI thread via refreshGroupList, where touching views is allowed.
     */
    private void startSyncTimer() {
        if (syncTimer != null) return;
        if (!Utils.e()) return;
        syncTimer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                Logger.a(getClass(), "runSynchCheckTimer() -> list_synchlog = " + AppSettings.o.size());

                // Each tick rechecks the start condition and the container, and stops polling if
                // either no longer holds.
                if (!Utils.e()) {
                    stopSyncTimer();
                    return;
                }

                if (groupContainer == null) {
                    stopSyncTimer();
                    return;
                }

                // Stop once no group view is still synchronizing
                boolean sync = true;
                for (int i = 0; i < groupContainer.getChildCount(); i++) {
                    View view = groupContainer.getChildAt(i);
                    if (view != null && view instanceof GroupView) {
                        GroupView groupView = (GroupView) view;
                        // A single row whose c() is true keeps the timer alive for another 5 s.
                        // The else-continue is the loop's last statement and changes nothing.
                        if (groupView != null && groupView.c()) sync = false;
                        else continue;
                    }
                }

                if (sync) stopSyncTimer();
            }
        };

        syncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000, 5000);
    }

    /**
     * Cancelling stops future ticks. Nulling the field lets startSyncTimer create a new timer
     * after onPause, when onResume refreshes.
     */
    private void stopSyncTimer() {
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
    }

    private Activity getHostActivity() {
        if (hostActivity != null) return hostActivity;
        else return getActivity();
    }

    private void showLoadingIndicator() {
        // Clearing first restarts the rotation from the beginning on each call.
        // hideLoadingIndicator acts only while the layout is visible, so extra hide calls do
        // nothing.
        Animation anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.rotation);
        loadingImage.clearAnimation();
        loadingImage.startAnimation(anim);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingImage.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // Moves the dragged row while sorting and stores the new order on release
    public void handleSortTouch(final MotionEvent event, View v) {
        // ACTION_DOWN here only records the start Y. The row's touch listener arms the drag by
        // setting dragView and dragIndex, so MOVE events without them return early.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex == null || dragView == null) return;

                dragStartY = dragStartY == null ? event.getRawY() : dragStartY;
                dragView.resetDragState();

                // diffY is how far the finger has travelled since the dragged row reached its
                // current slot.
                float diffY = event.getRawY() - dragStartY;

                if (diffY > GroupView.DRAG_THRESHOLD) {


                    // Each pass swaps the dragged row with the next one and moves dragStartY down
                    // by one row height, so diffY shrinks. For example, with rows 100 px tall and
                    // the finger 250 px below the start, two swaps leave 50 px, and the loop ends
                    // unless 50 exceeds DRAG_THRESHOLD. The add row is never passed, so it stays
                    // last.
                    while ((diffY = (event.getRawY() - dragStartY)) > GroupView.DRAG_THRESHOLD) {
                        if (groupContainer.getChildCount() > dragIndex + 1) {
                            if (groupContainer.getChildAt(dragIndex + 1) instanceof AddGroupView) break;

                            groupContainer.removeViewAt(dragIndex);
                            groupContainer.addView(dragView, (dragIndex + 1));
                            dragIndex++;

                            int oneHeight = dragView.getHeight() > 0 ? dragView.getHeight() : GroupView.DRAG_THRESHOLD;
                            dragStartY = dragStartY + oneHeight;
                        }
                        // When the row is already last, no swap happens and diffY never shrinks,
                        // so this break is what ends the loop.
                        if (dragIndex > groupContainer.getChildCount() - 2) break;
                    }
                } else if (diffY < -GroupView.DRAG_THRESHOLD) {


                    // Mirrors the downward loop, but never moves the row above the up row.
                    while ((diffY = (event.getRawY() - dragStartY)) < -GroupView.DRAG_THRESHOLD) {

                        if (dragIndex - 1 >= 0) {
                            if (groupContainer.getChildAt(dragIndex - 1) instanceof GroupUpView) break;

                            groupContainer.removeViewAt(dragIndex);
                            groupContainer.addView(dragView, (dragIndex - 1));
                            dragIndex--;

                            int oneHeight = dragView.getHeight() > 0 ? dragView.getHeight() : GroupView.DRAG_THRESHOLD;
                            dragStartY = dragStartY - oneHeight;
                        }

                        // At index 0 no swap is possible and diffY would stay the same forever
                        // without this break.
                        if (dragIndex < 1) break;
                    }
                }

                // The floating copy is created once per drag, on the first move, and added to
                // rootLayout so a top margin can place it anywhere.
                if (placeholderView == null) {
                    placeholderView = new GroupView(getHostActivity(), dragView.getGroup(), dataManager);
                    placeholderView.setSortMode(true);

                    rootLayout.addView(placeholderView);

                    Animation anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_down);
                    placeholderView.startAnimation(anim);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // dragHeight is taken from the copy once it measures positive, then reused for the
                // rest of the drag.
                dragHeight = dragHeight != null && dragHeight > 0 ? dragHeight : placeholderView.getHeightView();

                // Centres the copy on the finger: the top is rawY minus half the height minus
                // AppSettings.aE, clamped between 0 and AppSettings.x minus the height minus
                // AppSettings.aD. For example, rawY 600 with height 80 gives 560 minus aE before
                // clamping.
                Integer dragY = ((int) event.getRawY()) - (dragHeight / 2) - AppSettings.aE;
                int maxY = AppSettings.x - dragHeight - AppSettings.aD;
                dragY = dragY < 0 ? 0 : dragY;
                dragY = dragY < maxY ? dragY : maxY;

                params.setMargins(0, dragY, 0, 0);
                placeholderView.setLayoutParams(params);
                break;
            // Release ends the drag. It clears all drag state so the next touch starts fresh and
            // removes the copy. It then renumbers every GroupView from 0 in container order and
            // passes the list to GroupLoader.b, followed by GroupLoader.a.
            case MotionEvent.ACTION_UP:
                dragView = null;
                dragIndex = null;
                dragHeight = null;
                scrollTouched = false;
                dragStartY = null;
                if (placeholderView != null) {
                    placeholderView.clearAnimation();
                    rootLayout.removeView(placeholderView);
                    placeholderView = null;
                }

                List<Group> groupList = new ArrayList<Group>();
                int index = 0;

                for (int i = 0; i < groupContainer.getChildCount(); i++) {
                    View view = groupContainer.getChildAt(i);
                    if (view != null && view instanceof GroupView) {
                        GroupView groupView = (GroupView) view;
                        if (groupView != null) {
                            groupView.setMoveMode(false);
                            Group group = groupView.getGroup();
                            if (group != null) {
                                group.d(index);
                                groupList.add(group);
                                index++;
                            }
                        }
                    }
                }

                GroupLoader.b(groupList, getHostActivity());
                GroupLoader.a(getHostActivity());
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only views are looked up here. The rows first appear when onResume's deferred refresh
        // runs.
        final View view = inflater.inflate(R.layout.activity_group, container, false);

        dataManager = new GroupIconHelper();

        rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        FrameLayout adBannerLayout = (FrameLayout) view.findViewById(R.id.adBanner_layout);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        titleText = (TextView) view.findViewById(R.id.activityTitle_textView);
        groupContainer = (LinearLayout) view.findViewById(R.id.group_container);
        // Created in code and never added to the layout; it exists as the target of performClick
        // from the up row.
        upButton = new Button(getHostActivity());
        sortDoneButton = (Button) view.findViewById(R.id.sort_done_button);
        sortToggleButton = (Button) view.findViewById(R.id.sort_button);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        loadingImage = (ImageView) view.findViewById(R.id.loading_imageView);

        registerForContextMenu(groupContainer);

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In sort mode the up action only switches sort mode off.
                if (sortMode) {
                    sortToggleButton.performClick();
                    return;
                }

                if (selectedGroup == null) return;
                // Replaces selectedGroup with GroupRepository.a's result for its c() value, then
                // rebuilds the rows.
                selectedGroup = GroupRepository.a(selectedGroup.c(), AppSettings.h);
                refreshGroupList();
            }
        });

        sortDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode) saveGroupOrder();
            }
        });

        sortToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortMode = !sortMode;

                Animation anim = null;
                if (sortMode) {
                    sortDoneButton.setVisibility(View.VISIBLE);
                    anim = AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_in);
                    sortDoneButton.startAnimation(anim);
                } else {
                    // The fade-out lasts 300 ms, and the done button is hidden only when it ends,
                    // so the button stays visible while it fades.
                    anim = AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sortDoneButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    anim.setDuration(300);
                    sortDoneButton.startAnimation(anim);
                }

                if (!sortMode) {
                    // Leaving sort mode drops the dragged row, index, height and floating copy.
                    dragView = null;
                    dragIndex = null;
                    dragHeight = null;
                    if (placeholderView != null) {
                        placeholderView.clearAnimation();
                        rootLayout.removeView(placeholderView);
                        placeholderView = null;
                    }
                }

                for (int i = 0; i < groupContainer.getChildCount(); i++) {
                    if (groupContainer.getChildAt(i) == null) continue;
                    if (groupContainer.getChildAt(i) instanceof GroupView) {
                        GroupView groupView = (GroupView) groupContainer.getChildAt(i);
                        // Rows without a group keep their current mode.
                        if (groupView.getGroup() == null) continue;
                        groupView.setSortMode(sortMode);
                        if (!sortMode) groupView.setMoveMode(false);
                    } else if (groupContainer.getChildAt(i) instanceof AddGroupView) {
                        AddGroupView addView = (AddGroupView) groupContainer.getChildAt(i);
                        addView.a(getHostActivity(), sortMode);

                        // Keep the add row at the end of the list
                        if (i >= groupContainer.getChildCount() - 1) return;
                        groupContainer.removeViewAt(i);
                        groupContainer.addView(addView);
                        // removeViewAt shifts later children left by one, so i is decremented to
                        // visit the child that moved into slot i. For example, [A, Add, B] becomes
                        // [A, B, Add]; B is then visited at index 1, and when Add is reached in
                        // last place, the return ends the loop.
                        i--;
                    }
                }
            }
        });

        // In sort mode, touches on the scroll view also drive the drag. Returning true while the
        // copy exists keeps ScrollView's own touch handling from scrolling during the drag.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (sortMode) {
                    scrollTouched = true;
                    handleSortTouch(event, view);
                }

                return placeholderView != null;
            }
        });

        // The container gets the same forwarding, but only when Utils.c() is above 16.
        if (Utils.c() > 16) groupContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sortMode) {
                    scrollTouched = true;
                    handleSortTouch(event, v);
                }

                return placeholderView != null;
            }
        });

        Utils.a(titleText, 18);
        BannerHelper bannerHelper = new BannerHelper();
        bannerHelper.a(getHostActivity(), adBannerLayout);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both onPause and onDestroy stop the timer, so ticks stop while the fragment is not
        // resumed.
        stopSyncTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSyncTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If onCreateView has not run yet, sortToggleButton is null and nothing happens. Otherwise
        // the spinner shows, the rows are rebuilt 300 ms later on the main thread, and then the
        // spinner hides.
        if (sortToggleButton == null) return;
        showLoadingIndicator();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGroupList();
                hideLoadingIndicator();
            }
        }, 300);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
