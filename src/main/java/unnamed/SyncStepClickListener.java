/*
 * Runs one step of a staged server synchronisation, or a user registration, each time the button
 * holding this listener is clicked, with the action value fixed at construction choosing the step.
 * Steps 0, 2, 4, 6 and 9 zero the shared RegisterState counters and start a server task. Steps 1,
 * 3, 5, 8 and 10 gather unsynced local records plus queued sync requests and hand them to a
 * DataSyncTask, step 7 starts a ViewSetupTask, and any other action starts a RegisterUserTask.
 * Every numbered step reads and raises a retry count held in a caller-supplied int[], and once
 * that count exceeds two it clicks a follow-on button instead of starting a task. The owner,
 * payload, source and extra fields hold different types depending on the constructor used, and
 * onClick casts them to match the action.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import my.wallets.lite.sync.Activity_syncRegister;

public final class SyncStepClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The first two constructors take it from the caller, and the
     * third always stores 11, which no case covers, so it lands in the default registration
     * branch.
     */
    public final int action;
    /**
     * A RegisterState for actions 0 to 10 and an Activity_syncRegister for registration. onClick
     * casts it without checking, so an action paired with the wrong constructor fails with
     * ClassCastException on click.
     */
    public final Object owner;
    /**
     * Declared Serializable because it holds either the int[] retry counter or the login String,
     * and both types implement that interface. The array is kept by reference, so every listener
     * built with the same array counts against the same retry budget.
     */
    public final Serializable payload;
    /**
     * The Context for numbered steps, or the password String for registration.
     */
    public final Object source;
    /**
     * In upload steps this is both the skip target, used on give-up or empty input, and the done
     * button handed to the DataSyncTask. Server steps pass it to their task but click
     * RegisterState.nextButton on give-up. For registration it is the failure button.
     */
    public final Button button;
    /**
     * A Button that numbered steps pass to their task as the fail or error button, or the e-mail
     * String for registration.
     */
    public final Object extra;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                RegisterState registerState = (RegisterState) owner;
                // With a fresh array holding 0, clicks one to three run the task, because the
                // counts 0, 1 and 2 pass the > 2 test. The fourth click finds 3 and gives up.
                int[] attempts = (int[]) payload;
                // after three attempts, stop retrying and continue
                if (attempts[0] > 2) {
                    // Server steps hand over to RegisterState.nextButton rather than this
                    // listener's button. If nextButton is null, nothing is clicked and the
                    // sequence halts here.
                    Button button3 = registerState.nextButton;
                    if (button3 != null) {
                        button3.performClick();
                    }
                    break;
                }
                // Stores the string for this step's resource id in the shared state before the
                // task starts.
                registerState.message = AppUtils.getString((Context) source, 2131624313);
                // Both counters are zeroed because the same array is handed to the task below, so
                // every retry starts the task from a count of zero.
                registerState.counters[0] = 0;
                registerState.counters[1] = 0;
                // This ServerSyncTask constructor takes one more trailing null than the form used
                // in step 2. The state's buttons, counters array and syncFlag are passed as the
                // same objects this listener just reset.
                ServerSyncTask serverSyncTask = new ServerSyncTask((Context) source, null, AppConstants.syncUser, AppConstants.syncKey, button, registerState.nextButton, registerState.secondaryButton, registerState.primaryButton, (Button) extra, registerState.counters, registerState.syncFlag, null, null);
                serverSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 1: {
                // Upload step for wallets. It builds the items to send from three sources before
                // starting a DataSyncTask in mode 0.
                RegisterState registerState = (RegisterState) owner;
                Context context = (Context) source;
                int[] attempts = (int[]) payload;
                // The sync-request kind this step filters on. Request rows with any other kind are
                // ignored below.
                Integer kind = 2;
                if (attempts[0] > 2) {
                    // Upload steps skip ahead by clicking their own button, which is also the
                    // DataSyncTask's done button.
                    button.performClick();
                    break;
                }
                // First source: every stored wallet that is non-null and has no server id yet,
                // meaning serverId is null or below 1. A wallet with serverId 5 is left out, and
                // one with 0 or null is kept.
                ArrayList<CurrencyWallet> arrayList = WalletUtils.loadAllWallets(context);
                ArrayList<CurrencyWallet> arrayList2 = new ArrayList<>();
                if (arrayList != null) {
                    for (CurrencyWallet wallet : arrayList) {
                        if (wallet == null) {
                            continue;
                        }
                        Long serverId = wallet.serverId;
                        if (serverId != null && serverId >= 1L) {
                            continue;
                        }
                        arrayList2.add(wallet);
                    }
                }
                arrayList2.size();
                // These calls throw NullPointerException when the facade is not set, so the step
                // cannot go on without it.
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // Second source: requests from the 0 list whose localId names a wallet in the list
                // loaded above. A request for a wallet that is not present is dropped, and a
                // wallet that already qualified as unsynced can be added a second time, since the
                // ArrayList keeps duplicates.
                ArrayList<GroupSyncRequest> arrayList3 = SyncTableUtils.fetchSyncRequests(kind, 0, (Context) source);
                ArrayList<CurrencyWallet> arrayList4;
                // If either the request list or the wallet list is null, this source adds nothing
                // instead of failing.
                if (arrayList3 != null && arrayList != null) {
                    arrayList4 = new ArrayList<>();
                    for (GroupSyncRequest request : arrayList3) {
                        if (request == null || request.localId == null) {
                            continue;
                        }
                        Integer requestKind = request.kind;
                        Objects.requireNonNull(AppConstants.getFacade());
                        if (!requestKind.equals(kind)) {
                            continue;
                        }
                        CurrencyWallet entryById = MultiFacade.findEntryById(request.localId, arrayList);
                        if (entryById != null) {
                            arrayList4.add(entryById);
                        }
                    }
                } else {
                    arrayList4 = null;
                }
                if (arrayList4 != null) {
                    arrayList2.addAll(arrayList4);
                }
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // Third source: requests from the 1 list that carry a server id. Each id goes into
                // removedIds and also yields a placeholder wallet with only serverId set, so the
                // upload list holds one entry per such request.
                ArrayList<GroupSyncRequest> arrayList5 = SyncTableUtils.fetchSyncRequests(kind, 1, (Context) source);
                ArrayList<Long> arrayList6 = new ArrayList<>();
                if (arrayList5 != null && arrayList5.size() > 0) {
                    for (GroupSyncRequest groupSyncRequest : arrayList5) {
                        if (groupSyncRequest == null || groupSyncRequest.serverId == null) {
                            continue;
                        }
                        arrayList6.add(groupSyncRequest.serverId);
                        CurrencyWallet wallet = new CurrencyWallet();
                        wallet.serverId = groupSyncRequest.serverId;
                        arrayList2.add(wallet);
                    }
                }
                (arrayList4 != null ? Integer.valueOf(arrayList4.size()) : "null").toString();
                arrayList6.size();
                // With nothing from any source, the step is skipped at once by clicking button,
                // and no attempt is counted.
                if (arrayList2.size() == 0) {
                    button.performClick();
                    break;
                }
                // Mode 0 is used for wallets. The same button fills both firstButton and
                // doneButton, and the state's primary and secondary buttons go into the fields
                // named rates and fileUri.
                DataSyncTask dataSyncTask = new DataSyncTask(0);
                dataSyncTask.context = context;
                dataSyncTask.firstArg = AppConstants.syncUser;
                dataSyncTask.secondArg = AppConstants.syncKey;
                dataSyncTask.items = arrayList2;
                dataSyncTask.removedIds = arrayList6;
                dataSyncTask.firstButton = button;
                dataSyncTask.doneButton = button;
                dataSyncTask.failButton = (Button) extra;
                dataSyncTask.rates = registerState.primaryButton;
                dataSyncTask.fileUri = registerState.secondaryButton;
                dataSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 2: {
                // Second server step. It follows the same flow as step 0, with its own message
                // resource and a ServerSyncTask constructor that takes one trailing null.
                RegisterState registerState = (RegisterState) owner;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    Button button3 = registerState.nextButton;
                    if (button3 != null) {
                        button3.performClick();
                    }
                    break;
                }
                registerState.message = AppUtils.getString((Context) source, 2131624239);
                registerState.counters[0] = 0;
                registerState.counters[1] = 0;
                ServerSyncTask serverSyncTask = new ServerSyncTask((Context) source,
                        null,
                        AppConstants.syncUser,
                        AppConstants.syncKey,
                        button,
                        registerState.nextButton,
                        registerState.secondaryButton,
                        registerState.primaryButton,
                        (Button) extra,
                        registerState.counters,
                        registerState.syncFlag,
                        null);
                serverSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 3: {
                // Upload step for operation records. It filters requests of kind 3 and sends
                // through DataSyncTask mode 2.
                RegisterState registerState = (RegisterState) owner;
                Integer kind = 3;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    button.performClick();
                    break;
                }
                // Unsynced operations are read from the AppConstants.operations SparseArray by
                // position with valueAt, so every stored entry is visited whatever its key. If the
                // array is null this source is empty, but the request sources below still run.
                ArrayList<OperationRecord> operationRecords2 = new ArrayList<>();
                if (AppConstants.operations != null) {
                    for (int i = 0; i < AppConstants.operations.size(); i++) {
                        OperationRecord operationRecord = (OperationRecord) AppConstants.operations.valueAt(i);
                        if (operationRecord != null) {
                            Long serverId = operationRecord.serverId;
                            if (serverId == null || serverId < 1L) {
                                operationRecords2.add(operationRecord);
                            }
                        }
                    }
                }
                operationRecords2.size();
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                ArrayList<GroupSyncRequest> arrayList2 = SyncTableUtils.fetchSyncRequests(kind, 0, (Context) source);
                // Requests are resolved by using localId as the SparseArray key. A key with no
                // entry returns null and is skipped.
                SparseArray sparseArray = AppConstants.operations;
                ArrayList<OperationRecord> arrayList3;
                if (arrayList2 != null && sparseArray != null) {
                    arrayList3 = new ArrayList<>();
                    for (GroupSyncRequest request : arrayList2) {
                        if (request == null || request.localId == null) {
                            continue;
                        }
                        Integer requestKind = request.kind;
                        Objects.requireNonNull(AppConstants.getFacade());
                        if (!requestKind.equals(kind)) {
                            continue;
                        }
                        OperationRecord operationRecord = (OperationRecord) sparseArray.get(request.localId.intValue());
                        if (operationRecord != null) {
                            arrayList3.add(operationRecord);
                        }
                    }
                } else {
                    arrayList3 = null;
                }
                if (arrayList3 != null) {
                    operationRecords2.addAll(arrayList3);
                }
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // Uses the same placeholder scheme as the wallet step. Each server id becomes both
                // a removedIds entry and an empty OperationRecord carrying that id.
                ArrayList<GroupSyncRequest> groupSyncList = SyncTableUtils.fetchSyncRequests(kind, 1, (Context) source);
                ArrayList<Long> serverIds = new ArrayList<>();
                if (groupSyncList != null && groupSyncList.size() > 0) {
                    for (GroupSyncRequest groupSyncRequest : groupSyncList) {
                        if (groupSyncRequest != null && groupSyncRequest.serverId != null) {
                            serverIds.add(groupSyncRequest.serverId);
                            OperationRecord operation2 = new OperationRecord();
                            operation2.serverId = groupSyncRequest.serverId;
                            operationRecords2.add(operation2);
                        }
                    }
                }
                (arrayList3 != null ? Integer.valueOf(arrayList3.size()) : "null").toString();
                serverIds.size();
                operationRecords2.size();
                // An empty list skips the step without using an attempt.
                if (operationRecords2.size() == 0) {
                    button.performClick();
                    break;
                }
                DataSyncTask dataSyncTask = new DataSyncTask(2);
                dataSyncTask.context = (Context) source;
                dataSyncTask.firstArg = AppConstants.syncUser;
                dataSyncTask.secondArg = AppConstants.syncKey;
                dataSyncTask.items = operationRecords2;
                dataSyncTask.removedIds = serverIds;
                dataSyncTask.firstButton = button;
                dataSyncTask.doneButton = button;
                dataSyncTask.failButton = (Button) extra;
                dataSyncTask.rates = registerState.primaryButton;
                dataSyncTask.fileUri = registerState.secondaryButton;
                dataSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 4: {
                // Third server step, using ServerSyncTask2 with a final argument of 0. Step 9 uses
                // the same class with 1.
                RegisterState registerState = (RegisterState) owner;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    Button button3 = registerState.nextButton;
                    if (button3 != null) {
                        button3.performClick();
                    }
                    break;
                }
                registerState.message = AppUtils.getString((Context) source, 2131624369);
                registerState.counters[0] = 0;
                registerState.counters[1] = 0;
                ServerSyncTask2 serverSyncTask = new ServerSyncTask2((Context) source,
                        null,
                        AppConstants.syncUser,
                        AppConstants.syncKey,
                        button,
                        registerState.nextButton,
                        registerState.secondaryButton,
                        registerState.primaryButton,
                        (Button) extra,
                        registerState.counters,
                        registerState.syncFlag,
                        null,
                        0);
                serverSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 5: {
                // Upload step for LinkRecords taken from AppConstants.translationsById. It filters
                // requests of kind 4 and sends through DataSyncTask mode 4.
                RegisterState registerState = (RegisterState) owner;
                Integer kind = 4;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    button.performClick();
                    break;
                }
                // A HashSet is used here instead of a list, so a record that is both unsynced and
                // requested is sent once, as long as LinkRecord's equals and hashCode treat it as
                // the same. The final order follows the set's iteration order, not the order of
                // insertion.
                HashSet<LinkRecord> linkRecord2 = new HashSet<>();
                if (AppConstants.translationsById != null) {
                    for (int i = 0; i < AppConstants.translationsById.size(); i++) {
                        LinkRecord linkRecord = (LinkRecord) AppConstants.translationsById.valueAt(i);
                        if (linkRecord != null) {
                            Long serverId = linkRecord.serverId;
                            if (serverId == null || serverId < 1L) {
                                linkRecord2.add(linkRecord);
                            }
                        }
                    }
                }
                linkRecord2.size();
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                ArrayList<GroupSyncRequest> groupSyncList2 = SyncTableUtils.fetchSyncRequests(kind, 0, (Context) source);
                SparseArray sparseArray2 = AppConstants.translationsById;
                List<LinkRecord> linkList;
                if (groupSyncList2 != null && sparseArray2 != null) {
                    // Matches are collected in their own set and then copied to a list, so
                    // repeated requests for the same local id collapse before merging.
                    HashSet<LinkRecord> hashSet4 = new HashSet<>();
                    for (GroupSyncRequest request : groupSyncList2) {
                        if (request == null || request.localId == null) {
                            continue;
                        }
                        Integer requestKind = request.kind;
                        Objects.requireNonNull(AppConstants.getFacade());
                        if (!requestKind.equals(kind)) {
                            continue;
                        }
                        LinkRecord linkRecord = (LinkRecord) sparseArray2.get(request.localId.intValue());
                        if (linkRecord != null) {
                            hashSet4.add(linkRecord);
                        }
                    }
                    linkList = new ArrayList<>(hashSet4);
                } else {
                    linkList = null;
                }
                if (linkList != null) {
                    linkRecord2.addAll(linkList);
                }
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                ArrayList<GroupSyncRequest> arrayList5 = SyncTableUtils.fetchSyncRequests(kind, 1, (Context) source);
                ArrayList<Long> arrayList6 = new ArrayList<>();
                if (arrayList5 != null && arrayList5.size() > 0) {
                    for (GroupSyncRequest groupSyncRequest : arrayList5) {
                        if (groupSyncRequest != null && groupSyncRequest.serverId != null) {
                            arrayList6.add(groupSyncRequest.serverId);
                            // Each placeholder is a new object. Whether two placeholders with the
                            // same server id merge in the set depends on LinkRecord's equals and
                            // hashCode.
                            LinkRecord coRecord2 = new LinkRecord();
                            coRecord2.serverId = groupSyncRequest.serverId;
                            linkRecord2.add(coRecord2);
                        }
                    }
                }
                (linkList != null ? Integer.valueOf(linkList.size()) : "null").toString();
                arrayList6.size();
                if (linkRecord2.size() == 0) {
                    button.performClick();
                    break;
                }
                DataSyncTask dataSyncTask = new DataSyncTask(4);
                dataSyncTask.context = (Context) source;
                dataSyncTask.firstArg = AppConstants.syncUser;
                dataSyncTask.secondArg = AppConstants.syncKey;
                // The set is copied into a new ArrayList because the task is given a list, like
                // the other upload steps.
                dataSyncTask.items = new ArrayList<LinkRecord>(linkRecord2);
                dataSyncTask.removedIds = arrayList6;
                dataSyncTask.firstButton = button;
                dataSyncTask.doneButton = button;
                dataSyncTask.failButton = (Button) extra;
                dataSyncTask.rates = registerState.primaryButton;
                dataSyncTask.fileUri = registerState.secondaryButton;
                dataSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 6: {
                // Server step using AsyncUpdateTask, with the same retry handling and counter
                // reset as step 0.
                RegisterState registerState = (RegisterState) owner;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    Button button3 = registerState.nextButton;
                    if (button3 != null) {
                        button3.performClick();
                    }
                    break;
                }
                registerState.message = AppUtils.getString((Context) source, 2131624461);
                registerState.counters[0] = 0;
                registerState.counters[1] = 0;
                AsyncUpdateTask asyncUpdateTask = new AsyncUpdateTask((Context) source,
                        null,
                        AppConstants.syncUser,
                        AppConstants.syncKey,
                        button,
                        registerState.nextButton,
                        registerState.secondaryButton,
                        registerState.primaryButton,
                        (Button) extra,
                        registerState.counters,
                        registerState.syncFlag,
                        null);
                asyncUpdateTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 7: {
                // Runs ViewSetupTask. owner is cast only after the retry check, because the
                // give-up path does not use it.
                Context context = (Context) source;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    button.performClick();
                    // unlike the other steps, giving up here also clears RegisterState.syncRunning.
                    RegisterState.syncRunning = false;
                    break;
                }
                // A throwaway button fills the task's retry slot. Clicking it goes to a
                // ViewClickDispatcher built with code 18 and this listener.
                Button retryButton = new Button(context);
                retryButton.setOnClickListener(new ViewClickDispatcher(18, this));
                RegisterState registerState = (RegisterState) owner;
                ViewSetupTask viewSetupTask = new ViewSetupTask();
                viewSetupTask.context = context;
                viewSetupTask.syncUser = AppConstants.syncUser;
                viewSetupTask.syncKey = AppConstants.syncKey;
                // button is given to the task as both nextButton and finishButton, and extra
                // becomes its errorButton.
                viewSetupTask.nextButton = button;
                viewSetupTask.retryButton = retryButton;
                viewSetupTask.finishButton = button;
                viewSetupTask.errorButton = (Button) extra;
                viewSetupTask.primaryButton = registerState.primaryButton;
                viewSetupTask.secondaryButton = registerState.secondaryButton;
                viewSetupTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 8: {
                // Upload step for purses from AppConstants.purses. It filters requests of kind 0
                // and sends through DataSyncTask mode 3, and owner is cast only when a task is
                // actually started.
                int[] attempts = (int[]) payload;
                Integer kind = 0;
                if (attempts[0] > 2) {
                    button.performClick();
                    break;
                }
                ArrayList<Purse> wallets = new ArrayList<>();
                ArrayList<Purse> allPurses = AppConstants.purses;
                // If the purse list is null, the unsynced source is empty but the request sources
                // below still run.
                if (allPurses != null) {
                    for (Purse purse : allPurses) {
                        if (purse == null) {
                            continue;
                        }
                        Long serverId = purse.serverId;
                        if (serverId != null && serverId >= 1L) {
                            continue;
                        }
                        wallets.add(purse);
                    }
                }
                wallets.size();
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // Because kind is 0, passing it twice fetches the same 0 list that other steps
                // request with a literal 0.
                ArrayList<GroupSyncRequest> arrayList2 = SyncTableUtils.fetchSyncRequests(kind, kind, (Context) source);
                ArrayList<Purse> purses = AppConstants.purses;
                List<Purse> arrayList3;
                if (arrayList2 != null && purses != null) {
                    ArrayList<Purse> arrayList4 = new ArrayList<>();
                    for (GroupSyncRequest request : arrayList2) {
                        if (request == null || request.localId == null) {
                            continue;
                        }
                        Integer requestKind = request.kind;
                        Objects.requireNonNull(AppConstants.getFacade());
                        if (!requestKind.equals(kind)) {
                            continue;
                        }
                        // A request is matched by a linear scan for the first purse whose int id
                        // equals localId. A request with localId 7 picks the purse with id 7, and
                        // a request with no such purse is dropped.
                        Integer value = request.localId;
                        Purse found = null;
                        if (value != null) {
                            int size = purses.size();
                            for (int j = 0; j < size; j++) {
                                Purse candidate = purses.get(j);
                                if (candidate != null && candidate.id == value.intValue()) {
                                    found = candidate;
                                    break;
                                }
                            }
                        }
                        if (found != null) {
                            arrayList4.add(found);
                        }
                    }
                    arrayList3 = arrayList4;
                } else {
                    arrayList3 = null;
                }
                if (arrayList3 != null) {
                    wallets.addAll(arrayList3);
                }
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // Each request from the 1 list that has a server id adds that id to removedIds and
                // an empty Purse placeholder to the upload list.
                ArrayList<GroupSyncRequest> arrayList5 = SyncTableUtils.fetchSyncRequests(kind, 1, (Context) source);
                ArrayList<Long> arrayList6 = new ArrayList<>();
                if (arrayList5 != null && arrayList5.size() > 0) {
                    for (GroupSyncRequest groupSyncRequest2 : arrayList5) {
                        if (groupSyncRequest2 != null && groupSyncRequest2.serverId != null) {
                            arrayList6.add(groupSyncRequest2.serverId);
                            Purse purse = new Purse();
                            purse.serverId = groupSyncRequest2.serverId;
                            wallets.add(purse);
                        }
                    }
                }
                (arrayList3 != null ? Integer.valueOf(arrayList3.size()) : "null").toString();
                arrayList6.size();
                // An empty list skips the step without using an attempt.
                if (wallets.size() == 0) {
                    button.performClick();
                    break;
                }
                RegisterState registerState = (RegisterState) owner;
                DataSyncTask dataSyncTask = new DataSyncTask(3);
                dataSyncTask.context = (Context) source;
                dataSyncTask.firstArg = AppConstants.syncUser;
                dataSyncTask.secondArg = AppConstants.syncKey;
                dataSyncTask.items = wallets;
                dataSyncTask.removedIds = arrayList6;
                dataSyncTask.firstButton = button;
                dataSyncTask.doneButton = button;
                dataSyncTask.failButton = (Button) extra;
                dataSyncTask.rates = registerState.primaryButton;
                dataSyncTask.fileUri = registerState.secondaryButton;
                dataSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 9: {
                // Last server step: ServerSyncTask2 with a final argument of 1 and its own message
                // resource.
                RegisterState registerState = (RegisterState) owner;
                int[] attempts = (int[]) payload;
                if (attempts[0] > 2) {
                    Button button3 = registerState.nextButton;
                    if (button3 != null) {
                        button3.performClick();
                    }
                    break;
                }
                registerState.message = AppUtils.getString((Context) source, 2131624468);
                registerState.counters[0] = 0;
                registerState.counters[1] = 0;
                ServerSyncTask2 serverSyncTask = new ServerSyncTask2((Context) source,
                        null,
                        AppConstants.syncUser,
                        AppConstants.syncKey,
                        button,
                        registerState.nextButton,
                        registerState.secondaryButton,
                        registerState.primaryButton,
                        (Button) extra,
                        registerState.counters,
                        registerState.syncFlag,
                        null,
                        1);
                serverSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }
            case 10: {
                // Upload step for groups. It filters requests of kind 1 and sends through
                // DataSyncTask mode 1, and zero is boxed once for reuse as the root depth and as a
                // fetch argument.
                Integer kind = 1;
                int[] attempts = (int[]) payload;
                Integer zero = 0;
                if (attempts[0] > 2) {
                    button.performClick();
                    break;
                }
                // arrayList7 is the final upload list. groupList first holds the unsynced groups
                // and is then replaced by its depth-ordered copy.
                ArrayList<Group> arrayList7 = new ArrayList<>();
                ArrayList<Group> groupList = new ArrayList<>();
                List<Group> groups = AppConstants.groups;
                if (groups != null) {
                    for (Group group : groups) {
                        if (group == null) {
                            continue;
                        }
                        Long serverId = group.serverId;
                        if (serverId != null && serverId >= 1L) {
                            continue;
                        }
                        groupList.add(group);
                    }
                }
                // order groups by their nesting depth so parents come before children
                if (groupList.size() > 1) {
                    // Depths are computed against all of AppConstants.groups, not just the
                    // unsynced ones, so an unsynced child of an already synced root still gets
                    // depth 1.
                    HashMap<Group, Integer> groupIntegerMap = new HashMap<>();
                    for (Group group2 : groupList) {
                        List<Group> groups2 = AppConstants.groups;
                        Integer depth;
                        if (group2 == null) {
                            depth = null;
                        } else if (group2.parentId == null) {
                            depth = zero;
                        } else {
                            // Climbs the parent chain one link per loop. Each pass searches all
                            // groups for one with a positive id equal to current.parentId, adds
                            // one level, and stops when no parent is found or the parent is a
                            // root. For A (id 1, root), B (id 2, parent 1) and C (id 3, parent 2),
                            // C climbs to B at level 1, then to A at level 2, and stops with depth
                            // 2.
                            int level = 0;
                            Group current = group2;
                            while (true) {
                                Group parent = null;
                                Iterator<Group> iterator2 = groups2.iterator();
                                while (iterator2.hasNext()) {
                                    Group candidate = iterator2.next();
                                    if (candidate == null) {
                                        continue;
                                    }
                                    int localId = candidate.id;
                                    if (localId <= 0) {
                                        continue;
                                    }
                                    Integer parentId = current.parentId;
                                    if (parentId == null || !parentId.equals(localId)) {
                                        continue;
                                    }
                                    parent = candidate;
                                    break;
                                }
                                // A parentId that matches no group ends the climb with the levels
                                // counted so far, so a group whose direct parent is missing gets
                                // depth 0.
                                if (parent == null) {
                                    break;
                                }
                                level++;
                                if (parent.parentId == null) {
                                    break;
                                }
                                current = parent;
                            }
                            depth = level;
                        }
                        // Null groups were filtered out earlier, so every unsynced group gets a
                        // map entry here.
                        if (depth != null) {
                            groupIntegerMap.put(group2, depth);
                        }
                    }
                    // Rebuilds the list level by level from depth 0 up to groups.size() - 1,
                    // scanning the whole map on each pass, so parents come before their children.
                    // Within one level the order is the HashMap's iteration order. With 5 groups,
                    // the passes cover depths 0 through 4.
                    ArrayList<Group> groupList2 = new ArrayList<>();
                    int depthLevel = 0;
                    while (true) {
                        ArrayList<Group> list9 = new ArrayList<>();
                        for (Group group5 : groupIntegerMap.keySet()) {
                            if (group5 == null) {
                                continue;
                            }
                            Integer groupDepth = groupIntegerMap.get(group5);
                            if (depthLevel == (groupDepth == null ? 0 : groupDepth.intValue())) {
                                list9.add(group5);
                            }
                        }
                        if (list9.size() > 0) {
                            groupList2.addAll(list9);
                        }
                        int nextLevel = depthLevel + 1;
                        if (depthLevel >= AppConstants.groups.size() - 1) {
                            break;
                        }
                        depthLevel = nextLevel;
                    }
                    groupList = groupList2;
                }
                arrayList7.addAll(groupList);
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // Unlike the other upload steps, which pass a literal 0 and 1, this one passes
                // zero here and kind below, which yields the 0 list and then the 1 list for kind
                // 1.
                ArrayList<GroupSyncRequest> list6 = SyncTableUtils.fetchSyncRequests(kind, zero, (Context) source);
                List<Group> groups4 = AppConstants.groups;
                ArrayList<Group> arrayList8;
                if (list6 != null && groups4 != null) {
                    arrayList8 = new ArrayList<>();
                    for (GroupSyncRequest groupSyncRequest3 : list6) {
                        if (groupSyncRequest3 == null || groupSyncRequest3.localId == null) {
                            continue;
                        }
                        Integer requestKind = groupSyncRequest3.kind;
                        Objects.requireNonNull(AppConstants.getFacade());
                        if (!requestKind.equals(kind)) {
                            continue;
                        }
                        // Requested groups are appended after the ordered unsynced groups and are
                        // not placed in depth order.
                        Group itemInList = MultiFacade.findItemInList(groupSyncRequest3.localId, groups4);
                        if (itemInList != null) {
                            arrayList8.add(itemInList);
                        }
                    }
                } else {
                    arrayList8 = null;
                }
                if (arrayList8 != null) {
                    arrayList7.addAll(arrayList8);
                }
                Objects.requireNonNull(AppConstants.getFacade());
                Objects.requireNonNull(AppConstants.getFacade());
                // kind is 1, so this fetches the 1 list. Each server id becomes a removedIds entry
                // and an empty Group placeholder.
                ArrayList<GroupSyncRequest> list7 = SyncTableUtils.fetchSyncRequests(kind, kind, (Context) source);
                ArrayList<Long> list8 = new ArrayList<>();
                if (list7 != null && list7.size() > 0) {
                    for (GroupSyncRequest groupSyncRequest2 : list7) {
                        if (groupSyncRequest2 == null || groupSyncRequest2.serverId == null) {
                            continue;
                        }
                        list8.add(groupSyncRequest2.serverId);
                        Group newGroup = new Group();
                        newGroup.serverId = groupSyncRequest2.serverId;
                        arrayList7.add(newGroup);
                    }
                }
                (arrayList8 != null ? Integer.valueOf(arrayList8.size()) : "null").toString();
                list8.size();
                // An empty list skips the step without using an attempt.
                if (arrayList7.size() == 0) {
                    button.performClick();
                    break;
                }
                RegisterState registerState = (RegisterState) owner;
                DataSyncTask dataSyncTask = new DataSyncTask(1);
                dataSyncTask.context = (Context) source;
                dataSyncTask.firstArg = AppConstants.syncUser;
                dataSyncTask.secondArg = AppConstants.syncKey;
                dataSyncTask.items = arrayList7;
                dataSyncTask.removedIds = list8;
                dataSyncTask.firstButton = button;
                dataSyncTask.doneButton = button;
                dataSyncTask.failButton = (Button) extra;
                dataSyncTask.rates = registerState.primaryButton;
                dataSyncTask.fileUri = registerState.secondaryButton;
                dataSyncTask.execute(new String[0]);
                attempts[0] = attempts[0] + 1;
                break;
            }

            default: {
                // Registration branch, reached through action 11 from the third constructor. owner
                // is the activity, and the login, password and e-mail arrive in payload, source
                // and extra.
                Activity_syncRegister activity_syncRegister = (Activity_syncRegister) owner;
                // The success button is created here and wired to a ViewClickDispatcher built with
                // code 12 and this listener, while the caller's button serves as the failure
                // button.
                Button button2 = new Button(activity_syncRegister);
                button2.setOnClickListener(new ViewClickDispatcher(12, this));
                // RegisterState.prepare is called with the activity before the task is created. No
                // retry count is kept here, so every click starts a new RegisterUserTask.
                RegisterState.prepare(activity_syncRegister);
                RegisterUserTask registerUserTask = new RegisterUserTask();
                registerUserTask.context = activity_syncRegister;
                registerUserTask.login = (String) payload;
                registerUserTask.password = (String) source;
                registerUserTask.email = (String) extra;
                registerUserTask.successButton = button2;
                registerUserTask.failButton = button;
                registerUserTask.execute(new String[0]);
                break;
            }
        }
    }

    /**
     * Constructor for numbered steps that takes the context before the buttons. It stores the same
     * fields as the next constructor, and the two differ only in where context and button sit;
     * Context and Button are unrelated types, so the overloads never clash.
     */
    public SyncStepClickListener(RegisterState registerState, int[] attempts, Context context, Button button, Button extra, int action) {
        this.action = action;
        owner = registerState;
        payload = attempts;
        source = context;
        this.button = button;
        this.extra = extra;
    }

    /**
     * Gives the same result as the previous constructor, with the button passed before the
     * context.
     */
    public SyncStepClickListener(RegisterState registerState, int[] attempts, Button button, Context context, Button extra, int action) {
        this.action = action;
        owner = registerState;
        payload = attempts;
        this.button = button;
        source = context;
        this.extra = extra;
    }

    /**
     * Registration constructor. It fixes the action at 11 and keeps the credentials as Strings in
     * the Object and Serializable fields.
     */
    public SyncStepClickListener(Activity_syncRegister activity, String login, String password, String email, Button button) {
        this.action = 11;
        this.owner = activity;
        this.payload = login;
        this.source = password;
        this.extra = email;
        this.button = button;
    }
}
