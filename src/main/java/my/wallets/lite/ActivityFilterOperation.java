/*
 * Builds a filter screen for operations by date range, amount range and group. It then either
 * returns the chosen criteria to the caller as intent extras, or, when an export kind was passed
 * in, filters copies of the operations itself and starts an export. onCreate reads earlier
 * criteria from the same extras keys that exportOrFinish writes, and sets each section's toggle
 * tag to 1 (on) or 0 (off). exportOrFinish reads those tags, the two calendars and the cost
 * inputs; onActivityResult calls it with the Uri returned for request 50245. For premium users,
 * onResume flags the selected group and the group buttons when RegisterState rejects them, and
 * starts a repeating timer that onPause and onDestroy cancel.
 */
package my.wallets.lite;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TreeMap;

import my.wallets.lite.view.SpinnerMD;

import unnamed.IconTarget;
import unnamed.AmountTextWatcher;
import unnamed.ActivityMessageHandler;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ClickDispatcher;
import unnamed.DataSyncTask;
import unnamed.DateSetListener;
import unnamed.DialogButtonListener;
import unnamed.FilterClickListener2;
import unnamed.Group;
import unnamed.GroupButton;
import unnamed.GroupType;
import unnamed.IconLoader;
import unnamed.MessageHandler;
import unnamed.MultiFacade;
import unnamed.OperationRecord;
import unnamed.ProgressHelper;
import unnamed.RangeSlider;
import unnamed.DelayedTask;
import unnamed.RegisterState;
import unnamed.ScreenTouchListener;
import unnamed.SliderListener;
import unnamed.SortKeyComparator;
import unnamed.SpinnerSelectListener;
import unnamed.StringUtils;
import unnamed.TranslationStore;
import unnamed.ThemedProgressDialog;
import unnamed.ToggleClickListener;
import unnamed.TransactionUtils;
import unnamed.WalletUtils;
import unnamed.GroupStore;

/**
 * Views, calendars and the selected group are public fields, and each listener object built in
 * onCreate receives this activity.
 */
public class ActivityFilterOperation extends ActivityBase {

    public static final int MODE_NONE=0;

    public int slidersToInit=0;

    public DateFormat dateFormat;

    public FrameLayout dateFromContainer;

    public TextView dateFromText;

    public FrameLayout dateToContainer;
    public TextView dateToText;
    public SpinnerMD periodSpinner;
    /**
     * Group chosen for the group section. Id 0 is the free-cash entry built in onCreate, and any
     * higher id comes from AppConstants.groupsById. onSaveInstanceState keeps only ids above 0.
     */
    public Group selectedGroup;
    public LinearLayout groupContainer;

    public EditText costFromInput;
    public EditText costToInput;
    /**
     * The tag of each toggle is 1 when its section takes part in the filter and 0 when it does
     * not. exportOrFinish compares each tag with Integer 1.
     */
    public Button costToggle ; 
    public Button dateToggle;
    public Button groupToggle ; 
    public Button applyButton ;

    /**
     * Applies group icons to the group buttons in onCreate and to selectorView in onResume.
     */
    public IconLoader rowBuilder;

    public LinearLayout filterPanel;
    /**
     * Created on first need in onCreate or exportOrFinish and reused after that.
     */
    public TransactionUtils filterHelper;

    /**
     * Returns true when the selected group fails RegisterState.isGroupValid, and shows that as an
     * error on selectorView. Outside premium, result stays true, so the error is cleared and false
     * is returned without any check.
     */
    public final boolean refreshSelector(){
        Boolean result=true;
        if(AppUtils.isPremium()){
            // A group with no serverId is reloaded through GroupStore by its id before the check,
            // and the reloaded object replaces selectedGroup.
            if(selectedGroup!=null && selectedGroup.serverId==null){
                selectedGroup=GroupStore.findGroupById(this, selectedGroup.id);

            }
            result=RegisterState.isGroupValid(selectedGroup,AppConstants.registration);
        }
        selectorView.setError(!result);


        return !result;

    }

