/*
 * Builds the series for a report graph and opens Activity_reportGraph with them. For each key of
 * the fragment's groupedItems it sums the filtered operations of each period in periodMap. This
 * gives, per key, one list of values, one currency title and one id, plus a single shared list of
 * period dates. Mode 0 yields a running balance seeded with the total before the report start and
 * with starting amounts. Mode 1 gives per-period positive sums and mode 2 per-period negative
 * sums, both leaving out the selected groups. Inputs come from static fields of
 * ReportPeriodFragment and AppConstants as well as from the constructor.
 */
package unnamed;

import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import my.wallets.lite.report.Activity_reportGraph;
import my.wallets.lite.report.ReportPeriodFragment;

public final class ReportGraphTask implements Runnable {
    public final int mode;
    public final List wallets;
    public final ReportPeriodFragment fragment;

    public ReportGraphTask(ReportPeriodFragment reportPeriodFragment, int i, List list) {
        this.fragment = reportPeriodFragment;
        this.mode = i;
        this.wallets = list;
    }

    @Override
    public final void run() {
        Integer currentPeriodType = ReportPeriodFragment.periodType;
        // Collects the ids of the groups found for types 1, 2 and 3, skipping missing ones and ids
        // of zero or below; modes 1 and 2 later drop operations in these groups.
        ArrayList<Integer> selectedCategories = new ArrayList<>();
        List list = this.wallets;
        Group select = MultiFacade.findByType(Integer.valueOf(1), AppConstants.groups);
        if (select != null && select.id > 0) {
            selectedCategories.add(Integer.valueOf(select.id));
        }
        select = MultiFacade.findByType(Integer.valueOf(2), AppConstants.groups);
        if (select != null && select.id > 0) {
            selectedCategories.add(Integer.valueOf(select.id));
        }
        select = MultiFacade.findByType(Integer.valueOf(3), AppConstants.groups);
        if (select != null && select.id > 0) {
            selectedCategories.add(Integer.valueOf(select.id));
        }
        ArrayList<Integer> purseIds = new ArrayList<>();
        ArrayList listCash = new ArrayList();
        ArrayList<String> purseTagCurrencies = new ArrayList<>();
        ArrayList periods = new ArrayList();
        List arrayList;
        // Without both report dates there is no prior total. Otherwise the records from a day
        // before the earliest operation up to one second before the report start are gathered, and
        // each key's share of them seeds its sum.
        if (ReportPeriodFragment.startDate == null || ReportPeriodFragment.endDate == null) {
            arrayList = null;
        } else {
            SparseArray transactions = AppConstants.operations;
            Date startDateDecrDay = null;
            if (transactions != null && transactions.size() != 0) {
                Long dateMin = null;
                for (int i = 0; i < transactions.size(); i++) {
                    OperationRecord record = (OperationRecord) transactions.valueAt(i);
                    if (dateMin == null || record.date < dateMin) {
                        dateMin = record.date;
                    }
                }
                if (dateMin != null) {
                    startDateDecrDay = new Date(dateMin.longValue());
                }
            }
            if (startDateDecrDay != null) {
                // Date normalises day underflow, so an earliest operation on 1 March moves back to
                // the last day of February.
                startDateDecrDay.setDate(startDateDecrDay.getDate() - 1);
                Date endDateDecrSec = (Date) ReportPeriodFragment.startDate.clone();
                endDateDecrSec.setSeconds(endDateDecrSec.getSeconds() - 1);
                arrayList = TransactionUtils.filterByDateRange(startDateDecrDay, endDateDecrSec, AppConstants.operations);
            } else {
                arrayList = null;
            }
        }
        ReportPeriodFragment reportPeriodFragment = this.fragment;
        for (int j = 0; j < reportPeriodFragment.groupedItems.size(); j++) {
            int purseTagWalletId = reportPeriodFragment.groupedItems.keyAt(j);
            Integer purseTagWalletId2 = Integer.valueOf(purseTagWalletId);
            // dates are collected only while processing the first group
            List periodsToFill = periods.size() == 0 ? periods : null;
            Double sumrate = 0.0d;
            List walletIds = (List) reportPeriodFragment.groupedItems.get(purseTagWalletId);
            // A key with no list gets an empty one; a negative key is handled as a one-element
            // list holding the key itself.
            if (walletIds == null) {
                walletIds = new ArrayList();
            }
            if (purseTagWalletId < 0) {
                walletIds = new ArrayList();
                walletIds.add(purseTagWalletId2);
            }
            if (arrayList != null && arrayList.size() > 0) {
                ArrayList rangeRecords = new ArrayList();
                for (int k = 0; k < walletIds.size(); k++) {
                    ArrayList sblist = TransactionUtils.filterExcludingCategories((Integer) walletIds.get(k), arrayList, list);
                    if (sblist != null) {
                        rangeRecords.addAll(sblist);
                    }
                }
                Double sumExclude = TransactionUtils.sumAmounts(rangeRecords);
                // A null total from sumAmounts leaves the seed at zero. Only mode 0 outputs the
                // running sumrate, so in modes 1 and 2 this seed has no effect on the values.
                sumrate = sumExclude == null ? 0.0d : sumExclude.doubleValue();
            }
            // Mode 0 also adds the starting amounts: every purse's for key -1, and each group
            // wallet's for a positive key. Null amounts are skipped.
            if (this.mode == 0) {
                if (purseTagWalletId2.equals(Integer.valueOf(-1))) {
                    for (Object item : AppConstants.purses) {
                        Purse purseEntry = (Purse) item;
                        if (purseEntry.firstCash != null) {
                            sumrate = StringUtils.add(purseEntry.firstCash, sumrate);
                        }
                    }
                } else if (purseTagWalletId > 0) {
                    for (Integer purseId2 : (List<Integer>) walletIds) {
                        CurrencyWallet purse2 = MultiFacade.findEntryById(purseId2, list);
                        if (!(purse2 == null || purse2.firstCash == null)) {
                            sumrate = StringUtils.add(purse2.firstCash, sumrate);
                        }
                    }
                }
            }
            // Positive keys are titled with their wallet's code, or an empty string when the
            // wallet or code is missing; other keys get a fixed label.
            if (purseTagWalletId > 0) {
                CurrencyWallet wallet = MultiFacade.findEntryById(purseTagWalletId2, list);
                String str = "";
                if (!(wallet == null || wallet.code == null)) {
                    str = wallet.code;
                }
                purseTagCurrencies.add(str);
            } else {
                purseTagCurrencies.add("Without currency");
            }
            ArrayList cash = new ArrayList();
            // Walks periodMap in its key-set order; each period yields at most one value.
            for (Long timeInMillis : (Set<Long>) reportPeriodFragment.periodMap.keySet()) {
                List sblist2 = (List) reportPeriodFragment.periodMap.get(timeInMillis);
                if (sblist2.size() == 0 && ReportPeriodFragment.startDate != null && ReportPeriodFragment.endDate != null) {
                    // An empty period's end is found by adding one period to its start: one day
                    // (Calendar.DATE) for type 0, seven days for type 1, one month for type 2 and
                    // one year for type 3. A weekly period starting 3 January against a report
                    // start of 12 January ends on 10 January, before the start, so it is skipped;
                    // non-empty periods are never skipped here.
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(timeInMillis.longValue());
                    if (ReportPeriodFragment.periodType.equals(Integer.valueOf(0))) {
                        instance.add(5, 1);
                    }
                    if (ReportPeriodFragment.periodType.equals(Integer.valueOf(1))) {
                        instance.add(5, 7);
                    }
                    if (ReportPeriodFragment.periodType.equals(Integer.valueOf(2))) {
                        instance.add(2, 1);
                    }
                    if (ReportPeriodFragment.periodType.equals(Integer.valueOf(3))) {
                        instance.add(1, 1);
                    }
                    // skip empty periods lying outside the selected range
                    if (instance.getTime().before(ReportPeriodFragment.startDate) || timeInMillis.longValue() > ReportPeriodFragment.endDate.getTime()) {
                        continue;
                    }
                }
                // Mode 1 keeps records with a positive amount and mode 2 those with a negative
                // one; null records, null amounts and zero amounts are dropped. Any higher mode
                // leaves the period empty.
                if (this.mode > 0) {
                    List subSbList = new ArrayList();
                    if (this.mode == 1) {
                        for (OperationRecord transactionRecord : (List<OperationRecord>) sblist2) {
                            if (!(transactionRecord == null || transactionRecord.amount == null || transactionRecord.amount.doubleValue() <= 0.0d)) {
                                subSbList.add(transactionRecord);
                            }
                        }
                    } else if (this.mode == 2) {
                        for (OperationRecord transactionRecord : (List<OperationRecord>) sblist2) {
                            if (!(transactionRecord == null || transactionRecord.amount == null || transactionRecord.amount.doubleValue() >= 0.0d)) {
                                subSbList.add(transactionRecord);
                            }
                        }
                    }
                    sblist2 = subSbList;
                }
                // A positive key takes the union of the records passing the filter for each of its
                // positive wallet ids; key -1 is filtered with a null id, and other negative keys
                // keep the list as it is.
                if (purseTagWalletId > 0) {
                    List subSbList2 = new ArrayList();
                    for (Integer purseId3 : (List<Integer>) walletIds) {
                        if (purseId3 != null && purseId3.intValue() > 0) {
                            ArrayList sblistex = TransactionUtils.filterExcludingCategories(purseId3, sblist2, list);
                            if (sblistex != null) {
                                subSbList2.addAll(sblistex);
                            }
                        }
                    }
                    sblist2 = subSbList2;
                } else if (purseTagWalletId2.equals(Integer.valueOf(-1))) {
                    sblist2 = TransactionUtils.filterExcludingCategories(null, sblist2, list);
                }
                if (this.mode != 0) {
                    // Records whose group is one of selectedCategories are dropped; null records
                    // and records without a group are kept.
                    List listNeedCategories = new ArrayList();
                    for (OperationRecord operSum2 : (List<OperationRecord>) sblist2) {
                        boolean existId = false;
                        if (operSum2 != null && operSum2.groupId != null) {
                            for (Integer categoryId : selectedCategories) {
                                if (categoryId.equals(operSum2.groupId)) {
                                    existId = true;
                                    break;
                                }
                            }
                        }
                        if (!existId) {
                            listNeedCategories.add(operSum2);
                        }
                    }
                    sblist2 = listNeedCategories;
                }
                Double sumNeedCategories = TransactionUtils.sumAmounts(sblist2);
                // A null sum adds neither a value nor a date for this period. Mode 0 stores the
                // running total, e.g. a seed of 100 with period sums 20 then -5 gives 120 and 115,
                // while modes 1 and 2 store each period's own sum.
                if (sumNeedCategories != null) {
                    sumrate = StringUtils.add(sumNeedCategories, sumrate);
                    if (this.mode == 0) {
                        cash.add(sumrate);
                    } else if (this.mode > 0) {
                        cash.add(sumNeedCategories);
                    }
                    if (periodsToFill != null) {
                        periodsToFill.add(new Date(timeInMillis.longValue()));
                    }
                }
            }
            // These id, value and title lists stay index-aligned, one entry per key in
            // groupedItems order.
            purseIds.add(purseTagWalletId2);
            listCash.add(cash);
        }
        String monthFormat;
        // The month pattern comes from monthFormats at dateFormatIndex, falling back to MM.yyyy
        // when the index is unset or past the array. Period types 0 and 1 switch to the matching
        // day pattern or dd.MM, type 3 uses yyyy, and other types keep the month pattern.
        Integer formatIndex = AppConstants.dateFormatIndex;
        if (formatIndex != null) {
            int index = formatIndex;
            String[] monthFormats = AppConstants.monthFormats;
            if (index < monthFormats.length) {
                monthFormat = monthFormats[AppConstants.dateFormatIndex.intValue()];
            } else {
                monthFormat = "MM.yyyy";
            }
        } else {
            monthFormat = "MM.yyyy";
        }
        if (!ReportPeriodFragment.periodType.equals(Integer.valueOf(0)) && !ReportPeriodFragment.periodType.equals(Integer.valueOf(1))) {
            if (ReportPeriodFragment.periodType.equals(Integer.valueOf(3))) {
                monthFormat = "yyyy";
            }
        } else {
            Integer dayFormatIndex = AppConstants.dateFormatIndex;
            if (dayFormatIndex != null) {
                int index = dayFormatIndex;
                String[] dayFormats = AppConstants.dayFormats;
                if (index < dayFormats.length) {
                    monthFormat = dayFormats[AppConstants.dateFormatIndex.intValue()];
                } else {
                    monthFormat = "dd.MM";
                }
            } else {
                monthFormat = "dd.MM";
            }
        }
        String[] strArr = (String[]) purseTagCurrencies.toArray(new String[purseTagCurrencies.size()]);
        String head = "";
        if (this.mode == 0) {
            // The header text is picked by mode from string resources; any other mode leaves it
            // empty.
            head = reportPeriodFragment.getActivity().getString(2131624406);
        } else if (this.mode == 1) {
            head = reportPeriodFragment.getActivity().getString(2131624404);
        } else if (this.mode == 2) {
            head = reportPeriodFragment.getActivity().getString(2131624405);
        }
        new Activity_reportGraph();
        // Each series travels as an intent extra, with periods and listCash passed as serializable
        // lists, and the activity is started for a result with request code 0.
        Intent intent = new Intent(reportPeriodFragment.requireContext(), Activity_reportGraph.class);
        if (monthFormat != null) {
            intent.putExtra("date_format", monthFormat);
        }
        intent.putExtra("head", head);
        intent.putIntegerArrayListExtra("list_cur_wal_id", purseIds);
        intent.putExtra("list_date", periods);
        intent.putExtra("list_list_cash", listCash);
        if (strArr != null) {
            intent.putExtra("titles", strArr);
        }
        reportPeriodFragment.startActivityForResult(intent, 0);
    }
}
