/*
 * Forwards accessibility callbacks for a view to a View.AccessibilityDelegate and adds one
 * behavior of its own: activating a ClickableSpan in the view's text when the delegate leaves the
 * clickable-span action unhandled. The span is found through a SparseArray of weak references
 * stored as a view tag. It is clicked only while it is still present in the text of a freshly
 * built node info.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityHelper {
    /**
     * A single platform delegate instance, shared by every helper built with the no-argument
     * constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();

    public final View.AccessibilityDelegate delegate;
    public final DelegateBridge bridge;
    public AccessibilityHelper() {
        delegate = DEFAULT_DELEGATE;
        bridge = new DelegateBridge(this);
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(host, event);
    }
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }
    /**
     * Unwraps the NodeInfoWrapper and passes its underlying info object to the delegate.
     */
    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        delegate.onInitializeAccessibilityNodeInfo(host, info.info);
    }
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        List<AccessibilityActionItem> actions =
                (List<AccessibilityActionItem>) host.getTag(AccessibilityTagIds.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.emptyList();
        }
        for (int i = 0; i < actions.size(); i++) {
            AccessibilityActionItem compAction = actions.get(i);
            if (((AccessibilityNodeInfo.AccessibilityAction) compAction.action).getId() == action) {
                break;
            }
        }
        // The delegate gets the first chance; the span lookup below runs only when the delegate
        // returns false and the action id is the clickable-span action.
        boolean handled = delegate.performAccessibilityAction(host, action, args);

        // Handle clickable spans.
        if (!handled && action == AccessibilityTagIds.accessibility_action_clickable_span) {
            // The span id comes from the action arguments, with -1 as the fallback when the key is
            // absent.
            int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            // Spans are held through weak references, so a span that has been garbage collected
            // gives null below and the action counts as not handled.
            SparseArray<WeakReference<ClickableSpan>> spans = (SparseArray<WeakReference<ClickableSpan>>) host.getTag(AccessibilityTagIds.tag_accessibility_clickable_spans);
            if (spans != null) {
                WeakReference<ClickableSpan> reference = spans.get(spanId);
                if (reference != null) {
                    ClickableSpan span = reference.get();
                    if (span != null) {
                        // A new node info is built to read the view's current text, so a span that
                        // was replaced or removed since its id was stored is not found.
                        AccessibilityNodeInfo node = (AccessibilityNodeInfo) host.createAccessibilityNodeInfo();
                        CharSequence text = node.getText();
                        ClickableSpan[] spanArray = null;
                        if (text instanceof Spanned) {
                            spanArray = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                        }
                        // Each ClickableSpan over the whole text is compared with equals; the
                        // first match is clicked with the host view and ends the call with true.
                        for (int i = 0; spanArray != null && i < spanArray.length; i++) {
                            if (span.equals(spanArray[i])) {
                                span.onClick(host);
                                return true;
                            }
                        }
                    }
                }
            }
            // Any failed lookup in this branch returns false.
            return false;
        }
        return handled;
    }
}
