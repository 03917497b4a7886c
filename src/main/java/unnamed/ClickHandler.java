/*
 * Serves three click behaviours chosen by kind. Kind 0 starts a loading animation on a report
 * screen and defers the work to a DelayedAction. Kind 1 builds new sync-registration buttons and
 * starts an AccountTask with them. Kind 2, made by the (View, String) constructor, runs an
 * android:onClick method by name: on the first click it is found by reflection along the view's
 * context chain, then kept in cached and target for every later click.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import my.wallets.lite.report.Activity_reportOperation;
import my.wallets.lite.sync.Activity_syncRegister;
import my.wallets.lite.R;

public final class ClickHandler implements View.OnClickListener {
    public final Serializable extra;
    public final int kind;
    /**
     * The host object for kinds 0 and 1; for kind 2 it starts null and is set to the context that
     * declares the resolved method.
     */
    public Object target;
    public final Object args;
    /**
     * For kind 1 the third string; for kind 2 the cached Method, null until the first click
     * resolves it.
     */
    public Object cached;

    public ClickHandler(Object obj, Object obj2, Serializable serializable, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.args = obj2;
        this.extra = serializable;
        this.cached = obj3;
    }

    public ClickHandler(View view, String str) {
        this.kind = 2;
        this.args = view;
        this.extra = str;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                Activity_reportOperation activity_reportOperation = (Activity_reportOperation) this.target;
                // The animation and progress layout are set up first; the DelayedAction runs 30 ms
                // later from the handler's queue, after this click has returned, so they can
                // appear before the work starts.
                Animation animationLoadAnimation = AnimationUtils.loadAnimation(activity_reportOperation, R.anim.rotate_loading);
                activity_reportOperation.clickImage.startAnimation(animationLoadAnimation);
                activity_reportOperation.progressLayout.setVisibility(0);
                new Handler().postDelayed(new DelayedAction(13, this), 30L);
                return;
            case 1:
                RegisterClickListener registerClickListener = (RegisterClickListener) this.target;
                Activity_syncRegister activity_syncRegister = registerClickListener.register;
                int i = Activity_syncRegister.zeroValue;
                activity_syncRegister.hideProgress();
                // args must be a String array and only its first element is used, alongside the
                // strings held in extra and cached.
                String str = ((String[]) this.args)[0];
                String str2 = (String) this.extra;
                String str3 = (String) this.cached;
                Button button = new Button(activity_syncRegister);
                button.setOnClickListener(new RegisterClickListener(activity_syncRegister, 1));
                Button button2 = new Button(activity_syncRegister);
                button2.setOnClickListener(new RegisterClickListener(activity_syncRegister, 2));
                Button button3 = new Button(activity_syncRegister);
                button3.setOnClickListener(new RegisterClickListener(activity_syncRegister, 3));
                Button button4 = new Button(activity_syncRegister);
                // Every Button gets its listener before AccountTask receives them, and progress is
                // shown again only after the task has been started.
                button4.setOnClickListener(new SyncStepClickListener(activity_syncRegister, str2, str, str3, button3));
                new AccountTask(activity_syncRegister, str2, str3, button2, button, button4, button3, button3, 0).execute(new String[0]);
                activity_syncRegister.showProgress();
                return;
            default:
                View view = (View) this.args;
                lookup:
                {
                    // The lookup runs only while no Method is cached; once one is found, each
                    // later click goes straight to invoke.
                    if (((Method) this.cached) == null) {
                        // Walk up the context chain to find the android:onClick handler
                        Context context = view.getContext();
                        String methodName = (String) this.extra;
                        while (context != null) {
                            try {
                                // Restricted contexts are skipped and a missing method just moves
                                // the walk on; getMethod sees public methods only, inherited ones
                                // included.
                                if (!context.isRestricted()) {
                                    Method method = context.getClass().getMethod(methodName, View.class);
                                    if (method != null) {
                                        this.cached = method;
                                        this.target = context;
                                        break lookup;
                                    }
                                }
                            } catch (NoSuchMethodException e) {
                            }
                            if (context instanceof ContextWrapper) {
                                context = ((ContextWrapper) context).getBaseContext();
                                continue;
                            }
                            // A context that is not a ContextWrapper ends the walk, which leads to
                            // the exception below.
                            context = null;
                        }
                        int i2 = view.getId();
                        // An id of -1 has no resource entry, so the message then leaves out the id
                        // part; a view whose entry is save adds with id 'save'.
                        String resourceEntryName = i2 == -1 ? "" : " with id '" + view.getContext().getResources().getResourceEntryName(i2) + "'";
                        throw new IllegalStateException("Could not find method " + methodName + "(View) in a parent or ancestor Context for android:onClick attribute defined on view " + String.valueOf(view.getClass()) + resourceEntryName);
                    }
                }
                // Failures inside the handler or from access checks are rethrown as
                // IllegalStateException with the cause kept.
                try {
                    ((Method) this.cached).invoke((Context) this.target, v);
                    return;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Could not execute non-public method for android:onClick", e);
                } catch (InvocationTargetException e2) {
                    throw new IllegalStateException("Could not execute method for android:onClick", e2);
                }
        }
    }
}
