/*
 * Lets the user pick the date range for a report, either as a preset period or as two custom
 * dates. It starts from the extras "period_kind", "date_1" and "date_2", and the spinner position
 * is set from the period code. applyPeriod turns a period code into startDate and endDate at
 * midnight and shows the two date fields only for the custom period. Date pickers are the legacy
 * managed dialogs with ids 1 and 2, both sharing dateSetListener and seeded from the current
 * range. Pressing Back clicks the confirm button instead of closing the dialog.
 */
package my.wallets.lite.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;
import my.wallets.lite.view.SpinnerMD;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.DateSetListener;
import unnamed.FilterClickListener;
import unnamed.OnItemSelectDispatcher;
import unnamed.TranslationStore;

public class ActivityReportFilter extends ActivityBase {
	/**
	 * Period code from 0 to 6, matching the PERIOD_ constants. The default of 5 is
	 * PERIOD_ALL_TIME.
	 */
	public int periodKind = 5;
	
	private final int PERIOD_LAST_WEEK = 0;
	private final int PERIOD_THIS_MONTH = 1;
	private final int PERIOD_LAST_MONTH = 2;
	private final int PERIOD_LAST_6_MONTHS = 3;
	private final int PERIOD_THIS_YEAR = 4;
	private final int PERIOD_ALL_TIME = 5;
	private final int PERIOD_CUSTOM = 6;

	public Button confirmButton;
	public TextView startDateText;
	public TextView endDateText;
	public FrameLayout startDateLayout;
	public FrameLayout endDateLayout;

	public static final int ZERO_VALUE = 0;

	public Calendar startDate = Calendar.getInstance();
	public Calendar endDate = Calendar.getInstance();
	
	public int lastPeriod = 0;
	
