/*
 * Lets the user choose a report date range on a dialog-sized screen and hands it back to the
 * caller. The launching intent may carry a starting period kind and start and end times in
 * milliseconds. A spinner lists the period kinds, and its position is used directly as the kind
 * constant. Each selection runs applyPeriod, which rebuilds startCal and endCal. Only the custom
 * kind shows the two date rows, whose date picker dialogs write into those same calendars through
 * one listener that pickingEnd steers. Confirm returns both times and the kind under the same keys
 * used for input; cancel and the back key simply finish.
 */
package my.wallets.lite.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import my.wallets.lite.R;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.ProgressHelper;

public class Activity_reportFilter extends Activity
{
	private DateFormat dateFormat;
	private FrameLayout startDateLayout;
	private FrameLayout endDateLayout;
	private TextView startDateText;
	private TextView endDateText;
	private Button cancelButton;
	private ProgressHelper progressHelper;
	/**
	 * Values match spinner positions 0 to 6, so they rely on the order of entries in
	 * R.array.periods.
	 */
	public final int PERIOD_LAST_WEEK = 0;
	public final int PERIOD_THIS_MONTH = 1;
	public final int PERIOD_LAST_MONTH = 2;
	public final int PERIOD_LAST_6_MONTHS = 3;
	public final int PERIOD_YEAR_TO_DATE = 4;
	public final int PERIOD_ALL = 5;
	public final int PERIOD_CUSTOM = 6;
	private final int startDialogId = 1;
	private final int endDialogId = 2;
	/**
	 * Extra keys used both to read the initial state from the launching intent and to return the
	 * result.
	 */
	public final String KEY_PERIOD_KIND = "period_kind";
	public final String KEY_DATE_1 = "date_1";
	public final String KEY_DATE_2 = "date_2";
	private int periodKind = PERIOD_ALL;
	/**
	 * 0 means the next picked date goes to startCal; 1 means it goes to endCal.
	 */
	private int pickingEnd = 0;
	private Calendar startCal = Calendar.getInstance();
	private Calendar endCal = Calendar.getInstance();

	private void updateDateLabels()
	{
		// Returns early if the labels have not been looked up yet, since their views are only
		// found later in onCreate.
		if (startDateText == null || endDateText == null)
		{
			return;
		}

		startDateText.setText(dateFormat.format(startCal.getTime()));
		endDateText.setText(dateFormat.format(endCal.getTime()));
	}

	/**
	 * Only the custom kind leaves the date rows visible; every other kind hides them. Example for
	 * last month when run in month 5: start becomes day 1 of month 4, and end becomes day 1 of
	 * month 5 minus one day, the last day of month 4. Last week starts six days back, so today is
	 * the seventh day. Last 6 months steps back five months to day 1, so the current month counts
	 * as the sixth.
	 */
	private void applyPeriod(Integer ki)
	{
		startDateLayout.setVisibility(View.GONE);
		endDateLayout.setVisibility(View.GONE);

		if (ki == PERIOD_LAST_WEEK)
		{
			startCal = Calendar.getInstance();
			startCal.add(Calendar.DAY_OF_MONTH, -6);
			endCal = Calendar.getInstance();
		}
		else if (ki == PERIOD_THIS_MONTH)
		{
			startCal = Calendar.getInstance();
			startCal.set(Calendar.DAY_OF_MONTH, 1);
			endCal = Calendar.getInstance();
		}
		else if (ki == PERIOD_LAST_MONTH)
		{
			startCal = Calendar.getInstance();
			startCal.add(Calendar.MONTH, -1);
			startCal.set(Calendar.DAY_OF_MONTH, 1);

			endCal = Calendar.getInstance();
			endCal.set(Calendar.DAY_OF_MONTH, 1);
			endCal.add(Calendar.DAY_OF_MONTH, -1);
		}
		else if (ki == PERIOD_LAST_6_MONTHS)
		{
			startCal = Calendar.getInstance();
			startCal.add(Calendar.MONTH, -5);
			startCal.set(Calendar.DAY_OF_MONTH, 1);
			endCal = Calendar.getInstance();
		}
		else if (ki == PERIOD_YEAR_TO_DATE)
		{
			startCal = Calendar.getInstance();
			startCal.set(Calendar.MONTH, 0);
			startCal.set(Calendar.DAY_OF_MONTH, 1);
			endCal = Calendar.getInstance();
		}
		else if (ki == PERIOD_ALL)
		{
			// keeps the current range
		}
		else if (ki == PERIOD_CUSTOM)
		{
			startDateLayout.setVisibility(View.VISIBLE);
			endDateLayout.setVisibility(View.VISIBLE);
		}

		// Both ends are truncated to midnight for every kind, including custom and all, which also
		// drops any time of day set earlier.
		startCal.set(Calendar.MILLISECOND, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		endCal.set(Calendar.MILLISECOND, 0);
		endCal.set(Calendar.SECOND, 0);
		endCal.set(Calendar.MINUTE, 0);
		endCal.set(Calendar.HOUR_OF_DAY, 0);

		updateDateLabels();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth)
		{
			// The end date is set to 23:59:59, so it includes the whole chosen day; the start date
			// begins at midnight.
			if (pickingEnd == 0)
			{
				startCal.set(yearSelected, monthOfYear, dayOfMonth, 0, 0, 0);
			}
			else if (pickingEnd == 1)
			{
				endCal.set(yearSelected, monthOfYear, dayOfMonth, 23, 59, 59);
			}

			updateDateLabels();
		}
	};

	/**
	 * Creates the helper lazily and reuses it, so hideProgress in onStop can dismiss the same
	 * instance.
	 */
	private void showProgress()
	{
		if (progressHelper == null)
		{
			progressHelper = new ProgressHelper();
		}

		progressHelper.show(this);
	}

