/*
 * Records the choice being made in a shared array and reopens the choice dialog for the next
 * index, so a chain of these clicks fills choices one slot at a time.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * After one choice is done: stores its result in place and goes on with the next one.
 */
public final class NextChoiceListener implements View.OnClickListener {
    public final TransactionUtils owner;
    public final String[] choices;
    public final int index;
    public final String[] current;
    public final Context context;
    public final Button finishButton;
    public final Button cancelButton;

    public NextChoiceListener(TransactionUtils owner, String[] choices, int index, String[] current, Context context, Button finishButton, Button cancelButton) {
        this.owner = owner;
        this.choices = choices;
        this.index = index;
        this.current = current;
        this.context = context;
        this.finishButton = finishButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View view) {
        // current is a one-slot holder read only at click time, so whatever value is in current[0]
        // at that moment is written into the shared choices array.
        choices[index] = current[0];
        // The same context and buttons are passed along unchanged; only the index moves on by one.
        owner.showChoiceDialog(context, finishButton, cancelButton, choices, index + 1);
    }
}