    /**
     * Outside premium it returns false without touching the buttons. Otherwise it sets the error
     * flag of every GroupButton in groupContainer from RegisterState.isGroupValid. It returns true
     * when at least one group fails, and still marks all the remaining buttons.
     */
    public final boolean updateChildRows(){
        if(!AppUtils.isPremium()){
            return false;
        }
        boolean result=false;
        GroupButton button;
        for(int a=0;a<groupContainer.getChildCount();a++){
            if(groupContainer.getChildAt(a)!=null && groupContainer.getChildAt(a) instanceof GroupButton){
                button=(GroupButton)groupContainer.getChildAt(a);
                if(button!=null){
                    // A button whose id has no match in groupsById keeps its previous error state.
                    Group group=MultiFacade.findItemById(button.itemId,AppConstants.groupsById);


                    if(group!=null){
                        // The reloaded group is held only in this local variable, so the
                        // groupsById entry is left as it was.
                        if(group.serverId==null){
                            group= GroupStore.findGroupById(this, group.id);

                        }
                        boolean valid=RegisterState.isGroupValid(group,AppConstants.registration);
                        button.setError(!valid);
                        if(valid==false){
                            result=true;
                        }
                    }

                }
            }
        }
        return result;
    }

    public TextView dateRangeText;
    /**
     * Set from the export_kind extra. When it is 0 or more, exportOrFinish exports the filtered
     * operations; when it is null or negative, exportOrFinish returns the criteria instead.
     */
    public Integer exportKind;
    public boolean pending = false;
    /**
     * Created on the first export and reused for later ones.
     */
    public ProgressHelper progressDialog;
    public IconTarget selectorView;
    /**
     * Works on copies of the operations and groups, so the AppConstants lists are not changed by
     * filtering. A section is applied only when its toggle tag is 1, in the order date, amount,
     * group, and each step narrows the result of the one before. A null selection means a step
     * produced no list.
     */
    public final void exportOrFinish(Uri uri){
        filterHelper=filterHelper==null?new TransactionUtils(17):filterHelper;
        ArrayList<OperationRecord> op= TransactionUtils.cloneList(TransactionUtils.toList(AppConstants.operations));
        ArrayList<Group> groups=MultiFacade.cloneItems(AppConstants.groups);
        // fromDate follows dateToggle, toDate follows costToggle and groupSelected follows
        // groupToggle.
        boolean fromDate=dateToggle.getTag()!=null && dateToggle.getTag().equals(Integer.valueOf(1));
        boolean toDate=costToggle.getTag()!=null && costToggle.getTag().equals(Integer.valueOf(1));
        boolean groupSelected=groupToggle.getTag()!=null && groupToggle.getTag().equals(Integer.valueOf(1));
        ArrayList<OperationRecord> selection=op;
        if(fromDate && fromCalendar!=null && toCalendar!=null){

            Calendar start=Calendar.getInstance();
            start.setTime(fromCalendar.getTime());
            Calendar end=Calendar.getInstance();
            end.setTime(toCalendar.getTime());
            // Dates picked in the wrong order are swapped. For example, from 10 March 15:00 and to
            // 2 March give start 2 March 00:00:00 and end 10 March 23:59:59, covering both whole
            // days. The six-argument Calendar.set leaves milliseconds as they were.
            if(start.after(end)==true){
                Calendar temp=start;
                start=end;
                end=temp;
            }
            start.set(start.get(Calendar.YEAR),start.get(Calendar.MONTH),start.get(Calendar.DAY_OF_MONTH),0,0,0);
            end.set(end.get(Calendar.YEAR),end.get(Calendar.MONTH),end.get(Calendar.DAY_OF_MONTH),23,59,59);
            Date date1=start.getTime();
            Date date2=end.getTime();
            if(date1!=null && date2!=null && selection!=null){
                selection=TransactionUtils.filterByTimeRange(date1.getTime(),date2.getTime(),selection);

            }else{
                selection=null;
            }

        }
        if(toDate){
            Double costFrom=null,costTo=null;
            // Text that Double.valueOf cannot parse, such as "12a", prints a stack trace and
            // leaves its bound null, which skips the amount filter below.
            if(costFromInput.getText()!=null && costFromInput.getText().toString().length()>0){
                try{
                    costFrom=Double.valueOf(costFromInput.getText().toString());
                }catch(Exception e){e.printStackTrace();}
            }
            if(costToInput.getText()!=null && costToInput.getText().toString().length()>0){
                try{
                    costTo=Double.valueOf(costToInput.getText().toString());
                }catch(Exception e){e.printStackTrace();}
            }
            // Bounds typed in reverse are swapped, so "500" and "100" filter on 100 to 500.
            if(costFrom!=null && costTo!=null){
                if(costFrom>costTo){
                    Double temp=costFrom;
                    costFrom=costTo;
                    costTo=temp;
                }
            }
            // Both bounds are required; a single bound applies no amount filter.
            if(costFrom!=null && costTo!=null){
                selection=TransactionUtils.filterByAmountRange(costFrom,costTo,selection);
            }

        }
        if(groupSelected && selectedGroup!=null && selectedGroup.id>0){

            // collectSubtree lists the groups under the selected id, and the selected group itself
            // is then added. When it returns null, every group is allowed instead.
            ArrayList<Group> allowedGroups=MultiFacade.collectSubtree(selectedGroup.id, groups, false);
            if(allowedGroups!=null){
                allowedGroups=MultiFacade.cloneItems(allowedGroups);
                allowedGroups.add(selectedGroup);
            }else{
                allowedGroups=MultiFacade.cloneItems(AppConstants.groups);
            }
            // the export only receives the selected group and its subgroups
            groups=allowedGroups;
            if(selection!=null && allowedGroups!=null){
                ArrayList<OperationRecord> tempSelection=new ArrayList<OperationRecord>();
                // A record is added once for every entry of allowedGroups whose id equals its
                // groupId. Groups with an id below 1 never match, so records with groupId 0 are
                // dropped.
                for(OperationRecord ar:selection){
                    for(Group group:allowedGroups){
                        if(ar!=null && ar.groupId!=null &&  group.id>=1 && ar.groupId.equals(group.id)==true ){
                            tempSelection.add(ar);
                        }
                    }

                }
                selection=tempSelection;

            }else{
                selection=null;
            }


        }
        // Only the export branch uses this timer; the other branch cancels it straight away.
        final Timer timer =new Timer();
        // These two buttons are never added to a layout. They only carry DialogButtonListener
        // objects built around timer with codes 0 and 1, and both are handed to DataSyncTask.
        Button onNegativeClick=new Button(this);
        onNegativeClick.setOnClickListener(new DialogButtonListener(this,timer, 0));
        Button onPositiveClick=new Button(this);
        onPositiveClick.setOnClickListener(new DialogButtonListener(this,timer, 1));
        if(exportKind!=null && exportKind>=0){
            try {

                // This one-element array is passed by reference to both DataSyncTask and
                // ActivityMessageHandler, so both work on the same stored value.
                final double partsFinished[] = {0.0};
                ArrayList wallets=WalletUtils.loadAllWallets(this);
                if(progressDialog==null){
                    progressDialog=new ProgressHelper();
                }
                progressDialog.show(this);
                // The progress dialog cannot be cancelled while the export runs.
                ThemedProgressDialog dlg = (ThemedProgressDialog) progressDialog.dialog;
                if(dlg!=null){
                    dlg.setCancelable(false);
                }

                DataSyncTask task=new DataSyncTask(uri,this.exportKind,AppConstants.purses,wallets,groups,selection,this,onPositiveClick,onNegativeClick,partsFinished);
                task.execute();
                // The scheduled task first runs 500 ms after scheduling and then every 500 ms
                // until timer is cancelled.
                timer.schedule(
                        new DelayedTask(5,new ActivityMessageHandler(
                                this, partsFinished,timer, 2)),
                        500,500);

            }catch(Exception e){
                // A failure while preparing or starting the export stops the timer and removes the
                // progress dialog, and the screen stays open.
                e.printStackTrace();
                timer.cancel();
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }

        }else{
            // These are the keys onCreate reads, so a caller can pass them back to reopen the
            // screen with the same criteria.
            Intent intent=new Intent();
            if(fromDate){
                intent.putExtra("DOF_MODE",periodSpinner.getSelectedItemPosition());
                // The calendars are sent as stored, without the swap and day clamping done in the
                // export branch.
                intent.putExtra("DOF_1",fromCalendar.getTimeInMillis());
                intent.putExtra("DOF_2",toCalendar.getTimeInMillis());
            }
            if(toDate){
                Double costFrom=null,costTo=null;
                if(costFromInput.getText()!=null && costFromInput.getText().toString().length()>0){
                    try{
                        costFrom=Double.valueOf(costFromInput.getText().toString());
                    }catch(Exception e){e.printStackTrace();}
                }
                if(costToInput.getText()!=null && costToInput.getText().toString().length()>0){
                    try{
                        costTo=Double.valueOf(costToInput.getText().toString());
                    }catch(Exception e){e.printStackTrace();}
                }
                // Both amounts must parse. They are stored as typed, without the swap done in the
                // export branch.
                if(costFrom!=null && costTo!=null){
                    intent.putExtra("COST_FROM", costFrom);
                    intent.putExtra("COST_TO", costTo);
                }
            }
            // Only ids above 0 are returned, so choosing free cash (id 0) sends no GROUP_ID.
            if(groupSelected && selectedGroup!=null && selectedGroup.id>0){
                intent.putExtra("GROUP_ID", selectedGroup.id);
            }
            timer.cancel();
            setResult(RESULT_OK, intent);
            finish();
        }



    }