	private void hideProgress()
	{
		if (progressHelper != null)
		{
			progressHelper.hide();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reportfilter);

		Utils.initActivity(Activity_reportFilter.this, false);

		periodKind = PERIOD_ALL;
		Date date1 = null;
		Date date2 = null;

		Bundle extras = getIntent().getExtras();

		// If reading the extras throws, the error is printed and any values read before the
		// failure are kept; the rest stay at their defaults.
		if (extras != null)
		{
			try
			{
				if (extras.containsKey(KEY_PERIOD_KIND))
				{
					periodKind = extras.getInt(KEY_PERIOD_KIND);
				}

				if (extras.containsKey(KEY_DATE_1))
				{
					Long l = extras.getLong(KEY_DATE_1);
					date1 = new Date(l);
				}

				if (extras.containsKey(KEY_DATE_2))
				{
					Long l = extras.getLong(KEY_DATE_2);
					date2 = new Date(l);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		final LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		Button confirmButton = (Button) findViewById(R.id.confirmButton);
		Spinner periodKindSpinner = (Spinner) findViewById(R.id.periodKindSpinner);
		startDateLayout = (FrameLayout) findViewById(R.id.startDateLayout);
		endDateLayout = (FrameLayout) findViewById(R.id.endDateLayout);
		startDateText = (TextView) findViewById(R.id.startDateText);
		endDateText = (TextView) findViewById(R.id.endDateText);
		TextView periodKindLabel = (TextView) findViewById(R.id.periodKindLabel);
		TextView periodLabel = (TextView) findViewById(R.id.periodLabel);
		TextView startEndLabel = (TextView) findViewById(R.id.startEndLabel);
		TextView titleLabel = (TextView) findViewById(R.id.titleLabel);
		final LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);

		// apply current datetime format
		dateFormat = Utils.getDateFormat((Context) this);

		// size the dialog window
		Window window = getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Utils.setupDialogWindow(window, AppSettings.unitSize * 5, 0, rootLayout, buttonLayout, 0, AppSettings.titleHeight + AppSettings.buttonHeight);

		startDateLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tells the shared dateSetListener which calendar the picked date belongs to.
				pickingEnd = 0;
				showDialog(startDialogId);
			}
		});

		endDateLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickingEnd = 1;
				showDialog(endDialogId);
			}
		});

		// periods
		String[] periods = getResources().getStringArray(R.array.periods);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem_spinner, periods);
		adapter.setDropDownViewResource(R.layout.listitem_spinner_dropdown);
		periodKindSpinner.setAdapter(adapter);

		// apply theme
		periodKindSpinner.setBackgroundResource(R.drawable.background_window_white);

		periodKindSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is stored as the kind that confirm returns, so the spinner order
				// must match the PERIOD_ constants.
				periodKind = position;
				applyPeriod(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		confirmButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra(KEY_DATE_1, startCal.getTimeInMillis());
				returnIntent.putExtra(KEY_DATE_2, endCal.getTimeInMillis());
				returnIntent.putExtra(KEY_PERIOD_KIND, periodKind);
				// Both times are sent as epoch milliseconds, the same form onCreate reads back
				// from KEY_DATE_1 and KEY_DATE_2.
				setResult(RESULT_OK, returnIntent);

				showProgress();
				finish();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No result is set here, so the caller receives the default canceled result.
				showProgress();
				finish();
			}
		});

		// select the current period
		periodKindSpinner.setSelection(periodKind);

		// apply font sizes
		Utils.applyFontSize(periodKindLabel, 14);
		Utils.applyFontSize(periodLabel, 14);
		Utils.applyFontSize(startEndLabel, 14);
		Utils.applyFontSize(startDateText, 20);
		Utils.applyFontSize(endDateText, 20);
		Utils.applyFontSize(titleLabel, 18);

		// Runs only after the views are found, because it changes the date layouts' visibility and
		// updates the labels.
		applyPeriod(periodKind);

		// dates if any
		if (date1 != null && date2 != null)
		{
			startCal.setTime(date1);
			endCal.setTime(date2);
			updateDateLabels();
		}

		BannerHelper bannerHelper = new BannerHelper();
		bannerHelper.attach(Activity_reportFilter.this, titleLabel);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The framework calls this only the first time each id is shown; onPrepareDialog loads the
		// current dates on every later showing.
		switch (id)
		{
		case startDialogId:
			DatePickerDialog startDpd = new DatePickerDialog(this, dateSetListener, startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal
					.get(Calendar.DAY_OF_MONTH));
			return startDpd;
		case endDialogId:
			DatePickerDialog endDpd = new DatePickerDialog(this, dateSetListener, endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal
					.get(Calendar.DAY_OF_MONTH));
			return endDpd;
		default:
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		// The back key goes through the cancel button, so it also shows progress and finishes
		// without a result.
		if (pKeyCode == KeyEvent.KEYCODE_BACK)
		{
			cancelButton.performClick();
			return true;
		}

		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AppSettings.pauseTime = AppSettings.pauseTime != null ? null : System
				.currentTimeMillis();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case startDialogId:
			DatePickerDialog dpStart = (DatePickerDialog) dialog;
			dpStart.updateDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
			break;
		case endDialogId:
			DatePickerDialog dpEnd = (DatePickerDialog) dialog;
			dpEnd.updateDate(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// If Utils.checkLock returns true, this returns early and AppSettings.pauseTime is left
		// unchanged; otherwise it is cleared.
		if (Utils.checkLock(Activity_reportFilter.this))
		{
			return;
		}
		AppSettings.pauseTime = null;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Dismisses the progress indicator shown by confirm or cancel just before finish.
		hideProgress();
	}
}
