package unnamed;

import android.view.View;

/**
 * A long press on a purse card of the report by objects (kind 0) opens its operations, like its
 * "details" link.
 */
public final class LongClickAction implements View.OnLongClickListener {
    public final PurseCardView card;
    public final int kind;

    public LongClickAction(PurseCardView card, int kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (card.detailsLink != null) {
            card.detailsLink.performClick();
        }
        return false;
    }
}