    public Timer refreshTimer;

    /**
     * Setting the field to null lets onResume build a new timer on the next resume.
     */
    public final void cancelTimer(){
        if(refreshTimer!=null){
            refreshTimer.cancel();
            refreshTimer=null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null){
            // 50245: export destination chosen by the user
            if(requestCode==50245 && resultCode==RESULT_OK){
                Uri uri = data.getData();
                exportOrFinish(uri);
                return;
            }
            // Any other result that carries an id selects that group straight from groupsById,
            // without the clone that onCreate makes. onResume runs after this callback and then
            // shows the new group.
            if(data.hasExtra("id")==true){
                int id=data.getIntExtra("id", 0);
                selectedGroup=MultiFacade.findItemById(id, AppConstants.groupsById);
            }

        }
    }

    /**
     * Both calendars start at the current time and are normalised in onCreate. The date dialogs
     * and exportOrFinish read them.
     */
    public Calendar fromCalendar=Calendar.getInstance();
    public Calendar toCalendar = Calendar.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Date selectedDate2=null;
        int groupId=-1;
        Date selectedDate=null;
        Double from=null,to=null;
        Integer walletId=null;
        Integer dOptionMode=null;
        Bundle b=null;

        setContentView(R.layout.filter_operation);
        // A group id saved by onSaveInstanceState takes precedence over the GROUP_ID extra, which
        // is read only while groupId is still negative.
        if(savedInstanceState!=null && savedInstanceState.containsKey("id")==true){
            groupId=savedInstanceState.getInt("id",0);
        }
        Intent intent=getIntent();

