/*
 * Tests each store against the app's database through Robolectric's application context. Two
 * helpers insert a group or a bare operation and write the returned id back into the object, so
 * later steps can link records by id. Each test inserts records, then reads them back through the
 * stores' find methods. Where a check reads the in-memory maps in AppConstants, the matching
 * reload or load method is called first. Filter results are compared as id sets, so their order is
 * not tested.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer through the app's stores: the "MyBank" database, its tables and the filters. */
@RunWith(RobolectricTestRunner.class)
public class DataStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * parentId null makes a top-level group; the id from insertGroup is stored in the object so
     * child groups and operations can point at it.
     */
    private Group group(String title, Integer parentId, Integer position) {
        Group group = new Group();
        group.title = title;
        group.parentId = parentId;
        group.position = position;
        group.id = GroupStore.insertGroup(group, context).intValue();
        return group;
    }

    /**
     * Only title, amount, date and group are set, with no purse or wallet. The returned record
     * carries its new id, which ids() and idsOf() compare.
     */
    private OperationRecord operation(long date, Integer groupId, double amount) {
        OperationRecord record = new OperationRecord();
        record.title = "op";
        record.amount = amount;
        record.date = date;
        record.groupId = groupId;
        record.id = OperationStore.insertOperation(record, context).intValue();
        return record;
    }

    @Test
    public void purseWalletGroupAndOperationAreStoredAndReadBack() {
        Purse purse = new Purse();
        purse.title = "Cash";
        purse.description = "pocket";
        purse.setIconId(21);
        purse.position = 2;
        int purseId = ActivityUtils.insertPurse(purse, context).intValue();

        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = 142;
        // The title is the currency table's code for id 142, so the "USD" check below also pins
        // that lookup.
        wallet.title = CurrencyInfo.byId(142).code;
        wallet.firstCash = 12.5;
        int walletId = WalletUtils.insertWallet(wallet, context).intValue();

        Group food = group("Food", null, 3);

        OperationRecord record = new OperationRecord();
        record.title = "Bread";
        record.description = "corner shop";
        record.amount = -2.25;
        // A fixed millisecond value well past the int range, so the read back must keep the full
        // long.
        record.date = 1_700_000_000_000L;
        record.purseId = purseId;
        record.currencyWalletId = walletId;
        record.groupId = food.id;
        int operationId = OperationStore.insertOperation(record, context).intValue();

        Purse storedPurse = ActivityUtils.findPurseById(context, purseId);
        assertEquals("Cash", storedPurse.title);
        assertEquals("pocket", storedPurse.description);
        assertEquals(21, storedPurse.iconId);
        assertEquals(2, storedPurse.position);

        CurrencyWallet storedWallet = WalletUtils.findWalletById(context, walletId);
        assertEquals("USD", storedWallet.title);
        // The wallet's purseId and currencyId are Integer fields, hence the boxed expected values;
        // the operation's purseId is compared as an int.
        assertEquals(Integer.valueOf(purseId), storedWallet.purseId);
        assertEquals(Integer.valueOf(142), storedWallet.currencyId);
        assertEquals(12.5, storedWallet.firstCash, 0.0);

        Group storedGroup = GroupStore.findGroupById(context, food.id);
        assertEquals("Food", storedGroup.title);
        assertEquals(Integer.valueOf(3), storedGroup.position);

        OperationRecord stored = OperationStore.findById(context, operationId);
        assertEquals("Bread", stored.title);
        assertEquals("corner shop", stored.description);
        assertEquals(-2.25, stored.amount, 0.0);
        assertEquals(1_700_000_000_000L, stored.date);
        assertEquals(purseId, stored.purseId);
        assertEquals(Integer.valueOf(walletId), stored.currencyWalletId);
        assertEquals(Integer.valueOf(food.id), stored.groupId);

        // The finds above go to the database; the AppConstants maps checked next hold the new rows
        // only after these reloads.
        ActivityUtils.reloadPurses(context);
        OperationStore.reloadOperations(context);
        assertEquals("Cash", AppConstants.pursesById.get(purseId).title);
        assertEquals("Bread", AppConstants.operations.get(operationId).title);
    }

    @Test
    public void transferKeepsATranslationRowAndDeletingItRemovesBothOperations() {
        // Both legs share one date and have no group; 0.9 is the rate that turns the -100 sent
        // into the 90 received.
        OperationRecord from = operation(1_000L, null, -100.0);
        OperationRecord to = operation(1_000L, null, 90.0);
        LinkRecord link = new LinkRecord();
        link.operationFromId = from.id;
        link.operationToId = to.id;
        link.exchangeRate = 0.9;
        Integer linkId = TranslationStore.insertTranslation(link, context).intValue();

        LinkRecord stored = TranslationStore.getTranslationById(context, linkId);
        assertEquals(Integer.valueOf(from.id), stored.operationFromId);
        assertEquals(Integer.valueOf(to.id), stored.operationToId);
        assertEquals(0.9, stored.exchangeRate, 0.0);

        // With the flag TRUE, as here, the linked operations are expected to go with the link,
        // which the three nulls below check.
        TranslationStore.deleteById(linkId, Boolean.TRUE, context);

        assertNull(TranslationStore.getTranslationById(context, linkId));
        assertNull(OperationStore.findById(context, from.id));
        assertNull(OperationStore.findById(context, to.id));
    }

    @Test
    public void deletingAGroupRemovesItsSubtree() {
        // A three-level chain Home > Repairs > Paint plus an unrelated root, so the delete must
        // follow children recursively and stop at the subtree.
        Group parent = group("Home", null, 0);
        Group child = group("Repairs", parent.id, 0);
        Group grandChild = group("Paint", child.id, 0);
        Group other = group("Travel", null, 1);
        OperationRecord inChild = operation(5_000L, grandChild.id, -10.0);

        assertTrue(GroupStore.deleteGroups(parent.id, Boolean.FALSE, context));

        assertNull(GroupStore.findGroupById(context, parent.id));
        assertNull(GroupStore.findGroupById(context, child.id));
        assertNull(GroupStore.findGroupById(context, grandChild.id));
        assertNotNull(GroupStore.findGroupById(context, other.id));
        // The operation stays, without its group.
        assertNull(OperationStore.findById(context, inChild.id).groupId);
    }

    @Test
    public void dateRangeAndGroupFiltersAtThePeriodEdges() {
        // The period runs one day, 86,400,000 ms. The four operations sit at start, start+1, end-1
        // and end, one on each side of both edges.
        long start = 1_600_000_000_000L;
        long end = start + 86_400_000L;
        Group parent = group("Car", null, 0);
        Group child = group("Fuel", parent.id, 0);
        Group other = group("Food", null, 1);
        OperationRecord atStart = operation(start, parent.id, -1);
        OperationRecord inside = operation(start + 1, child.id, -2);
        OperationRecord beforeEnd = operation(end - 1, other.id, -3);
        OperationRecord atEnd = operation(end, child.id, -4);
        // filterByDateRange reads AppConstants.operations, which holds the inserts only after this
        // reload.
        OperationStore.reloadOperations(context);

        // The result is {inside, beforeEnd}: the operation exactly at start and the one exactly at
        // end are both left out, so both edges are exclusive.
        ArrayList inPeriod = TransactionUtils.filterByDateRange(new Date(start), new Date(end), AppConstants.operations);
        assertEquals(ids(inside, beforeEnd), idsOf(inPeriod));

        GroupStore.loadAllGroups(context);
        // Filtering by Car over all operations gives atStart (Car itself) plus inside and atEnd
        // (its child Fuel), so a group's subgroups count. beforeEnd is in Food and is left out.
        // AppConstants.groups is filled by the loadAllGroups call just above.
        ArrayList ofCar = TransactionUtils.filterByPeriod(parent,
                TransactionUtils.toList(AppConstants.operations), AppConstants.groups, false);
        assertEquals(ids(atStart, inside, atEnd), idsOf(ofCar));

        // Both filters chained: Fuel has inside and atEnd, but atEnd fell outside the period,
        // leaving only inside.
        ArrayList ofFuelInPeriod = TransactionUtils.filterByPeriod(child, inPeriod, AppConstants.groups, false);
        assertEquals(ids(inside), idsOf(ofFuelInPeriod));
    }

    @Test
    public void groupPositionsAreStoredAndReadBack() {
        // updatePositions takes an Activity, so a bare one is built just to pass it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Group a = group("A", null, 0);
        Group b = group("B", null, 1);
        Group c = group("C", null, 2);
        ArrayList<Group> reordered = new ArrayList<>();
        // The new order C, A, B is set both in the fields and in the list passed to
        // updatePositions.
        c.position = 0;
        a.position = 1;
        b.position = 2;
        reordered.add(c);
        reordered.add(a);
        reordered.add(b);

        GroupStore.updatePositions(reordered, activity);

        assertEquals(Integer.valueOf(0), GroupStore.findGroupById(context, c.id).position);
        assertEquals(Integer.valueOf(1), GroupStore.findGroupById(context, a.id).position);
        assertEquals(Integer.valueOf(2), GroupStore.findGroupById(context, b.id).position);
        // Sorting a new ArrayList leaves the collection loadAllGroups returned untouched. The
        // checks expect the stored positions' order (C=0 first, B=2 last), not the insertion order
        // A, B, C.
        ArrayList sorted = new ArrayList(GroupStore.loadAllGroups(context));
        java.util.Collections.sort(sorted, new ComparatorById(10));
        assertEquals("C", ((Group) sorted.get(0)).title);
        assertEquals("B", ((Group) sorted.get(2)).title);
    }

    /**
     * A set, so assertions compare membership regardless of order; duplicate ids would collapse
     * into one.
     */
    private static HashSet<Integer> ids(OperationRecord... records) {
        HashSet<Integer> set = new HashSet<>();
        for (OperationRecord record : records) set.add(record.id);
        return set;
    }

    /**
     * Each element is cast to OperationRecord, so a list holding anything else throws
     * ClassCastException.
     */
    private static HashSet<Integer> idsOf(ArrayList list) {
        HashSet<Integer> set = new HashSet<>();
        for (Object o : list) set.add(((OperationRecord) o).id);
        return set;
    }
}
