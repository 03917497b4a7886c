/*
 * Drives a contextual action mode through an ActionBarContextView: title, subtitle, custom view
 * and the title-optional flag are read from and written to that view. Invalidation and finishing
 * go to the presenter, and menu clicks go to the presenter's callback. The finished flag makes
 * finishing a one-time step per instance.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ContextualActionMode extends ActionModeBase implements ActionModeApi {
    public Context context;
    public ActionBarContextView actionBarView;
    public ActionModePresenter presenter;
    /**
     * Held weakly so this mode doesn't keep the view alive; getCustomView then yields null once
     * the view is collected or after setCustomView(null).
     */
    public WeakReference<View> customViewRef;
    public boolean finished;
    public MenuBuilder2 menu;

    @Override
    public final boolean onMenuItemClicked(MenuBuilder2 menu, MenuItem item) {
        // Casts the presenter's callback to DrawingManager, so any other callback type makes this
        // throw ClassCastException.
        return ((DrawingManager) this.presenter.callback).onActionItemClicked(this, item);
    }

    @Override
    public final void refresh() {
        // Invalidation through the presenter runs first; the bar's menu presenter is only touched
        // when it exists.
        invalidate();
        androidx.appcompat.widget.a menuPresenter = this.actionBarView.q;
        if (menuPresenter != null) {
            menuPresenter.l();
        }
    }

    @Override
    public final void finish() {
        // Repeat calls return here, so the accessibility event and finishMode happen at most once.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.actionBarView.sendAccessibilityEvent(32);
        this.presenter.finishMode(this);
    }

    @Override
    public final View getCustomView() {
        Reference<View> ref = this.customViewRef;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder2 getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A new inflater is built on every call, using the bar's context rather than this.context.
        return new MenuInflaterImpl(this.actionBarView.getContext());
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBarView.w;
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBarView.v;
    }

    @Override
    public final void invalidate() {
        this.presenter.invalidateMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBarView.E;
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBarView.g(view);
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public final void setTitle(int resId) {
        // Resource titles resolve through this mode's own context before going to the bar.
        setTitle(this.context.getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        ActionBarContextView actionBarContextView = this.actionBarView;
        actionBarContextView.w = title;
        actionBarContextView.d();
    }

    @Override
    public final void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        ActionBarContextView actionBarContextView = this.actionBarView;
        actionBarContextView.v = subtitle;
        actionBarContextView.d();
    }

    @Override
    public final void setTitleOptional(boolean optional) {
        this.titleOptionalHint = optional;
        ActionBarContextView actionBarContextView = this.actionBarView;
        // Compared before the assignment below, so a layout pass is requested only when the flag
        // actually changes.
        if (optional != actionBarContextView.E) {
            actionBarContextView.requestLayout();
        }
        actionBarContextView.E = optional;
    }
}
