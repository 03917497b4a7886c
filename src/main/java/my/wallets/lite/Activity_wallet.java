/*
 * Shows the user's purses as a list fragment. reloadData waits briefly, loads currencies and
 * wallets, and calls populate. populate reads purses from AppSettings.purses and replaces every
 * child of a vertical container with a row per purse, followed by add, add-purse and hidden-toggle
 * rows. It also fills a currency spinner whose choice is passed to each row. An edit button
 * toggles a sort mode: a touch near a row's right edge starts a drag that onSortTouch turns into
 * live reordering, a floating copy over the layout, and a saved order on release.
 */
package my.wallets.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AddButton;
import unnamed.AddPurseView;
import unnamed.AppSettings;
import unnamed.BannerHelper;
import unnamed.CacheRefresher;
import unnamed.ColumnLoader;
import unnamed.ConfirmDialog;
import unnamed.Currency;
import unnamed.CurrencyHelper;
import unnamed.DataInitializer;
import unnamed.GroupLoader;
import unnamed.Logger;
import unnamed.OperationSaver;
import unnamed.ProgressHelper;
import unnamed.Purse;
import unnamed.PurseDao;
import unnamed.PurseIconHelper;
import unnamed.PurseView;
import unnamed.StringSpinnerAdapter;
import unnamed.ToggleView;
import unnamed.Utils;
import unnamed.Wallet;
import unnamed.WalletRepository;

/**
 * Most fields below are view references assigned in onCreateView; populate, the touch handlers and
 * the refresh timer all assume onCreateView has already run.
 */
public class Activity_wallet extends Fragment {

    /**
     * Shown in the spinner in place of a currency whose name is null.
     */
    private static final String emptySymbol = "";

    private RelativeLayout rootLayout;
    private LinearLayout purseContainer;
    private FrameLayout bannerContainer;
    private ScrollView scrollView;
    private ImageView hintImage;
    private LinearLayout hintLayout;
    private Button editButton;
    private TextView titleView;
    private Spinner currencySpinner;
    /**
     * Progress indicator shown before another screen is opened and hidden again in onResume or
     * onDestroy; created lazily on first show.
     */
    private ProgressHelper adManager;
    /**
     * Currencies backing the spinner in display order: spinner position i maps to currencies[i],
     * and the position just past the end is the settings entry. Replaced by an empty array at the
     * start of every populate.
     */
    private Currency[] currencies;
    /**
     * Static, so the chosen currency outlives this fragment and is reused by the next populate;
     * null means no currency is chosen.
     */
    static Currency selectedCurrency;
    private PurseIconHelper walletState;
    /**
     * Non-null only while the periodic check runs; startRefreshTimer tests it so a second timer is
     * never started.
     */
    private Timer refreshTimer;
    /**
     * Recomputed at each populate; when true a warning row is placed above the purse rows.
     */
    private boolean needsWarning;
    /**
     * Activity received in onAttach, preferred over getActivity() by getHostActivity.
     */
    private Activity hostActivity;

    // Sorting.
    private Integer dragIndex = null;
    /**
     * Row being dragged. It and dragIndex (its position among the container's children) are set
     * when a touch starts near a row's right edge, and cleared on release or when sort mode ends.
     */
    private PurseView dragView = null;
    /**
     * Height used to centre the floating copy under the finger; read from the copy on the first
     * move and kept until release.
     */
    private Integer dragHeight = null;
    /**
     * Set when the scroll view or container receives touches in sort mode; while true the row's
     * own listener stops forwarding events, so only one listener drives onSortTouch.
     */
    private boolean scrolling = false;
    /**
     * Raw Y of the current reference point. Each slot the row moves shifts it by one row height,
     * so the next swap needs another full row of travel. Null means no gesture is in progress.
     */
    private Float dragStartY = null;
    /**
     * Floating copy of the dragged row, added to rootLayout during a drag; while it exists the
     * touch listeners return true and consume the events.
     */
    private PurseView dragPlaceholder = null;
    /**
     * True while the edit button has switched the rows into sort mode.
     */
    private boolean sortMode = false;
    /**
     * Set in onStart and cleared in onDestroy; a delayed load started by reloadData does nothing
     * while it is false.
     */
    private boolean started;

