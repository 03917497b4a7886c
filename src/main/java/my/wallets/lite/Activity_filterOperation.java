/*
 * Dialog-style screen where the user narrows the operation list by date period, cost range and
 * group. It then either returns the chosen criteria to the caller or, when started with an export
 * kind, filters the operations itself and starts an export behind a polled progress dialog.
 * onCreate reads the starting criteria from saved state and the launching intent, builds three
 * collapsible sections and wires every listener; each section's toggle-button tag (1 means
 * expanded) later decides whether that criterion is applied. The period spinner, the date dialogs
 * and the apply handler share fromCalendar and toCalendar, while the cost edit texts and a range
 * seek bar mirror each other. A five-second timer, started in onResume and stopped in onPause and
 * onDestroy, refreshes the synch marks of the group selector and group icons.
 */
package my.wallets.lite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import unnamed.Logger;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.ColumnLoader;
import unnamed.GroupLoader;
import unnamed.Currency;
import unnamed.Group;
import unnamed.GroupIconHelper;
import unnamed.Operation;
import unnamed.GroupRepository;
import unnamed.OperationFilter;
import unnamed.SynchChecker;
import unnamed.ExportTask;
import unnamed.GroupComparator;
import unnamed.GroupItemView;
import unnamed.SynchButton;
import unnamed.ProgressHelper;
import unnamed.RangeSeekBar;

/**
 * The result intent uses the same EXTRA_* keys that onCreate reads, so a caller can pass a
 * returned intent's extras back in to reopen the screen with the same criteria.
 */
public class Activity_filterOperation extends Activity {
    private Button cancelButton;
    private GroupIconHelper iconManager;
    private Spinner periodSpinner;
    private TextView periodText;
    private FrameLayout fromDateContainer;
    private TextView fromDateText;
    private FrameLayout toDateContainer;
    private TextView toDateText;
    private LinearLayout groupContainer;
    /**
     * Null means no group is chosen and the selector shows the "all" text; id 0 is the synthetic
     * "no group" entry built in onCreate. Only ids above 0 are ever applied, returned or saved.
     */
    private Group selectedGroup;
    private Button dateToggleButton;
    private Button costToggleButton;
    private Button groupToggleButton;
    /**
     * Built in code rather than taken from the layout; it shows the selected group's name, icon
     * and synch mark, and opens the group chooser when clicked.
     */
    private SynchButton groupSelector;
    private LinearLayout synchPanel;
    /**
     * Non-null only while the synch check is running; startSyncTimer uses this to avoid starting a
     * second timer, and stopSyncTimer nulls it so a later resume can start a new one.
     */
    private Timer synchTimer;

    /**
     * Both dialog ids equal the literal 1 and 2 passed to showDialog and switched on in
     * onCreateDialog and onPrepareDialog, so all four places must change together.
     */
    private final int DIALOG_DATE_FROM = 0x1;

    private final int DIALOG_DATE_TO = 0x2;

    /**
     * Assigned only near the end of onCreate, so nothing that formats a date may run before that
     * point.
     */
    private DateFormat dateFormat;

    /**
     * Null when the intent has no "export_kind"; a value of 0 or more makes the apply button
     * export the filtered data instead of returning criteria. While it is null, the group chooser
     * is also asked to offer the no-group entry.
     */
    private Integer exportKind;
    // 0 - the start date is being picked, 1 - the end date
    private int pickDateOfFilter = 0;
    /**
     * Created lazily by showProgressDialog and kept afterwards, so the same helper is shown and
     * dismissed again on each export.
     */
    private ProgressHelper progressDialog;

    /**
     * These values are positions in the filter_options spinner array: onItemSelected branches on
     * the same numbers 0 to 7, PERIOD_MONTH is the default selection and PERIOD_CUSTOM reveals the
     * two date pickers.
     */
    public final int PERIOD_TODAY = 0x0000;
    public final int PERIOD_WEEK = 0x0001;
    public final int PERIOD_MONTH = 0x0002;
    public final int PERIOD_LAST_MONTH = 0x0003;
    public final int PERIOD_HALF_YEAR = 0x0004;
    public final int PERIOD_YEAR = 0x0005;
    public final int PERIOD_ALL = 0x0006;
    public final int PERIOD_CUSTOM = 0x0007;

    /**
     * DOF_1 and DOF_2 carry epoch milliseconds and DOF_MODE the spinner position. In onCreate a
     * time of 0 or less counts as absent.
     */
    public final String EXTRA_DOF_MODE = "DOF_MODE";
    public final String EXTRA_DOF_1 = "DOF_1";
    public final String EXTRA_DOF_2 = "DOF_2";
    public final String EXTRA_COST_FROM = "COST_FROM";
    public final String EXTRA_COST_TO = "COST_TO";
    public final String EXTRA_GROUP_ID = "GROUP_ID";
    public final String EXTRA_WALLET_ID = "WALLET_ID";

    /**
     * Raised while the seek bar's touch handler writes the edit texts, so that the text watchers
     * skip pushing those same values back into the bar.
     */
    private boolean updatingSeekBar = false;

    /**
     * The current range start and end. The spinner handler replaces them with new instances, so
     * every listener must read the fields at call time rather than hold an earlier calendar.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;

    /**
     * Both calendars start at the current moment, so the date dialogs and listeners never meet a
     * null calendar even before onCreate has seeded them.
     */
    public Activity_filterOperation() {
        super();

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
    }

    /**
     * One listener serves both date dialogs; the container clicks set pickDateOfFilter before
     * calling showDialog, and that value decides which calendar receives the picked day. The start
     * is set to 00:00:00 and the end to 23:59:59 so the whole picked day is inside the range; the
     * month argument is zero-based, as DatePicker supplies it, and milliseconds are left as they
     * were.
     */
    private OnDateSetListener dateSetListener = new OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            if (pickDateOfFilter == 0) {
                fromCalendar.set(i, i1, i2, 0, 0, 0);
            } else if (pickDateOfFilter == 1) {
                toCalendar.set(i, i1, i2, 23, 59, 59);
            }