        b=intent.getExtras();
        if(b!=null){
            // An exception while reading stops at that key; values already read are kept.
            try{
                if(b.containsKey("export_kind")){
                    this.exportKind=b.getInt("export_kind");

                }
                if(b.containsKey("DOF_MODE")){
                    dOptionMode=b.getInt("DOF_MODE");

                }

                if(b.containsKey("DOF_1")){
                    long millis=b.getLong("DOF_1");
                    // A zero or negative time counts as no date, which leaves that calendar at the
                    // current time.
                    if(millis>0){
                        selectedDate=new Date(millis);
                    }
                }
                if(b.containsKey("DOF_2")){
                    long millis=b.getLong("DOF_2");
                    if(millis>0){
                        selectedDate2=new Date(millis);
                    }
                }
                if(b.containsKey("COST_FROM")){
                    from=b.getDouble("COST_FROM");

                }
                if(b.containsKey("COST_TO")){
                    to=b.getDouble("COST_TO");
                }
                if(groupId<0 && b.containsKey("GROUP_ID")){
                    groupId=b.getInt("GROUP_ID");
                }
                if(b.containsKey("WALLET_ID")){
                    walletId=b.getInt("WALLET_ID");
                }

            }catch(Exception e){
                e.printStackTrace();
            }


        }
        if(selectedDate!=null){fromCalendar.setTime(selectedDate);}
        if(selectedDate2!=null){toCalendar.setTime(selectedDate2);}

