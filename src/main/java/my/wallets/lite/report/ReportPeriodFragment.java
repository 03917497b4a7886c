/*
 * Splits stored operations into consecutive day, week, month or year periods and shows one summary
 * row per period, newest first, plus an extra row over all periods when there are several.
 * onCreateView wires the views and sets defaults for the static period settings. onStart shows a
 * loading indicator and posts a delayed task. rebuildReport collects records into periodMap and
 * hands it to addPeriodRows, which pages the rows by screen height and can append a show-more
 * button. The date filter lives in static fields that onActivityResult sets and both builders
 * read, so it outlives any one instance.
 */
package my.wallets.lite.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import my.wallets.lite.R;
import my.wallets.lite.view.ScrollViewMW;
import my.wallets.lite.view.SpinnerMD;

import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.BaseFragment;
import unnamed.CurrencyWallet;
import unnamed.DelayedRefreshTask;
import unnamed.GroupStore;
import unnamed.MultiFacade;
import unnamed.OnItemSelectDispatcher;
import unnamed.OperationRecord;
import unnamed.PeriodRowClickListener;
import unnamed.PeriodSummaryView;
import unnamed.ReportButtonClickListener;
import unnamed.ReportGraphTask;
import unnamed.ReportPostTask;
import unnamed.ReportViewClickListener;
import unnamed.ShowMoreClickListener;
import unnamed.SortComparator;
import unnamed.StringUtils;
import unnamed.StyledArrayAdapter;
import unnamed.TranslationStore;
import unnamed.TransactionUtils;

/**
 * Most period settings are static, so a new instance starts from whatever an earlier one left, and
 * onCreateView only fills in defaults for those still null.
 */
public class ReportPeriodFragment extends BaseFragment {
   /**
    * Optional date filter that applies only when both dates are non-null; onActivityResult orders
    * them and widens them to whole days.
    */
   public static Date startDate;
   public static Date endDate;
   public ScrollViewMW scrollView;
   public LinearLayout chartContainer;
   public LinearLayout summaryLayout;
   public TransactionUtils periodHelper;
   /**
    * Number of screen-high pages that addPeriodRows fills on its first call; onCreateView defaults
    * it to 1, and addPeriodRows treats null or values below 1 as 1.
    */
   public static Integer periodCount;
   /**
    * Keys are period start times in milliseconds and values are the lists of records in that
    * period; keys sort ascending, so addPeriodRows walks the descending key set to list the newest
    * period first.
    */
   public TreeMap periodMap;
   /**
    * Built by MultiFacade.groupIdsByKey from the items given to rebuildReport, plus an empty list
    * under key -1 when TransactionUtils.hasUncategorized reports true; every PeriodSummaryView
    * receives it.
    */
   public SparseArray groupedItems;
   /**
    * selectWallet uses a position in this array directly as the kindSpinner selection, so the
    * array must follow the spinner's item order.
    */
   public CurrencyWallet[] periodItems;
   public DateFormat dateFormat;
   /**
    * Keeps the last message dialog from showReportDelayed so that onPause, onStop and
    * onDestroyView can dismiss it.
    */
   public BaseDialog progressDialog;
   /**
    * Period length as the calendar steps in both builders show it: 0 day, 1 week, 2 month, 3 year.
    * It must be non-null before either builder runs, since both unbox it.
    */
   public static Integer periodType;
   public static CurrencyWallet selectedAccount;
   public Spinner kindSpinner;
   public Button prevButton;
   public Button nextButton;
   public Button exportButton;
   public SpinnerMD periodSpinner;
   public ImageView loadingIcon;
   public LinearLayout loadingLayout;
   /**
    * The value 5 clears the date filter in onActivityResult and makes the summary header show a
    * fixed resource string instead of the date range.
    */
   public static Integer periodKind;
   public Activity hostActivity;

   /**
    * hostActivity comes from onAttach; getActivity is the fallback while it is unset.
    */
   public final Activity resolveActivity() {
      return this.hostActivity != null?this.hostActivity:this.getActivity();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      this.hideLoading();
   }