            updateDateTexts();
        }
    };

    /**
     * Returns quietly when the text views have not been looked up yet, so a date callback arriving
     * before onCreate has finished cannot fail here.
     */
    private void updateDateTexts() {
        if ((fromDateText == null) || (toDateText == null)) {
            return;
        }

        fromDateText.setText(dateFormat.format(fromCalendar.getTime()));
        toDateText.setText(dateFormat.format(toCalendar.getTime()));
    }

    /**
     * The flag only toggles the helper's cancel button; the export path passes false.
     */
    private void showProgressDialog(boolean haveCancelButton) {
        if (progressDialog == null) {
            progressDialog = new ProgressHelper();
        }

        progressDialog.show(this);
        progressDialog.setCancelButtonVisible(haveCancelButton);
    }

    /**
     * First resets the selector to the "all" text with no icon, then applies the selected group's
     * name and icon. It ends by refreshing both synch marks. It runs from onResume, which comes
     * after onActivityResult, so a group picked in the chooser appears as soon as this screen
     * returns.
     */
    private void refreshSelectedGroup() {
        groupSelector.setIcon(0);
        groupSelector.setText(R.string.group_all);

        if (selectedGroup != null) {
            if (selectedGroup.getName() != null) {
                groupSelector.setText(selectedGroup.getName());
            }

            // With a null name the "all" text stays, but the group's icon is still applied.
            final GroupIconHelper.GroupIcon groupIcon = iconManager.findIcon(selectedGroup.getIcon());

            iconManager.applyIcon(this, groupIcon, groupSelector, null);
        }

        updateSynchState();
        updateGroupSynchStates();
    }

    /**
     * Does nothing if a timer already runs or synch is disabled. The timer thread only posts an
     * empty message, and the Handler, created here on the thread calling onResume, performs the
     * view updates on that thread. The check stops itself once synch is disabled, the panel is
     * missing, or the selector and every icon are synched.
     */
    private void startSyncTimer() {
        if (synchTimer != null) {
            return;
        }

        if (!Utils.isSynchEnabled()) {
            return;
        }

        synchTimer = new Timer();

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger.log(this.getClass(), "runSynchCheckTimer() -> list_synchlog = " + AppSettings.synchLogList.size());
                if (( Utils.isSynchEnabled()) && (synchPanel != null)) {
                    // updateSynchState returns true while the selected group is unsynched, so
                    // needStopTimer starts true only when the selected group is synched and stays
                    // true only if no icon is unsynched either.
                    boolean needStopTimer = !updateSynchState();
                    final boolean hasUnsynchedGroups = updateGroupSynchStates();
                    needStopTimer = needStopTimer && !hasUnsynchedGroups;

                    if (needStopTimer) {
                        stopSyncTimer();
                    }
                } else {
                    stopSyncTimer();
                }
            }
        };

        // First check after 5000 ms, then every 5000 ms until cancelled.
        synchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    final Message message = handler.obtainMessage();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L, 5000L);
    }

    // Updates the synch mark of the selected group; returns true while it is not synched
    private boolean updateSynchState() {
        boolean isGroupSynched = true;
        if (Utils.isSynchEnabled()) {

            if ((selectedGroup != null) && (selectedGroup.getSynchInfo() == null)) {
                selectedGroup = GroupLoader.loadGroup(this, selectedGroup.getId());
            }

            isGroupSynched = (new SynchChecker()).isSynched(selectedGroup, AppSettings.synchLogList);

        }

        // The mark is shown exactly when the group is not synched.
        groupSelector.setSynch(!isGroupSynched);

        return !isGroupSynched;
    }

    // Updates the synch marks of the group icons; returns true if any of them is not synched
    private boolean updateGroupSynchStates() {
        boolean hasUnsynchedGroups = false;

        if (Utils.isSynchEnabled()) {
            for (int i = 0; i < groupContainer.getChildCount(); i++) {
                if ((groupContainer.getChildAt(i) == null) || (!(groupContainer.getChildAt(i) instanceof GroupItemView))) {
                    continue;
                }

                GroupItemView groupView = (GroupItemView)groupContainer.getChildAt(i);

                if (groupView == null) {
                    continue;
                }

                Group group = GroupRepository.findById(groupView.getObjectId(), AppSettings.groupCache);

                if (group == null) {
                    continue;
                }

                if ((group != null) && (group.getSynchInfo() == null)) {
                    group = GroupLoader.loadGroup(this, group.getId());
                }

                boolean isChildGroupSynched = (new SynchChecker()).isSynched(group, AppSettings.synchLogList);

                groupView.setSynch(!isChildGroupSynched);

                if (!isChildGroupSynched) {
                    hasUnsynchedGroups = true;
                }
            }
        }

        return hasUnsynchedGroups;
    }

    /**
     * Cancels the timer and clears the field, which is what lets startSyncTimer create a new one
     * on the next resume.
     */
    private void stopSyncTimer() {
        if (synchTimer != null) {
            synchTimer.cancel();
            synchTimer = null;
        }
    }

    /**
     * Dismisses the dialog but keeps the helper for the next showProgressDialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Receives the group chooser's answer. Request and result codes are ignored: any intent
     * carrying "id" replaces selectedGroup with the cache entry for that id, which is null when
     * none is found, and the selector is redrawn in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("id")) {
            this.selectedGroup = GroupRepository.findById(intent.getIntExtra("id", 0), AppSettings.groupCache);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter_operation);

        // -1 means no group was passed. A group id from saved state wins over the intent's
        // GROUP_ID, because the intent value is read only while groupId is still below 0.
        int groupId = -1;
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("id"))) {
            groupId = savedInstanceState.getInt("id", 0);
        }

        Bundle extra = getIntent().getExtras();
        Double costFrom = null;
        Double costTo = null;
        Integer filterMode = null;
        Date dateFrom = null;
        Date dateTo = null;
        Integer walletId = null;
        // One failing read skips the remaining extras, but values read before it are kept.
        if (extra != null) {
            try {
                if (extra.containsKey("export_kind")) {
                    exportKind = extra.getInt("export_kind");
                }

                if (extra.containsKey(EXTRA_DOF_MODE)) {
                    filterMode = extra.getInt(EXTRA_DOF_MODE);
                }

                if (extra.containsKey(EXTRA_DOF_1)) {
                    // getLong returns a primitive that is boxed here, so the null test never
                    // fails; only positive times become dates.
                    Long time = extra.getLong(EXTRA_DOF_1);

                    if ((time != null) && (time>0)) {
                        dateFrom = new Date(time);
                    }
                }

                if (extra.containsKey(EXTRA_DOF_2)) {
                    Long time = extra.getLong(EXTRA_DOF_2);

                    if ((time != null) && (time>0)) {
                        dateTo = new Date(time);
                    }
                }

                if (extra.containsKey(EXTRA_COST_FROM)) {
                    costFrom = extra.getDouble(EXTRA_COST_FROM);
                }

                if (extra.containsKey(EXTRA_COST_TO)) {
                    costTo = extra.getDouble(EXTRA_COST_TO);
                }

                if ((groupId < 0) && (extra.containsKey(EXTRA_GROUP_ID))) {
                    groupId = extra.getInt(EXTRA_GROUP_ID);
                }

                if (extra.containsKey(EXTRA_WALLET_ID)) {
                    walletId = extra.getInt(EXTRA_WALLET_ID);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passed dates replace the current moment that the constructor put in the calendars.
        if (dateFrom != null) {
            fromCalendar.setTime(dateFrom);
        }

        if (dateTo != null) {
            toCalendar.setTime(dateTo);
        }

        // An id of 0 builds the synthetic "no group" entry with id 0, which the group filter later
        // ignores because it needs an id above 0. A positive id is looked up in the cache, and the
        // result of copy() is held instead of the cached object itself.
        if (groupId > -1) {
            if (groupId < 1) {
                selectedGroup = new Group();
                selectedGroup.setName(getString(R.string.alertMsg_noGroup));
                selectedGroup.setId(0);
            } else {
                selectedGroup = GroupRepository.findById(groupId, AppSettings.groupCache);

                if (selectedGroup != null) {
                    selectedGroup = selectedGroup.copy();
                }
            }
        }

        Utils.applySettings(this, false);

        iconManager = new GroupIconHelper();
        GroupRepository groupRepository = new GroupRepository();

        periodSpinner = (Spinner)findViewById(R.id.DIF_spinner_period);
        final LinearLayout dateToggleContentContainer = (LinearLayout)findViewById(R.id.DIF_container_period);
        final TextView labelPeriod = (TextView)findViewById(R.id.DIF_label_period);
        final TextView labelFrom = (TextView)findViewById(R.id.DIF_label_from);
        final TextView labelTo = (TextView)findViewById(R.id.DIF_label_to);
        periodText = (TextView)findViewById(R.id.DIF_text_period);
        TextView labelPeriodCurrent = (TextView)findViewById(R.id.DIF_label_periodCurrent);
        TextView labelGroup = (TextView)findViewById(R.id.DIF_label_groupCurrent);
        final LinearLayout costConainer = (LinearLayout)findViewById(R.id.DIF_container_cost);
        final EditText costFromEditText = (EditText)findViewById(R.id.DIF_edittext_from);
        final EditText costToEditText = (EditText)findViewById(R.id.DIF_edittext_to);
        final Button costFromClearButton = (Button)findViewById(R.id.DIF_button_clearFrom);
        final Button costToClearButton = (Button)findViewById(R.id.DIF_button_clearTo);
        final Button applyButton;
        synchPanel = (LinearLayout)findViewById(R.id.DIF_container_synchPanel);
        LinearLayout synchContainer = (LinearLayout)findViewById(R.id.DIF_container_synch);
        fromDateContainer = (FrameLayout)findViewById(R.id.DIF_container_dateFrom);
        fromDateText = (TextView)findViewById(R.id.DIF_text_from);
        toDateContainer = (FrameLayout)findViewById(R.id.DIF_container_dateTo);
        toDateText = (TextView)findViewById(R.id.DIF_text_to);
        final FrameLayout dateToggleContainer = (FrameLayout)findViewById(R.id.DIF_container_dlgToggler_date);
        final FrameLayout costToggleContainer = (FrameLayout)findViewById(R.id.DIF_container_dlgToggler_cost);
        final FrameLayout groupToggleContainer = (FrameLayout)findViewById(R.id.DIF_container_dlgToggler_group);
        TextView dateLabel = (TextView)findViewById(R.id.DIF_label_date);
        LinearLayout adContainer1 = (LinearLayout)findViewById(R.id.DIF_container_dlgToggleContent_cost);
        dateToggleButton = (Button)findViewById(R.id.DIF_button_dlgToggler_date);
        TextView costLabel = (TextView)findViewById(R.id.DIF_label_cost);
        LinearLayout adContainer2 = (LinearLayout)findViewById(R.id.DIF_container_dlgToggleContent_group);
        costToggleButton = (Button)findViewById(R.id.DIF_button_dlgToggler_cost);
        TextView groupLabel = (TextView)findViewById(R.id.DIF_label_group);
        LinearLayout adContainer3 = (LinearLayout)findViewById(R.id.DIF_container_dlgToggleContent_groupMain);

        groupToggleButton = (Button)findViewById(R.id.DIF_button_dlgToggler_group);
        applyButton = (Button)findViewById(R.id.DIF_button_apply);
        cancelButton = (Button)findViewById(R.id.DIF_button_cancel);
        final LinearLayout groupToggleContent = (LinearLayout)findViewById(R.id.DIF_container_dlgToggleContent_group_main);
        groupContainer = (LinearLayout)findViewById(R.id.DIF_container_groupViewContainer);
        LinearLayout groupSelectorContainer = (LinearLayout)findViewById(R.id.DIF_container_groupSelector);

        // Sizes the window to its content so the screen appears as a dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Utils.setupSynchPanel(getWindow(), (AppSettings.spacing * 5), 0, synchPanel, synchContainer, 0, (AppSettings.iconSize + AppSettings.panelPadding));

        // The start picker needs pickDateOfFilter set before the dialog shows, because the shared
        // dateSetListener reads it when a date is set.
        fromDateContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDateOfFilter = 0;

                showDialog(1);
            }
        });

        // Same pattern for the end date, using dialog id 2.
        toDateContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDateOfFilter = 1;

                showDialog(2);
            }
        });

        // Tag 1 means expanded and also means the criterion is applied on apply. These first
        // values are overwritten near the end of onCreate from the passed criteria.
        dateToggleButton.setBackgroundResource(R.drawable.ic_collapse);
        dateToggleButton.setTag(1);
        dateToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean expand = false;

                // The tag holds a boxed Integer, so equals(1) matches only the value 1; a null or
                // any other tag counts as collapsed and the click expands.
                if ((dateToggleButton.getTag() == null) || (!dateToggleButton.getTag().equals(1))) {
                    expand = true;
                }

                dateToggleButton.setBackgroundResource((expand) ? R.drawable.ic_collapse : R.drawable.ic_expand);
                dateToggleButton.setTag((expand) ? 1 : 0);

                if (expand) {
                    Animation animation = AnimationUtils.loadAnimation(Activity_filterOperation.this, android.R.anim.fade_in);
                    dateToggleContentContainer.startAnimation(animation);
                }

                dateToggleContentContainer.setVisibility((expand) ? View.VISIBLE : View.GONE);
            }
        });

        // The whole header row forwards its click to the toggle button, so both run the same
        // expand/collapse logic.
        dateToggleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dateToggleButton.performClick();
            }
        });

        final String[] periodData = getResources().getStringArray(R.array.filter_options);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, periodData);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter);
        periodSpinner.setBackgroundResource(R.drawable.spinner_dropdown_background);
        periodSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            // The first call after the adapter is set only remembers the adapter
            protected Adapter lastAdapter = null;

            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long arg3) {
                // Skipping the first callback keeps the dates prepared in onCreate, which came
                // from the intent or the defaults, instead of recomputing them for the preselected
                // period.
                if (lastAdapter != parent.getAdapter()) {
                    lastAdapter = parent.getAdapter();
                    return;
                }

                // Every preset hides the two pickers and shows the read-only period text; only the
                // custom branch reverses this.
                fromDateContainer.setVisibility(View.GONE);
                toDateContainer.setVisibility(View.GONE);
                periodText.setVisibility(View.VISIBLE);

                if (position == 0) {
                    fromCalendar = Calendar.getInstance();
                    toCalendar = Calendar.getInstance();
                } else if (position == 1) {
                    fromCalendar = Calendar.getInstance();
                    fromCalendar.add(Calendar.DATE, -6);

                    toCalendar = Calendar.getInstance();
                } else if (position == 2) {
                    fromCalendar = Calendar.getInstance();
                    fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    toCalendar = Calendar.getInstance();
                } else if (position == 3) {
                    fromCalendar = Calendar.getInstance();
                    fromCalendar.add(Calendar.MONTH, -1);
                    fromCalendar.set(Calendar.DAY_OF_MONTH, 1);

                    toCalendar = Calendar.getInstance();
                    toCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    toCalendar.add(Calendar.DATE, -1);
                } else if (position == 4) {
                    fromCalendar = Calendar.getInstance();
                    fromCalendar.add(Calendar.MONTH, -5);
                    fromCalendar.set(Calendar.DAY_OF_MONTH, 1);

                    toCalendar = Calendar.getInstance();
                } else if (position == 5) {
                    fromCalendar = Calendar.getInstance();
                    fromCalendar.set(Calendar.MONTH, 0);
                    fromCalendar.set(Calendar.DAY_OF_MONTH, 1);

                    toCalendar = Calendar.getInstance();
                } else if (position == 6) {
                    List<Operation> operationList = AppSettings.operationList;

                    if (operationList == null) {
                        return;
                    }

                    if (operationList.size() < 1) {
                        return;
                    }

                    Collections.sort(operationList, new Comparator<Operation>() {
                        public int compareByDate(Operation lhs, Operation rhs) {
                            return Long.valueOf(lhs.getDate()).compareTo(Long.valueOf(rhs.getDate()));
                        }

                        @Override
                        public int compare(Operation o1, Operation o2) {
                            return compareByDate(o1, o2);
                        }
                    });

                    Calendar minDate = null, maxDate = null;

                    if (operationList.get(operationList.size()-1).getDate() > 0) {
                        maxDate = Calendar.getInstance();
                        maxDate.setTimeInMillis(operationList.get(operationList.size()-1).getDate());
                    }

                    if (operationList.get(0).getDate() > 0) {
                        minDate = Calendar.getInstance();
                        minDate.setTimeInMillis(operationList.get(0).getDate());
                    }

                    fromCalendar.setTime((minDate != null) ? minDate.getTime() : (new Date()));
                    toCalendar.setTime((maxDate != null) ? maxDate.getTime() : (new Date()));
                } else if (position == 7) {
                    fromDateContainer.startAnimation(AnimationUtils.loadAnimation(Activity_filterOperation.this, android.R.anim.fade_in));
                    toDateContainer.startAnimation(AnimationUtils.loadAnimation(Activity_filterOperation.this, android.R.anim.fade_in));

                    fromDateContainer.setVisibility(View.VISIBLE);
                    toDateContainer.setVisibility(View.VISIBLE);
                    periodText.setVisibility(View.GONE);

                    return;
                }

                // Both ends are cut to midnight here, so toCalendar points to the start of its
                // day. The apply filter resets the end to 23:59:59, but the DOF_2 value returned
                // to the caller keeps this midnight time.
                fromCalendar.set(Calendar.MILLISECOND, 0);
                fromCalendar.set(Calendar.SECOND, 0);
                fromCalendar.set(Calendar.MINUTE, 0);
                fromCalendar.set(Calendar.HOUR_OF_DAY, 0);

                toCalendar.set(Calendar.MILLISECOND, 0);
                toCalendar.set(Calendar.SECOND, 0);
                toCalendar.set(Calendar.MINUTE, 0);
                toCalendar.set(Calendar.HOUR_OF_DAY, 0);

                fromDateText.setText(dateFormat.format(fromCalendar.getTime()));
                toDateText.setText(dateFormat.format(toCalendar.getTime()));

                // The read-only period line shows both ends, for example "start - end" in the
                // app's date format.
                periodText.setText(dateFormat.format(fromCalendar.getTime()) + " - " + dateFormat.format(toCalendar.getTime()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Without a wallet id every operation is used. With one, only that wallet's operations are
        // used, and a null result falls back to all. This list feeds the cost range and the group
        // statistics; apply filters start from the full list instead.
        List<Operation> allOperationList = null;
        if (walletId == null) {
            allOperationList = OperationFilter.copyList(AppSettings.operationList);
        } else {
            allOperationList = OperationFilter.filterByWallet(walletId, AppSettings.operationList);

            if (allOperationList == null) {
                allOperationList = OperationFilter.copyList(AppSettings.operationList);
            }
        }

        // Both cost seeds come from the list below, so a wallet filter narrows the range too.
        // With no costs at all the range starts at 0.
        Double minCost = null;
        Double maxCost = null;

        // The first operation's cost seeds both bounds; if it is null, the loop takes the first
        // non-null cost instead.
        if (allOperationList != null) {
            if (allOperationList.size() > 0) {
                if (allOperationList.get(0).getCost() != null) {
                    minCost = allOperationList.get(0).getCost();
                    maxCost = allOperationList.get(0).getCost();
                }
            }
        }

        for (Operation o : allOperationList) {
            if (o.getCost() == null) {
                continue;
            }

            if ((maxCost == null) || (o.getCost() > maxCost)) {
                maxCost = o.getCost();
            }

            if ((minCost == null) || (o.getCost() < minCost)) {
                minCost = o.getCost();
            }
        }

        // No cost anywhere gives 0 for both bounds.
        if ((minCost == null) || (maxCost == null)) {
            minCost = 0d;
            maxCost = 0d;
        }

        // A one-value range is widened so the bar can move: all costs 50 give 50 to 1050, and no
        // costs give 0 to 1000.
        if (minCost.equals(maxCost)) {
            maxCost += 1000;
        }

        // Floor and ceil keep every real cost inside the integer bar; costs from 12.3 to 99.5 give
        // a bar from 12 to 100.
        final RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>((int)Math.floor(minCost), (int)Math.ceil(maxCost), this);

        // Dragging writes the selected integers into both edit texts.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.RangeChangeListener<Integer>() {
            @Override
            public void onRangeChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                costFromEditText.setText(minValue + "");
                costToEditText.setText(maxValue + "");
            }
        });

        // While updatingSeekBar is raised, the text watchers ignore these writes. Returning false
        // leaves the bar's own touch handling in place, so dragging still works.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                updatingSeekBar = true;

                costFromEditText.setText(seekBar.getSelectedMinValue() + "");
                costToEditText.setText(seekBar.getSelectedMaxValue() + "");

                updatingSeekBar = false;

                return result;
            }
        });

        // The whole range starts selected; costs passed in the intent narrow it near the end of
        // onCreate.
        seekBar.setSelectedMinValue((int)Math.floor(minCost));
        seekBar.setSelectedMaxValue((int)Math.ceil(maxCost));

        // Index 0 puts the bar above the cost edit texts in the container.
        costConainer.addView(seekBar, 0);

        // Typed text moves the bar's lower thumb, rounded down: "12.7" selects 12. Blank or
        // unparsable text leaves the bar where it is.
        costFromEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Double pos = null;

                if (updatingSeekBar) {
                    return;
                }

                if ((costFromEditText.getText() != null) && (costFromEditText.getText().toString().length() > 0)) {
                    try {
                        pos = Double.valueOf(costFromEditText.getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (pos != null) {
                    seekBar.setSelectedMinValue((int)Math.floor(pos));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Clearing leaves the bar unchanged, because the watcher ignores empty text. The focus
        // request and showSoftInput open the keyboard so a new value can be typed at once.
        costFromClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                costFromEditText.setText("");

                costFromEditText.requestFocus();

                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                lManager.showSoftInput(costFromEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The upper thumb rounds up instead: "12.2" selects 13, so the typed value stays inside
        // the selection.
        costToEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Double pos = null;

                if (updatingSeekBar) {
                    return;
                }

                if ((costToEditText.getText() != null) && (costToEditText.getText().toString().length() > 0)) {
                    try {
                        pos = Double.valueOf(costToEditText.getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (pos != null) {
                    seekBar.setSelectedMaxValue((int)Math.ceil(pos));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        costToClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                costToEditText.setText("");

                costToEditText.requestFocus();

                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                lManager.showSoftInput(costToEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Same tag-driven expand/collapse pattern as the date section; tag 1 later enables the
        // cost filter.
        costToggleButton.setBackgroundResource(R.drawable.ic_collapse);
        costToggleButton.setTag(1);
        costToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean expand = false;

                if ((costToggleButton.getTag() == null) || (!costToggleButton.getTag().equals(1))) {
                    expand = true;
                }

                costToggleButton.setBackgroundResource((expand) ? R.drawable.ic_collapse : R.drawable.ic_expand);
                costToggleButton.setTag((expand) ? 1 : 0);

                if (expand) {
                    Animation animation = AnimationUtils.loadAnimation(Activity_filterOperation.this, android.R.anim.fade_in);
                    costConainer.startAnimation(animation);
                }

                costConainer.setVisibility((expand) ? View.VISIBLE : View.GONE);
            }
        });

        costToggleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                costToggleButton.performClick();
            }
        });


        // Opens Activity_choiceGroup with the current group id and "position" set to true.
        // selectedGroup is made non-null first, so an id is always sent. The chooser's answer
        // arrives in onActivityResult.
        groupSelector = new SynchButton(Activity_filterOperation.this);
        groupSelector.setText(R.string.group_current);
        groupSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGroup = (selectedGroup == null) ? new Group() : selectedGroup;

                Intent mainMenuIntent = new Intent(Activity_filterOperation.this, Activity_choiceGroup.class);

                Bundle extras = new Bundle();

                if (exportKind == null) {
                    extras.putBoolean("showWithoutGroup", true);
                }

                mainMenuIntent.putExtras(extras);

                if (selectedGroup != null) {
                    mainMenuIntent.putExtra("id", selectedGroup.getId());
                }

                mainMenuIntent.putExtra("position", true);
                startActivityForResult(mainMenuIntent, 0);
            }
        });

        groupSelectorContainer.addView(groupSelector, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        groupToggleButton.setBackgroundResource(R.drawable.ic_collapse);
        // This tag is overwritten near the end of onCreate, where groupSet decides the real
        // starting state.
        groupToggleButton.setTag((selectedGroup == null) ? 1 : 0);
        groupToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean expand = false;

                if ((groupToggleButton.getTag() == null) || (!groupToggleButton.getTag().equals(1))) {
                    expand = true;
                }

                groupToggleButton.setBackgroundResource((expand) ? R.drawable.ic_collapse : R.drawable.ic_expand);
                groupToggleButton.setTag((expand) ? 1 : 0);

                if (expand) {
                    Animation animation = AnimationUtils.loadAnimation(Activity_filterOperation.this, android.R.anim.fade_in);
                    groupToggleContent.startAnimation(animation);
                }

                groupToggleContent.setVisibility((expand) ? View.VISIBLE : View.GONE);
            }
        });

        groupToggleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                groupToggleButton.performClick();
            }
        });

        // Statistics are computed over all groups and the wallet-filtered operations. The TreeMap
        // with a GroupComparator built from the same statistics fixes the order of the icon row.
        Map<Group, Integer> groupStat = groupRepository.getGroupStats(AppSettings.groupList, allOperationList, null, null);

        GroupComparator groupComparator =  new GroupComparator(groupStat);
        TreeMap<Group, Integer> groupStatSorted = new TreeMap<Group, Integer>(groupComparator);
        groupStatSorted.putAll(groupStat);


        // One layout params object with a right margin is shared by every icon, giving same-size,
        // evenly spaced icons.
        final LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(AppSettings.iconSize, AppSettings.iconSize);
        glp.setMargins(0, 0, AppSettings.iconMargin, 0);

        // The container is emptied first so the row holds only the icons built below.
        groupContainer.removeAllViews();

        for (final Group group : groupStatSorted.keySet()) {
            final GroupIconHelper.GroupIcon groupIcon = iconManager.findIcon(group.getIcon());

            // Groups whose icon is not found get no view, so they cannot be picked from this row.
            if (groupIcon == null) {
                continue;
            }

            final GroupItemView groupView = new GroupItemView(Activity_filterOperation.this, group.getId());

            iconManager.applyIcon(this, groupIcon, groupView, null);

            // Picking an icon selects that group object from the statistics map and redraws the
            // selector like refreshSelectedGroup does, but only the selector's synch mark is
            // refreshed, not the icons' marks.
            groupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectedGroup = group;

                    groupSelector.setIcon(0);
                    groupSelector.setText(R.string.group_all);

                    if (selectedGroup != null) {
                        if (selectedGroup.getName() != null) {
                            groupSelector.setText(selectedGroup.getName());
                        }

                        GroupIconHelper.GroupIcon groupIcon = iconManager.findIcon(selectedGroup.getIcon());

                        iconManager.applyIcon(Activity_filterOperation.this, groupIcon, groupSelector, null);
                    }

                    updateSynchState();
                }
            });

            groupContainer.addView(groupView, glp);
        }

        // Filters start from copies of the full shared operation and group lists, not the
        // wallet-filtered list, and each criterion is applied only when its section's tag is 1.
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int resultCode = RESULT_OK;

                List<Operation> resultOperationList = OperationFilter.copyList(AppSettings.operationList);

                List<Group> resultGroupList = GroupRepository.copyList(AppSettings.groupList);

                boolean applyDateFilter = ((dateToggleButton.getTag() != null) && (dateToggleButton.getTag().equals(1)));
                boolean applyCostFilter = ((costToggleButton.getTag() != null) && (costToggleButton.getTag().equals(1)));
                boolean applyGroupFilter = ((groupToggleButton.getTag() != null) && (groupToggleButton.getTag().equals(1)));

                // The calendars are copied so the swap and day-rounding do not alter the screen's
                // values. A reversed range is swapped: from 10 March 14:00 and to 3 March becomes
                // 3 March 00:00:00 to 10 March 23:59:59.
                if ((applyDateFilter) && (fromCalendar != null) && (toCalendar != null)) {
                    Calendar from = Calendar.getInstance();
                    from.setTime(fromCalendar.getTime());

                    Calendar to = Calendar.getInstance();
                    to.setTime(toCalendar.getTime());

                    if (from.after(to)) {
                        Calendar tmpCalendar = from;
                        from = to;
                        to = tmpCalendar;
                    }

                    from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

                    resultOperationList = OperationFilter.filterByDate(from.getTime(), to.getTime(), resultOperationList);
                }

                // Costs come from the edit texts, not the bar, so typed fractions survive.
                // Reversed bounds are swapped ("500" and "100" give 100 to 500), and the filter
                // runs only when both texts parse.
                if (applyCostFilter) {
                    Double costFrom = null;
                    Double costTo = null;

                    if ((costFromEditText.getText() != null) && (costFromEditText.getText().toString().length() > 0)) {
                        try {
                            costFrom = Double.valueOf(costFromEditText.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if ((costToEditText.getText() != null) && (costToEditText.getText().toString().length() > 0)) {
                        try {
                            costTo = Double.valueOf(costToEditText.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if ((costFrom != null) && (costTo != null)) {
                        if (costFrom > costTo) {
                            Double tmpCost = costFrom;

                            costFrom = costTo;
                            costTo = tmpCost;
                        }
                    }

                    if ((costTo != null) && (costFrom != null)) {
                        resultOperationList = OperationFilter.filterByCost(costFrom, costTo, resultOperationList);
                    }
                }

                // Runs only for a real group (id above 0). The selected group plus its child
                // groups form the allowed set; when getChildGroups returns null, the allowed set
                // falls back to every group.
                if (applyGroupFilter) {
                    if ((selectedGroup != null) && (selectedGroup.getId() > 0)) {

                        List<Group> childGroups = GroupRepository.getChildGroups(selectedGroup.getId(), resultGroupList, false);

                        if (childGroups != null) {
                            resultGroupList = GroupRepository.copyList(childGroups);

                            resultGroupList.add(selectedGroup);
                        } else {
                            resultGroupList = GroupRepository.copyList(AppSettings.groupList);
                        }

                        resultOperationList = OperationFilter.filterByGroups(resultOperationList, resultGroupList);
                    }
                }

                // Both buttons are created here and never added to a layout; they are handed to
                // the export task. Their handlers stop the progress polling and close the dialog,
                // and the cancel handler also closes this screen.
                final Timer timer = new Timer();

                final Button okButton = new Button(Activity_filterOperation.this);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timer.cancel();

                        hideProgressDialog();
                    }
                });

                final Button cancelButton = new Button(Activity_filterOperation.this);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timer.cancel();

                        hideProgressDialog();

                        Activity_filterOperation.this.finish();
                    }
                });

                // A non-negative export kind runs the export here; otherwise the criteria are
                // returned to the caller.
                if ((exportKind != null) && (exportKind.intValue() >= 0)) {
                    try {
                        // A one-element array gives the export task and the progress handler a
                        // shared, mutable progress value; the handler reads progress[0] as a
                        // percentage.
                        final double[] progress = new double[] {0};

                        List<Currency> yColumns = ColumnLoader.loadColumns(Activity_filterOperation.this);

                        showProgressDialog(false);

                        (new ExportTask(exportKind,  AppSettings.walletList, yColumns, resultGroupList, resultOperationList, Activity_filterOperation.this, cancelButton, okButton, null, progress)).execute();

                        // Each tick shows the wait message with the current percent. At 100 or
                        // more it stops the polling and closes the dialog.
                        final Handler progressHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (progressDialog == null) {
                                    showProgressDialog(false);
                                }

                                final String msgText = Utils.getString(Activity_filterOperation.this, R.string.alertMsg_waitForProgress) + " " +  AppSettings.numberFormat.format(progress[0]) + "%";

                                if (progressDialog != null) {
                                    progressDialog.setMessage(msgText);
                                }

                                if (progress[0] >= 100) {
                                    timer.cancel();

                                    hideProgressDialog();
                                }
                            }
                        };

                        // Polling starts after 500 ms and repeats every 500 ms, posting to a
                        // handler so the dialog is updated on the thread that created it.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    final Message message = progressHandler.obtainMessage();
                                    progressHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500, 500L);
                    } catch (Exception ex) {
                        // A failure while starting the export stops the polling and closes the
                        // dialog; the screen stays open.
                        ex.printStackTrace();

                        timer.cancel();

                        hideProgressDialog();
                    }
                } else {
                    // The result carries only the criteria that are switched on; a missing key
                    // tells the caller that criterion is off. The dates go back as the calendars'
                    // raw milliseconds, not rounded to day ends as in the export filter.
                    Intent i = new Intent();

                    if (applyDateFilter) {
                        i.putExtra(EXTRA_DOF_MODE, periodSpinner.getSelectedItemPosition());
                        i.putExtra(EXTRA_DOF_1, fromCalendar.getTimeInMillis());
                        i.putExtra(EXTRA_DOF_2, toCalendar.getTimeInMillis());
                    }

                    // Costs are returned only when both texts parse, and unlike the export path
                    // they are not swapped, so COST_FROM may exceed COST_TO.
                    if (applyCostFilter) {
                        Double costFrom = null;
                        Double costTo = null;

                        if ((costFromEditText.getText() != null) && (costFromEditText.getText().toString().length() > 0)) {
                            try {
                                costFrom = Double.valueOf(costFromEditText.getText().toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if ((costToEditText.getText() != null) && (costToEditText.getText().toString().length() > 0)) {
                            try {
                                costTo = Double.valueOf(costToEditText.getText().toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if ((costFrom != null) && (costTo != null)) {
                            i.putExtra(EXTRA_COST_FROM, costFrom);
                            i.putExtra(EXTRA_COST_TO, costTo);
                        }
                    }

                    // Only a real group (id above 0) is returned; the "no group" entry and no
                    // choice both leave GROUP_ID out.
                    if (applyGroupFilter) {
                        if ((selectedGroup != null) && (selectedGroup.getId() > 0)) {
                            i.putExtra(EXTRA_GROUP_ID, selectedGroup.getId());
                        }
                    }

                    // The timer is not used on this path but was already created, so it is
                    // cancelled to end its background thread.
                    timer.cancel();

                    Activity_filterOperation.this.setResult(resultCode, i);

                    Activity_filterOperation.this.finish();
                }
            }
        });

        // Cancelling returns RESULT_CANCELED with no data; the back key is routed here too.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_filterOperation.this.setResult(RESULT_CANCELED);
                Activity_filterOperation.this.finish();
            }
        });

        // The date section starts on when a mode is given or both dates are. Cost starts on when
        // either bound is given, and group when any id of 0 or more was given, including the "no
        // group" entry.
        boolean dateSet = ((filterMode != null) || ((dateFrom != null) && (dateTo != null)));
        boolean costSet = ((costFrom != null) || (costTo != null));
        boolean groupSet = (groupId > -1);

        dateToggleButton.setBackgroundResource((dateSet) ?  R.drawable.ic_collapse : R.drawable.ic_expand);
        dateToggleButton.setTag((dateSet) ? 1 : 0);
        costToggleButton.setBackgroundResource((costSet) ? R.drawable.ic_collapse : R.drawable.ic_expand);
        costToggleButton.setTag((costSet) ? 1 : 0);
        groupToggleButton.setBackgroundResource((groupSet) ? R.drawable.ic_collapse : R.drawable.ic_expand);
        groupToggleButton.setTag((groupSet) ? 1 : 0);

        dateToggleContentContainer.setVisibility((dateSet) ? View.VISIBLE : View.GONE);
        costConainer.setVisibility((costSet) ? View.VISIBLE : View.GONE);
        groupToggleContent.setVisibility((groupSet) ? View.VISIBLE : View.GONE);


        // The texts first show the whole range as integers; passed costs then overwrite both the
        // bar thumb and the text. These writes also fire the watchers, because updatingSeekBar is
        // false here.
        costFromEditText.setText("" + minCost.intValue());
        costToEditText.setText("" + maxCost.intValue());

        if (costFrom != null) {
            seekBar.setSelectedMinValue((int)Math.floor(costFrom));
            costFromEditText.setText("" + costFrom.intValue());
        }

        if (costTo != null) {
            seekBar.setSelectedMaxValue((int)Math.ceil(costTo));
            costToEditText.setText("" + costTo.intValue());
        }


        // From here on, the date listener, updateDateTexts and the spinner handler can safely
        // format dates.
        dateFormat = Utils.getDateFormat(this);

        // The start is set to midnight of its day; with no start passed it moves to the 1st of
        // the month, matching the preselected month period. The end is set to 23:59:59 of its own day.
        fromCalendar.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        if (dateFrom == null) {
            fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        toCalendar.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

        fromDateText.setText(dateFormat.format(fromCalendar.getTime()));
        toDateText.setText(dateFormat.format(toCalendar.getTime()));

        periodText.setText(dateFormat.format(fromCalendar.getTime()) + " - " + dateFormat.format(toCalendar.getTime()));

        // Falls back to the month period when no mode was passed. The listener skips this first
        // selection, so the dates computed above are kept as they are.
        periodSpinner.setSelection((filterMode != null) ? filterMode : PERIOD_MONTH);

        // Because the skipped callback never runs the custom branch, the pickers for a custom
        // period are revealed here instead.
        if (periodSpinner.getSelectedItemPosition() == PERIOD_CUSTOM) {
            fromDateContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            toDateContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

            fromDateContainer.setVisibility(View.VISIBLE);
            toDateContainer.setVisibility(View.VISIBLE);
            periodText.setVisibility(View.GONE);
        } else {
            fromDateContainer.setVisibility(View.GONE);
            toDateContainer.setVisibility(View.GONE);
            periodText.setVisibility(View.VISIBLE);
        }

        // Section titles get the larger size and field labels and values the smaller one.
        Utils.setTextSize(groupLabel, 18);
        Utils.setTextSize(dateLabel, 18);
        Utils.setTextSize(costLabel, 18);
        Utils.setTextSize(labelPeriod, 18);

        Utils.setTextSize(labelFrom, 16);
        Utils.setTextSize(labelTo, 16);
        Utils.setTextSize(costFromEditText, 16);
        Utils.setTextSize(costToEditText, 16);
        Utils.setTextSize(periodSpinner, 16);
        Utils.setTextSize(fromDateText, 16);
        Utils.setTextSize(toDateText, 16);
        Utils.setTextSize(periodText, 16);

        Utils.setTextSize(labelPeriodCurrent, 16);
        Utils.setTextSize(labelGroup, 16);

        // Banners are attached to the period label and to the three section containers.
        BannerHelper bh = new BannerHelper();

        bh.attach(this, labelPeriod);

        bh.attach(this, adContainer1);
        bh.attach(this, adContainer2);
        bh.attach(this, adContainer3);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dpd = null;

        switch (id) {
            case 1:
                dpd = new DatePickerDialog(this, dateSetListener, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case 2:
                dpd = new DatePickerDialog(this, dateSetListener, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                return null;
        }

        dpd.getDatePicker().setCalendarViewShown(true);
        dpd.getDatePicker().setSpinnersShown(Utils.showDateSpinners(this));

        return dpd;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopSyncTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelButton.performClick();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The pause time is toggled: cleared if it was set, otherwise set to now
        AppSettings.pauseTime = AppSettings.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
        stopSyncTimer();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id) {
            case 1:
                ((DatePickerDialog)dialog).updateDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case 2:
                ((DatePickerDialog)dialog).updateDate(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (Utils.isLocked(this)) {
            return;
        }

        AppSettings.pauseTime = null;

        refreshSelectedGroup();

        startSyncTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (selectedGroup != null) {
            if (selectedGroup.getId() > 0) {
                outState.putInt("id", selectedGroup.getId());
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