        // groupId -1 means no group. 0 builds a local free-cash group titled from resources. A
        // higher id clones the stored group, so later edits do not reach the shared map entry; for
        // example, GROUP_ID 12 yields a clone of group 12.
        if(groupId>-1){
            if(groupId<1){
                selectedGroup=new Group();
                selectedGroup.title=this.getString(R.string.free_cash);
                selectedGroup.id=0;

            }else{
                selectedGroup=MultiFacade.findItemById(groupId, AppConstants.groupsById);
                selectedGroup=selectedGroup!=null?selectedGroup.clone():selectedGroup;
            }


        }


        AppUtils.setupActivity(this);
        rowBuilder=new IconLoader();
        periodSpinner=(SpinnerMD)this.findViewById(R.id.periodSpinner);
        LinearLayout dateRow=(LinearLayout)this.findViewById(R.id.dateRow);
        TextView operatingTitle=(TextView)findViewById(R.id.operatingTitle);
        TextView fromTextView=(TextView)this.findViewById(R.id.textViewFrom);
        TextView toTextView=(TextView)this.findViewById(R.id.textViewTo);
        dateRangeText=(TextView)this.findViewById(R.id.dateRangeText);
        TextView periodTextView=(TextView)this.findViewById(R.id.textViewPeriod);
        TextView amount0TextView=(TextView)this.findViewById(R.id.textViewAmount0);
        LinearLayout amountRow=(LinearLayout)this.findViewById(R.id.amountRow);
        costFromInput=(EditText)this.findViewById(R.id.costFromInput);
        costToInput=(EditText)this.findViewById(R.id.costToInput);
        Button costFromClear=(Button)this.findViewById(R.id.addCostFrom);
        Button costToClear=(Button)this.findViewById(R.id.addCostTo);


        filterPanel=(LinearLayout)this.findViewById(R.id.filter_panel);
        LinearLayout scrollable=(LinearLayout)findViewById(R.id.scrollablePanel);
        dateFromContainer=(FrameLayout)findViewById(R.id.dateFromContainer);
        dateFromText=(TextView)findViewById(R.id.dateFromText);
        dateToContainer=(FrameLayout)findViewById(R.id.dateToContainer);
        dateToText=(TextView)findViewById(R.id.dateToText);
        FrameLayout dateToggleContainer=(FrameLayout)findViewById(R.id.dateToggleContainer);
        FrameLayout costToggleContainer=(FrameLayout)findViewById(R.id.costToggleContainer);
        FrameLayout groupToggleContainer=(FrameLayout)findViewById(R.id.groupToggleContainer);

        TextView dateTextView=(TextView)findViewById(R.id.textViewDate);
        LinearLayout dateTitle=(LinearLayout)findViewById(R.id.dateTitle);
        dateToggle=(Button)findViewById(R.id.toggleDatePanel);
        TextView amountTextView=(TextView)this.findViewById(R.id.textViewAmount);
        LinearLayout amountTitle=(LinearLayout)findViewById(R.id.amountTitle);
        costToggle=(Button)this.findViewById(R.id.toggleAmount);

        TextView groupTextView=(TextView)findViewById(R.id.textViewGroup);
        LinearLayout typeTitle=(LinearLayout)findViewById(R.id.typeTitle);
        groupToggle=(Button)findViewById(R.id.toggleType);
        Button clearFilterButton=(Button)findViewById(R.id.clearFilterButton);
        applyButton=(Button)findViewById(R.id.applyFilter);
        LinearLayout groupRow= (LinearLayout)findViewById(R.id.groupRow);
        groupContainer=(LinearLayout)findViewById(R.id.typeContainer);

        LinearLayout groupContainerRoot= (LinearLayout)findViewById(R.id.typeContainerRoot);


        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppUtils.setupDialogWindow(getWindow(), AppConstants.spacingUnit *5, 0,filterPanel,scrollable,AppConstants.spacingSmall+ AppConstants.iconSize);
        dateFromContainer.setOnClickListener(new FilterClickListener2(this, 6));
        dateToContainer.setOnClickListener(new FilterClickListener2(this, 1));
        dateToggle.setBackgroundResource(R.drawable.red_green_button_bg);
        // The tags and backgrounds set here are replaced further down, once the passed criteria
        // are known.
        dateToggle.setTag(1);
        dateToggle.setOnClickListener(new ToggleClickListener(this,dateRow,0));
        dateToggleContainer.setOnClickListener(new FilterClickListener2(this, 2));
        String periods[]=this.getResources().getStringArray(R.array.periods);