    // Hidden.
    public static boolean showHidden;

    public Activity_wallet() {
        // Required empty public constructor.
    }

    /**
     * Puts modeId in the arguments Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static Activity_wallet newInstance(final int modeId) {
        Activity_wallet fragment = new Activity_wallet();
        Bundle args = new Bundle();
        args.putInt("modeId", modeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Moves the spinner to the entry whose id equals the currency's id, counting null ids on
     * either side as 0. A null currency or no match leaves the index at 0, so the first entry is
     * selected. Example: for currencies with ids 7, 3, 9 and a currency with id 9, position 2 is
     * selected.
     */
    private void selectCurrency(final Currency currency) {
        int i = 0;

        if (currency != null) {
            int mainId;
            if (currency.getId() != null) {
                mainId = currency.getId();
            } else {
                mainId = 0;
            }
            for (int j = 0; j < currencies.length; j++) {
                int id;
                if (currencies[j].getId() != null) {
                    id = currencies[j].getId();
                } else {
                    id = 0;
                }
                // The first match wins, so two entries with equal ids select the earlier one.
                if (id == mainId) {
                    i = j;
                    break;
                }
            }
        } else {
            i = 0;
        }

        currencySpinner.setSelection(i);
    }

    /**
     * Starts a timer that first fires after five seconds and then every five seconds. It stops
     * itself on the first tick where no row reports dragging, or where Utils.isReady() fails or
     * the container is gone, so it outlives a tick only while a drag continues. Does nothing if a
     * timer already runs.
     */
    private void startRefreshTimer() {
        if (this.refreshTimer != null) return;
        if (!Utils.isReady()) return;

        refreshTimer = new Timer();
        // The no-argument Handler binds to the calling thread's looper (the main thread here), so
        // handleMessage can read views while the TimerTask on the Timer's own thread only posts a
        // message.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (!Utils.isReady() || purseContainer == null) {
                    stopRefreshTimer();
                    return;
                }
                // user dragging check.
                boolean allow = true;
                // One dragging row is enough to keep the timer alive; the loop does not stop
                // early.
                for (int i = 0; i < purseContainer.getChildCount(); i++) {
                    if (purseContainer.getChildAt(i) != null
                            && purseContainer.getChildAt(i) instanceof PurseView) {
                        if (((PurseView) purseContainer.getChildAt(i)).isDragging() == true) {
                            // user dragging.
                            allow = false;
                        }
                    }
                }
                if (allow) stopRefreshTimer();
            }
        };
        // Create event.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 5000L, 5000L);
    }
    /**
     * Cancels the timer and clears the field so startRefreshTimer can create a fresh one later;
     * when no timer runs the call does nothing.
     */
    private void stopRefreshTimer() {
        if (this.refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Returns the activity captured in onAttach when known, otherwise getActivity(), which is null
     * while the fragment is detached.
     */
    private Activity getHostActivity() {
        if (hostActivity != null) return hostActivity;
        return getActivity();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Loader.
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void startLoader() {
        // Created once and reused, so stopLoader hides the same indicator that show displayed.
        if (adManager == null) {
            adManager = new ProgressHelper();
        }
        adManager.show(getHostActivity());
    }

    private void stopLoader() {
        // With no helper yet, nothing was ever shown.
        if (adManager == null) return;
        adManager.hide();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Hint.
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void showHint() {
        // Clearing first restarts the zoom animation from its beginning each time the hint
        // appears.
        Animation anim_show = AnimationUtils
                .loadAnimation(getHostActivity(), R.anim.zoom_in_white);
        hintImage.clearAnimation();
        hintImage.startAnimation(anim_show);
        hintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the hint animation and removes the hint from layout; returns early when the hint is
     * not visible.
     */
    private void hideHint() {
        // not shown.
        if (hintLayout.getVisibility() != View.VISIBLE) return;

        hintImage.clearAnimation();
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the hint, then 300 ms later, on the current thread's Handler, loads currencies and
     * wallets, rebuilds the list through populate, hides the hint and starts the refresh timer.
     * Called from onResume, the hidden toggle and the warning dialog.
     */
    public void reloadData() {
        // Show hint.
        showHint();
        // Delay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be destroyed during the 300 ms delay; onDestroy clears started
                // so the load is skipped.
                if (!started) return;
                // Load from repository.
                List<Currency> currencies = ColumnLoader.load(getHostActivity());
                List<Wallet> wallets = WalletRepository.load(getHostActivity());
                populate(currencies, wallets);
                // Hint.
                hideHint();
                // Timer.
                startRefreshTimer();
            }
        }, 300);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Sort mode.
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void onSortTouch(final MotionEvent event, final View view) {
        // DOWN records the start Y, MOVE reorders rows and positions the floating copy, and UP
        // ends the drag and saves the order. Other actions, such as CANCEL, match no case and
        // change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getRawY();
                break;
            // Release clears every drag field and removes the floating copy, then saves an order
            // for every purse row, not only the moved one.
            case MotionEvent.ACTION_UP: {
                dragView = null;
                dragIndex = null;
                dragHeight = null;
                scrolling = false;
                dragStartY = null;
                if (dragPlaceholder != null) {
                    dragPlaceholder.clearAnimation();
                    rootLayout.removeView(dragPlaceholder);
                    dragPlaceholder = null;
                }
                // Save.
                List<Purse> purses = new ArrayList<>();
                for (int i = 0; i < purseContainer.getChildCount(); i++) {
                    if (purseContainer.getChildAt(i) != null
                            && purseContainer.getChildAt(i) instanceof PurseView) {
                        PurseView childView = (PurseView) purseContainer.getChildAt(i);
                        childView.setMoveMode(false);
                        Purse purse = childView.getPurse();
                        if (purse == null) continue;
                        // The order is the child index in purseContainer, so a non-purse child
                        // above the rows shifts every saved order by one. Example: with the
                        // warning row at index 0, the purse at index 3 gets order 3.
                        purse.setOrder(i);
                        purses.add(purse);
                    }
                }
                CacheRefresher.saveOrder(purses, getHostActivity());
                // Refresh.
                DataInitializer.initialize(getHostActivity());
                CacheRefresher.refresh(getHostActivity());
                break;
            }
            // Moves are ignored until a row's touch listener has set dragIndex and dragView.
            case MotionEvent.ACTION_MOVE: {
                // moving dragView
                if (dragIndex == null || dragView == null) return;
                if (dragStartY == null) {
                    dragStartY = event.getRawY();
                }
                dragView.invalidateLayout();
                float newYPos = event.getRawY();
                float delta = newYPos - dragStartY;
                // to down
                if (delta > PurseView.defaultHeight) {
                    // A move of more than one default row height pushes the row down. Example with
                    // default and actual height both 100: a finger 250 px below dragStartY moves
                    // one slot and dragStartY grows by 100, giving delta 150. The loop moves a
                    // second slot, delta drops to 50, and the loop ends.
                    do {
                        // Stops at the end of the container and before the add, add-purse and
                        // toggle rows, which populate always places after the purse rows.
                        if (dragIndex + 1 >= purseContainer.getChildCount()) break; // prevent buttons
                        if (purseContainer.getChildAt(dragIndex + 1) instanceof AddPurseView) break;
                        if (purseContainer.getChildAt(dragIndex + 1) instanceof AddButton) break;
                        if (purseContainer.getChildAt(dragIndex + 1) instanceof ToggleView) break;
                        if (purseContainer.getChildAt(dragIndex + 1) instanceof PurseView) {
                            PurseView nextView = (PurseView) purseContainer.getChildAt(dragIndex + 1);
                            // A row with no purse or an id below 1 acts as a barrier the dragged
                            // row cannot pass.
                            if (nextView.getPurse() == null || nextView.getPurse().getId() < 1) break; // prevent initial
                        }

                        // Removing first shifts later children up by one, so inserting at
                        // dragIndex + 1 places the row just after its old lower neighbour.
                        purseContainer.removeViewAt(dragIndex);
                        purseContainer.addView(dragView, dragIndex + 1);
                        dragIndex = dragIndex + 1;
                        // Uses the real height once laid out and the default before that, so the
                        // reference point advances by exactly one row.
                        int pathDelta = dragView.getHeight() > 0
                                ? dragView.getHeight() : PurseView.defaultHeight;
                        dragStartY += pathDelta;
                        delta = newYPos - dragStartY;

                        // Also ends the loop once the row has become the last child.
                        if (dragIndex > purseContainer.getChildCount() - 2) break; // prevent buttons
                    } while (delta > PurseView.defaultHeight);
                }
                // to up
                else if (delta < -PurseView.defaultHeight) {
                    // Upward moves mirror the downward case; index 0, the add button, and rows
                    // without a valid purse stop the row.
                    do {
                        if (dragIndex - 1 < 0) break; // prevent buttons
                        if (purseContainer.getChildAt(dragIndex - 1) instanceof AddButton) break;
                        if (purseContainer.getChildAt(dragIndex - 1) instanceof PurseView) {
                            PurseView prevView = (PurseView) purseContainer.getChildAt(dragIndex - 1);
                            if (prevView.getPurse() == null || prevView.getPurse().getId() < 1) break; // prevent initial
                        }
                        // After removal the old upper neighbour keeps index dragIndex - 1, so
                        // inserting there puts the dragged row in front of it.
                        purseContainer.removeViewAt(dragIndex);
                        purseContainer.addView(dragView, dragIndex - 1);
                        dragIndex = dragIndex - 1;
                        int pathDelta = dragView.getHeight() > 0
                                ? dragView.getHeight() : PurseView.defaultHeight;
                        dragStartY -= pathDelta;
                        delta = newYPos - dragStartY;

                        // Ends the loop once the row has reached index 0.
                        if (dragIndex < 1) break; // prevent for first view only
                    } while (delta < -PurseView.defaultHeight);
                }

                // The floating copy is created on the first move of a drag, already in sort mode,
                // and added to rootLayout so it can overlap the scroll view. It shows the dragged
                // row's purse but gets no currency or data lists.
                if (dragPlaceholder == null) {
                    dragPlaceholder = new PurseView(getHostActivity(),
                            dragView.getPurse(), null, walletState, null, null, showHidden);
                    dragPlaceholder.setSortMode(true);
                    rootLayout.addView(dragPlaceholder);
                    Animation anim = AnimationUtils
                            .loadAnimation(getHostActivity(), R.anim.zoom_out_drag);
                    dragPlaceholder.startAnimation(anim);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Example: raw Y 500 and a 120 px copy give a top of 440 minus
                // AppSettings.topOffset, centring the copy on the finger. The top is then limited
                // to at least 0 and at most screenHeight minus the copy height minus bottomOffset.
                dragHeight = (dragHeight != null && dragHeight > 0)
                        ? dragHeight : dragPlaceholder.getHeightView();
                Integer delta1 = (int) event.getRawY() - (dragHeight / 2);
                delta1 -= AppSettings.topOffset;

                Integer yView = delta1;
                int yViewMax = AppSettings.screenHeight - dragHeight;
                yViewMax -= AppSettings.bottomOffset;

                if (yView < 0) {
                    yView = 0;
                }

                // When yViewMax is below 0, yView is never less than it, so the else branch places
                // the copy at that negative margin.
                if (yView < yViewMax) {
                    lp.setMargins(0, yView, 0, 0);
                } else {
                    lp.setMargins(0, yViewMax, 0, 0);
                }
                dragPlaceholder.setLayoutParams(lp);
                break;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Populate.
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void populate(final List<Currency> currencyList,
                         final List<Wallet> walletList) {
        // Init helpers.
        GroupLoader.init(getHostActivity());
        // Each call rebuilds everything. Purses come from AppSettings.purses, not from the lists
        // passed in; currencyList feeds the spinner and the rows, and walletList goes only to the
        // rows.
        CacheRefresher.refresh(getHostActivity());

        Utils.refreshDisplay((Context) getHostActivity());
        needsWarning = false;

        // The warning row needs all of: SDK level 11 to 24, cache version 3 to 5 inclusive, and
        // all three titled purses present in AppSettings.purses; otherwise needsWarning stays
        // false.
        Integer key_event_sdk = new OperationSaver().getSdkVersion(getHostActivity());
        if (key_event_sdk <= 24 && key_event_sdk >= 11) {
            Integer version = new CacheRefresher().getCacheVersion(getHostActivity());
            if (version <= 5 && version >= 3) {
                PurseDao helper = new PurseDao();
                needsWarning = helper.containsTitle(getResources().getString(R.string.title_uran), AppSettings.purses)
                        && helper.containsTitle(getResources().getString(R.string.title_sber), AppSettings.purses)
                        && helper.containsTitle(getResources().getString(R.string.title_plan), AppSettings.purses);
            }
        }

        PurseDao helper = new PurseDao();
        List<Purse> list = AppSettings.purses;
        titleView.setText(Utils.getString(getHostActivity(), R.string.menu_purses));

        new BannerHelper().loadBanner(getHostActivity(), bannerContainer);

        Utils.setTextSize(titleView, 18);
        editButton.setVisibility(View.VISIBLE);

        // Setup.
        sortMode = false;
        // Both are emptied so purseContainer has no parent when it is re-added to scrollView at
        // the end; Android refuses to add a view that already has a parent.
        purseContainer.removeAllViews();
        scrollView.removeAllViews();

        // Init. wallets.
        list = (showHidden ? list : PurseDao.visibleOnly(AppSettings.purses));
        // Hidden purses are kept only while showHidden is on; a null result becomes an empty list,
        // so an empty wallet still gets the trailing rows.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only this filtered list is sorted, numbered and shown, and its size decides whether the
        // edit button can be used.
        List<Purse> visible = helper.filterVisible(list);
        purseContainer.requestDisallowInterceptTouchEvent(true);

        // Sort.
        if (visible.size() < 2) {
            if (sortMode) editButton.performClick(); // edit mode.
            // With fewer than two rows there is nothing to reorder, so the edit button is hidden
            // but still takes its space (INVISIBLE rather than GONE).
            editButton.setVisibility(View.INVISIBLE);
        }

        // Compares by sort key and treats a missing key on either side as equal; Collections.sort
        // is stable, so such purses keep their list order.
        Comparator<Purse> comp = new Comparator<Purse>() {
            @Override
            public int compare(final Purse a, final Purse b) {
                if (a.getSortKey() != null && b.getSortKey() != null) {
                    return a.getSortKey().compareTo(b.getSortKey());
                }
                return 0;
            }
        };

        // Sorting.
        Collections.sort(visible, comp);

        // The combined entry is prepended only when enabled and at least two purses are shown, and
        // it becomes row 0.
        if (AppSettings.showAllEntry && visible.size() > 1) {
            Purse allEntry = new Purse();
            allEntry.setTitle(Utils.getString(getHostActivity(), R.string.entry_all));
            allEntry.setOrder(0); // first.
            visible.add(0, allEntry);
        }

        // Reset first, so without currency data the spinner ends with only the settings slot and
        // selectedCurrency is cleared below.
        currencies = new Currency[0];

        // Populate spinner.
        if (CurrencyHelper.hasCurrencies(currencyList)) {
            // One spinner entry per distinct currency id found by groupByCurrencyId; ids with no
            // matching Currency are skipped.
            SparseArray<List<Integer>> groups
                    = CurrencyHelper.groupByCurrencyId(currencyList);
            if (groups != null && groups.size() > 0) {
                List<Currency> list1 = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    int currencyId = groups.keyAt(i);
                    Currency currency
                            = CurrencyHelper.findCurrency(currencyId, currencyList);
                    if (currency == null) continue;
                    // Work on a copy.
                    currency = currency.copy();
                    // Ordering.
                    if (AppSettings.currencyOverrides.indexOfKey(currencyId) >= 0) {
                        // An override in AppSettings.currencyOverrides replaces the sort order for
                        // that id before sorting.
                        int orderValue = AppSettings.currencyOverrides.get(currencyId);
                        currency.setSortOrder(orderValue);
                    }
                    list1.add(currency.copy());
                }

                Comparator<Currency> comp1 = new Comparator<Currency>() {
                    @Override
                    public int compare(final Currency a, final Currency b) {
                        if (a.getSortKey() != null && b.getSortKey() != null) {
                            return a.getSortKey().compareTo(b.getSortKey());
                        }
                        return 0;
                    }
                };

                // Same comparator rule as for purses: a missing key compares equal and the stable
                // sort keeps those entries in place.
                Collections.sort(list1, comp1);
                this.currencies = list1.toArray(new Currency[list1.size()]);

                // Select first one.
                if (selectedCurrency == null) {
                    // A default is picked only when more than one currency exists; with exactly
                    // one, selectedCurrency stays null and selectCurrency(null) still selects
                    // position 0. A remembered currency absent from the new list also falls back
                    // to position 0.
                    if (this.currencies.length > 1) {
                        selectedCurrency = this.currencies[0];
                    }
                }
            }
        }
        // no currencies, no selection.
        if (currencies.length == 0) {
            // Clearing the static here keeps a currency from an earlier load from being passed to
            // the rows.
            selectedCurrency = null;
        }

        // One slot follows the currencies; its text is left unset here, and onItemSelected treats
        // that position as the settings entry. Example: three currencies give four entries,
        // positions 0 to 2 for currencies and 3 for settings.
        int count = (currencies != null ? currencies.length : 0) + 1; // plus settings button.
        String[] texts = new String[count];
        if (currencies != null) {
            for (int i = 0; i < currencies.length; i++) {
                // Text.
                Currency currency = currencies[i];
                String name = currency.getName() != null ? currency.getName() : emptySymbol;
                texts[i] = name;
            }
        }
        StringSpinnerAdapter adapter = new StringSpinnerAdapter (getHostActivity(),
                R.layout.currency_spinner, texts);
        adapter.setDropDownPosition(0);
        currencySpinner.setAdapter(adapter);
        selectCurrency(selectedCurrency);

        // The warning row is added first, above all purse rows; one dialog button starts the
        // loader, the other reloads and hides it.
        if (needsWarning) {
            AddButton warningButton = new AddButton(getHostActivity());
            warningButton.setText(getResources().getString(R.string.message_format));
            warningButton.setTextColor(getResources().getColor(R.color.flatRed));
            warningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.show(getHostActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            startLoader();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            reloadData();
                            stopLoader();
                        }
                    });
                }
            });
            purseContainer.addView(warningButton);
        }

        // Fill content.
        for (int i = 0; i < visible.size(); i++) {
            final Purse purse = visible.get(i);
            if (purse == null) continue;
            // Order is reset to the display position, so when the combined entry is present it
            // gets 0 and the purses get 1 onward.
            purse.setOrder(i);
            final PurseView purseView = new PurseView(getHostActivity(),
                    purse, selectedCurrency, walletState,
                    currencyList, walletList, sortMode, showHidden);
            purseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (sortMode) return; // Restrict.
                    startLoader();
                    Logger.log(getClass(), "#-> purse.getId(): " + purse.getId());
                    Intent i = new Intent(getHostActivity(), Activity_operation.class);
                    // Only positive ids are passed; rows with id 0 or less open the operation
                    // screen without an id extra.
                    if (purse.getId() > 0) {
                        i.putExtra("id", purse.getId());
                    }
                    startActivityForResult(i, 0);
                }
            });
            // Opens purse editing for purses with an id of at least 1; returning false leaves the
            // long click unconsumed.
            purseView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    if (sortMode) return false; // Restrict.
                    if (purse.getId() < 1) return false; // Restrict.
                    Intent i = new Intent(getHostActivity(), Activity_editPurse.class);
                    i.putExtra("id", purse.getId());
                    startActivityForResult(i, 0);
                    return false;
                }
            });
            purseView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    if (!sortMode) return false; // sort mode.
                    if (purse.getId() < 1) return false; // Restrict other wallet.

                    // A gesture begins only when none is in progress. The row becomes the drag
                    // source only if the touch lies within sideMargin of the screen's right edge,
                    // and its index is found by scanning the container for this exact view.
                    if (dragStartY == null) {
                        dragView = null;
                        dragIndex = null;
                        dragHeight = null;
                        scrolling = false;

                        if (event.getRawX() > AppSettings.screenWidth - AppSettings.sideMargin) {
                            // on sort item.
                            dragView = purseView;
                            dragView.setMoveMode(true);
                            dragStartY = event.getRawY();
                            for (int i = 0; i < purseContainer.getChildCount(); i++) {
                                if (purseContainer.getChildAt(i) != null
                                        && purseContainer.getChildAt(i) instanceof PurseView
                                        && purseContainer.getChildAt(i).equals(purseView)) {
                                    // self index.
                                    dragIndex = i;
                                    break;
                                }
                            }
                        }

                        // Returns false so the starting event is not consumed and later events
                        // keep arriving.
                        return false;
                    }

                    // Later events go to onSortTouch unless the scroll view has taken over, and
                    // they are consumed once the floating copy exists.
                    if (sortMode && !scrolling) {
                        onSortTouch(event, view);
                    }
                    return dragPlaceholder != null;
                }
            });
            purseContainer.addView(purseView);
        }
        // Add operation.
        final AddButton addView = new AddButton(getHostActivity());
        // The add, add-purse and toggle rows each leave sort mode first by clicking the edit
        // button, then open their screen or reload.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (sortMode) editButton.performClick(); // edit mode.
                Intent i = new Intent(getHostActivity(), Activity_addOperation.class);
                startActivityForResult(i, 0);
            }
        });
        purseContainer.addView(addView);
        // Add purse.
        final AddPurseView purseAddView = new AddPurseView(getHostActivity());
        purseAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (sortMode) editButton.performClick(); // edit mode.
                Intent i = new Intent(getHostActivity(), Activity_addPurse.class);
                startActivityForResult(i, 0);
            }
        });
        purseContainer.addView(purseAddView);
        // Hide button.
        if (helper.hasHiddenPurses(AppSettings.purses)) {
            // Shown only when some purse is hidden; clicking it flips the static showHidden and
            // rebuilds through reloadData.
            final ToggleView hideView = new ToggleView(getHostActivity(), showHidden);
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (sortMode) editButton.performClick(); // edit mode.
                    showHidden = !showHidden; // reverse.
                    reloadData();
                }
            });
            purseContainer.addView(hideView);
        }
        // Support of currencies. Show/hide spinner.
        if (currencies == null || currencies.length < 1) {
            // The spinner is visible only when at least one currency exists and
            // AppSettings.showSpinner is set.
            currencySpinner.setVisibility(View.GONE);
        } else {
            currencySpinner.setVisibility(View.VISIBLE);
        }
        if (!AppSettings.showSpinner) {
            currencySpinner.setVisibility(View.GONE);
        }
        // purseContainer becomes the scroll view's single child again, since a ScrollView holds
        // only one direct child.
        scrollView.addView(purseContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Kept for getHostActivity, which prefers this over getActivity().
        hostActivity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
                             final Bundle inState) {
        // Builds the views and wires every listener once; the rows themselves are added later by
        // populate, which runs through reloadData from onResume.
        walletState = new PurseIconHelper();

        View viewRoot = inflater.inflate(R.layout.fragment_wallet, parent, false);
        rootLayout = (RelativeLayout) viewRoot.findViewById(R.id.rootlayoutContainer);
        titleView = (TextView) viewRoot.findViewById(R.id.textTitle);
        titleView.setText(Utils.getString(getHostActivity(), R.string.menu_purses));

        // Created in code rather than inflated, and attached to scrollView only at the end of
        // populate.
        purseContainer = new LinearLayout(getHostActivity());
        bannerContainer = (FrameLayout) viewRoot.findViewById(R.id.bannerContainer);
        scrollView = (ScrollView) viewRoot.findViewById(R.id.scrollView);
        currencySpinner = (Spinner) viewRoot.findViewById(R.id.currencySpinner);

        hintLayout = (LinearLayout) viewRoot.findViewById(R.id.loaderLayout);
        hintImage = (ImageView) viewRoot.findViewById(R.id.hintImage);
        // Starts empty until populate supplies the currency names.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getHostActivity(),
                R.layout.currency_spinner, new String[0]);
        adapter.setDropDownPosition(0);
        currencySpinner.setAdapter(adapter);
        // Touching the spinner leaves sort mode; returning false lets the spinner still handle the
        // touch.
        currencySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View arg0, final MotionEvent arg1) {
                if (sortMode) editButton.performClick(); // edit mode.
                return false;
            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1,
                                       final int pos, final long arg3) {
                if (sortMode) editButton.performClick(); // edit mode.
                // The position after the last currency is the settings entry: it opens the
                // currency screen with the current id, then re-selects the current currency so the
                // spinner does not stay on that entry.
                if (pos == currencies.length) {
                    Intent i = new Intent(getHostActivity(), Activity_currency.class);
                    if (selectedCurrency != null) {
                        if (selectedCurrency.getId() != null) {
                            i.putExtra(new Activity_currency().CURRENCY_MAIN_ID, selectedCurrency.getId());
                        }
                    }
                    startActivityForResult(i, 0);
                    selectCurrency(selectedCurrency);
                    return;
                } else if (pos > currencies.length || pos < 0) return;

                // Choosing the current currency again changes nothing. Otherwise fresh currency
                // and wallet lists are loaded and each row updates in place, without rebuilding
                // the container.
                if (selectedCurrency != null && selectedCurrency.getId() != null) {
                    if (selectedCurrency.getId().equals(currencies[pos].getId())) return;
                }
                selectedCurrency = currencies[pos];

                List<Currency> currencies1get = ColumnLoader.load(getHostActivity());
                List<Wallet> walletList = WalletRepository.load(getHostActivity());

                for (int i = 0; i < purseContainer.getChildCount(); i++) {
                    if (purseContainer.getChildAt(i) != null
                            && purseContainer.getChildAt(i) instanceof PurseView) {
                        ((PurseView) purseContainer.getChildAt(i))
                                .updateData(selectedCurrency, currencies1get, walletList);
                    }
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
                // Empty behavior.
            }
        });

        registerForContextMenu(purseContainer);
        // Vertical, so rows stack top to bottom in the order populate adds them.
        purseContainer.setOrientation(LinearLayout.VERTICAL);

        editButton = (Button) viewRoot.findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Leaving sort mode drops any drag in progress and removes the floating copy. The
                // mode is then pushed to every row, and rows also leave move mode when sorting
                // ends.
                sortMode = !sortMode; // reverse mode.
                if (!sortMode) {
                    dragView = null;
                    dragIndex = null;
                    dragHeight = null;
                    if (dragPlaceholder != null) {
                        dragPlaceholder.clearAnimation();
                        rootLayout.removeView(dragPlaceholder);
                        dragPlaceholder = null;
                    }
                }

                // Set sort mode.
                for (int i = 0; i < purseContainer.getChildCount(); i++) {
                    if (purseContainer.getChildAt(i) != null
                            && purseContainer.getChildAt(i) instanceof PurseView) {
                        PurseView purseView = (PurseView) purseContainer.getChildAt(i);
                        purseView.setSortMode(sortMode);
                        if (!sortMode) {
                            purseView.setMoveMode(false);
                        }
                    }
                }
            }
        });

        // In sort mode the scroll view sets scrolling, so row listeners stop forwarding, and
        // passes its own events to onSortTouch; returning true while the floating copy exists
        // consumes them.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                if (sortMode) {
                    scrolling = true;
                    onSortTouch(event, view);
                }
                return dragPlaceholder != null;
            }
        });
        // The container gets the same forwarding only on API levels above 16.
        if (Utils.getApiLevel() > 16) {
            purseContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    if (sortMode) {
                        scrolling = true;
                        onSortTouch(event, view);
                    }
                    return dragPlaceholder != null;
                }
            });
        }
        Utils.setTextSize(titleView, 18);
        Utils.setTextSize(currencySpinner, 18);
        new BannerHelper().loadBanner(getHostActivity(), bannerContainer);
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing started makes a pending delayed load in reloadData return early; the timer and
        // progress indicator are stopped as well.
        started = false;
        AppSettings.activeFragment = null;
        stopRefreshTimer();
        stopLoader();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops on pause and is started again by the reload that onResume triggers.
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(getClass(), " -> onResume()");
        // Hides the indicator that was shown before another screen was launched.
        stopLoader();
        // titleView is null until onCreateView has run, and then nothing is reloaded.
        if (titleView == null) return;
        // Leaves sort mode before reloading, since populate replaces every row.
        if (sortMode) editButton.performClick(); // edit mode.
        // Show.
        reloadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Enables the delayed load in reloadData; onStart runs before onResume, so the load
        // scheduled from onResume proceeds.
        started = true;
    }
}
