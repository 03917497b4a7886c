/*
 * Builds target lists for android.transition transitions by walking view trees and nested
 * TransitionSets. The collecting helpers gather only views whose visibility is 0 (VISIBLE), stop
 * at transition groups, or index views by transition name. The targeting helpers recurse into
 * every child of a TransitionSet and change only leaf transitions with no id, name or type
 * targets. setTargetsWithChildren fills a merged set's own targets and then calls addTargets to
 * give the same views to its untargeted leaves.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class TransitionUtils {
    /**
     * A leaf gets every view in the list only when it has no id, name, type or view targets, so
     * targets already set are never extended; a null transition is ignored.
     */
    public static void addTargets(Object target, ArrayList view) {
        Transition transition = (Transition) target;
        if (transition != null) {
            if (transition instanceof TransitionSet) {
                TransitionSet viewCount = (TransitionSet) transition;
                int transitionCount = viewCount.getTransitionCount();
                for (int i = 0; i < transitionCount; i++) {
                    addTargets(viewCount.getTransitionAt(i), view);
                }
            } else if (!hasTargets(transition)) {
                List targets = transition.getTargets();
                if (targets == null || targets.isEmpty()) {
                    int size = view.size();
                    for (int i = 0; i < size; i++) {
                        transition.addTarget((View) view.get(i));
                    }
                }
            }
        }
    }

    /**
     * A ViewGroup marked as a transition group is added as one unit and its children are not
     * visited; any other ViewGroup is not added itself, only its visible descendants are.
     */
    public static void collectTransitionViews(View view, ArrayList transitions) {
        if (view.getVisibility() == 0) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.isTransitionGroup()) {
                    transitions.add(viewGroup);
                    return;
                }
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    collectTransitionViews(viewGroup.getChildAt(i), transitions);
                }
            } else {
                transitions.add(view);
            }
        }
    }

    public static void mapTransitionNames(TransitionNameMap target, View view) {
        // A view that is not visible is skipped with its whole subtree; a visible view without a
        // transition name is not recorded, but its children are still visited.
        if (view.getVisibility() == 0) {
            WeakHashMap viewMap = ly0.a;
            String transitionName = view.getTransitionName();
            if (transitionName != null) {
                target.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    mapTransitionNames(target, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * E.g. a view at screen position (100, 200) sized 50 by 30 yields the rect (100, 200, 150,
     * 230).
     */
    public static void getViewBoundsOnScreen(Rect outRect, View view) {
        int[] out = new int[2];
        view.getLocationOnScreen(out);
        outRect.set(out[0], out[1], out[0] + view.getWidth(), out[1] + view.getHeight());
    }

    // True when the transition targets views by id, name or type.
    public static boolean hasTargets(Transition transition) {
        List<Integer> ids = transition.getTargetIds();
        // Null lists count as empty, so the result is false only when all three are null or empty.
        if (ids == null || ids.isEmpty()) {
            List<String> names = transition.getTargetNames();
            if (names == null || names.isEmpty()) {
                List<Class> types = transition.getTargetTypes();
                if (types == null || types.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Swaps old view targets for new ones in each leaf, but only where the leaf has no id, name or
     * type targets and its view targets match the old list in size and content.
     */
    public static void replaceTargets(Object target, ArrayList targets, ArrayList replace) {
        Transition transition = (Transition) target;
        if (transition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            int transitionCount = transitionSet.getTransitionCount();
            for (int i = 0; i < transitionCount; i++) {
                replaceTargets(transitionSet.getTransitionAt(i), targets, replace);
            }
            return;
        }
        if (!hasTargets(transition)) {
            List currentTargets = transition.getTargets();
            if (currentTargets != null && currentTargets.size() == targets.size() && currentTargets.containsAll(targets)) {
                // Replacements are added before the old targets are removed, and a null
                // replacement list adds nothing; e.g. targets [A, B] with replacements [C] leave
                // [C].
                int targetCount = replace == null ? 0 : replace.size();
                for (int i = 0; i < targetCount; i++) {
                    transition.addTarget((View) replace.get(i));
                }
                for (int i = targets.size() - 1; i >= 0; i--) {
                    transition.removeTarget((View) targets.get(i));
                }
            }
        }
    }

    /**
     * Clears and refills the list returned by getTargets in place, then appends each view of
     * secondOutViews with its descendants; e.g. secondOutViews [G], where G holds children a and
     * b, gives [G, a, b, firstOutViews].
     */
    public static void setTargetsWithChildren(TransitionSet mergedTransition, View firstOutViews, ArrayList secondOutViews) {
        List<View> allTargets = mergedTransition.getTargets();
        allTargets.clear();
        int count = secondOutViews.size();
        for (int i = 0; i < count; i++) {
            View startView = (View) secondOutViews.get(i);
            int startIndex = allTargets.size();
            // Skip views that were already collected before this round
            boolean alreadyAdded = false;
            for (int j = 0; j < startIndex; j++) {
                if (allTargets.get(j) == startView) {
                    alreadyAdded = true;
                    break;
                }
            }
            if (alreadyAdded) {
                continue;
            }
            allTargets.add(startView);
            // Breadth-first walk over the newly added views and their children
            for (int index = startIndex; index < allTargets.size(); index++) {
                View current = allTargets.get(index);
                if (current instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) current;
                    int childCount = viewGroup.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View child = viewGroup.getChildAt(childIndex);
                        boolean childAdded = false;
                        // Children are checked only against views added in earlier rounds, not
                        // against those added in the current round.
                        for (int j = 0; j < startIndex; j++) {
                            if (allTargets.get(j) == child) {
                                childAdded = true;
                                break;
                            }
                        }
                        if (!childAdded) {
                            allTargets.add(child);
                        }
                    }
                }
            }
        }
        // firstOutViews is appended to both lists, so the caller's secondOutViews grows by one;
        // addTargets then passes the full list to each leaf of the set that has no targets yet.
        allTargets.add(firstOutViews);
        secondOutViews.add(firstOutViews);
        addTargets(mergedTransition, secondOutViews);
    }
}
