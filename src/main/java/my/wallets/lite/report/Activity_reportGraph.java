/*
 * Draws a line chart of amounts over time, one series per title, and adds a running-total series
 * when more than one title is given. onCreate reads wallet ids, dates, per-wallet amount lists,
 * titles, header text and a date format from the intent extras. When the required lists are
 * missing or mismatched it runs the home button's listener instead of drawing. Otherwise it fills
 * a wallet spinner and calls buildChart. buildChart converts amounts into the selected wallet's
 * currency, sorts points by date, derives axis bounds, configures the renderer and swaps the chart
 * view in the container.
 */
package my.wallets.lite.report;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;
import my.wallets.lite.view.SpinnerMD;

import unnamed.ReloadRunnable;
import unnamed.StyledArrayAdapter;
import unnamed.OperationRecord;
import unnamed.BoundListener;
import unnamed.ChartDataBuilder;
import unnamed.MultiChartHost;
import unnamed.CurrencyInfo;
import unnamed.TimeSeries;
import unnamed.GestureOverlayView;
import unnamed.CurrencyLookup;
import unnamed.CurrencyWallet;
import unnamed.ComparatorById;
import unnamed.TransactionUtils;
import unnamed.WalletUtils;
import unnamed.AppConstants;
import unnamed.ExtendedChartConfig;
import unnamed.SeriesConfig;
import unnamed.Preconditions;
import unnamed.MultiFacade;
import unnamed.OnItemSelectDispatcher;
import unnamed.AppUtils;
import unnamed.SortComparator;
import unnamed.TranslationStore;
import unnamed.ChartScaleRenderer;
import unnamed.MultiSeriesDataset;
import unnamed.SeriesItem;