   /**
    * Adds one row per period of map to layout, newest first. offset is the position of the first
    * key to show and pages the number of screen-high pages to add. When keys remain, a show-more
    * button is appended with the stopping index and becomes the scroll view's bottomButton.
    * dateFormat and periodType must already be set.
    */
   public final void addPeriodRows(LinearLayout layout, SortedMap map, Integer offset, Integer pages, List items, ArrayList selectedItems) {
      String pattern = "MM.yyyy";
      // The user's month pattern is used only when monthFormatIndex is set and within
      // monthFormats; otherwise MM.yyyy stays. Yearly periods override both with yyyy.
      if(AppConstants.monthFormatIndex != null && AppConstants.monthFormatIndex.intValue() < AppConstants.monthFormats.length) {
         pattern = AppConstants.monthFormats[AppConstants.monthFormatIndex.intValue()];
      }

      if(periodType.intValue() == 3) {
         pattern = "yyyy";
      }

      SimpleDateFormat monthFormat = new SimpleDateFormat(pattern);
      if(pages == null || pages.intValue() < 1) {
         pages = 1;
      }

      // A non-positive display height falls back to five default item heights. Example: a 1920 px
      // display with a 120 px row height gives rowsPerPage 16, so pages 2 allows 32 rows.
      int height = this.resolveActivity().getWindowManager().getDefaultDisplay().getHeight();
      if(height <= 0) {
         height = 5 * AppConstants.defaultItemHeight.intValue();
      }

      int rowsPerPage = height / AppConstants.rowHeight.intValue();
      ArrayList rows = new ArrayList();
      Iterator iterator = ((TreeMap) map).descendingKeySet().iterator();
      Integer skip = offset;
      int index = 0;

      boolean allShown;
      while(true) {
         if(iterator.hasNext()) {
            Long start = (Long)iterator.next();
            // index counts keys from 1. With offset 0 no key is passed over; with offset n the
            // keys before the n-th are passed over and the n-th is shown.
            ++index;
            if(index < skip.intValue()) {
               continue;
            }

            // stop after the given number of screen-filling pages
            if(index - skip.intValue() >= rowsPerPage * pages.intValue()) {
               // Reaching this break with keys left means the show-more button is added below, and
               // index then points at the first key not shown.
               allShown = false;
               break;
            }

            // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. Adding one period and then
            // subtracting one second (field 13) gives an inclusive end: a month starting 1 March
            // 00:00:00 ends 31 March 23:59:59.
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start.longValue());
            if(periodType.intValue() == 0) {
               end.add(5, 1);
            } else if(periodType.intValue() == 1) {
               end.add(5, 7);
            } else if(periodType.intValue() == 2) {
               end.add(2, 1);
            } else if(periodType.intValue() == 3) {
               end.add(1, 1);
            }

            end.add(13, -1);
            List periodRecords = (List)map.get(start);
            if(startDate != null && endDate != null) {
               // periods outside the filter are skipped without counting towards the page
               if(end.getTime().before(startDate) || start.longValue() > endDate.getTime()) {
                  // index still advanced for this key, so raising skip keeps the page-limit test
                  // counting only rows actually shown.
                  skip = StringUtils.add(1, skip);
                  continue;
               }

               // Periods that only partly overlap the filter are clipped to it, so both the row
               // and its click listener cover just the filtered span. A week from the 3rd meeting
               // a filter that starts on the 5th begins on the 5th.
               if(start.longValue() < startDate.getTime()) {
                  start = Long.valueOf(startDate.getTime());
               }

               if(end.getTime().after(endDate)) {
                  end.setTime(endDate);
               }
            }

            Date startTime = new Date(start.longValue());
            // title always has the full start date and, except for days, the end date; it goes to
            // the click listener, while name is the shorter label drawn in the row.
            String title = this.dateFormat.format(startTime) + (periodType.intValue() > 0?" - " + this.dateFormat.format(end.getTime()):"");
            String name;
            if(periodType.intValue() == 0) {
               name = this.dateFormat.format(startTime);
            } else if(periodType.intValue() == 1) {
               // Weekly names print only the start's day number before the full end date, such as
               // 03 followed by the end date in dateFormat.
               name = new SimpleDateFormat("dd").format(startTime) + " - " + this.dateFormat.format(end.getTime());
            } else {
               name = monthFormat.format(startTime);
            }

            String subtitle = null;
            if(periodType.intValue() == 0) {
               // Only daily rows get a subtitle from AppUtils.getDayLabel, and an empty label is
               // turned into null just below.
               subtitle = AppUtils.getDayLabel(this.resolveActivity(), startTime);
            }

            if(subtitle != null && subtitle.length() == 0) {
               subtitle = null;
            }

            // Day and week labels are longer, so they use 18 instead of 21.
            Integer textSize = 21;
            if(periodType.intValue() == 0 || periodType.intValue() == 1) {
               textSize = 18;
            }

            View row = new PeriodSummaryView(this.resolveActivity(), name, subtitle, periodRecords, textSize, this.groupedItems, selectedAccount, items, selectedItems);
            row.setBackgroundResource(R.drawable.row_selecable_bg_t);
            // The listener receives the possibly clipped start and end times in milliseconds.
            row.setOnClickListener(new PeriodRowClickListener(this, title, start.longValue(), end.getTime().getTime()));
            layout.addView(row);
            // Collected so the DelayedRefreshTask posted at the end works on exactly the rows
            // added in this call.
            rows.add(row);
            continue;
         }

         allShown = true;
         break;
      }