        ArrayAdapter<String> aa=new ArrayAdapter<String>(ActivityFilterOperation.this,R.layout.custom_spinner_item,periods);
        aa.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        periodSpinner.setAdapter(aa);
        periodSpinner.setBackgroundResource(R.drawable.selectable_background2);
        periodSpinner.setOnItemSelectedListener(new SpinnerSelectListener(ActivityFilterOperation.this, 2));

        ArrayList<OperationRecord> op;
        // Without WALLET_ID every operation is copied; with it, filterByType narrows op. op then
        // feeds both the slider bounds and the group counts.
        if(walletId==null){

            filterHelper=filterHelper==null?new TransactionUtils(17):filterHelper;
            op=TransactionUtils.cloneList(TransactionUtils.toList(AppConstants.operations));
        }else{
            op=TransactionUtils.filterByType(walletId, AppConstants.operations);
        }

        // amount bounds for the range slider, from the amounts of op only, so a wallet filter
        // narrows them too. Both are 0 when op has no amounts.
        Double min=null;
        Double max=null;
        for(OperationRecord ar:op){
            if(ar.amount==null){continue;}
            max=max==null?ar.amount:Math.max(max, ar.amount);
            min=min==null?ar.amount:Math.min(min, ar.amount);
        }
        if(min==null){
            min=0.0;
            max=0.0;
        }
        // When every amount is equal, including the no-amount case where both are 0, max is passed
        // through StringUtils.scale with 1000.0 before the slider is built.
        if(min.equals(max)){
            max=StringUtils.scale(max, 1000.0);
        }

        // Bounds are rounded outward. Amounts -12.5 and 80.2 give a slider from -13 to 81, while
        // the inputs below show intValue, "-12" and "80".
        RangeSlider transactionSlider=new RangeSlider((int)Math.floor(min),(int)Math.ceil(max),this);
        transactionSlider.changeListener=new SliderListener(0, this);

        transactionSlider.setOnTouchListener(new ScreenTouchListener(this, transactionSlider, 0));
        transactionSlider.setMinValue((int)Math.floor(min));
        transactionSlider.setMaxValue((int)Math.ceil(max));
        amountRow.addView(transactionSlider,0);

        // The watchers are built with 0 for the lower input and 1 for the upper one, and both are
        // given transactionSlider.
        costFromInput.addTextChangedListener(new AmountTextWatcher(this, transactionSlider, 0));
        costFromClear.setOnClickListener(new FilterClickListener2(this, 3));
        costToInput.addTextChangedListener(new AmountTextWatcher(this, transactionSlider, 1));
        costToClear.setOnClickListener(new FilterClickListener2(this, 4));
        costToggle.setBackgroundResource(R.drawable.red_green_button_bg);
        costToggle.setTag(1);
        costToggle.setOnClickListener(new ToggleClickListener(this,amountRow,1));
        costToggleContainer.setOnClickListener(new FilterClickListener2(this, 5));

