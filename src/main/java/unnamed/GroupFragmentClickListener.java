/*
 * Click handler for the group fragment's controls, where action picks the job. 0 opens
 * Activity_addGroup for a result, 1 leaves edit mode or moves up to the parent group, and 2 saves
 * the on-screen order while in edit mode. 3 toggles edit mode, and any other value clicks the
 * create button. It reads and writes the fragment's edit and drag state and the static current
 * group.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;

import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.GroupFragment;

public final class GroupFragmentClickListener implements View.OnClickListener{
		public final int action;
		public final GroupFragment fragment;

		public GroupFragmentClickListener(GroupFragment groupFragment, int action) {
			this.action = action;
			this.fragment = groupFragment;
		}


		@Override
	public final void onClick(View view) {


			int action = this.action;
			GroupFragment groupFragment = this.fragment;
			switch (action) {
				case 0:
					Group wallet = GroupFragment.currentWallet;
					Activity hostActivity = groupFragment.getHostActivity();
					Intent intent = new Intent(hostActivity, Activity_addGroup.class);
					// With no current group the intent carries no group_id extra.
					if (GroupFragment.currentWallet != null) {
						intent.putExtra("group_id", GroupFragment.currentWallet.id);
					}
					groupFragment.startActivityForResult(intent, 0);
					return;
				case 1:
					// In edit mode this button only leaves edit mode via the cancel button and
					// does not navigate.
					if (groupFragment.editMode) {
						groupFragment.cancelButton.performClick();
						return;
					}
					Group wallet2 = GroupFragment.currentWallet;
					if (wallet2 != null) {
						// Replaces the current wallet with its parent group (found by id),
						// then redraws; with no current wallet it does nothing.
						GroupFragment.currentWallet = MultiFacade.findItemInList(wallet2.parentId, AppConstants.groups);
						groupFragment.populateWallets();
						return;
					}
					return;
				case 2:

				// Outside edit mode nothing is saved.
				if (groupFragment.editMode) {
				ArrayList arrayList = new ArrayList();
				// Only LongClickView children that hold a group are collected, in their on-screen
				// order. The footer and any other views are skipped.
				for (int i = 0; i < groupFragment.walletList.getChildCount(); i++) {
					Group wallet3;
					if (groupFragment.walletList.getChildAt(i) != null && (groupFragment.walletList.getChildAt(i) instanceof LongClickView) && (wallet3 = ((LongClickView) groupFragment.walletList.getChildAt(i)).group) != null) {
						arrayList.add(wallet3);
					}
				}
				Collections.sort(arrayList, new ComparatorById(9));
				// After sorting, each group's position becomes its index, so positions run from 0
				// without gaps; three groups get 0, 1 and 2.
				for (int i2 = 0; i2 < arrayList.size(); i2++) {
					if (arrayList.get(i2) != null) {
						((Group) arrayList.get(i2)).position = i2;
					}
				}
				GroupStore.updatePositions(arrayList, groupFragment.getHostActivity());
					GroupStore.hasGroups(groupFragment.getHostActivity());
					groupFragment.populateWallets();
					if (groupFragment.editMode) {
						return;
					}
					groupFragment.cancelButton.performClick();
					return;
				}
				return;

				case 3:



						// z is the old mode, so !z means edit mode is being switched on.
						boolean z = groupFragment.editMode;
						groupFragment.editMode = !z;


						if (!z) {
							// Entering edit mode shows the empty view and animates it in. Leaving
							// animates it out over 300 ms, with an AnimationEndListener given this
							// listener.
							groupFragment.emptyView.setVisibility(0);
							groupFragment.emptyView.startAnimation(AnimationUtils.loadAnimation(groupFragment.getHostActivity(), 17432576));
						} else {
							AnimationEndListener animationEndListener = new AnimationEndListener(1, this);
							Animation loadAnimation = AnimationUtils.loadAnimation(groupFragment.getHostActivity(), 17432577);
							loadAnimation.setAnimationListener(animationEndListener);
							loadAnimation.setDuration(300);
							groupFragment.emptyView.startAnimation(loadAnimation);
						}
						// On leaving edit mode any drag in progress is dropped, and the
						// placeholder view is taken out of the root layout.
						if (!groupFragment.editMode) {
							groupFragment.dragItem = null;
							groupFragment.dragIndex = null;
							groupFragment.dragItemHeight = null;
							if (groupFragment.placeholderView != null) {
								groupFragment.placeholderView.clearAnimation();
								groupFragment.rootLayout.removeView(groupFragment.placeholderView);
								groupFragment.placeholderView = null;
							}
						}
						// Every group row takes the new editable state, and rows are unchecked
						// when edit mode ends.
						for (int i3 = 0; i3 < groupFragment.walletList.getChildCount(); i3++) {
							if (groupFragment.walletList.getChildAt(i3) != null) {
								if (groupFragment.walletList.getChildAt(i3) instanceof LongClickView) {
									LongClickView longClickView = (LongClickView) groupFragment.walletList.getChildAt(i3);
									if (longClickView.group != null) {
										longClickView.setEditable(groupFragment.editMode);
										if (!groupFragment.editMode) {
											longClickView.setChecked(false);
										}
									}
								} else if (groupFragment.walletList.getChildAt(i3) instanceof AddGroupView) {
									AddGroupView footerView = (AddGroupView) groupFragment.walletList.getChildAt(i3);
									// An AddGroupView that is not already last is moved to the
									// end. i3 is then stepped back so the child that slid into its
									// slot is still visited, and once the footer is last the
									// method returns.
									if (i3 >= groupFragment.walletList.getChildCount() - 1) {
										return;
									}
									groupFragment.walletList.removeViewAt(i3);
									groupFragment.walletList.addView(footerView);
									i3--;
								}
							}
						}
					return;

				
				default:
					groupFragment.createButton.performClick();
					return;
			}
		}
	}