public class Activity_reportGraph extends ActivityBase
{
	/**
	 * Wallet ids from the intent, one per amount list in cashLists; buildChart looks up each id in
	 * the loaded wallets to find its currency.
	 */
	public ArrayList walletIds = null;
	/**
	 * Dates shared by every series; buildChart gives each series its own copy and pairs dates with
	 * amounts by index.
	 */
	public ArrayList dates;
	public String dateFormat = null;
	/**
	 * One list of amounts per wallet id, kept index-parallel to walletIds; onCreate refuses to
	 * chart when the two sizes differ.
	 */
	public ArrayList cashLists = null;
	public String head = null;
	/**
	 * Series names; their count decides how many series buildChart draws and whether a sum series
	 * is appended.
	 */
	public String[] titles = null;
	/**
	 * Chart currently attached to chartContainer; buildChart removes it before adding a
	 * replacement.
	 */
	public GestureOverlayView chartView;
	public ChartDataBuilder dataBuilder;
	public LinearLayout chartContainer;
	public SpinnerMD walletSpinner;
	/**
	 * Wallets listed in the spinner after sorting; stays null when onCreate finds no grouped
	 * wallets.
	 */
	public CurrencyWallet[] wallets;
	/**
	 * Target currency for buildChart; while null, every series keeps its raw amounts.
	 */
	public CurrencyWallet selectedWallet;
	public static final int DEFAULT_POSITION = 0;
	/**
	 * Index into walletIds whose amounts buildChart leaves unconverted; -1 matches no index. It is
	 * saved under "cur_wal_num" and restored in onCreate.
	 */
	public int currentWalletNum = -1;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_summary);
		AppUtils.setupActivity(this);
		// Restored before buildChart runs further down, so a recreated activity skips conversion
		// for the same series.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("cur_wal_num")) {
				currentWalletNum = savedInstanceState.getInt("cur_wal_num");
			}
		}
		walletSpinner = (SpinnerMD) findViewById(R.id.walletnum);
		Button bHome = (Button) findViewById(R.id.home_bt);
		TextView header = (TextView) findViewById(R.id.summary_header);
		// -1 is MATCH_PARENT for both width and height.
		getWindow().setLayout(-1, -1);
		AppUtils.setupDialogWindow(getWindow(), 0, 8*AppConstants.paddingUnit, null,
				null, 0);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any exception while reading extras is printed and ignored; fields not yet read stay
			// null and are caught by the checks below.
			try {
				if (bundle.containsKey("list_cur_wal_id")) {
					walletIds = (ArrayList) bundle
							.getIntegerArrayList("list_cur_wal_id");
				}
				if (bundle.containsKey("date_format")) {
					dateFormat = bundle.getString("date_format");
				}
				if (bundle.containsKey("head")) {
					head = bundle.getString("head");
				}
				if (bundle.containsKey("titles")) {
					titles = bundle.getStringArray("titles");
				}
				if (bundle.containsKey("list_date")) {
					dates = (ArrayList) bundle.get("list_date");
				}
				if (bundle.containsKey("list_list_cash")) {
					cashLists = (ArrayList) bundle.get("list_list_cash");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Installed before the checks so that performClick below runs this listener.
		bHome.setOnClickListener(new BoundListener(6, this));

		// With no ids, dates or amount lists, or an empty date list, there is nothing to chart, so
		// the home button's handler runs instead.
		if (walletIds == null || dates == null || cashLists == null
				|| dates.size() == 0) {
			bHome.performClick();
		} else if (walletIds.size() != cashLists.size()) {
			bHome.performClick();
		} else {

			// An empty adapter and the selection listener are attached first; the adapter is
			// replaced once wallet names are known.
			StyledArrayAdapter spinnerAdapter = new StyledArrayAdapter(
					R.layout.simple_spinner_item, this, new String[] {});
			spinnerAdapter.textStyle = 2;
			walletSpinner.setAdapter(spinnerAdapter);
			walletSpinner.setBackgroundResource(R.drawable.spinner_flat_background);
			walletSpinner.setOnItemSelectedListener(new OnItemSelectDispatcher(
					4, this));

			// These defaults let later code skip null checks: dateFormat goes to the renderer,
			// head to the header and titles sets the series count.
			if (dateFormat == null) {
				dateFormat = "MM.yyyy";
			}
			if (head == null) {
				head = "";
			}
			if (titles == null) {
				titles = new String[] {};
			}
			ArrayList all_wallets = WalletUtils.loadAllWallets(this);
			ArrayList activityCategories = Preconditions.loadRates(this);
			dataBuilder = new ChartDataBuilder();
			chartContainer = (LinearLayout) findViewById(R.id.frameForChart);
			// The wallet list is built only when hasDistinctValues is true and grouping yields
			// keys; otherwise wallets stays null and the spinner gets only its trailing null
			// entry.
			if (MultiFacade.hasDistinctValues(all_wallets)) {
				SparseArray idsMap = MultiFacade.groupIdsByKey(all_wallets);
				if (idsMap != null && idsMap.size() > 0) {
					ArrayList<CurrencyWallet> wList = new ArrayList<>();
					for (int j = 0; j < idsMap.size(); j++) {
						int wId = idsMap.keyAt(j);
						CurrencyWallet currentWal = MultiFacade
								.findEntryById(wId, all_wallets);
						if (currentWal != null) {
							currentWal = currentWal.clone();
							// The position from AppConstants.positions, when present for this id,
							// is applied before sorting, so it can change the spinner order.
							SparseIntArray sortArr = AppConstants.positions;
							if (sortArr.indexOfKey(wId) >= 0) {
								currentWal.position = sortArr.get(wId);
							}
							wList.add(currentWal.clone());
						}
					}
					// Sorted before the array is built, so spinner rows follow this order and
					// selectWalletInSpinner searches this same order.
					Collections.sort(wList, new SortComparator(8));
					wallets = wList.toArray(new CurrencyWallet[wList.size()]);
					// A default target is chosen only when more than one wallet exists; with a
					// single wallet, selectedWallet stays null and buildChart converts nothing.
					if (selectedWallet == null && wallets.length > 1) {
						selectedWallet = wallets[0];
					}
				}
			}

			// One slot longer than the wallet list; the last entry stays null: the adapter shows it as the currency-screen icon.
			String[] wNames = new String[(wallets != null ? wallets.length : 0) + 1];
			if (wallets != null) {
				for (int j = 0; j < wallets.length; j++) {
					String wName = ((CurrencyWallet) wallets[j]).title;
					// A null title becomes empty text so every wallet index has a name.
					if (wName == null) {
						wName = "";
					}
					wNames[j] = wName;
				}
			}
			// Replaces the empty adapter; the selection is made after setAdapter so the chosen
			// position exists in the new list.
			spinnerAdapter = new StyledArrayAdapter(R.layout.simple_spinner_item,this, wNames);
	        spinnerAdapter.textStyle = 2;
	        walletSpinner.setAdapter(spinnerAdapter);
	        selectWalletInSpinner(selectedWallet);
			
	        // Hidden with fewer than two ids, or with exactly two where either is null or not
	        // positive. For example, ids [5, 0] hide it and [5, 7] keep it.
	        if ((walletIds.size() < 2)
					|| ((walletIds.size() == 2 )
							&& (walletIds.get(0) == null
									|| (Integer) walletIds.get(0) <= 0
									|| walletIds.get(1) == null
									|| (Integer) walletIds.get(1) <= 0
								)
							)
						)
	        {	            	
	        	walletSpinner.setVisibility(View.GONE);
	        }

			header.setText(head);
			AppUtils.setTextSize(walletSpinner, 18);
			AppUtils.setTextSize(header, 18);
			// The walletIds field is passed in; all_wallets resolves each id's currency, and
			// activityCategories is handed through to the amount conversion.
			buildChart(this.walletIds, cashLists, dates, all_wallets,
					activityCategories);

			int color = TranslationStore.getThemeColor(this);
			header.setTextColor(color);
		}
	}
	/**
	 * Each title index reads timeStamps and correctedAmounts below, so titles must not outnumber
	 * the series produced: one per wallet id, plus the sum.
	 */
	public final void buildChart(ArrayList <Integer> walletsIds, ArrayList <List<Double>> categoryAmounts,  ArrayList <Date> mainTimeStamps, ArrayList <CurrencyWallet> all_wallets, ArrayList cat) {
    	ArrayList <List<Double>> correctedAmounts = new ArrayList <> ();
    	ArrayList <List<Date>> timeStamps = new ArrayList <> ();        	
    	for (int i=0; i < walletsIds.size(); i++) {
    		Integer walId = walletsIds.get(i);
    		// The series at currentWalletNum keeps its raw amounts. So do all series when no
    		// wallet is selected, and any series with a null or negative id.
    		if ((i == this.currentWalletNum) || (this.selectedWallet == null)
    				|| (walId == null) || (walId < 0) ) {
    			correctedAmounts.add(categoryAmounts.get(i));

    		}
    		else {
    			List <Double> list = categoryAmounts.get(i);    		
        		
    			CurrencyWallet currentWallet = MultiFacade.findEntryById(walId,all_wallets);
    			// An unknown wallet or one without a currency keeps raw amounts, so every index
    			// still gets exactly one list and stays aligned with titles.
    			if (currentWallet == null || currentWallet.currencyId == null) {
        			correctedAmounts.add(categoryAmounts.get(i));
        			

        		} else {
        			// convert the amounts into the currency of the selected wallet
        			CurrencyInfo cType = CurrencyLookup
        					.findCurrency(currentWallet.currencyId);
        			CurrencyInfo curType = CurrencyLookup
        					.findCurrency(selectedWallet.currencyId);
        			List <Double> tmpAmounts = new ArrayList <> ();
            		for (Double amount: list) {
            			Double correctedValue = TransactionUtils.convertAmount(curType, cType, amount, cat);
            			// A null conversion result keeps the original amount, so the list length
            			// still matches the dates.
            			if (correctedValue == null) {
            				correctedValue = amount;
            			}
            			tmpAmounts.add(correctedValue);
            		}
            		correctedAmounts.add(tmpAmounts);
        		}
    		}
    		// One date copy per wallet id keeps timeStamps index-aligned with correctedAmounts.
    		timeStamps.add(AppUtils.copyList (mainTimeStamps)); 	

		}
		
		String[] updatedTitles = titles;
		// with several series a running total series is added
		if (updatedTitles.length > 1) {
			// Running total added element by element; the result has the length of the last list.
			// For example, [1, 2] then [3, 4, 5] give [4, 6, 5], while [1, 2, 3] then [4] give
			// [5].
			ArrayList <Double> sumList = new ArrayList <> ();
			for (List <Double> list: correctedAmounts) {
				ArrayList <Double> tmpList = new ArrayList <> ();
				for (int i=0; i< list.size(); i++) {
					Double amount = 0.0;
					if (i < sumList.size()) {
						amount = sumList.get(i);
					}
					amount += list.get(i);
					tmpList.add(amount);
				}
				sumList = tmpList; 
			}
			correctedAmounts.add(sumList);
			timeStamps.add(AppUtils.copyList (mainTimeStamps)); 	
			// One more title is placed last for the sum, matching the sum list appended last
			// above.
			int lenght = updatedTitles.length+1;				
			String[] tmpArr = new String [lenght];
			for (int i=0; i<tmpArr.length; i++) {
				if (i+1 == lenght) {
					tmpArr[i] = getResources().getString(R.string.title_sum1);
				}
				else {
					tmpArr[i] = updatedTitles[i];
				}
			}
			updatedTitles = tmpArr;
		}
		
		// The old chart is removed first, so the container holds a single chart after each
		// rebuild.
		if (chartView != null && chartView.getParent() != null) {
			chartContainer.removeView(chartView);
		}
		GestureOverlayView graphView;
		if (correctedAmounts.size() != 0 && timeStamps.size() != 0) {
			// sort the points of every series by date
			ArrayList <Date[]> seriesDates = new ArrayList <> ();
			ArrayList <double[]> seriesValues = new ArrayList <> ();
			// Iterates by title count; each series pairs dates and amounts only up to the shorter
			// of its two lists.
			for (int i=0; i < updatedTitles.length; i++) {
				ArrayList <OperationRecord> records = new ArrayList <> ();
				int dateCount = timeStamps.get(i).size();
				int amountCount = correctedAmounts.get(i).size();
				for (int j=0; j < dateCount && j < amountCount; j++) {
					OperationRecord record = new OperationRecord();
					record.amount = correctedAmounts.get(i).get(j);
					record.date = timeStamps.get(i).get(j).getTime();
					records.add(record);
				}
				Collections.sort(records, new ComparatorById(19));
				// Sorted records are copied into two parallel arrays, where index j of the date
				// array matches index j of the value array.
				seriesDates.add(new Date[records.size()]);
				seriesValues.add(new double[records.size()]);
				for (int j=0; j < records.size(); j++) {
					seriesDates.get(i)[j] = new Date(records.get(j).date);
					seriesValues.get(i)[j] = records.get(j).amount;
				}
			}

			// Bounds are kept as ints (the minimum rounded down and the maximum rounded up, so every
			// point stays within the axis), while each comparison still uses the full double amount.
			Integer minValue = null;
			Integer maxValue = null;
			for (List <Double> amounts: correctedAmounts) {
				for (Double amount: amounts) {
					if (minValue != null) {
						if (amount < minValue) {
							minValue = (int) Math.floor(amount);
						}
					} else {
						minValue = (int) Math.floor(amount);
					}
					if (maxValue != null) {
						if (amount > maxValue) {
							maxValue = (int) Math.ceil(amount);
						}
					} else {
						maxValue = (int) Math.ceil(amount);
					}
				}
			}
			int yMin = minValue == null ? 0 : minValue;
			int yMax = maxValue == null ? 0 : maxValue;
			// Flat data, or no amounts at all, gets a 1000-wide range so the step is not zero. For
			// example, all amounts 40 give -460 to 540, step 90 and top 630.
			if (yMin == yMax) {
				yMin -= 500;
				yMax += 500;
			}
			// Integer step of one eleventh of the range, e.g. amounts 12.7 and 99.9 give bounds 12
			// and 100, step (100 - 12) / 11 = 8, top 108, leaving headroom above the largest value.
			int yStep = (yMax - yMin) / 11;
			int yTop = yMax + yStep;

			// Date bounds span all series, including the sum's copy. onCreate only calls this with
			// a non-empty date list, so both calendars are set before the X axis reads them.
			Calendar maxDate = null;
			Calendar minDate = null;
			for (List <Date> dateList: timeStamps) {
				for (Date date: dateList) {
					if (minDate != null) {
						if (date.before(minDate.getTime())) {
							minDate.setTime(date);
						}
					} else {
						minDate = Calendar.getInstance();
						minDate.setTime(date);
					}
					if (maxDate != null) {
						if (date.after(maxDate.getTime())) {
							maxDate.setTime(date);
						}
					} else {
						maxDate = Calendar.getInstance();
						maxDate.setTime(date);
					}
				}
			}

			int[] palette = {Color.parseColor("#3b7cea"), Color.parseColor("#FF6A00"), Color.parseColor("#FFCE00"),
					Color.parseColor("#1DA500"), Color.parseColor("#007C6B"), Color.parseColor("#826BE9"),
					Color.parseColor("#6696E7"), Color.parseColor("#FF9C56"), Color.parseColor("#BE5103"),
					Color.parseColor("#F85363"), Color.parseColor("#5C003C"), Color.parseColor("#116300"),
					Color.parseColor("#773100"), Color.parseColor("#6095EF"), Color.parseColor("#9B4D16"),
					Color.parseColor("#9B6B16"), Color.parseColor("#0E6156"), Color.parseColor("#173567"),
					Color.parseColor("#C0A42F"), Color.parseColor("#65DB4C"), Color.parseColor("#3CB2A2"),
					Color.parseColor("#6F3F92")};
			int seriesCount = updatedTitles.length;
			int[] seriesColors = new int[seriesCount];
			int[] pointStyles = new int[updatedTitles.length];
			int colorIndex = 0;
			// Colors cycle through the palette, restarting from the first entry once there are
			// more series than entries.
			for (int i=0; i < updatedTitles.length; i++) {
				if (colorIndex >= palette.length) {
					colorIndex = 0;
				}
				seriesColors[i] = palette[colorIndex];
				pointStyles[i] = 6;
				colorIndex++;
			}
			// seriesCount exceeds one only when the sum series was appended, so this gives the
			// last series, the sum, a resource color.
			if (seriesCount > 1) {
				seriesColors[seriesCount - 1] = getResources().getColor(2131099776);
			}

			// Several fields set in this first block are assigned again further down from
			// AppConstants and resources; the later assignment is the one in effect.
			ExtendedChartConfig config = new ExtendedChartConfig();
			config.chartTitle = "";
			config.axisTitleTextSize = 12.0F;
			config.xLabelCount = 5;
			config.yLabelCount = 5;
			config.orientationMode = 1;
			config.xTextLabels = new HashMap<>();
			config.yTextLabels = new LinkedHashMap<>();
			config.panXEnabled = true;
			config.panYEnabled = true;
			config.zoomXEnabled = true;
			config.zoomYEnabled = true;
			config.marginsColor = 0;
			config.initialRanges = new LinkedHashMap<>();
			config.pointSize = 3.0F;
			Color.argb(75, 200, 200, 200);
			config.xLabelsAlign = Paint.Align.CENTER;
			config.labelsPadding = 2.0F;
			config.xLabelsColor = Color.LTGRAY;
			config.labelsVisible = true;
			config.scaleCount = 1;
			config.scaleTitles = new String[1];
			config.yLabelsAlign = new Paint.Align[1];
			config.yAxisAlign = new Paint.Align[1];
			config.yLabelsColors = new int[1];
			config.minX = new double[1];
			config.maxX = new double[1];
			config.minY = new double[1];
			config.maxY = new double[1];
			config.yLabelsColors[0] = Color.LTGRAY;
			// Bounds start at opposite extremes; setXAxisMin and related calls below put the real
			// date and amount bounds into scale 0.
			config.minX[0] = Double.MAX_VALUE;
			config.maxX[0] = -Double.MAX_VALUE;
			config.minY[0] = Double.MAX_VALUE;
			config.maxY[0] = -Double.MAX_VALUE;
			config.initialRanges.put(0, new double[]{config.minX[0], config.maxX[0], config.minY[0], -Double.MAX_VALUE});
			config.scaleTitles[0] = "";
			config.yTextLabels.put(0, new HashMap<>());
			config.yLabelsAlign[0] = Paint.Align.CENTER;
			config.yAxisAlign[0] = Paint.Align.LEFT;
			config.axisTitleTextSize = 16.0F;
			config.titleTextSize = 20.0F;
			config.labelsTextSize = 15.0F;
			config.legendTextSize = 15.0F;
			config.pointSize = 5.0F;
			config.margins = new int[]{20, 30, 15, 20};
			// One SeriesConfig per series in title order; its count must equal the dataset's
			// series count, which is checked before the renderer is built.
			for (int i=0; i < seriesCount; i++) {
				SeriesConfig seriesConfig = new SeriesConfig();
				seriesConfig.fillRanges = new ArrayList<>();
				seriesConfig.pointStyle = 6;
				seriesConfig.pointStrokeWidth = 1.0F;
				seriesConfig.fillLineWidth = 1.0F;
				seriesConfig.color = seriesColors[i];
				seriesConfig.pointStyle = pointStyles[i];
				config.seriesItems.add(seriesConfig);
			}

			String xTitle = getResources().getString(2131624340);
			// Both axis limits are millisecond timestamps, the same unit used for the point x
			// values added to each TimeSeries.
			double xMin = minDate.getTimeInMillis();
			double xMax = maxDate.getTimeInMillis();
			int axesColor = getResources().getColor(2131099776);
			int labelsColor = getResources().getColor(2131099776);
			config.chartTitle = "";
			config.scaleTitles[0] = xTitle;
			config.setXAxisMin(xMin, 0);
			config.setXAxisMax(xMax, 0);
			config.setYAxisMin(yMin, 0);
			config.setYAxisMax(yTop, 0);
			config.axesColor = axesColor;
			config.labelsColor = labelsColor;
			config.titleTextSize = AppConstants.chartTitleSize.intValue();
			float lineWidth = AppConstants.chartLineWidth.intValue();
			SeriesItem[] seriesItems = (SeriesItem[]) config.seriesItems.toArray(new SeriesItem[0]);
			// The line width from AppConstants is applied only after every series config exists,
			// so none is missed.
			for (int i=0; i < seriesItems.length; i++) {
				seriesItems[i].lineWidth = lineWidth;
			}
			config.labelsTextSize = AppConstants.chartLabelSize.intValue();
			config.defaultTextSize = AppConstants.chartTextSize;
			config.axisTitleTextSize = AppConstants.chartLabelSize.intValue();
			config.yLabelsColors[0] = getResources().getColor(2131099776);
			config.xLabelsColor = getResources().getColor(2131099776);
			config.legendTextSize = AppConstants.chartLegendSize.intValue();
			config.showGrid = true;
			config.marginsColor = -1;
			int rendererCount = config.seriesItems.size();
			for (int i=0; i < rendererCount; i++) {
				SeriesItem seriesItem = (SeriesItem) config.seriesItems.get(i);
				seriesItem.showValues = true;
				seriesItem.fillPoints = true;
				seriesItem.valuesTextSize = AppConstants.chartTextSize;
			}
			config.antialiasing = true;
			config.axesVisible = true;
			config.yLabelsAlign[0] = Paint.Align.LEFT;
			config.xLabelsAlign = Paint.Align.CENTER;
			config.extraPadding = AppConstants.chartExtraPadding;
			// onPause toggles this value and onResume clears it.
			AppConstants.pauseTime = System.currentTimeMillis();

			MultiSeriesDataset dataset = new MultiSeriesDataset();
			dataset.seriesList = new ArrayList<>();
			for (int i=0; i < updatedTitles.length; i++) {
				TimeSeries series = new TimeSeries(updatedTitles[i]);
				Date[] pointDates = seriesDates.get(i);
				double[] pointValues = seriesValues.get(i);
				for (int j=0; j < pointDates.length; j++) {
					synchronized (series) {
						series.add(pointDates[j].getTime(), pointValues[j]);
					}
				}
				dataset.addSeries(series);
			}
			// Guards the pairing of dataset and config, since both are built from the same title
			// count.
			if (dataset.getSeriesCount() != config.seriesItems.size()) {
				throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
			}
			// The same dataset and config feed both the chart host and its scale renderer; the
			// host also receives the date format from the extras.
			MultiChartHost renderer = new MultiChartHost(dataset, config);
			ChartScaleRenderer scaleRenderer = new ChartScaleRenderer(dataset, config);
			scaleRenderer.pointSize = config.pointSize;
			renderer.scaleRenderer = scaleRenderer;
			renderer.dateFormat = dateFormat;
			graphView = new GestureOverlayView(this, renderer);
			// Posted rather than run directly, so it executes later on the UI thread, after this
			// method has added the view.
			graphView.post(new ReloadRunnable(29, config));
		} else {
			graphView = null;
		}
		// graphView is null when no series lists exist; nothing is added then, and the old view
		// has already been removed.
		chartView = graphView;
		if (chartView != null) {
			chartContainer.addView(chartView, -1, -1);
		}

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
	public final void onPause() {
		super.onPause();
		// A non-null value becomes null, and a null one becomes the current time.
		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long
				.valueOf(System.currentTimeMillis());
	}

	@Override
	public final void onResume() {
		super.onResume();
		// When locked, returns before clearing pauseTime and before changing the index.
		if (AppUtils.isLocked(this)) {
			return;
		}
		AppConstants.pauseTime = null;
		// Each resume that passes the lock check lowers the index by one, which changes which
		// series a later buildChart leaves unconverted.
		this.currentWalletNum--;
	}
	@Override public final void onSaveInstanceState(Bundle outState) {
    	// Stored under the same key that onCreate reads back.
    	outState.putInt("cur_wal_num", this.currentWalletNum);
      super.onSaveInstanceState(outState);
    	
    	}
	/**
	 * Selects the row whose wallet id matches, treating null ids as 0; a null wallet or no match
	 * selects row 0. It is called here only with selectedWallet, which is set only when wallets
	 * was built.
	 */
	public final void selectWalletInSpinner(CurrencyWallet tmp) {
		int position = Activity_reportGraph.DEFAULT_POSITION;				
		if(tmp != null)
		{
			int selectedWalletId = tmp.id != null? tmp.id : 0;
			int localPosition = Activity_reportGraph.DEFAULT_POSITION;
			for (int i = localPosition; i < wallets.length; i++) {
				int resWalletId = wallets[i].id != null? wallets[i].id : 0;
				if (selectedWalletId == resWalletId) {
					localPosition = i;	
					position = localPosition;
					break;
				}
			}
			
		}

		walletSpinner.setSelection(position);
	}
}