  	@Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_filter);
		AppUtils.setupActivity(this);

        periodKind = 5;
        Bundle extras = getIntent().getExtras(); 
        Date d1 = null;
        Date d2 = null;
        if (extras != null) {
			// Extras read before an exception are kept. Those after it keep their defaults, and
			// the error is only printed.
			try {
				if (extras.containsKey("period_kind")) {
					periodKind = extras.getInt("period_kind");
				}
				if (extras.containsKey("date_1")) {
					long l = extras.getLong("date_1");
					d1 = new Date(l);
				}
				if (extras.containsKey("date_2")) {
					long l = extras.getLong("date_2");
					d2 = new Date(l);
				}
			} catch(Exception x) {
				x.printStackTrace();
			}
        }
        
        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		confirmButton = (Button) findViewById(R.id.okButton);
		Button resetButton = (Button) findViewById(R.id.resetButton);
		SpinnerMD spinner = (SpinnerMD) findViewById(R.id.reportPeriodSpinner);
		startDateLayout = (FrameLayout) findViewById(R.id.date1Layout);
        endDateLayout = (FrameLayout) findViewById(R.id.date2Layout);
        startDateText = (TextView) findViewById(R.id.date1TextView);
        endDateText = (TextView) findViewById(R.id.date2TextView);
        TextView periodCaptionTextView = (TextView) findViewById(R.id.periodCaptionTextView);
        TextView dateCation1TextView = (TextView) findViewById(R.id.date1CaptionTextView);
        TextView dateCation2TextView = (TextView) findViewById(R.id.date2CaptionTextView);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
	    LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);

	    // Must be set before applyPeriod, because updateDateLabels formats with it and checks only
	    // the text views for null.
	    dateFormat = AppUtils.getDateFormat(this);

		int width = WindowManager.LayoutParams.WRAP_CONTENT;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setLayout(width, height);
		Window window = getWindow();
		AppUtils.setupDialogWindow(window, AppConstants.unitSize*5, 0, dialogLayout, contentLayout, AppConstants.dialogOffset + AppConstants.dialogExtraOffset);

		startDateLayout.setOnClickListener(new FilterClickListener(this, 0));
        endDateLayout.setOnClickListener(new FilterClickListener(this, 1));

  		String[] periodArray = getResources().getStringArray(R.array.reportTimeDropDownArray);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_white_entry, periodArray);
        adapter.setDropDownViewResource(R.layout.spinner_white_dropdown_entry);
        spinner.setAdapter(adapter);
        spinner.setBackgroundResource(R.drawable.rounded_button);
        spinner.setOnItemSelectedListener(new OnItemSelectDispatcher(0, this));
        
        resetButton.setOnClickListener(new FilterClickListener(this, 3));
        confirmButton.setOnClickListener(new FilterClickListener(this, 2));
        
        // The spinner position is set from periodKind, so the period codes also serve as positions
        // in reportTimeDropDownArray.
        spinner.setSelection(periodKind);

        AppUtils.setTextSize(periodCaptionTextView, 14);
        AppUtils.setTextSize(dateCation1TextView, 14);
        AppUtils.setTextSize(dateCation2TextView, 14);
        AppUtils.setTextSize(startDateText, 20);
        AppUtils.setTextSize(endDateText, 20);
        AppUtils.setTextSize(titleTextView, 18);
        
        // The preset range is computed first. If both dates came in the extras, they then replace
        // it. A single date on its own is ignored.
        applyPeriod(periodKind);
        if(d1 != null && d2 != null) {
        	startDate.setTime(d1);
        	endDate.setTime(d2);
        	updateDateLabels();
        }
        
        if(titleTextView != null) {
        	titleTextView.setTextColor(TranslationStore.getThemeColor(this));
        }
    }
    
  	public DateFormat dateFormat;

    private final static int START_DATE_DIALOG = 1;
    private final static int END_DATE_DIALOG = 2;

  	
	@Override
	public final Dialog onCreateDialog(int id) {
		// Called once per id by the legacy showDialog mechanism. Months pass straight through
		// because Calendar and DatePickerDialog both count from 0. Any other id returns null.
		DatePickerDialog dialog = null;
		
		DatePickerDialog.OnDateSetListener listener = dateSetListener;
		
	    switch (id) {
	    case START_DATE_DIALOG:
	    	dialog = new DatePickerDialog(this, listener, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
	    	break;
	    case END_DATE_DIALOG:
	    	dialog = new DatePickerDialog(this, listener, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
	    	break;
	    }
	    return dialog;
	}
	
	@Override
	public final void onPrepareDialog(int id, Dialog dialog) {
	    // A managed dialog is cached after creation, so each time it is shown it is reset to the
	    // current start or end date, which may have changed since.
	    switch (id) {
	    case START_DATE_DIALOG: {
	    	DatePickerDialog dpd = (DatePickerDialog) dialog;
	    	dpd.updateDate(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
	    	break;
	    }
	    case END_DATE_DIALOG:
	    	DatePickerDialog dpd = (DatePickerDialog) dialog;
	    	dpd.updateDate(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
	    	break;
	    }
	}

    /**
     * One listener instance serves both date pickers.
     */
    public final DateSetListener dateSetListener = new DateSetListener(this, 1);
    
	public final void applyPeriod(Integer period) {
    	// Both date fields are hidden first, and only PERIOD_CUSTOM shows them again. A null
    	// period throws while unboxing, and codes outside 0 to 6 leave the dates unchanged.
    	startDateLayout.setVisibility(View.GONE);
    	endDateLayout.setVisibility(View.GONE);
    	
   		if(period == PERIOD_LAST_WEEK) {
    		startDate = Calendar.getInstance();
    		// Today minus 6 days up to today covers 7 calendar days, counting both ends.
    		startDate.add(Calendar.DATE, -6);
    		endDate = Calendar.getInstance();
    	} else if(period == PERIOD_THIS_MONTH) {
    		startDate = Calendar.getInstance();
			startDate.set(Calendar.DAY_OF_MONTH, 1);
			endDate = Calendar.getInstance();
    	} else if(period == PERIOD_LAST_MONTH) {
    		startDate = Calendar.getInstance();
    		// On day 15 of month M, the start goes to M-1 and then to its day 1. The end goes to
    		// day 1 of M, and one day is subtracted to reach the last day of M-1.
    		startDate.add(Calendar.MONTH, -1);
			startDate.set(Calendar.DAY_OF_MONTH, 1);
    		endDate = Calendar.getInstance();
    		endDate.set(Calendar.DAY_OF_MONTH, 1);
    		endDate.add(Calendar.DATE, -1);
    	} else if(period == PERIOD_LAST_6_MONTHS) {
    		startDate = Calendar.getInstance();
    		// Going back 5 months from the current one, and then to day 1, covers 6 calendar
    		// months including the current month.
    		startDate.add(Calendar.MONTH, -5);
    		startDate.set(Calendar.DAY_OF_MONTH, 1);
    		endDate = Calendar.getInstance();
    	} else if(period == PERIOD_THIS_YEAR) {
    		startDate = Calendar.getInstance();
    		startDate.set(Calendar.MONTH, 0);
    		startDate.set(Calendar.DAY_OF_MONTH, 1);
    		endDate = Calendar.getInstance();
    	} else if(period == PERIOD_ALL_TIME) {
    	} else if(period == PERIOD_CUSTOM) {
    		startDateLayout.setVisibility(View.VISIBLE);
    		endDateLayout.setVisibility(View.VISIBLE);
    	}
		// PERIOD_ALL_TIME and PERIOD_CUSTOM keep the existing dates, but those dates are still cut
		// to midnight here so every range starts and ends at 00:00:00.000.
		startDate.set(Calendar.MILLISECOND, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.HOUR_OF_DAY, 0);
    	
    	endDate.set(Calendar.MILLISECOND, 0);
		endDate.set(Calendar.SECOND, 0);
		endDate.set(Calendar.MINUTE, 0);
		endDate.set(Calendar.HOUR_OF_DAY, 0);
		
    	updateDateLabels();
	}

	public final void updateDateLabels() {
    	// Returns without updating when either text view is missing.
    	if(startDateText != null && endDateText != null) {
    		startDateText.setText(dateFormat.format(startDate.getTime()));
    		endDateText.setText(dateFormat.format(endDate.getTime()));
    	}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed so the dialog always leaves through the confirm button's listener.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	confirmButton.performClick();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// Uses the same pauseTime toggle as the recovery dialog: it clears a set value and stamps
		// an empty one with the current time.
		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		if(AppUtils.isLocked(this)) {
			return;
		}
		AppConstants.pauseTime = null;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
}