      if(!allShown) {
         Button moreButton = new Button(this.resolveActivity());
         Context context = this.resolveActivity();
         String moreText = context != null?context.getResources().getString(R.string.show_more_btn):null;
         moreButton.setText(moreText);
         moreButton.setTextColor(TranslationStore.getThemeColor(this.resolveActivity()));
         moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.arrow_down_gray);
         moreButton.setBackgroundColor(0);
         moreButton.setOnClickListener(new ShowMoreClickListener(this, layout, moreButton, map, index));
         moreButton.setPaddingRelative(0, AppConstants.paddingTop, 0, AppConstants.paddingBottom);
         // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, for width and height.
         layout.addView(moreButton, -1, -2);
         AppUtils.setTextSize(moreButton, 14);
         this.scrollView.bottomButton = moreButton;
      } else {
         // bottomButton follows the current show-more button and is reset to null once every
         // period is listed.
         this.scrollView.bottomButton = null;
      }

      layout.post(new DelayedRefreshTask(2, rows));
   }

   /**
    * Rebuilds the whole list: reloads shared data, fills summaryLayout with the filter text,
    * collects records into periodMap, and adds an all-periods row when there is more than one
    * period. It then calls addPeriodRows from offset 0 with periodCount pages and updates the
    * three toolbar icons.
    */
   public final void rebuildReport(List items, ArrayList selectedItems) {
      AppUtils.refreshActivity(this.resolveActivity());
      GroupStore.loadAllGroups(this.resolveActivity());
      ActivityUtils.reloadPurses(this.resolveActivity());
      int textSize = 18;
      // The header is shown only while both filter dates are set; otherwise it is hidden.
      if(startDate != null && endDate != null) {
         this.summaryLayout.removeAllViews();
         this.summaryLayout.setVisibility(View.VISIBLE);
         TextView titleView = new TextView(this.resolveActivity());
         titleView.setGravity(8388627);
         titleView.setTextColor(this.resolveActivity().getResources().getColor(R.color.gray_dark));
         TextView periodView = new TextView(this.resolveActivity());
         periodView.setGravity(8388627);
         periodView.setTextColor(this.resolveActivity().getResources().getColor(R.color.gray_middle));
         new ActivityReportFilter();
         String periodText;
         if(periodKind != null && periodKind.equals(Integer.valueOf(5))) {
            periodText = this.resolveActivity().getResources().getString(2131624174);
         } else if(startDate != null && endDate != null) {
            periodText = this.dateFormat.format(startDate) + " - " + this.dateFormat.format(endDate);
         } else {
            periodText = "";
         }

         titleView.setText(this.resolveActivity().getResources().getString(R.string.field_period));
         periodView.setText(periodText);
         AppUtils.setTextSize(titleView, 18);
         AppUtils.setTextSize(periodView, 14);
         this.summaryLayout.addView(titleView);
         this.summaryLayout.addView(periodView);
      } else {
         this.summaryLayout.setVisibility(View.GONE);
      }

      this.periodMap = new TreeMap();
      this.chartContainer.removeAllViews();
      ArrayList loaded;
      if(startDate != null && endDate != null) {
         // With a filter, only what TransactionUtils.filterByDateRange returns is used, for the
         // span from one millisecond before startDate up to endDate. Without a filter, every
         // operation is taken.
         loaded = TransactionUtils.filterByDateRange(new Date(startDate.getTime() - 1L), endDate, AppConstants.operations);
      } else {
         TransactionUtils helper = this.periodHelper;
         TransactionUtils newHelper;
         if(helper == null) {
            newHelper = new TransactionUtils(17);
         } else {
            newHelper = helper;
         }

         this.periodHelper = newHelper;
         loaded = TransactionUtils.toList(AppConstants.operations);
      }

      ArrayList records = TransactionUtils.cloneList(loaded);
      this.groupedItems = MultiFacade.groupIdsByKey(items);
      if(TransactionUtils.hasUncategorized(AppConstants.operations)) {
         this.groupedItems.put(-1, new ArrayList());
      }

      Calendar from = Calendar.getInstance();
      Calendar to = Calendar.getInstance();
      // With a start date, from is that date while to stays at now, so periods after endDate are
      // still built and later skipped by addPeriodRows. Without one, from is the first sorted
      // record and to is the later of the last record and now. With neither a filter nor records,
      // both stay at now, giving one current period.
      if(startDate != null) {
         from.setTime(startDate);
      } else if(records.size() > 0) {
         Collections.sort(records, new SortComparator(18));
         if(records.get(0) != null) {
            from.setTimeInMillis(((OperationRecord)records.get(0)).date);
         }

         if(records.get(records.size() - 1) != null) {
            to.setTimeInMillis(((OperationRecord)records.get(records.size() - 1)).date);
         }

         if(to.getTime().getTime() < (new Date()).getTime()) {
            to.setTimeInMillis((new Date()).getTime());
         }
      }

      // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so both bounds fall on
      // midnight and every period start lands on a day boundary.
      from.set(11, 0);
      from.set(12, 0);
      from.set(13, 0);
      from.set(14, 0);
      to.set(11, 0);
      to.set(12, 0);
      to.set(13, 0);
      to.set(14, 0);
      // to moves to the end of the period holding it: the next midnight for days, the first of the
      // next month for months, and 1 January of the next year for years (field 2 set to 0 is
      // January).
      if(periodType.intValue() == 0) {
         to.add(5, 1);
      } else if(periodType.intValue() == 1) {
         short firstDay = 2;
         Boolean startsMonday = AppConstants.weekStartsMonday;
         if(startsMonday != null && !startsMonday.booleanValue()) {
            firstDay = 1;
         }

         // In java.util.Calendar, field 7 is DAY_OF_WEEK and 2 or 1 mean Monday or Sunday. The day
         // lands in the calendar's current week, which depends on the locale. A week is then added
         // unless that day is already after the day held in to, so to becomes the start of the week
         // after the latest record or now.
         Date dayStart = to.getTime();
         to.set(7, firstDay);
         if(!to.getTime().after(dayStart)) {
            to.add(5, 7);
         }
      } else if(periodType.intValue() == 2) {
         to.set(5, 1);
         to.add(2, 1);
      } else if(periodType.intValue() == 3) {
         to.set(5, 1);
         to.set(2, 0);
         to.add(1, 1);
      }

      // walk backwards period by period and collect the records of each one
      while(to.getTime().after(from.getTime())) {
         // periodStart is one period before to, its records are stored under its time, and to then
         // steps back one period, so the keys are contiguous period starts. Example for months: to
         // at 1 June and from at 10 January give keys 1 May down to 1 January. The loop ends once
         // to reaches 1 January, which is not after 10 January.
         Calendar periodStart = Calendar.getInstance();
         periodStart.setTime(to.getTime());
         if(periodType.intValue() != 0) {
            if(periodType.intValue() == 1) {
               periodStart.add(5, -7);
            } else if(periodType.intValue() == 2) {
               periodStart.add(2, -1);
            } else if(periodType.intValue() == 3) {
               periodStart.add(1, -1);
            }
         } else {
            periodStart.add(5, -1);
         }

         // The bounds run from one millisecond before periodStart up to to, the start of the
         // following period.
         ArrayList periodRecords = TransactionUtils.filterByTimeRange(periodStart.getTimeInMillis() - 1L, to.getTimeInMillis(), records);
         this.periodMap.put(Long.valueOf(periodStart.getTimeInMillis()), periodRecords);
         if(periodType.intValue() == 0) {
            to.add(5, -1);
         } else if(periodType.intValue() == 1) {
            to.add(5, -7);
         } else if(periodType.intValue() == 2) {
            to.add(2, -1);
         } else if(periodType.intValue() == 3) {
            to.add(1, -1);
         }
      }

      View allRow = null;
      // A single period gets no all-periods row, since that row would repeat its one period.
      if(this.periodMap.size() > 1) {
         LinearLayout container = this.chartContainer;
         TreeMap periods = this.periodMap;
         ArrayList allRecords = new ArrayList();
         Iterator keys = periods.keySet().iterator();

         while(keys.hasNext()) {
            Long key = (Long)keys.next();
            List keyRecords = (List)periods.get(key);
            if(keyRecords != null && keyRecords.size() > 0) {
               allRecords.addAll(keyRecords);
            }
         }

         // Concatenates every period's records so the row sums the whole range; its click listener
         // gets kind 4.
         String allTitle = this.resolveActivity().getResources().getString(2131624453);
         Integer allTextSize = 21;
         // Daily and weekly views use textSize, 18, the same as their period rows.
         if(periodType.intValue() == 0 || periodType.intValue() == 1) {
            allTextSize = textSize;
         }

         allRow = new PeriodSummaryView(this.resolveActivity(), allTitle, null, allRecords, allTextSize, this.groupedItems, selectedAccount, items, selectedItems);
         allRow.setBackgroundResource(R.drawable.row_selecable_bg_t);
         allRow.setOnClickListener(new ReportButtonClickListener(this, 4));
         allRow.setMinimumHeight(AppConstants.barHeight.intValue());
         container.addView(allRow);
      }

      this.addPeriodRows(this.chartContainer, this.periodMap, Integer.valueOf(0), periodCount, items, selectedItems);
      this.chartContainer.setVisibility(View.VISIBLE);
      // A child count of 1 means addPeriodRows added neither rows nor a button, so allRow is the
      // only entry and gets a different background.
      if(allRow != null && this.chartContainer.getChildCount() == 1) {
         allRow.setBackgroundResource(2131230829);
      }

      boolean multiple = false;
      if (this.periodMap != null && this.periodMap.size() > 1) {
         multiple = true;
      }

      // Icon variants follow the same more-than-one-period test that decides allRow.
      this.nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, multiple?R.drawable.chart_time_next:R.drawable.chart_next);
      this.prevButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, multiple?R.drawable.chart_time_prev:R.drawable.chart_prev);
      this.exportButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, multiple?R.drawable.chart_time_export:R.drawable.chart_report_export);
      if(allRow != null) {
         allRow.post(new DelayedRefreshTask(3, allRow));
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // -1 is Activity.RESULT_OK, and any other result leaves the filter unchanged. On success the
      // filter is cleared, then rebuilt from the date_1, date_2 and period_kind extras, where a
      // date of zero or less counts as absent.
      if(resultCode == -1) {
         new ActivityReportFilter();
         startDate = null;
         endDate = null;
         periodKind = Integer.valueOf(5);
         if(data.hasExtra("date_1")) {
            long start = data.getLongExtra("date_1", 0L);
            if(start > 0L) {
               startDate = new Date(start);
            }
         }

         if(data.hasExtra("date_2")) {
            long end = data.getLongExtra("date_2", 0L);
            if(end > 0L) {
               endDate = new Date(end);
            }
         }

         if(data.hasExtra("period_kind")) {
            periodKind = Integer.valueOf(data.getIntExtra("period_kind", 5));
         }

         // A period_kind of 5, or no period_kind extra at all, clears both dates whatever date_1
         // and date_2 held.
         if(periodKind.equals(Integer.valueOf(5))) {
            startDate = null;
            endDate = null;
         }

         if(startDate != null && endDate != null) {
            // A reversed pair is swapped, then hours, minutes and seconds are set to the start and
            // end of the day. Example: 12 May 15:30 and 10 May 08:00 become 10 May 00:00:00 to 12
            // May 23:59:59.
            if(startDate.after(endDate)) {
               Date swap = startDate;
               startDate = endDate;
               endDate = swap;
            }

            startDate.setHours(0);
            startDate.setMinutes(0);
            startDate.setSeconds(0);
            endDate.setHours(23);
            endDate.setMinutes(59);
            endDate.setSeconds(59);
         }
      }

   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.hostActivity = activity;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      int textSize = 18;
      // Saved state is read first; then the static settings still null get defaults, so later
      // unboxing of periodType and periodCount works.
      this.loadState(savedInstanceState);
      View view = inflater.inflate(R.layout.report_period, container, false);
      AppUtils.setupActivity(this.resolveActivity());
      Integer type;
      if(periodType == null) {
         type = 0;
      } else {
         type = periodType;
      }

      periodType = type;
      Integer count;
      if(periodCount == null) {
         count = 1;
      } else {
         count = periodCount;
      }

      periodCount = count;
      this.periodSpinner = (SpinnerMD)view.findViewById(R.id.report_period_count);
      FrameLayout dateContainer = (FrameLayout)view.findViewById(R.id.report_period_date_container);
      TextView dateTitle = (TextView)view.findViewById(R.id.report_period_date_title);
      this.scrollView = (ScrollViewMW)view.findViewById(R.id.report_period_scroll);
      this.chartContainer = (LinearLayout)view.findViewById(R.id.report_period_container);
      this.summaryLayout = (LinearLayout)view.findViewById(R.id.report_period_main_info);
      RelativeLayout topLayout = (RelativeLayout)view.findViewById(R.id.layout_top);
      FrameLayout spinnerLayout = (FrameLayout)view.findViewById(R.id.report_period_spinner_layout);
      this.kindSpinner = (Spinner)view.findViewById(R.id.report_period_spinner);
      TextView periodTitle = (TextView)view.findViewById(R.id.report_period_period_title);
      Button infoButton = (Button)view.findViewById(R.id.report_period_period_info_btn);
      this.prevButton = (Button)view.findViewById(R.id.report_period_prev_btn);
      this.nextButton = (Button)view.findViewById(R.id.report_period_next_btn);
      this.exportButton = (Button)view.findViewById(R.id.report_period_export_btn);
      this.loadingLayout = (LinearLayout)view.findViewById(R.id.report_period_loading_layout);
      this.loadingIcon = (ImageView)view.findViewById(R.id.transaction_status_icon);
      ImageView filterButton = (ImageView)view.findViewById(R.id.report_period_filter_btn);
      LinearLayout buttonsLayout = (LinearLayout)view.findViewById(R.id.report_period_buttons_layout);
      // kindSpinner starts with an empty adapter, and its selection changes go to
      // OnItemSelectDispatcher with kind 7.
      StyledArrayAdapter kindAdapter = new StyledArrayAdapter(R.layout.view_className_dropdown, this.resolveActivity(), new String[0]);
      kindAdapter.textStyle = 0;
      this.kindSpinner.setAdapter(kindAdapter);
      this.kindSpinner.setOnItemSelectedListener(new OnItemSelectDispatcher(7, this));
      dateTitle.setText(R.string.transaction_type_field);
      dateContainer.setOnClickListener(new ReportViewClickListener(this, 0));
      String[] periodNames = this.resolveActivity().getResources().getStringArray(R.array.report_dig);
      ArrayAdapter periodAdapter = new ArrayAdapter(this.resolveActivity(), R.layout.spinner_holo_dark, periodNames);
      periodAdapter.setDropDownViewResource(R.layout.spinner_holo_dark_item);

      this.periodSpinner.setAdapter(periodAdapter);
      this.periodSpinner.setBackgroundResource(2131230829);
      // The position shown is the current periodType, so the order of the period names and the
      // type values correspond.
      this.periodSpinner.setSelection(periodType.intValue());
      // post runs ReportPostTask kind 0 later on the UI thread, after the current pass over the
      // views.
      this.scrollView.post(new ReportPostTask(this, 0));
      this.summaryLayout.setMinimumHeight(AppConstants.barHeight.intValue());
      this.summaryLayout.setOnClickListener(new ReportViewClickListener(this, 1));
      periodTitle.setText(R.string.report_period_title);
      this.prevButton.setOnClickListener(new ReportButtonClickListener(this, 0));
      this.nextButton.setOnClickListener(new ReportButtonClickListener(this, 1));
      this.exportButton.setOnClickListener(new ReportButtonClickListener(this, 2));
      infoButton.setOnClickListener(new ReportButtonClickListener(this, 3));
      // Both builders format with dateFormat, so it must be set here before any rebuild.
      this.dateFormat = AppUtils.getDateFormat(this.resolveActivity());
      ScrollViewMW scroll = this.scrollView;
      int screenHeight = AppConstants.screenHeight;
      Context context = this.resolveActivity();
      // the status bar height is 0 when the system resource is missing
      int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      // Example: screenHeight 1920, a 72 px status bar and a barHeight of 168 give the scroll view
      // an offset of 1680 px.
      int visibleHeight = screenHeight - (statusBarId > 0 ? context.getResources().getDimensionPixelSize(statusBarId) : 0)
            - AppConstants.barHeight.intValue();
      scroll.offset = visibleHeight;
      AppUtils.setTextSize(periodTitle, textSize);
      AppUtils.setTextSize(dateTitle, textSize);
      AppUtils.setTextSize(this.periodSpinner, 14);
      AppUtils.setTextSize(this.kindSpinner, textSize);
      TranslationStore.applyBackgroundColor(this.resolveActivity(), spinnerLayout);
      filterButton.setImageResource(ActivityUtils.getThemedResource(R.drawable.ic_tune));
      filterButton.setOnClickListener(new ReportViewClickListener(this, 1));
      topLayout.setBackgroundResource(TranslationStore.getThemeColorResId());
      // 0 is View.LAYOUT_DIRECTION_LTR, so the prev, next and export buttons keep left-to-right
      // order in right-to-left locales.
      buttonsLayout.setLayoutDirection(0);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      this.hideLoading();
   }

   @Override
   public void onStop() {
      // Unlike onPause and onDestroyView, this leaves the loading indicator as it is.
      super.onStop();
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

   }

   @Override
   public void onStart() {
      super.onStart();

      // A null kindSpinner means onCreateView has not run, so neither the indicator nor the
      // delayed task starts.
      if (kindSpinner == null) {
         return;
      }

      // The indicator is shown first, then ReportPostTask kind 1 is posted 300 ms later on a
      // Handler for the current thread.
      this.showLoading();
      (new Handler()).postDelayed(new ReportPostTask(this, 1), 300L);
   }

   /**
    * Selects the kindSpinner position whose periodItems entry has the wallet's id, with null ids
    * compared as 0. A null wallet, an empty periodItems or no match selects position 0;
    * periodItems must be non-null whenever a wallet is given.
    */
   public final void selectWallet(CurrencyWallet wallet) {
      int index = 0;
      int walletId;
      if(wallet != null) {
         if(wallet.id != null) {
            walletId = wallet.id;
         } else {
            walletId = 0;
         }

         for(index = 0; index < this.periodItems.length; ++index) {
            CurrencyWallet item = this.periodItems[index];
            int itemId;
            if(item.id != null) {
               itemId = item.id;
            } else {
               itemId = 0;
            }

            if(itemId == walletId) {
               break;
            }

            // Reaching the last element without a match resets index to 0, so it is never left
            // past the end.
            if(index + 1 >= this.periodItems.length) {
               index = 0;
               break;
            }
         }
      }

      this.kindSpinner.setSelection(index);
   }

   /**
    * Fewer than two periods shows the no-data message and more than 1800 the too-large message;
    * five years of daily periods, about 1826, already exceeds the limit. Otherwise ReportGraphTask
    * runs 80 ms later with the given kind and selection. Each message dialog is kept in
    * progressDialog for later dismissal.
    */
   public final void showReportDelayed(int reportKind, ArrayList selectedItems) {
      if(this.periodMap != null && this.periodMap.size() >= 2) {
         if(this.periodMap.size() > 1800) {
            Activity activity = this.resolveActivity();
            Context context = this.resolveActivity();
            String message;
            if(context != null) {
               message = context.getResources().getString(R.string.error_period_big);
            } else {
               message = null;
            }

            this.progressDialog = AppUtils.showMessageDialog(activity, message, null, true);
         } else {
            (new Handler()).postDelayed(new ReportGraphTask(this, reportKind, selectedItems), 80L);
         }
      } else {
         Activity activity = this.resolveActivity();
         Context context = this.resolveActivity();
         String message;
         if(context != null) {
            message = context.getResources().getString(R.string.error_no_data);
         } else {
            message = null;
         }

         this.progressDialog = AppUtils.showMessageDialog(activity, message, null, true);
      }
   }

   /**
    * Does nothing before onCreateView sets loadingLayout; clearing first replaces any rotation
    * already running.
    */
   public final void showLoading() {
      if(this.loadingLayout != null) {
         Animation rotation = AnimationUtils.loadAnimation(this.resolveActivity(), R.anim.rotate_anim);
         this.loadingIcon.clearAnimation();
         this.loadingIcon.startAnimation(rotation);
         this.loadingLayout.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Acts only while the layout is visible, so repeated calls from onPause and onDestroyView do
    * nothing once it is hidden.
    */
   public final void hideLoading() {
      if(this.loadingLayout != null && this.loadingLayout.getVisibility() == View.VISIBLE) {
         this.loadingIcon.clearAnimation();
         this.loadingLayout.setVisibility(View.GONE);
      }

   }

}
