package unnamed;

import android.view.View;

/**
 * A long press on a card of the report by objects' first page (kinds 0 income, 1 expense,
 * 2 between wallets, 3 total) opens its operations, like its "open" link.
 */
public final class SectionLongClickAction implements View.OnLongClickListener {
    public final SectionView section;
    public final int kind;

    public SectionLongClickAction(SectionView section, int kind) {
        this.section = section;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (section.selectLink != null) {
            section.selectLink.performClick();
        }
        return false;
    }
}
