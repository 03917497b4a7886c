/*
 * Static helpers take lists or SparseArrays of OperationRecord and return sums, currency-converted
 * totals or new filtered lists, with many of them returning null for a null input. Amounts are
 * first grouped per wallet id and then converted through CurrencyLookup and
 * Preconditions.findRate, and the fallback is always the unconverted value. Several filters sort
 * the list they are given in place before walking it, so callers see their own list reordered.
 * resetDatabase empties the local tables and several message kinds, and showChoiceDialog steps
 * through an array of choices one index per call. The LongValueStore methods keep nothing, and
 * getName returns null.
 */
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
 * Operation lists: sums, conversions and filters, and the reset of the database. Each instance
 * carries a type code; the static fields hold no instance until something assigns them.
 */
public final class TransactionUtils
        implements LongValueStore {
    public static TransactionUtils secondaryInstance;
    public static TransactionUtils sharedInstance;
    public final int type;

    public TransactionUtils(int type){
        this.type = type;
    }

    // Sums the amounts per wallet and converts each wallet total into the given currency
    public static Double sumByCurrency(ArrayList operations, List wallets, ArrayList rates, String currencyCode) {
        // Returns null when operations or wallets is null; rates and currencyCode are not checked
        // here and are passed on to the lookups.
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
                // Null entries and null or zero amounts are skipped before a key is made, so they
                // never create an entry in totals.
                if(operation == null) {
                    continue;
                }

                Double amount = operation.amount;
                if(amount == null || amount.equals(zero)) {
                    continue;
                }

                // Operations without a wallet share the key -1, and every other operation is keyed
                // by its wallet id. For example, 10 and 5 on wallet 3 and -2 without a wallet give
                // totals {-1: -2, 3: 15}.
                int walletKey;
                if(operation.currencyWalletId == null) {
                    walletKey = -1;
                } else {
                    walletKey = operation.currencyWalletId;
                }

                Double current;
                // A key that is present with a null value counts as 0, the same as a missing key.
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
                // Keys below 1 (the -1 bucket and wallet 0) and zero totals skip conversion and
                // reach the plain addition at the end of the loop. A wallet, currency or rate that
                // cannot be found does the same, so its total is added in its own currency.
                if(walletKey >= 1 && !boxedValue.equals(zero)) {
                    CurrencyWallet wallet = MultiFacade.findEntryById(walletKey, wallets);
                    if(wallet != null && wallet.currencyId != null) {
                        CurrencyInfo currency = CurrencyLookup.findCurrency(wallet.currencyId);
                        if(currency != null) {
                            String code = currency.code;
                            // A wallet already in the target currency, compared ignoring case, is
                            // added as is. Otherwise its total is multiplied by the rate found for
                            // that pair: 15 with a rate of 1.1 adds 16.5.
                            if(code.equalsIgnoreCase(currencyCode)) {
                                sum += value;
                                continue;
                            }

                            ExchangeRate exchangeRate = Preconditions.findRate(code, currencyCode, rates);
                            if(exchangeRate != null && exchangeRate.rate != null) {
                                sum = exchangeRate.rate * value + sum;
                                continue;
                            }
                        }
                    }
                }

                sum += value;
            }

            return sum;
        }
    }

    /**
     * Converts totals that are already grouped per wallet id into one sum in currencyCode. Unlike
     * sumByCurrency, it needs rates as well and returns 0.0 rather than null when an argument is
     * null.
     */
    public static double sumConvertedAmounts(SparseArray totals, List wallets, List rates, String currencyCode) {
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

                // Keys of 0 or below are added unconverted. Every failed lookup below also falls
                // back to adding the raw total, and a zero total still goes through conversion,
                // which leaves the sum unchanged.
                if(walletKey <= 0) {
                    sum += value;
                } else {
                    CurrencyWallet wallet = MultiFacade.findEntryById(walletKey, wallets);
                    if(wallet != null && wallet.currencyId != null) {
                        CurrencyInfo currency = CurrencyLookup.findCurrency(wallet.currencyId);
                        if(currency != null) {
                            String code = currency.code;
                            if(!code.equalsIgnoreCase(currencyCode)) {
                                ExchangeRate exchangeRate = Preconditions.findRate(code, currencyCode, rates);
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

    /**
     * Multiplies amount by the rate from source.code to target.code: 20 with a rate of 0.5 gives
     * 10. When no rate or no rate value is found the factor is 1, so the amount comes back
     * unchanged. A null target, source or amount gives null.
     */
    public static Double convertAmount(CurrencyInfo target, CurrencyInfo source, Double amount, ArrayList rates) {
        if(target != null && source != null && amount != null) {
            ExchangeRate exchangeRate = Preconditions.findRate(source.code, target.code, rates);
            double factor;
            if(exchangeRate != null && exchangeRate.rate != null) {
                factor = exchangeRate.rate;
            } else {
                factor = 1.0D;
            }

            return amount * factor;
        } else {
            return null;
        }
    }

    // Indexes 0 and 1 hold income and expenses of ordinary groups, 2 and 3 those of groups of kind 1, 2 or 3
    public static Double[] splitPositiveNegative(List operations) {
        // operations must not be null and must not hold null entries, because each amount is read
        // directly.
        Double zero = 0.0D;
        Double[] sums = new Double[]{zero, zero, zero, zero};

        for(OperationRecord operation : (List<OperationRecord>) operations) {
            if(operation.amount == null) {
                continue;
            }

            // A group that is missing from AppConstants.groupsById, or that has no keyNum, counts
            // as ordinary and is added to indexes 0 and 1.
            Group group = MultiFacade.findItemById(operation.groupId, AppConstants.groupsById);
            if(group != null && group.keyNum != null && (group.keyNum.equals(1) || group.keyNum.equals(2) || group.keyNum.equals(3))) {
                // Zero amounts match neither test and land in no slot. The negative slots keep a
                // negative running sum.
                if(operation.amount > 0.0D) {
                    double current = sums[2];
                    sums[2] = StringUtils.add(operation.amount, current);
                }

                if(operation.amount < 0.0D) {
                    double current = sums[3];
                    sums[3] = StringUtils.add(operation.amount, current);
                }
            } else {
                if(operation.amount > 0.0D) {
                    double current = sums[0];
                    sums[0] = StringUtils.add(operation.amount, current);
                }

                if(operation.amount < 0.0D) {
                    double current = sums[1];
                    sums[1] = StringUtils.add(operation.amount, current);
                }
            }
        }

        return sums;
    }

    /**
     * Keeps entries with an amount strictly below zero in their original order, dropping nulls,
     * null amounts and zero. A null list gives null.
     */
    public static ArrayList filterNegative(ArrayList operations) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();
            int size = operations.size();

            for(int index = 0; index < size; ++index) {
                Object item = operations.get(index);
                OperationRecord operation = (OperationRecord)item;
                if(operation != null && operation.amount != null && operation.amount < 0.0D) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    /**
     * Keeps entries with an amount strictly above zero in their original order, so zero amounts
     * appear in neither this result nor the one from filterNegative. A null list gives null.
     */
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
     * A null list gives null, while an empty list or one with only null amounts gives 0.0. Each
     * amount is added through StringUtils.add.
     */
    public static Double sumAmounts(List operations) {
        if(operations == null) {
            return null;
        } else {
            Double sum = 0.0D;

            for(OperationRecord operation : (List<OperationRecord>) operations) {
                if(operation != null && operation.amount != null) {
                    double current = sum;
                    sum = StringUtils.add(operation.amount, current);
                }
            }

            return sum;
        }
    }

    // The operations by the currency code of their wallet ("" without one), codes in the order first met
    public static LinkedHashMap<String, ArrayList> splitByCurrency(List operations, List wallets) {
        // An operation whose wallet or currency cannot be found also goes under "". Each list
        // keeps the input order of its operations.
        LinkedHashMap<String, ArrayList> parts = new LinkedHashMap<>();

        for(OperationRecord operation : (List<OperationRecord>) operations) {
            CurrencyWallet wallet = MultiFacade.findEntryById(operation.currencyWalletId, wallets);
            CurrencyInfo currency = wallet != null ? CurrencyLookup.findCurrency(wallet.currencyId) : null;
            String code = currency != null ? currency.code : "";
            if(!parts.containsKey(code)) {
                parts.put(code, new ArrayList());
            }
            parts.get(code).add(operation);
        }

        return parts;
    }

    /**
     * Returns true as soon as any stored operation has a null wallet id or one of 0 or below. A
     * null array gives false, and the stored values must not be null.
     */
    public static boolean hasUncategorized(SparseArray operations) {
        if(operations == null) {
            return false;
        } else {
            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                if(operation.currencyWalletId == null || operation.currencyWalletId < 1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Null and empty description and title both become "", a null amount becomes 0.0, and null
     * group and wallet ids become 0. So an operation without a group equals one in group 0.
     * purseId and date must match exactly.
     */
    public static boolean isSameTransaction(OperationRecord first, OperationRecord second) {
        String firstComment;
        if(first.description != null && first.description.length() > 0) {
            firstComment = first.description;
        } else {
            firstComment = "";
        }

        String secondComment;
        if(second.description != null && second.description.length() > 0) {
            secondComment = second.description;
        } else {
            secondComment = "";
        }

        String firstName;
        if(first.title != null && first.title.length() > 0) {
            firstName = first.title;
        } else {
            firstName = "";
        }

        String secondName;
        if(second.title != null && second.title.length() > 0) {
            secondName = second.title;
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
        if(first.currencyWalletId != null) {
            firstWallet = first.currencyWalletId.intValue();
        } else {
            firstWallet = 0;
        }

        Integer secondWallet;
        if(second.currencyWalletId != null) {
            secondWallet = second.currencyWalletId.intValue();
        } else {
            secondWallet = 0;
        }

        int firstType = first.purseId;
        int secondType = second.purseId;
        long firstTime = first.date;
        long secondTime = second.date;
        return firstComment.equals(secondComment) && firstName.equals(secondName) && firstAmount.equals(secondAmount) && firstGroup.equals(secondGroup) && firstWallet.equals(secondWallet) && firstType == secondType && firstTime == secondTime;
    }

    public static void resetDatabase(Context context) {
        // These store calls run only when AppUtils.isSyncEnabled() is true, in two passes around
        // AnalyticsSetup.reset, and all of them finish before any table is emptied.
        if(AppUtils.isSyncEnabled()) {
            RegisterState.reset(context);
            ActivityUtils.reloadPurses(context);
            GroupStore.hasGroups(context);
            OperationStore.reloadOperations(context);
            TranslationStore.loadAllTranslations(context);
            MessageStore.refreshMessages(context);
            AnalyticsSetup.reset(context);
            GroupStore.hasGroups(context);
            OperationStore.reloadOperations(context);
            ActivityUtils.reloadPurses(context);
            TranslationStore.loadAllTranslations(context);
            MessageStore.refreshMessages(context);
        }

        SQLiteDatabase database = (new DatabaseHelper(context)).getWritableDatabase();

        // A null where clause removes every row of each table. An exception stops the remaining
        // deletes but is only printed, so the database is still closed and the messages are still
        // deleted.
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
        MessageStore.deleteMessages(context, 5);
        MessageStore.deleteMessages(context, 15);
        MessageStore.deleteMessages(context, 11);
        MessageStore.deleteMessages(context, 13);
        MessageStore.deleteMessages(context, 12);
    }

    /**
     * Each non-null entry is added as its clone(), so the result can be shorter than the input. A
     * null list gives null.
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

    /**
     * Never returns null. Values come out in the SparseArray's ascending key order, and a null
     * array gives an empty list.
     */
    public static ArrayList toList(SparseArray operations) {
        ArrayList result = new ArrayList();
        if(operations != null) {
            for(int index = 0; index < operations.size(); ++index) {
                result.add((OperationRecord)operations.valueAt(index));
            }
        }

        return result;
    }

    public static ArrayList filterByAmountRange(Double minimum, Double maximum, ArrayList operations) {
        // Returns null for a null list or when both bounds are null. Both bounds are inclusive and
        // a null bound leaves that side open: with minimum -50 and maximum 0, amounts -50, -10 and
        // 0 are kept and 5 is not.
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

    /**
     * Applies matchesCategory to each value of the SparseArray in key order; a null array gives
     * null.
     */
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

    /**
     * The List version of filterByCategory, keeping list order; a null list gives null.
     */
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
        // With a specific walletId only operations of exactly that wallet match. With null or -1
        // and known wallets {1, 2}, wallet 3 and a null wallet match while wallet 2 does not.
        // knownWallets is read only in that second case.
        boolean matches = true;
        if(walletId != null && !walletId.equals(-1)) {
            if(operation.currencyWalletId == null || !operation.currencyWalletId.equals(walletId)) {
                matches = false;
            }
        } else if(operation.currencyWalletId != null && knownWallets.contains(operation.currencyWalletId)) {
            matches = false;
        }

        return matches;
    }

    /**
     * A null wallets list leaves the known set empty, so with a null or -1 walletId every
     * operation then matches.
     */
    public static ArrayList filterExcludingCategories(Integer walletId, List operations, List wallets) {
        if(operations == null) {
            return null;
        } else {
            HashSet knownWallets = new HashSet();
            if(wallets != null) {
                for(CurrencyWallet wallet : (List<CurrencyWallet>) wallets) {
                    knownWallets.add(wallet.id);
                }
            }

            return filterByCategoryList(walletId, operations, knownWallets);
        }
    }

    /**
     * Both bounds are exclusive. from and to are unboxed for the comparison, so they must not be
     * null when the list has entries.
     */
    public static ArrayList filterByTimeRange(Long from, Long to, List operations) {
        if(operations == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();

            for(OperationRecord operation : (List<OperationRecord>) operations) {
                if(operation != null && operation.date > from && operation.date < to) {
                    result.add(operation);
                }
            }

            return result;
        }
    }

    /**
     * Returns null if either date or the array is null. Dates are compared in milliseconds, and
     * both ends are exclusive.
     */
    public static ArrayList filterByDateRange(Date from, Date to, SparseArray operations) {
        if(from != null && to != null && operations != null) {
            long fromTime = from.getTime();
            long toTime = to.getTime();
            ArrayList result = new ArrayList();

            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                if(operation != null && operation.date > fromTime && operation.date < toTime) {
                    result.add(operation);
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Sorts the caller's list in place with ComparatorById(14) before filtering, so the list stays
     * reordered afterwards. A null list gives null.
     */
    public static ArrayList sortAndFilterByKey(Integer groupId, List operations) {
        if(operations == null) {
            return null;
        } else {
            Collections.sort(operations, new ComparatorById(14));
            ArrayList result = new ArrayList();
            if(groupId != null) {
                for(OperationRecord operation : (List<OperationRecord>) operations) {
                    // The loop returns at the first group id above groupId, so it finds all
                    // matches only in a list ordered by ascending group id. Operations without a
                    // group are skipped.
                    if(operation.groupId != null && operation.groupId >= groupId) {
                        if(operation.groupId > groupId) {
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
                        SparseArray groups = AppConstants.groupsById;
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
        // Returns null for a null group, a negative id or a null list. Id 0 is handled as the set
        // of operations without a known group.
        if(group != null && group.id >= 0 && operations != null) {
            if(group.id == 0) {
                return sortAndFilterByKey(null, operations);
            } else {
                // collectSubtree is given the groups in id order, so they are sorted first unless
                // the caller says they already are.
                List source = !sorted ? MultiFacade.sortById(groups) : groups;

                ArrayList subtree = MultiFacade.collectSubtree(group.id, source, true);
                if(subtree != null) {
                    // The group itself is added so that operations booked directly on it match
                    // too. Both lists are then sorted in place, and the caller's operations list
                    // stays reordered.
                    subtree.add(group);
                    Collections.sort(operations, new ComparatorById(15));
                    Collections.sort(subtree, new ComparatorById(16));
                    ArrayList result = new ArrayList();
                    int position = 0;

                    for(OperationRecord operation : (List<OperationRecord>) operations) {
                        if(operation == null) {
                            continue;
                        }

                        // The first operation without a group ends the whole scan, so any
                        // operations after it are not checked.
                        if(operation.groupId == null) {
                            break;
                        }

                        // position is a cursor into the sorted subtree that moves only past ids
                        // smaller than the current operation's group. A match leaves it on that id
                        // so later operations of the same group match too. With subtree ids [4, 7,
                        // 9] and groups [3, 4, 4, 8, 9], the kept groups are 4, 4 and 9.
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
     * Keeps the values whose purseId equals the given number, in key order. It never returns null,
     * and its entries must not be null.
     */
    public static ArrayList filterByType(int type, SparseArray operations) {
        ArrayList result = new ArrayList();
        if(operations != null) {
            for(int index = 0; index < operations.size(); ++index) {
                OperationRecord operation = (OperationRecord)operations.valueAt(index);
                if(operation.purseId == type) {
                    result.add(operation);
                }
            }
        }

        return result;
    }

    /**
     * The List version of filterByType, keeping list order; a null list gives an empty result.
     */
    public static ArrayList filterListByType(int type, List operations) {
        ArrayList result = new ArrayList();
        if(operations != null) {
            for(OperationRecord operation : (List<OperationRecord>) operations) {
                if(operation.purseId == type) {
                    result.add(operation);
                }
            }
        }

        return result;
    }


    /**
     * Empty, since an instance stores no values and so has nothing to remove.
     */
    @Override
    public void clear(){
    }


    /**
     * Always returns null, as no name is kept.
     */
    @Override
    public String getName() {
        return null;
    }





    /**
     * Discards both arguments, so nothing put here can be read back.
     */
    @Override
    public void putLong(String key, long value) {
    }




    // Shows the choices one at a time; the next button moves on to the following index
    public void showChoiceDialog(Context context, Button finishButton, Button cancelButton, String[] choices, int index) {

        // An empty array clicks cancelButton straight away, and an index past the end clicks
        // finishButton. These two clicks are what end the sequence. choices must not be null.
        if (choices.length == 0) {
            cancelButton.performClick();
        } else if (index >= choices.length) {
            finishButton.performClick();
        } else {
            // The current choice is wrapped in a one-element array that the listener and the
            // loader both receive.
            String[] current = {choices[index]};
            Button nextButton = new Button(context);
            // The two buttons are never added to a layout and only carry listeners for the loader.
            // NextChoiceListener receives this instance, the array and the index to go on from,
            // and the close button passes its click on to cancelButton.
            nextButton.setOnClickListener(new NextChoiceListener(this, choices, index, current, context, finishButton, cancelButton));
            Button closeButton = new Button(context);
            closeButton.setOnClickListener(new ViewClickDispatcher(14, cancelButton));
            ChoiceLoader loader = new ChoiceLoader();
            loader.context = context;
            loader.choices = current;
            loader.positiveButton = nextButton;
            loader.negativeButton = closeButton;
            // The negative and dismiss actions share one button, so both lead to cancelButton.
            loader.dismissButton = closeButton;
            loader.execute(new String[0]);
        }
    }
}