        selectorView=new IconTarget(this);
        selectorView.setIcon(R.string.rub);
        selectorView.setOnClickListener(new FilterClickListener2(this, 7));
        groupContainerRoot.addView(selectorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        groupToggle.setBackgroundResource(R.drawable.red_green_button_bg);
        groupToggle.setTag((this.selectedGroup==null?1:0));
        groupToggle.setOnClickListener(new ToggleClickListener(this,groupRow,2));
        groupToggleContainer.setOnClickListener(new FilterClickListener2(this, 8));

        // countByKey counts op per group, and the TreeMap orders the groups with a
        // SortKeyComparator built from those counts. The buttons are added in that map's key
        // order.
        HashMap<Group,Integer> hm=MultiFacade.countByKey(AppConstants.groups,op,null,null);
        SortKeyComparator sc=new SortKeyComparator(hm);
        TreeMap<Group,Integer> sm=new TreeMap<Group, Integer>(sc);
        sm.putAll(hm);

        GroupButton button;
        LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(AppConstants.iconSize, AppConstants.iconSize);
        AppUtils.setMargins(ll,0,0,AppConstants.marginSmall,0);
        groupContainer.removeAllViews();
        for(Group group:sm.keySet()){
            GroupType groupType=IconLoader.findByCode(group.iconId);
            // A group whose iconId has no GroupType gets no button.
            if(groupType==null){continue;}
            button=new GroupButton(this,group.id);
            rowBuilder.applyIconToViews(this, groupType, null, null, null, button, null, 0, false,null);
            button.setOnClickListener(new ClickDispatcher(4,this,group));
            groupContainer.addView(button,ll);
        }

        clearFilterButton.setOnClickListener(new FilterClickListener2(this, 9));
        applyButton.setOnClickListener(new FilterClickListener2(this, 0));

        // A section starts on only when the extras carried its criteria: dates need DOF_MODE or
        // both times, amounts need either bound, and groups need a group id of 0 or more.
        boolean rd=dOptionMode!=null || (selectedDate!=null && selectedDate2!=null);
        boolean ra=from!=null || to!=null;
        boolean selectedGroupExists = groupId>-1;


        dateToggle.setBackgroundResource(rd?R.drawable.red_green_button_bg:R.drawable.red_bright_button_bg);
        dateToggle.setTag(rd?1:0);

        costToggle.setBackgroundResource(ra?R.drawable.red_green_button_bg:R.drawable.red_bright_button_bg);
        costToggle.setTag(ra?1:0);

        groupToggle.setBackgroundResource(selectedGroupExists?R.drawable.red_green_button_bg:R.drawable.red_bright_button_bg);
        groupToggle.setTag(selectedGroupExists?1:0);


        if(!rd){
            dateRow.setVisibility(View.GONE);
        }else{
            dateRow.setVisibility(View.VISIBLE);
        }
        if(!ra){
            amountRow.setVisibility(View.GONE);
        }else{
            amountRow.setVisibility(View.VISIBLE);
        }
        if(!selectedGroupExists){
            groupRow.setVisibility(View.GONE);
        }else{
            groupRow.setVisibility(View.VISIBLE);
        }

        // The inputs first show the op bounds. A passed COST_FROM or COST_TO then replaces the
        // text and the matching slider end, rounded outward on the slider but truncated in the
        // text; for example, COST_TO 40.2 sets the slider end to 41 and the text to "40".
        costFromInput.setText(""+min.intValue());
        costToInput.setText(""+max.intValue());
        if(from!=null){
            transactionSlider.setMinValue((int)Math.floor(from));
            costFromInput.setText(""+from.intValue());
        }
        if(to!=null){
            transactionSlider.setMaxValue((int)Math.ceil(to));
            costToInput.setText(""+to.intValue());
        }

        dateFormat=AppUtils.getDateFormat(this);
        // The start is moved to midnight. Without a passed DOF_1 it also moves to day 1 of its
        // month. The end is pushed to 23:59:59 of its day.
        this.fromCalendar.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // default period starts on the first day of the month
        if(selectedDate==null){
            this.fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        this.toCalendar.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        dateFromText.setText(dateFormat.format(fromCalendar.getTime()));
        dateToText.setText(dateFormat.format(toCalendar.getTime()));
        dateRangeText.setText(dateFormat.format(fromCalendar.getTime())+" - "+dateFormat.format(toCalendar.getTime()));

        // Without DOF_MODE the spinner starts at position 2.
        this.periodSpinner.setSelection(dOptionMode==null?2:dOptionMode);

        // Position 7 shows both date containers with a fade-in and hides the range text; every
        // other position does the reverse.
        if(periodSpinner.getSelectedItemPosition()==7){
            dateFromContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            dateToContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            dateFromContainer.setVisibility(View.VISIBLE);
            dateToContainer.setVisibility(View.VISIBLE);
            dateRangeText.setVisibility(View.GONE);
        }else{
            dateFromContainer.setVisibility(View.GONE);
            dateToContainer.setVisibility(View.GONE);
            dateRangeText.setVisibility(View.VISIBLE);
        }

        AppUtils.setTextSize(groupTextView, 18);
        AppUtils.setTextSize(dateTextView, 18);
        AppUtils.setTextSize(amountTextView, 18);
        AppUtils.setTextSize(operatingTitle, 18);
        AppUtils.setTextSize(fromTextView,16);
        AppUtils.setTextSize(toTextView,16);
        AppUtils.setTextSize(costFromInput,16);
        AppUtils.setTextSize(costToInput,16);
        AppUtils.setTextSize(periodSpinner,16);
        AppUtils.setTextSize(dateFromText,16);
        AppUtils.setTextSize(dateToText,16);
        AppUtils.setTextSize(dateRangeText,16);
        AppUtils.setTextSize(periodTextView,16);
        AppUtils.setTextSize(amount0TextView,16);

        TranslationStore.applyTextColor(this, operatingTitle);
        TranslationStore.applyBackgroundColor(this, dateTitle);
        TranslationStore.applyBackgroundColor(this, amountTitle);
        TranslationStore.applyBackgroundColor(this, typeTitle);
    }


    /**
     * Shared by both date dialogs and created along with this activity.
     */
    public final DateSetListener dateSetListener=new DateSetListener(this, 0);

    @Override
    public final Dialog onCreateDialog(int id) {
        switch(id){
            case 1:
                DatePickerDialog dialog=new DatePickerDialog(this,dateSetListener, this.fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setCalendarViewShown(true);
                dialog.getDatePicker().setSpinnersShown(AppUtils.useDateSpinners(this));
                return dialog;
            case 2:
                dialog=new DatePickerDialog(this,dateSetListener, this.toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setCalendarViewShown(true);
                dialog.getDatePicker().setSpinnersShown(AppUtils.useDateSpinners(this));
                return dialog;
            default:
                break;
        }
        return null;
    }

    @Override
    public final void onPrepareDialog(int id,Dialog dialog) {
        switch (id) {

            case 1:
                DatePickerDialog dlg=(DatePickerDialog)dialog;
                dlg.updateDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case 2:
                dlg=(DatePickerDialog)dialog;
                dlg.updateDate(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                break;

        }
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only real groups are saved. The free-cash id 0 is not kept here and comes back only
        // through the GROUP_ID extra.
        if(selectedGroup!=null && selectedGroup.id>0){
            outState.putInt("id", selectedGroup.id);
        }

        super.onSaveInstanceState(outState);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // While the app is locked, none of the refresh below runs.
        if(AppUtils.isLocked(this)==false){

            AppConstants.pauseTime=null;


            // The selector is reset to state 0 with the add_tag icon before the selected group's
            // title and icon are applied, so an empty selection keeps that icon.
            this.selectorView.setState(0);
            this.selectorView.setIcon(R.string.add_tag);



            if(selectedGroup!=null){
                if(selectedGroup.title!=null){
                    selectorView.setTitle(selectedGroup.title);
                }
                GroupType groupType=IconLoader.findByCode(selectedGroup.iconId);
                rowBuilder.applyIcon(this, groupType, selectorView);
            }

            refreshSelector();
            updateChildRows();
            // At most one refresh timer exists at a time, and only for premium users. Its task
            // first runs after 5 s and then every 5 s.
            if(refreshTimer==null){
                if(AppUtils.isPremium()){
                    refreshTimer=new Timer();
                    refreshTimer.schedule(new DelayedTask(6,
                            new MessageHandler(2, this)),
                        5000, 5000);
                }
            }
        }


    }

    @Override
    public final void onPause() {
        super.onPause();
        // pauseTime alternates: a null value becomes the current time in milliseconds, and a set
        // value becomes null. onResume also clears it when the app is not locked.
        AppConstants.pauseTime= AppConstants.pauseTime!=null?null:System.currentTimeMillis();
        cancelTimer();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // cancelTimer does nothing when onPause has already cleared the timer.
        cancelTimer();
    }

    @Override
    public final void onStart() {
        super.onStart();


    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clicks applyButton, whose listener (FilterClickListener2 case 0) closes the screen
        // without a result; clearFilterButton is the one that applies or exports.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.applyButton.performClick();
            // Returning true keeps the default back handling from running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
