package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries a type code that selects the behaviour of createContainer and
 * handleSettingsResult. The static fields hold no instance until something assigns them.
 */
public final class TransactionUtils
        implements Serializable2, Refreshable, Releasable, ResultSource, LongValueStore, Bindable, Watchable, Initializable, VersionSource, Disposable {
    public static TransactionUtils secondaryInstance;
    public static TransactionUtils sharedInstance;
    public final int type;

    public TransactionUtils(int type){
        this.type = type;
    }

    // Sums the amounts per wallet and converts each wallet total into the given currency
    public static Double sumByCurrency(ArrayList operations, List wallets, ArrayList rates, String currencyCode) {
        Double zero = 0.0D;
        if(operations == null || wallets == null) {
            return null;
        } else {
            // totals per wallet id, -1 for operations without a wallet
            SparseArray<Double> totals = new SparseArray<>();
            int size = operations.size();

            for(int position = 0; position < size; ++position) {
                Object item = operations.get(position);
                OperationRecord operation = (OperationRecord)item;
                if(operation == null) {
                    continue;
                }

                Double amount = operation.amount;
                // Double.equals tells -0.0 apart from 0.0, so only a positive zero amount is
                // skipped here.
                if(amount == null || amount.equals(zero)) {
                    continue;
                }

                int walletKey;
                if(operation.walletId == null) {
                    // Operations without a wallet are pooled under -1 and later added without
                    // conversion.
                    walletKey = -1;
                } else {
                    walletKey = operation.walletId;
                }

                Double current;
                if(totals.indexOfKey(walletKey) >= 0) {
                    Double stored = totals.get(walletKey);
                    current = stored != null ? stored.doubleValue() : 0.0D;
                } else {
                    current = zero;
                }

                double currentValue = current;
                totals.put(walletKey, operation.amount + currentValue);
            }

            int count = totals.size();
            double sum = 0.0D;

            for(int index = 0; index < count; ++index) {
                int walletKey = totals.keyAt(index);
                Double stored = totals.get(walletKey);
                double value;
                if(stored != null) {
                    value = stored;
                } else {
                    value = 0.0D;
                }

                Double boxedValue = value;
                // Totals under keys below 1, and totals of zero, are added as they are.
                if(walletKey >= 1 && !boxedValue.equals(zero)) {
                    CurrencyWallet wallet = MultiFacade.findEntryById(walletKey, wallets);
                    if(wallet != null && wallet.currencyId != null) {
                        CurrencyInfo currency = CurrencyLookup.find(wallet.currencyId);
                        if(currency != null) {
                            String code = currency.code;
                            // A currency code is required here. A total already in the target
                            // currency is added unchanged.
                            if(code.equalsIgnoreCase(currencyCode)) {
                                sum += value;
                                continue;
                            }

                            ExchangeRate exchangeRate = ExchangeRates.find(code, currencyCode, rates);
                            if(exchangeRate != null && exchangeRate.rate != null) {
                                // Example: wallet 3 holds 10 in a currency whose rate to the
                                // target is 0.9, so 9 is added. With no wallet, currency or rate
                                // the raw total is added.
                                sum = exchangeRate.rate * value + sum;
                                continue;
                            }
                        }
                    }
                }

                sum += value;
            }

            // Empty or all-zero input yields 0.0; null is returned only for a null operation or
            // wallet list.
            return sum;
        }
    }

    public static double sumConvertedAmounts(SparseArray totals, List wallets, List rates, String currencyCode) {
        // Any null argument yields 0.0, not null. Keys of 0 or below are added without conversion.
        if(totals != null && wallets != null && rates != null) {
            double value;
            double sum = 0.0D;
            int size = totals.size();

            for(int index = 0; index < size; ++index) {
                int walletKey = totals.keyAt(index);
                Double stored = (Double)totals.get(walletKey);
                if(stored == null) {
                    value = 0.0D;
                } else {
                    value = stored;
                }

                if(walletKey <= 0) {
                    sum += value;
                } else {
                    CurrencyWallet wallet = MultiFacade.findEntryById(walletKey, wallets);
                    if(wallet != null && wallet.currencyId != null) {
                        CurrencyInfo currency = CurrencyLookup.find(wallet.currencyId);
                        if(currency != null) {
                            String code = currency.code;
                            if(!code.equalsIgnoreCase(currencyCode)) {
                                ExchangeRate exchangeRate = ExchangeRates.find(code, currencyCode, rates);
                                if(exchangeRate != null && exchangeRate.rate != null) {
                                    sum = exchangeRate.rate * value + sum;
                                } else {
                                    sum += value;
                                }
                            } else {
                                sum += value;
                            }
                        } else {
                            sum += value;
                        }
                    } else {
                        sum += value;
                    }
                }
            }

            return sum;
        } else {
            return 0.0D;
        }
    }

    public static Double convertAmount(CurrencyInfo target, CurrencyInfo source, Double amount, ArrayList rates) {
        if(target != null && source != null && amount != null) {
            ExchangeRate exchangeRate = ExchangeRates.find(source.code, target.code, rates);
            double factor;
            if(exchangeRate != null && exchangeRate.rate != null) {
                factor = exchangeRate.rate;
            } else {
                // With no rate the amount is returned unchanged, so 50 stays 50; with a rate of
                // 1.1 it becomes 55.
                factor = 1.0D;
            }

            return amount * factor;
        } else {
            return null;
        }
    }

    // Indexes 0 and 1 hold income and expenses of ordinary groups, 2 and 3 those of groups of kind 1, 2 or 3
    public static Double[] splitPositiveNegative(List operations) {
        Double zero = 0.0D;
        Double[] sums = new Double[]{zero, zero, zero, zero};

        for(OperationRecord operation : (List<OperationRecord>) operations) {
            if(operation.amount == null) {
                continue;
            }

            Group group = MultiFacade.findItemById(operation.groupId, AppConstants.groups);
            if(group != null && group.kind != null && (group.kind.equals(1) || group.kind.equals(2) || group.kind.equals(3))) {
                if(operation.amount > 0.0D) {
                    double current = sums[2];
                    sums[2] = Amounts.add(operation.amount, current);
                }

                if(operation.amount < 0.0D) {
                    double current = sums[3];
                    sums[3] = Amounts.add(operation.amount, current);
                }
            } else {
                if(operation.amount > 0.0D) {
                    double current = sums[0];
                    sums[0] = Amounts.add(operation.amount, current);
                }

                if(operation.amount < 0.0D) {
                    double current = sums[1];
                    sums[1] = Amounts.add(operation.amount, current);
                }
            }
        }

        return sums;
    }

    public static ArrayList filterNegative(ArrayList operations) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();
            int size = operations.size();

            for(int index = 0; index < size; ++index) {
                Object item = operations.get(index);
                OperationRecord operation = (OperationRecord)item;
                // Zero amounts pass neither this filter nor filterPositive.
                if(operation != null && operation.amount != null && operation.amount < 0.0D) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    public static ArrayList filterPositive(ArrayList operations) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();
            int size = operations.size();

            for(int index = 0; index < size; ++index) {
                Object item = operations.get(index);
                OperationRecord operation = (OperationRecord)item;
                if(operation != null && operation.amount != null && operation.amount > 0.0D) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    /**
     * A null list gives null, an empty one 0.0.
     */
    public static Double sumAmounts(List operations) {
        if(operations == null) {
            return null;
        } else {
            Double sum = 0.0D;

            for(OperationRecord operation : (List<OperationRecord>) operations) {
                if(operation != null && operation.amount != null) {
                    double current = sum;
                    sum = Amounts.add(operation.amount, current);
                }
            }

            return sum;
        }
    }

    public static boolean hasUncategorized(SparseArray operations) {
        if(operations == null) {
            return false;
        } else {
            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                // A wallet id of null, zero or below counts as uncategorized. Entries must be
                // non-null.
                if(operation.walletId == null || operation.walletId < 1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Null and empty strings compare equal, a null amount equals 0.0, and null group or wallet ids
     * equal 0. Amounts must match exactly; -0.0 differs from 0.0.
     */
    public static boolean isSameTransaction(OperationRecord first, OperationRecord second) {
        String firstComment;
        if(first.comment != null && first.comment.length() > 0) {
            firstComment = first.comment;
        } else {
            firstComment = "";
        }

        String secondComment;
        if(second.comment != null && second.comment.length() > 0) {
            secondComment = second.comment;
        } else {
            secondComment = "";
        }

        String firstName;
        if(first.name != null && first.name.length() > 0) {
            firstName = first.name;
        } else {
            firstName = "";
        }

        String secondName;
        if(second.name != null && second.name.length() > 0) {
            secondName = second.name;
        } else {
            secondName = "";
        }

        Double firstAmount;
        if(first.amount != null) {
            firstAmount = first.amount.doubleValue();
        } else {
            firstAmount = 0.0D;
        }

        Double secondAmount;
        if(second.amount != null) {
            secondAmount = second.amount.doubleValue();
        } else {
            secondAmount = 0.0D;
        }

        Integer firstGroup;
        if(first.groupId != null) {
            firstGroup = first.groupId.intValue();
        } else {
            firstGroup = 0;
        }

        Integer secondGroup;
        if(second.groupId != null) {
            secondGroup = second.groupId.intValue();
        } else {
            secondGroup = 0;
        }

        Integer firstWallet;
        if(first.walletId != null) {
            firstWallet = first.walletId.intValue();
        } else {
            firstWallet = 0;
        }

        Integer secondWallet;
        if(second.walletId != null) {
            secondWallet = second.walletId.intValue();
        } else {
            secondWallet = 0;
        }

        int firstType = first.type;
        int secondType = second.type;
        long firstTime = first.time;
        long secondTime = second.time;
        return firstComment.equals(secondComment) && firstName.equals(secondName) && firstAmount.equals(secondAmount) && firstGroup.equals(secondGroup) && firstWallet.equals(secondWallet) && firstType == secondType && firstTime == secondTime;
    }

    /**
     * Store resets run before the tables are cleared.
     */
    public static void resetDatabase(Context context) {
        if(AppUtils.isSyncEnabled()) {
            RegisterState.reset(context);
            ActivityUtils.reset(context);
            GroupStore.hasGroups(context);
            AccountStore.reset(context);
            TranslationStore.loadAllTranslations(context);
            StateStore.resetAll(context);
            AnalyticsSetup.reset(context);
            GroupStore.hasGroups(context);
            AccountStore.reset(context);
            ActivityUtils.reset(context);
            TranslationStore.loadAllTranslations(context);
            StateStore.resetAll(context);
        }

        SQLiteDatabase database = (new DatabaseHelper(context)).getWritableDatabase();

        // Removes all rows but keeps the tables. If a delete throws, the later tables keep their
        // rows, but the database is still closed and the state keys are still reset.
        try {
            database.delete("Currency_directly", null, null);
            database.delete("CurrencyWallet", null, null);
            database.delete("Operation", null, null);
            database.delete("Purse", null, null);
            database.delete("Synchlog", null, null);
            database.delete("Translation", null, null);
            database.delete("Groups", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        database.close();
        StateStore.reset(context, 5);
        StateStore.reset(context, 15);
        StateStore.reset(context, 11);
        StateStore.reset(context, 13);
        StateStore.reset(context, 12);
    }

    /**
     * Null entries are dropped, so the copy can be shorter than the input. Each kept entry is a
     * clone, not the same object.
     */
    public static ArrayList cloneList(ArrayList operations) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();
            int size = operations.size();

            for(int index = 0; index < size; ++index) {
                Object item = operations.get(index);
                OperationRecord operation = (OperationRecord)item;
                if(operation != null) {
                    result.add(operation.clone());
                }
            }

            return result;
        }
    }

    public static ArrayList toList(SparseArray operations) {
        // A null array gives an empty list. Order follows the array's ascending keys.
        ArrayList result = new ArrayList();
        if(operations != null) {
            for(int index = 0; index < operations.size(); ++index) {
                result.add((OperationRecord)operations.valueAt(index));
            }
        }

        return result;
    }

    public static ArrayList filterByAmountRange(Double minimum, Double maximum, ArrayList operations) {
        // Bounds are inclusive and a null bound is open; min -100, max 0 keeps both -100 and 0.
        // With both bounds null the result is null, not the input.
        if(operations != null && (minimum != null || maximum != null)) {
            ArrayList result = new ArrayList();
            int size = operations.size();

            for(int index = 0; index < size; ++index) {
                Object item = operations.get(index);
                OperationRecord operation = (OperationRecord)item;
                boolean aboveMinimum = false;
                boolean belowMaximum = false;
                if(operation != null && operation.amount != null) {
                    if(minimum == null || operation.amount >= minimum) {
                        aboveMinimum = true;
                    }

                    if(maximum == null || operation.amount <= maximum) {
                        belowMaximum = true;
                    }

                    if(aboveMinimum && belowMaximum) {
                        result.add(operation);
                    }
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static ArrayList filterByCategory(Integer walletId, SparseArray operations, HashSet knownWallets) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();

            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                if(matchesCategory(walletId, operation, knownWallets)) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    public static ArrayList filterByCategoryList(Integer walletId, List operations, HashSet knownWallets) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();

            for(OperationRecord operation : (List<OperationRecord>) operations) {
                if(matchesCategory(walletId, operation, knownWallets)) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    // Without a wallet id (or -1) matches operations whose wallet is not among the known ones
    public static boolean matchesCategory(Integer walletId, OperationRecord operation, HashSet knownWallets) {
        // The operation must be non-null, and knownWallets must be non-null whenever walletId is
        // null or -1.
        boolean matches = true;
        if(walletId != null && !walletId.equals(-1)) {
            if(operation.walletId == null || !operation.walletId.equals(walletId)) {
                matches = false;
            }
        } else if(operation.walletId != null && knownWallets.contains(operation.walletId)) {
            matches = false;
        }

        return matches;
    }

    public static ArrayList filterExcludingCategories(Integer walletId, List operations, List wallets) {
        if(operations == null) {
            return null;
        } else {
            // With a null wallet list the set stays empty, so a null or -1 wallet id matches every
            // operation.
            HashSet knownWallets = new HashSet();
            if(wallets != null) {
                for(CurrencyWallet wallet : (List<CurrencyWallet>) wallets) {
                    knownWallets.add(wallet.id);
                }
            }

            return filterByCategoryList(walletId, operations, knownWallets);
        }
    }

    public static ArrayList filterByTimeRange(Long from, Long to, List operations) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();

            for(OperationRecord operation : (List<OperationRecord>) operations) {
                // Bounds are exclusive and are unboxed, so neither may be null.
                if(operation != null && operation.time > from && operation.time < to) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    public static ArrayList filterByDateRange(Date from, Date to, SparseArray operations) {
        if(from != null && to != null && operations != null) {
            long fromTime = from.getTime();
            long toTime = to.getTime();
            ArrayList result = new ArrayList();

            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                // Bounds are exclusive, so an operation stamped exactly at from or to is left out.
                if(operation != null && operation.time > fromTime && operation.time < toTime) {
                    result.add(operation);
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static ArrayList sortAndFilterByKey(Integer groupId, List operations) {
        if(operations == null) {
            return null;
        } else {
            // Sorts the caller's list in place.
            Collections.sort(operations, new ComparatorById(14));
            ArrayList result = new ArrayList();
            if(groupId != null) {
                for(OperationRecord operation : (List<OperationRecord>) operations) {
                    if(operation.groupId != null && operation.groupId >= groupId) {
                        if(operation.groupId > groupId) {
                            // Returns at the first operation with a larger group id. Operations
                            // after it are never examined, so the result depends on the order the
                            // sort leaves.
                            return result;
                        }

                        result.add(operation);
                    }
                }

                return result;
            } else {
                // operations without a group or with a group that is not known
                for(int index = operations.size() - 1; index >= 0; --index) {
                    OperationRecord operation = (OperationRecord)operations.get(index);
                    if(operation.groupId != null) {
                        SparseArray groups = AppConstants.groups;
                        if(groups == null || groups.indexOfKey(operation.groupId) < 0) {
                            result.add(operation);
                        }
                    } else {
                        result.add(operation);
                    }
                }

                return result;
            }
        }
    }

    // Keeps the operations that belong to the group or to one of its subgroups
    public static ArrayList filterByPeriod(Group group, List operations, List groups, boolean sorted) {
        if(group != null && group.id >= 1 && operations != null) {
            if(group.id == 0) {
                return sortAndFilterByKey(null, operations);
            } else {
                // When sorted is false the groups are sorted before their subtree is collected.
                List source = !sorted ? MultiFacade.sortById(groups) : groups;

                ArrayList subtree = MultiFacade.collectSubtree(group.id, source, true);
                if(subtree != null) {
                    // Adds the group itself, so its own operations are kept as well as those of
                    // its subgroups.
                    subtree.add(group);
                    // Sorts the caller's operations list in place.
                    Collections.sort(operations, new ComparatorById(15));
                    Collections.sort(subtree, new ComparatorById(16));
                    ArrayList result = new ArrayList();
                    int position = 0;

                    for(OperationRecord operation : (List<OperationRecord>) operations) {
                        if(operation == null) {
                            continue;
                        }

                        if(operation.groupId == null) {
                            // The walk stops at the first operation without a group, so any after
                            // it are never checked.
                            break;
                        }

                        // This is a merge walk and is only correct when both lists are ascending
                        // by group id after the sorts. next counts the subtree entries passed
                        // because their id is below the operation's group.
                        int next = position;
                        for(; position < subtree.size(); ++position) {
                            Group candidate = (Group)subtree.get(position);
                            int operationGroup = operation.groupId;
                            int candidateId = candidate.id;
                            if(operationGroup < candidateId) {
                                break;
                            }

                            if(operation.groupId.equals(candidateId)) {
                                result.add(operation);
                                break;
                            }

                            ++next;
                        }

                        // A matched entry is not passed, so later operations with the same group
                        // match it again. Example: subtree ids 4, 7, 9 and operation groups 4, 4,
                        // 8, 9 give 4, 4, 9.
                        position = next;
                    }

                    return result;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Entries must be non-null. A null array gives an empty list.
     */
    public static ArrayList filterByType(int type, SparseArray operations) {
        ArrayList result = new ArrayList();
        if(operations != null) {
            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                if(operation.type == type) {
                    result.add(operation);
                }
            }
        }

        return result;
    }

    public static ArrayList filterListByType(int type, List operations) {
        ArrayList result = new ArrayList();
        if(operations != null) {
            for(OperationRecord operation : (List<OperationRecord>) operations) {
                if(operation.type == type) {
                    result.add(operation);
                }
            }
        }

        return result;
    }

    @Override
    public byte[] copyRange(byte[] bytes, int offset, int length) {
        // The third argument is the end index, so offset 2 and length 3 copy indexes 2 to 4. An
        // end beyond the array is zero-padded by copyOfRange.
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }

    @Override
    public void clear(){
    }

    @Override
    public RetryPolicy parseSettings(MultiFacade facade, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        int cacheDuration = json.optInt("cache_duration", 3600);
        double uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0D);
        double backoffBase = json.optDouble("on_demand_backoff_base", 1.2D);
        int backoffStep = json.optInt("on_demand_backoff_step_duration_seconds", 60);
        BackoffStrategy strategy;
        if(json.has("session")) {
            strategy = new BackoffStrategy(json.getJSONObject("session").optInt("max_custom_exception_events", 8));
        } else {
            strategy = new BackoffStrategy((new JSONObject()).optInt("max_custom_exception_events", 8));
        }

        // features is required: getJSONObject throws JSONException when it is absent. session is
        // optional and defaults to 8 events.
        JSONObject features = json.getJSONObject("features");
        boolean collectReports = features.optBoolean("collect_reports", true);
        boolean collectAnrs = features.optBoolean("collect_anrs", false);
        boolean collectBuildIds = features.optBoolean("collect_build_ids", false);
        FeatureFlags flags = new FeatureFlags(collectReports, collectAnrs, collectBuildIds);
        long expiresAt;
        if(json.has("expires_at")) {
            expiresAt = json.optLong("expires_at");
        } else {
            // cache_duration is taken as seconds. The long multiplication avoids int overflow; the
            // default 3600 expires 3,600,000 ms from now.
            expiresAt = cacheDuration * 1000L + System.currentTimeMillis();
        }

        return new RetryPolicy(expiresAt, strategy, flags, uploadRate, backoffBase, backoffStep);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public StatusResult computeSyncStatus(Context context, String key, VersionSource source) {
        StatusResult result = new StatusResult();
        int state = source.queryState(context, key);
        result.state = state;
        int count;
        if(state != 0) {
            // The flag passed to queryCount is true only when the state is 0.
            count = source.queryCount(context, key, false);
            result.count = count;
        } else {
            count = source.queryCount(context, key, true);
            result.count = count;
        }

        state = result.state;
        if(state == 0) {
            if(count == 0) {
                result.selection = 0;
                return result;
            }

            state = 0;
        }

        // Example: state 3, count 5 gives 1; state 5, count 5 gives -1; state 0, count 2 gives 1;
        // state 0, count 0 gives 0.
        if(state >= count) {
            result.selection = -1;
            return result;
        } else {
            result.selection = 1;
            return result;
        }
    }

    @Override
    public long currentElapsedTime() {
        // Counts from boot, including deep sleep, and never goes back when the wall clock is
        // changed.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public int queryState(Context context, String key) {
        return SyncHelper.queryState(context, key);
    }

    // Collapses frames of repeated recursion, keeping at most 10 copies of a cycle
    @Override
    public StackTraceElement[] collapseRecurringFrames(StackTraceElement[] frames) {
        // Maps each frame to the index where it was last seen as the start of a copied or skipped
        // block. Frames are compared with equals, so equal frames at different depths count as
        // repeats.
        HashMap<StackTraceElement, Integer> lastIndexByFrame = new HashMap<>();
        StackTraceElement[] collapsed = new StackTraceElement[frames.length];
        int count = 0;
        int repeats = 1;
        int next;

        for(int index = 0; index < frames.length; index = next + 1) {
            StackTraceElement frame = frames[index];
            Integer previous = lastIndexByFrame.get(frame);
            copyFrame: {
                if(previous != null) {
                    int start = previous;
                    int length = index - start;
                    // A block counts as a cycle only when the frames since the last sighting
                    // repeat at once and in full, and there is room left in the array for the
                    // whole block.
                    if(index + length <= frames.length) {
                        int offset = 0;
                        while(true) {
                            if(offset >= length) {
                                int cycle = index - previous;
                                // Example: a two-frame cycle repeated 15 times is first copied as
                                // single frames, then nine more whole blocks are copied while
                                // repeats climbs to 10. That keeps 20 of the 30 frames; the other
                                // blocks are skipped without copying.
                                if(repeats < 10) {
                                    System.arraycopy(frames, index, collapsed, count, cycle);
                                    count += cycle;
                                    repeats++;
                                }

                                cycle--;
                                // Moves to the last frame of the matched block, so the loop
                                // continues just after the block whether or not it was copied.
                                next = cycle + index;
                                break copyFrame;
                            }

                            if(!frames[start + offset].equals(frames[index + offset])) {
                                break;
                            }

                            offset++;
                        }
                    }
                }

                collapsed[count] = frames[index];
                count++;
                // Any frame copied on its own ends the run, so a later cycle starts counting from
                // 1 again.
                repeats = 1;
                next = index;
            }

            lastIndexByFrame.put(frame, index);
        }

        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(collapsed, 0, result, 0, count);
        // When nothing was dropped, the caller gets back the same array it passed in, not a copy.
        if(count < frames.length) {
            return result;
        } else {
            return frames;
        }
    }

    @Override
    public void putLong(String key, long value) {
    }

    @Override
    public int queryCount(Context context, String key, boolean flag) {
        return SyncHelper.queryCount(context, key, flag);
    }

    @Override
    public Object createContainer() {
        switch (this.type) {
            case 2:
                return new ConcurrentHashMap();
            case 3:
                return new LinkedHashMap();
            case 4:
                return new TreeSet();
            case 5:
                return new ArrayDeque();
            default:
                // Any type other than 2 to 5 gets a sorted concurrent map.
                return new ConcurrentSkipListMap();
        }
    }

    @Override
    public Object handleSettingsResult(PendingTask task) {
        switch (this.type) {
            case 8:
                // Type 8 ignores the task; every type returns null.
                return null;
            default:
                if (!task.succeeded()) {
                    Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getError());
                }

                return null;
        }
    }

    // Shows the choices one at a time; the next button moves on to the following index
    public void showChoiceDialog(Context context, Button finishButton, Button cancelButton, String[] choices, int index) {

        // Choices must be non-null. An empty array cancels, and an index past the end finishes, so
        // stepping beyond the last choice ends the sequence.
        if (choices.length == 0) {
            cancelButton.performClick();
        } else if (index >= choices.length) {
            finishButton.performClick();
        } else {
            String[] current = {choices[index]};
            Button nextButton = new Button(context);
            nextButton.setOnClickListener(new NextChoiceListener(this, choices, index, current, context, finishButton, cancelButton));
            Button closeButton = new Button(context);
            closeButton.setOnClickListener(new ClickAction(14, cancelButton));
            ChoiceLoader loader = new ChoiceLoader();
            loader.context = context;
            loader.choices = current;
            loader.positiveButton = nextButton;
            loader.negativeButton = closeButton;
            // The same close button serves as both the negative and the dismiss action.
            loader.dismissButton = closeButton;
            loader.execute(new String[0]);
        }
    }
}
