/*
 * Handles two buttons of the transfer editor, with action choosing which. Action 0 checks the
 * date, both amounts and both purses, then builds an outgoing and an incoming operation. It saves
 * both, saves a link record joining them with the exchange rate, reloads the stores and closes the
 * activity. Any other action opens the currency screen for the second wallet selection and waits
 * for its result. A failed check shows a message dialog, kept in activity.activeDialog, and stops
 * the save.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Iterator;
import java.util.List;

import my.wallets.lite.Activity_currency;
import my.wallets.lite.Activity_editTransfer;

public final class TransferClickListener implements View.OnClickListener {
   public final Activity_editTransfer activity;
   public final int action;

   public TransferClickListener(Activity_editTransfer activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         case 0: {
            Activity_editTransfer activity = this.activity;
            // The same comment text becomes the description of both operations.
            String comment = activity.mainEdit.getText().toString();
            String error;
            // Checks run in a fixed order: date, from-amount, to-amount, first purse, second
            // purse. Only the first failure's message is shown.
            if(activity.transferDate == null) {
               error = activity.getResources().getString(2131624284);
            } else if(activity.costFromView.getText() != null && activity.costFromView.getText().toString().length() != 0) {
               if(activity.costToView.getText() != null && activity.costToView.getText().toString().length() != 0) {
                  Purse firstPurse = activity.firstPurse;
                  // A purse counts as chosen only if it exists and its id is at least 1; an id of
                  // 0 or less counts as unset.
                  if(firstPurse != null && firstPurse.id >= 1) {
                     Purse secondPurse = activity.secondPurse;
                     if(secondPurse != null && secondPurse.id >= 1) {
                        error = null;
                     } else {
                        error = activity.getResources().getString(2131624470);
                     }
                  } else {
                     error = activity.getResources().getString(2131624469);
                  }
               } else {
                  error = activity.getResources().getString(2131624286);
               }
            } else {
               error = activity.getResources().getString(2131624285);
            }

            if(error != null) {
               activity.activeDialog = AppUtils.showMessageDialog(activity, error, null, true);
               return;
            }

            // group of the outgoing side of a transfer
            Integer outgoingType = 2;
            // Takes the first non-null group whose keyNum equals 2. A null list or no match leaves
            // the outgoing operation without a group.
            List groups = AppConstants.groups;
            Group outgoingGroup;
            if(groups != null) {
               Iterator iterator = groups.iterator();

               while(true) {
                  if(iterator.hasNext()) {
                     outgoingGroup = (Group)iterator.next();
                     if(outgoingGroup == null || outgoingGroup.keyNum == null || !outgoingGroup.keyNum.equals(outgoingType)) {
                        continue;
                     }
                     break;
                  }

                  // Reached only when the iterator runs out with no match.
                  outgoingGroup = null;
                  break;
               }
            } else {
               outgoingGroup = null;
            }

            // group of the incoming side of a transfer
            Integer incomingType = 3;
            // Same scan as above, this time for keyNum 3.
            List incomingGroups = AppConstants.groups;
            Group incomingGroup;
            if(incomingGroups != null) {
               Iterator iterator = incomingGroups.iterator();

               while(true) {
                  if(iterator.hasNext()) {
                     incomingGroup = (Group)iterator.next();
                     if(incomingGroup == null || incomingGroup.keyNum == null || !incomingGroup.keyNum.equals(incomingType)) {
                        continue;
                     }
                     break;
                  }

                  incomingGroup = null;
                  break;
               }
            } else {
               incomingGroup = null;
            }

            // Field 14 is Calendar.MILLISECOND, so both operations get the same time cut to whole
            // seconds.
            activity.transferDate.set(14, 0);
            OperationRecord source = activity.sourceTransfer.clone();
            source.description = comment;
            source.purseId = activity.firstPurse.id;
            source.date = activity.transferDate.getTimeInMillis();
            source.currencyWalletId = null;
            // A wallet id is set only when firstSelectedIndex is a valid index into a non-empty
            // firstItems; otherwise it stays null.
            if(activity.firstSelectedIndex != null && activity.firstItems != null && activity.firstItems.size() > 0 && activity.firstItems.size() > activity.firstSelectedIndex.intValue() && activity.firstSelectedIndex.intValue() >= 0) {
               source.currencyWalletId = ((CurrencyWallet)activity.firstItems.get(activity.firstSelectedIndex)).id;
            }

            source.groupId = null;
            // A group id of 0 or less counts as no group.
            if(outgoingGroup != null && outgoingGroup.id > 0) {
               source.groupId = outgoingGroup.id;
            }

            source.amount = null;
            if(activity.costFromView.getText() != null && activity.costFromView.getText().toString().length() > 0) {
               try {
                  // The outgoing amount is stored as a negative: if parseAmount returns 150.0,
                  // amount becomes -150.0. A parse failure is printed and leaves amount null,
                  // which the check below turns into an error.
                  source.amount = -1.0D * AppUtils.parseAmount(activity.costFromView.getText().toString());
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            OperationRecord target = activity.targetTransfer.clone();
            target.description = comment;
            target.purseId = activity.secondPurse.id;
            target.date = activity.transferDate.getTimeInMillis();
            target.currencyWalletId = null;
            // Same index check as the outgoing side, but against secondItems and
            // secondSelectedIndex.
            if(activity.secondSelectedIndex != null && activity.secondItems != null && activity.secondItems.size() > 0 && activity.secondItems.size() > activity.secondSelectedIndex.intValue() && activity.secondSelectedIndex.intValue() >= 0) {
               target.currencyWalletId = ((CurrencyWallet)activity.secondItems.get(activity.secondSelectedIndex)).id;
            }

            target.groupId = null;
            if(incomingGroup != null && incomingGroup.id > 0) {
               target.groupId = incomingGroup.id;
            }

            target.amount = null;
            if(activity.costToView.getText() != null && activity.costToView.getText().toString().length() > 0) {
               try {
                  // The incoming amount keeps its sign, so a transfer records a minus on one purse
                  // and a plus on the other.
                  target.amount = AppUtils.parseAmount(activity.costToView.getText().toString()) * 1.0D;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // These checks cover a failed parse that the first validation can't see, since it only
            // tests for non-empty text.
            if(target.amount == null) {
               error = activity.getResources().getString(2131624286);
            } else {
               error = null;
            }

            Double sourceAmount = source.amount;
            if(sourceAmount == null) {
               // Checked after the to-amount, so when both parses fail the from-amount message is
               // the one shown.
               error = activity.getResources().getString(2131624285);
            }

            if(error != null) {
               activity.activeDialog = AppUtils.showMessageDialog(activity, error, null, true);
               return;
            }

            // Both operations are saved before the link is built. The link then takes their ids
            // from the same objects.
            OperationStore.updateOperation(target, Boolean.TRUE, activity);
            OperationStore.updateOperation(source, Boolean.TRUE, activity);
            LinkRecord transfer = activity.translationRecord.clone();
            transfer.operationFromId = source.id;
            transfer.operationToId = target.id;
            transfer.exchangeRate = activity.rate;
            TranslationStore.updateTranslation(transfer, Boolean.valueOf(true), activity);
            // The stores are reloaded before finish, so the screen shown next sees the saved
            // transfer.
            OperationStore.reloadOperations(activity);
            TranslationStore.loadAllTranslations(activity);
            activity.finish();
            return;
         }
         default: {
            Activity_editTransfer activity = this.activity;
            // Does nothing until both selections exist, though only the second selects the wallet.
            if(activity.firstSelectedIndex == null) {
               return;
            }

            if(activity.secondSelectedIndex == null) {
               return;
            }

            CurrencyWallet wallet;
            // Falls back to null on an empty list or an index out of range, not throwing.
            if(activity.secondItems != null && activity.secondItems.size() > 0 && activity.secondSelectedIndex != null && activity.secondSelectedIndex.intValue() < activity.secondItems.size() && activity.secondSelectedIndex.intValue() >= 0) {
               wallet = (CurrencyWallet)activity.secondItems.get(activity.secondSelectedIndex);
            } else {
               wallet = null;
            }

            Intent intent = new Intent(activity, Activity_currency.class);
            // CURRENCY_MAIN_ID is added only for a selected wallet that has an id; otherwise the
            // screen opens without that extra.
            if(wallet != null && wallet.id != null) {
               new Activity_currency();
               intent.putExtra("CURRENCY_MAIN_ID", wallet.id);
            }

            // Request code 0 sends the picked result back to this activity's onActivityResult with
            // code 0.
            activity.startActivityForResult(intent, 0);
            activity.hideKeyboard();
            return;
         }
      }
   }
}
