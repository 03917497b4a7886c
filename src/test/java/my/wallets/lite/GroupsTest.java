/*
 * Robolectric tests of the groups page inside ActivityMain3, the add and edit group activities and
 * the group chooser, all run on the groups the first run seeds. Before each test, static state is
 * reset and the caches are reloaded, so every test starts on a freshly built groups page. Helpers
 * find a group by title in the AppConstants.groups cache and a row by title among the page's
 * LongClickView children. chooseParent connects a host to the chooser: it takes the intent the
 * host started, builds the chooser from it, opens and confirms a group, and feeds the chooser's
 * result back to the host. The tests check the intents started, stored parent ids, deletion of a
 * group with its subgroups, search, and behaviour on an empty Groups table.
 */
package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AddGroupView;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.Group;
import unnamed.LongClickView;
import unnamed.SummaryView;

/**
 * The groups page, adding, editing and choosing a group, on the sample groups the first
 * run seeds.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Both are rebuilt before each test; page is the fragment at index 2 of main.fragments, the
     * groups page.
     */
    private ActivityMain3 main;
    private GroupFragment page;

    @Before
    public void openGroupsPage() {
        // These statics would otherwise keep values from an earlier test in the same JVM; mode 2
        // is set before the activity is built.
        AppConstants.mainIntent = null;
        GroupFragment.currentWallet = null;
        ActivityMain3.mode = 2;
        // a new process: the caches are read again from the (new) database
        AppUtils.initActivity(RuntimeEnvironment.getApplication(), true, true);
        main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        // Running posted work lets the page fill walletList before the tests read its rows.
        shadowOf(Looper.getMainLooper()).idle();
        page = (GroupFragment) main.fragments.get(2);
    }

    /**
     * Scans the cached list and returns the first group with that exact title, or null; the tests
     * use null as proof that a group was deleted.
     */
    private static Group group(String title) {
        for (Object o : AppConstants.groups)
            if (title.equals(((Group) o).title))
                return (Group) o;
        return null;
    }

    /**
     * Looks only at LongClickView rows of the level now shown, so it skips the back row and the
     * add row, and returns null for a group of another level.
     */
    private LongClickView row(String title) {
        for (int i = 0; i < page.walletList.getChildCount(); i++) {
            View v = page.walletList.getChildAt(i);
            if (v instanceof LongClickView && title.equals(((LongClickView) v).group.title))
                return (LongClickView) v;
        }
        return null;
    }

    /** Opens the chooser the host started, opens the group (it has subgroups), takes it, hands the result back. */
    private static void chooseParent(Activity host, String title) {
        // Takes the intent the host most recently started, so the host must have opened the
        // chooser just before this call.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity_choiceGroup choice = Robolectric.buildActivity(Activity_choiceGroup.class, intent).setup().get();
        for (int i = 0; i < choice.listContainer.getChildCount(); i++) {
            View v = choice.listContainer.getChildAt(i);
            // Only the first row with the title is tapped; because that group has subgroups, the
            // tap opens it rather than returning, which the next two checks confirm.
            if (v instanceof LongClickView && title.equals(((LongClickView) v).group.title)) {
                v.performClick();
                break;
            }
        }
        assertFalse(choice.isFinishing());
        assertEquals("Choose", choice.confirmButton.getText().toString());
        choice.confirmButton.performClick();
        // receiveResult hands the chooser's result intent to the host as the answer to that
        // intent, which is how the host learns the chosen parent.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
    }

    @Test
    public void groupsPageBrowsesTheTree() {
        // A tap opens a group, its back row "..." returns; the add row and a long press open the editors
        row("Other expenses").performClick();
        // Once a group is open, its first row is the back row and only its children are listed, so
        // the top-level Income is absent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.walletList.getChildAt(0) instanceof SummaryView);
        assertNotNull(row("Food"));
        assertNull(row("Income"));
        // The add row is the last child; the editor it starts is given the open group's id as
        // group_id, the parent of the new group.
        page.walletList.getChildAt(page.walletList.getChildCount() - 1).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_addGroup.class.getName(), add.getComponent().getClassName());
        assertEquals(group("Other expenses").id, add.getIntExtra("group_id", -1));

        // The back row returns to the top level, where currentWallet is null and the add row is
        // again the last child.
        page.walletList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GroupFragment.currentWallet);
        assertNotNull(row("Income"));
        assertTrue(page.walletList.getChildAt(page.walletList.getChildCount() - 1) instanceof AddGroupView);
        row("Income").performLongClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_editGroup.class.getName(), edit.getComponent().getClassName());
        assertEquals(group("Income").id, edit.getIntExtra("id", -1));

        // in edit mode the sort row puts the groups in name order and stores that order
        page.cancelButton.performClick();
        page.emptyView.performClick();
        // Collects the titles in the order shown and compares them with a sorted copy; for
        // example, "Food" before "Bank" fails, because String order is case-sensitive and by char
        // value.
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < page.walletList.getChildCount(); i++)
            if (page.walletList.getChildAt(i) instanceof LongClickView)
                titles.add(((LongClickView) page.walletList.getChildAt(i)).group.title);
        ArrayList<String> sorted = new ArrayList<String>(titles);
        Collections.sort(sorted);
        assertEquals(sorted, titles);
    }

    @Test
    public void addGroupNeedsANameAndStoresTheGroup() {
        // The parent comes from the group chooser
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_addGroup.class);
        Activity_addGroup add = Robolectric.buildActivity(Activity_addGroup.class, intent).setup().get();
        assertEquals("New group", add.titleText.getText().toString());
        add.groupButton.performClick();
        chooseParent(add, "Health");
        // The first save with no name only sets an error on nameInput and leaves the activity
        // open; the second, with a name, stores the group and finishes.
        View save = add.findViewById(2131296415);
        save.performClick();
        assertNotNull(add.nameInput.getError());
        assertFalse(add.isFinishing());
        add.nameInput.setText("Dentist");
        save.performClick();
        assertTrue(add.isFinishing());
        Group dentist = group("Dentist");
        assertNotNull(dentist);
        // The new group's parentId must equal the id of Health, the group chosen in the chooser.
        assertEquals(group("Health").id, (int) dentist.parentId);
    }

    @Test
    public void editGroupRenamesAndDeletesTheSubtree() {
        Group income = group("Income");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_editGroup.class).putExtra("id", income.id);
        Activity_editGroup edit = Robolectric.buildActivity(Activity_editGroup.class, intent).setup().get();
        assertEquals("Income", edit.nameInput.getText().toString());
        // the note on system groups is hidden for the others
        assertEquals(View.GONE, edit.errorText.getVisibility());
        edit.nameInput.setText("Earnings");
        // In this editor, iconButton starts the group chooser that chooseParent reads, so the
        // rename and the move are saved together by addButton.
        edit.iconButton.performClick();
        chooseParent(edit, "Health");
        edit.addButton.performClick();
        assertTrue(edit.isFinishing());
        assertEquals(group("Health").id, (int) group("Earnings").parentId);

        // Reopens the editor with the same intent, since the id is unchanged by the rename; the
        // positive dialog button confirms the delete.
        edit = Robolectric.buildActivity(Activity_editGroup.class, intent).setup().get();
        edit.removeButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(group("Earnings"));
        // Cash and Bank disappear with Earnings, so deleting a group also removes its subgroups.
        assertNull(group("Cash"));
        assertNull(group("Bank"));
    }

    @Test
    public void chooseGroupSearchesAndReturnsTheId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_choiceGroup.class)
                .putExtra("position", true).putExtra("showWithoutGroup", true);
        Activity_choiceGroup choice = Robolectric.buildActivity(Activity_choiceGroup.class, intent).setup().get();
        // With showWithoutGroup, the first row carries id 0, the entry for no group.
        LongClickView first = (LongClickView) choice.listContainer.getChildAt(0);
        assertEquals(0, first.group.id);
        assertEquals("Search", choice.searchButton.getText().toString());
        choice.searchInput.setText("Food");
        LongClickView found = (LongClickView) choice.listContainer.getChildAt(0);
        assertEquals("Food", found.group.title);
        // A found row's description shows the title of its parent group.
        assertEquals("Other expenses", found.descriptionView.getText().toString());
        found.performClick();
        assertTrue(choice.isFinishing());
        assertEquals(group("Food").id, shadowOf(choice).getResultIntent().getIntExtra("id", -1));

        // with no group stored the chooser still offers "without group", the groups page its add row
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("Groups", null, null);
        choice = Robolectric.buildActivity(Activity_choiceGroup.class, intent).setup().get();
        assertEquals(0, ((LongClickView) choice.listContainer.getChildAt(0)).group.id);
        page.populateWallets();
        assertTrue(page.walletList.getChildAt(0) instanceof AddGroupView);
    }
}
