/*
 * Static helpers over CurrencyWallet, Purse, Group, OperationRecord and LinkRecord objects:
 * lookups by id or key, filters, walks of the Group parent tree, field-equality checks and clone
 * helpers. Several helpers sort the caller's list in place before scanning it, and
 * filterByPriority, childrenOf and hasDistinctValues rely on that order to stop early or to
 * compare the two ends. prepareRanks chains filterByPriority, groupIdsByKey and the missing-id
 * checks, then adds pseudo-entries, restores positions from AppConstants and persists renumbered
 * positions through WalletUtils. Many helpers return null or false when given a null list.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * variant selects the behaviour of toString. The static helpers ignore it.
 */
public final class MultiFacade {
    public final int variant;

    public MultiFacade(int op) {
        this.variant = op;
    }

    /**
     * Counts, per groupId, the operations with a non-null, non-zero amount, then maps each Group
     * with id of at least 1 to its count, or 0 if it has none. The result is keyed by the Group
     * objects themselves. Example: group 5 with amounts 10, -3 and 0 and type TRUE maps to 1,
     * because the 0 is always skipped and the -3 has the wrong sign.
     */
    public static HashMap countByKey(List groupList, ArrayList operationList, Boolean type, Boolean mode) {
        if (groupList == null) {
            return null;
        }
        // A null mode counts as true, which keeps every group; false drops groups whose keyNum is
        // 1, 2 or 3, the same set isSpecialType tests.
        boolean isMode = mode == null || mode.booleanValue();
        HashMap map = new HashMap();
        HashMap tally = new HashMap();
        Iterator iterator = operationList.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            OperationRecord op = (OperationRecord) next;
            if (op != null && op.groupId != null && op.amount != null && !op.amount.equals(0.0)) {
                // when a sign is given, only amounts that are not of the opposite sign count
                if (type == null || (!type.booleanValue() || !(op.amount < 0.0)) && (type.booleanValue() || !(op.amount > 0.0))) {
                    Integer current = (Integer) tally.get(op.groupId);
                    tally.put(op.groupId, Integer.valueOf(current != null ? current + 1 : 1));
                }
            }
        }
        Iterator iterator2 = groupList.iterator();
        while (iterator2.hasNext()) {
            Object next2 = iterator2.next();
            Group g = (Group) next2;
            if (g != null && g.id >= 1) {
                if (isMode || g.keyNum == null || !g.keyNum.equals(1) && !g.keyNum.equals(2) && !g.keyNum.equals(3)) {
                    Integer current = (Integer) tally.get(g.id);
                    map.put(g, Integer.valueOf(current != null ? current : 0));
                }
            }
        }
        return map;
    }

    /**
     * Groups wallets by title. For each title, the first entry in sorted order that has a non-null
     * id becomes the key, and its value lists the ids of every entry with that title. Example:
     * A(id 3), A(id 7) and B(id 5) give {3: [3, 7], 5: [5]} when 3 sorts before 7.
     */
    public static SparseArray groupIdsByKey(List list) {
        if (list == null) {
            return null;
        }
        // The list is sorted in place, so the caller sees the new order, and that order decides
        // which entry of each title becomes the key.
        Collections.sort(list, new RecordComparator(25));
        HashMap map = new HashMap();
        for (Object obj : list) {
            CurrencyWallet entry = (CurrencyWallet) obj;
            List matches = (List) map.get(entry.title);
            if (matches == null) {
                matches = new ArrayList();
            }
            matches.add(entry);
            map.put(entry.title, matches);
        }
        HashSet visited = new HashSet();
        SparseArray result = new SparseArray();
        for (Object obj : list) {
            CurrencyWallet entry = (CurrencyWallet) obj;
            // Once one member of a title group has been used, the others are marked visited, so
            // they never become keys of their own.
            if (entry == null || entry.id == null || visited.contains(entry)) continue;
            List matches = (List) map.get(entry.title);
            visited.addAll(matches);
            ArrayList ids = new ArrayList();
            for (Object inner : matches) {
                CurrencyWallet e = (CurrencyWallet) inner;
                ids.add(e.id);
            }
            result.put(entry.id.intValue(), ids);
        }
        return result;
    }

    /**
     * Matches titles without regard to case, so "cash" matches an entry titled "Cash".
     */
    public static boolean containsNameIgnoreCase(String target, List list) {
        if (target == null || list == null) {
            return false;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Purse nameEntry = (Purse) next;
            if (nameEntry == null || nameEntry.title == null || !nameEntry.title.equalsIgnoreCase(target)) continue;
            return true;
        }
        return false;
    }

    /**
     * Looks for another wallet with the same purseId and currencyId whose title equals the
     * target's, ignoring case, and whose id differs. If the target has no id, any entry with the
     * same title counts. Example: target {id 4, "Main", purse 2, currency 1} matches {id 9,
     * "main", purse 2, currency 1}, but not the entry with id 4.
     */
    public static CurrencyWallet findMatchingEntry(CurrencyWallet target, ArrayList list) {
        if (target == null) {
            return null;
        }
        if (target.currencyId == null || target.purseId == null) {
            return null;
        }
        // filterByPriority sorts the caller's list in place as a side effect.
        ArrayList filtered = MultiFacade.filterByPriority(target.purseId, list);
        if (filtered != null) {
            filtered = MultiFacade.filterByParent(target.currencyId, filtered);
        }
        if (filtered == null || filtered.size() <= 0) {
            return null;
        }
        Iterator iterator = filtered.iterator();
        while (iterator.hasNext()) {
            CurrencyWallet entry = (CurrencyWallet) iterator.next();
            if (entry != null && entry.title != null && target.title != null && entry.title.equalsIgnoreCase(target.title) && (target.id == null || entry.id != null && !target.id.equals(entry.id))) {
                return entry;
            }
            // This second rule covers entries where both titles are null: such an entry is
            // returned if the target has no id, or if the entry's id is non-null and differs from
            // the target's.
            if (entry == null || entry.title != null || target.title != null || target.id != null && (entry.id == null || target.id.equals(entry.id))) continue;
            return entry;
        }
        return null;
    }

    public static CurrencyWallet findEntryById(Integer id, List list) {
        if (id == null || list == null) {
            return null;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            CurrencyWallet entry = (CurrencyWallet) next;
            if (entry == null || entry.id == null || !entry.id.equals(id)) continue;
            return entry;
        }
        return null;
    }

    /**
     * The SparseArray is indexed by id, so this is a direct lookup; ids below 1 are rejected
     * before the lookup.
     */
    public static Group findItemById(Integer id, SparseArray list) {
        if (id == null || id < 1 || list == null) {
            return null;
        }
        return (Group)list.get(id);
    }

    public static Purse findNameById(Integer id, SparseArray list) {
        if (id == null || id < 1 || list == null) {
            return null;
        }
        return (Purse)list.get(id);
    }

    public static Group findItemInList(Integer id, List list) {
        if (id == null || list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); ++i) {
            Group item = (Group)list.get(i);
            // Groups with an id of 0 or less are never returned, even when the requested id
            // matches.
            if (item == null || item.id <= 0 || !id.equals(item.id)) continue;
            return item;
        }
        return null;
    }

    public static Purse findNameInList(Integer id, List list) {
        if (id == null || list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); ++i) {
            Purse entry = (Purse)list.get(i);
            if (entry == null || entry.id != id.intValue()) continue;
            return entry;
        }
        return null;
    }

    /**
     * Returns the first group whose keyNum equals type. A null type never matches, because groups
     * with a null keyNum are skipped.
     */
    public static Group findByType(Integer type, List list) {
        if (list == null) {
            return null;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Group g = (Group) next;
            if (g == null || g.keyNum == null || !g.keyNum.equals(type)) continue;
            return g;
        }
        return null;
    }

    /**
     * Returns the wallets whose purseId equals priority, or null if priority is below 1. Example:
     * purseIds 1, 2, 2, 3 with priority 2 give the two entries with 2, and the scan stops at 3.
     */
    public static ArrayList filterByPriority(Integer priority, List list) {
        if (priority == null || priority < 1 || list == null) {
            return null;
        }
        Collections.sort(list, new RecordComparator(23));
        ArrayList result = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            CurrencyWallet entry = (CurrencyWallet) obj;
            if (entry == null || entry.purseId == null || entry.purseId < priority) continue;
            // The early exit assumes the sort placed entries in ascending purseId order; with any
            // other order, matches after the first larger purseId would be missed.
            if (entry.purseId.intValue() > priority.intValue()) break;
            result.add(entry);
        }
        return result;
    }

    public static ArrayList filterByParent(Integer parentId, ArrayList entries) {
        if (parentId == null || entries == null) {
            return null;
        }
        ArrayList result = new ArrayList();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            CurrencyWallet entry = (CurrencyWallet) next;
            if (entry == null || entry.currencyId == null || !entry.currencyId.equals(parentId)) continue;
            result.add(entry);
        }
        return result;
    }

    public static ArrayList filterVisible(List list) {
        if (list == null) {
            return null;
        }
        ArrayList visible = new ArrayList();
        for (Object obj : list) {
            Purse p = (Purse) obj;
            // A null element would throw here, because hidden is read without a null check.
            if (p.hidden) continue;
            visible.add(p);
        }
        return visible;
    }

    public static List sortById(List list) {
        if (list == null) {
            return null;
        }
        // Sorts in place and returns the same list object, not a copy.
        Collections.sort(list, new ComparatorById(11));
        return list;
    }

    /**
     * Returns the direct children of parentId in the list sorted by sortById. When isSorted is
     * true, the caller guarantees that order.
     */
    public static ArrayList childrenOf(Integer parentId, List list, boolean isSorted) {
        if (list == null) {
            return null;
        }
        if (!isSorted) {
            list = MultiFacade.sortById(list);
        }
        ArrayList result = new ArrayList();
        if (parentId == null) {
            // For a null parentId, the walk goes backwards and stops at the first group that has a
            // parent. It relies on the sort placing all parentless groups at the end.
            for (int i = list.size() - 1; i >= 0; --i) {
                Group candidate = (Group) list.get(i);
                if (candidate.parentId != null) break;
                result.add(candidate);
            }
            return result;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            Group candidate = (Group) obj;
            if (candidate.parentId == null || candidate.parentId < parentId) continue;
            // The break assumes the groups are ordered by ascending parentId, so all children of
            // one parent form a single run.
            if (candidate.parentId.intValue() > parentId.intValue()) break;
            // A group that names itself as parent is skipped, so it is not listed as its own child
            // and the recursive walks below do not revisit it.
            if (candidate.id == parentId.intValue()) continue;
            result.add(candidate);
        }
        return result;
    }

    /**
     * Returns all direct children first, then, for each child in turn, that child's whole subtree.
     * When isSorted is false, every recursive call sorts the list again.
     */
    public static ArrayList collectSubtree(Integer id, List list, boolean isSorted) {
        if (list == null) {
            return null;
        }
        ArrayList direct = MultiFacade.childrenOf(id, list, isSorted);
        if (direct == null) {
            return null;
        }
        ArrayList extra = new ArrayList();
        Iterator iterator = direct.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Group child = (Group) next;
            if (child == null) continue;
            ArrayList sub = MultiFacade.collectSubtree(child.id, list, isSorted);
            if (sub == null) continue;
            extra.addAll(sub);
        }
        direct.addAll(extra);
        return direct;
    }

    /**
     * Depth-first in preorder: each child is followed at once by its own descendants, unlike
     * collectSubtree, which lists all direct children first. The list is sorted at most once here,
     * and the recursive calls pass true.
     */
    public static ArrayList collectDescendants(Group parent, List list, boolean isSorted) {
        if (parent.id < 1 || list == null) {
            return null;
        }
        if (!isSorted) {
            list = MultiFacade.sortById(list);
        }
        ArrayList result = new ArrayList();
        // childrenOf never returns null for a non-null list, so the early return below only guards
        // against that case.
        ArrayList children = MultiFacade.childrenOf(parent.id, list, true);
        if (children == null) {
            return result;
        }
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Group child = (Group) next;
            if (child == null) continue;
            result.add(child);
            ArrayList sub = MultiFacade.collectDescendants(child, list, true);
            if (sub == null) continue;
            result.addAll(sub);
        }
        return result;
    }

    public static boolean isSpecialType(Group g) {
        return g != null && g.keyNum != null && (1 == g.keyNum.intValue() || 2 == g.keyNum.intValue() || 3 == g.keyNum.intValue());
    }

    /**
     * Sorts in place, then compares the currencyId of the first and last wallets. This works only
     * if the sort keeps equal currencyIds together, so that differing ends mean at least two
     * distinct values. Fewer than two entries give false.
     */
    public static boolean hasDistinctValues(List list) {
        if (list == null) {
            return false;
        }
        if (list.size() < 2) {
            return false;
        }
        Collections.sort(list, new RecordComparator(26));
        Integer last = ((CurrencyWallet)list.get(list.size() - 1)).currencyId;
        Integer first = ((CurrencyWallet)list.get(0)).currencyId;
        return last == null ? first != null : !last.equals(first);
    }

    /**
     * True if any operation has a null currencyWalletId, or one that is not among the wallet ids
     * in list. An empty or null operations array gives false. A null list yields an empty id set,
     * so any operation then counts as missing.
     */
    public static boolean hasMissingId(SparseArray operations, List list) {
        if (operations == null || operations.size() == 0) {
            return false;
        }
        HashSet ids = MultiFacade.collectIds(list);
        for (int i = 0; i < operations.size(); ++i) {
            OperationRecord op = (OperationRecord)operations.valueAt(i);
            if (op.currencyWalletId != null && ids.contains(op.currencyWalletId)) continue;
            return true;
        }
        return false;
    }

    /**
     * Same test as hasMissingId, applied to a List of operations rather than a SparseArray.
     */
    public static boolean anyIdMissing(List operations, List list) {
        if (operations == null || operations.isEmpty()) {
            return false;
        }
        HashSet ids = MultiFacade.collectIds(list);
        for (Object obj : operations) {
            OperationRecord op = (OperationRecord) obj;
            if (op.currencyWalletId != null && ids.contains(op.currencyWalletId)) continue;
            return true;
        }
        return false;
    }

    public static HashSet collectIds(List list) {
        HashSet ids = new HashSet();
        if (list == null) {
            return ids;
        }
        for (Object obj : list) {
            CurrencyWallet entry = (CurrencyWallet)obj;
            // Null ids are added too, so a wallet with a null id does not cause an operation with
            // a null currencyWalletId to be treated as matched, because that case is tested before
            // the set lookup.
            ids.add(entry.id);
        }
        return ids;
    }

    /**
     * Builds the ordered, cloned wallet list for one purse (priority of at least 1) or for all
     * purses. It keeps one entry per title, adds a pseudo-entry with id -1 when some operations
     * point at wallets not in the list, and adds one with id 0 when more than one entry results.
     * It then assigns positions and saves them if any changed.
     */
    public static ArrayList prepareRanks(Context context, Integer priority, List sourceList, ArrayList operations) {
        if (priority != null && priority > 0) {
            sourceList = MultiFacade.filterByPriority(priority, sourceList);
        }
        if (sourceList == null) {
            return null;
        }
        // groupIdsByKey also sorts sourceList in place. Only the representative wallet of each
        // title passes the indexOfKey check below.
        SparseArray groups = MultiFacade.groupIdsByKey(sourceList);
        ArrayList entries = new ArrayList();
        if (groups != null) {
            for (Object obj : sourceList) {
                CurrencyWallet entry = (CurrencyWallet)obj;
                if (groups.indexOfKey(entry.id.intValue()) < 0) continue;
                entries.add(entry);
            }
        }
        // The same flag is reused later to record whether any position was renumbered.
        boolean hasInvalid = true;
        if (entries.size() == 0) {
            hasInvalid = true;
        } else if (priority != null && priority > 0) {
            // When no operations are passed, the records come from TransactionUtils.filterByType
            // for this priority over AppConstants.operations.
            List records = operations == null ? TransactionUtils.filterByType(priority.intValue(), AppConstants.operations) : operations;
            hasInvalid = MultiFacade.anyIdMissing(records, sourceList);
        } else if (operations != null) {
            hasInvalid = MultiFacade.anyIdMissing(operations, sourceList);
        } else {
            hasInvalid = MultiFacade.hasMissingId(AppConstants.operations, sourceList);
        }
        if (hasInvalid) {
            CurrencyWallet noCategory = new CurrencyWallet();
            noCategory.id = -1;
            noCategory.title = "";
            entries.add(noCategory);
        }
        if (entries.size() > 1) {
            CurrencyWallet overview = new CurrencyWallet();
            overview.id = 0;
            overview.title = "";
            entries.add(overview);
        }
        ArrayList copies = new ArrayList();
        for (Object obj : entries) {
            CurrencyWallet entry = (CurrencyWallet)obj;
            if (entry == null || entry.id == null) continue;
            CurrencyWallet copy = entry.clone();
            // A copy's purseId is the requested priority, or -1 when no valid priority was given.
            // This value decides which saved-position table applies below.
            copy.purseId = priority != null && priority >= 1 ? priority.intValue() : -1;
            if (copy.purseId.equals(-1)) {
                if (AppConstants.positions.indexOfKey(copy.id) >= 0) {
                    copy.position = AppConstants.positions.get(copy.id.intValue());
                }
            } else if (priority != null) {
                if (copy.id.equals(0)) {
                    if (AppConstants.overviewPositions != null && AppConstants.overviewPositions.indexOfKey(priority) >= 0) {
                        copy.position = AppConstants.overviewPositions.get(priority.intValue());
                    }
                } else if (copy.id.equals(-1) && AppConstants.noCategoryPositions != null && AppConstants.noCategoryPositions.indexOfKey(priority) >= 0) {
                    copy.position = AppConstants.noCategoryPositions.get(priority.intValue());
                }
            }
            copies.add(copy);
        }
        CurrencyWallet entry = MultiFacade.findEntryById(0, copies);
        // Default positions put the id 0 entry first (-1) and the id -1 entry far back (999),
        // unless saved positions exist for them.
        if (entry != null && entry.position == null) {
            entry.position = -1;
        }
        if ((entry = MultiFacade.findEntryById(-1, copies)) != null && entry.position == null) {
            entry.position = 999;
        }
        // Entries still without a position are numbered from copies.size() upward, which places
        // them after any saved small positions.
        int position = copies.size();
        Iterator iterator = copies.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            CurrencyWallet w = (CurrencyWallet)obj;
            if (w.position != null) continue;
            w.position = position++;
        }
        Collections.sort(copies, new RecordComparator(22));
        hasInvalid = false;
        // Rewrites positions to 0..n-1 in sorted order. Example: stored -1, 4, 5, 999 become 0, 1,
        // 2, 3; every value changed, so the new positions are saved and the purses reloaded.
        for (position = 0; position < copies.size(); ++position) {
            entry = (CurrencyWallet)copies.get(position);
            if (!entry.position.equals(position)) {
                hasInvalid = true;
            }
            entry.position = position;
        }
        if (hasInvalid) {
            WalletUtils.updateWalletPositions(copies, context);
            ActivityUtils.reloadPurses(context);
        }
        return copies;
    }

    /**
     * Null or empty titles count as "", and a null currencyId, purseId or firstCash counts as 0.
     * Titles are compared with case. firstCash uses Double.equals, so 0.0 and -0.0 differ.
     */
    public static boolean sameEntryFields(CurrencyWallet a, CurrencyWallet b) {
        String mt = a.title != null && a.title.length() > 0 ? a.title : "";
        String mu = b.title != null && b.title.length() > 0 ? b.title : "";
        int x = a.currencyId != null ? a.currencyId : 0;
        int y = b.currencyId != null ? b.currencyId : 0;
        Double po = a.firstCash != null ? a.firstCash.doubleValue() : 0.0;
        Double ps = b.firstCash != null ? b.firstCash.doubleValue() : 0.0;
        int x2 = a.purseId != null ? a.purseId : 0;
        int y2 = b.purseId != null ? b.purseId : 0;
        if (mt.equals(mu) && x == y && po.equals(ps) && x2 == y2) {
            return true;
        }
        return false;
    }

    /**
     * Unlike sameGroup, this compares position but not iconId. position is read as an int, so it
     * is used without a null default.
     */
    public static boolean sameItemFields(Group a, Group b) {
        String cu = a.description != null && a.description.length() > 0 ? a.description : "";
        String cv = b.description != null && b.description.length() > 0 ? b.description : "";
        String mt = a.title != null && a.title.length() > 0 ? a.title : "";
        String mu = b.title != null && b.title.length() > 0 ? b.title : "";
        int bo1 = a.parentId != null ? a.parentId : 0;
        int bo2 = b.parentId != null ? b.parentId : 0;
        int nf1 = a.position;
        int nf2 = b.position;
        int to1 = a.keyNum != null ? a.keyNum : 0;
        int to2 = b.keyNum != null ? b.keyNum : 0;
        if (cu.equals(cv) && mt.equals(mu) && bo1 == bo2 && nf1 == nf2 && to1 == to2) {
            return true;
        }
        return false;
    }

    /**
     * Compares the fields a sync carries: description, name, icon, parent and key, with the same
     * null defaults. Ids and position are not compared.
     */
    public static boolean sameGroup(Group a, Group b) {
        String cu = a.description != null && a.description.length() > 0 ? a.description : "";
        String cv = b.description != null && b.description.length() > 0 ? b.description : "";
        String mt = a.title != null && a.title.length() > 0 ? a.title : "";
        String mu = b.title != null && b.title.length() > 0 ? b.title : "";
        int bo1 = a.parentId != null ? a.parentId : 0;
        int bo2 = b.parentId != null ? b.parentId : 0;
        int to1 = a.keyNum != null ? a.keyNum : 0;
        int to2 = b.keyNum != null ? b.keyNum : 0;
        if (cu.equals(cv) && mt.equals(mu) && a.iconId == b.iconId && bo1 == bo2 && to1 == to2) {
            return true;
        }
        return false;
    }

    /**
     * Compares description, title, firstCash and position, using the same empty-string and zero
     * defaults as the other field checks.
     */
    public static boolean sameNamedFields(Purse a, Purse b) {
        String cu = a.description != null && a.description.length() > 0 ? a.description : "";
        String cv = b.description != null && b.description.length() > 0 ? b.description : "";
        String mt = a.title != null && a.title.length() > 0 ? a.title : "";
        String mu = b.title != null && b.title.length() > 0 ? b.title : "";
        Double bo1 = a.firstCash != null ? a.firstCash.doubleValue() : 0.0;
        Double bo2 = b.firstCash != null ? b.firstCash.doubleValue() : 0.0;
        int hi = a.position;
        int ho = b.position;
        boolean fall = cu.equals(cv);
        if (fall && mt.equals(mu) && bo1.equals(bo2) && hi == ho) {
            return true;
        }
        return false;
    }

    /**
     * A link with neither operation id is deleted outright. If either referenced operation cannot
     * be found, both ids are cleared, the link is written back and then deleted. If both
     * operations exist, nothing changes.
     */
    public static void repairLinks(LinkRecord link, Context context) {
        if (link == null) {
            return;
        }
        if (link.id == null) {
            return;
        }
        if (link.operationFromId == null && link.operationToId == null) {
            TranslationStore.deleteById(link.id, Boolean.FALSE, context);
            return;
        }
        OperationRecord a = OperationStore.findById(context, link.operationFromId);
        OperationRecord b = OperationStore.findById(context, link.operationToId);
        if (a == null || b == null) {
            link.operationFromId = null;
            link.operationToId = null;
            TranslationStore.updateTranslation(link, Boolean.TRUE, context);
            TranslationStore.deleteById(link.id, Boolean.FALSE, context);
        }
    }

    /**
     * Null elements are dropped, so the result can be shorter than the input.
     */
    public static ArrayList cloneItems(List groups) {
        if (groups == null) {
            return null;
        }
        ArrayList result = new ArrayList();
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            Group g = (Group)obj;
            if (g == null) continue;
            result.add(g.clone());
        }
        return result;
    }

    public static ArrayList cloneEntries(ArrayList list) {
        if (list == null) {
            return null;
        }
        ArrayList result = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            CurrencyWallet entry = (CurrencyWallet)obj;
            if (entry == null) continue;
            result.add(entry.clone());
        }
        return result;
    }


    /**
     * Looper.myLooper() returns null on a thread without a Looper, so such threads report false.
     */
    public static final boolean isMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Only variant 15 returns custom text; every other value falls back to Object.toString.
        switch (this.variant) {
            case 15: {
                return new StringBuffer().append("[LbsDropData]\n").append("  ._wStyle:  2\n").append("  ._cLine:  8\n").append("  ._dxMin:  0\n").append("  ._str:  \n").append("  ._unused:  ").append(Byte.valueOf((byte) 0)).append("\n").append("[/LbsDropData]\n").toString();
            }
        }
        return super.toString();
    }
}
