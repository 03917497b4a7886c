/*
 * Clickable text span that, when tapped, packs its span id into a Bundle and asks the host's node
 * info to perform the stored action id with that Bundle as arguments.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityLinkSpan extends ClickableSpan {
  public final int spanId;
  public final int actionId;
  public final AccessibilityHost host;

  public AccessibilityLinkSpan(int spanId, AccessibilityHost host, int actionId) {
    this.spanId = spanId;
    this.host = host;
    this.actionId = actionId;
  }

  @Override
  public final void onClick(View widget) {
    Bundle args = new Bundle();
    args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    host.nodeInfo.performAction(actionId, args);
  }
}
