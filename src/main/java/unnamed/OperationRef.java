/*
 * The constructor builds four children in a horizontal row and fills them from the given purse and
 * amount. The field holds only the magnitude, while the sign lives in isPlus. setPlus keeps
 * isPlus, the sign button's icon and the amount's text colour in step, and getAmount joins the
 * field and the sign back into one number.
 */
package unnamed;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

/**
 * One row of the currency-wallet editor: the starting amount of the wallet in one purse. It shows
 * the purse icon and name, a plus/minus toggle and the amount field; getAmount() gives the signed
 * amount (null when the field is empty or not a number).
 */
public final class OperationRef extends LinearLayout {

    public final Integer purseId;
    public final Integer walletId;
    public boolean isPlus;
    public final ImageView imageView;
    public final TextView nameView;
    public final Button signButton;
    public final EditText amountField;

    public OperationRef(Activity activity, Integer purseId, Integer walletId, Double amount) {
        super(activity);
        this.purseId = purseId;
        this.walletId = walletId;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int iconSize = AppConstants.iconSize;
        imageView = new ImageView(activity);
        // INVISIBLE rather than GONE keeps the iconSize square in the layout, so the names of all
        // rows start at the same place; nothing here sets an image.
        imageView.setVisibility(View.INVISIBLE);
        addView(imageView, new LayoutParams(iconSize, iconSize));

        nameView = new TextView(activity);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // A null purseId, or an id not in AppConstants.pursesById, leaves the name empty.
        Purse purse = purseId == null ? null : MultiFacade.findNameById(purseId, AppConstants.pursesById);
        nameView.setText(purse != null && purse.title != null ? purse.title : "");
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        signButton = new Button(activity);
        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the sign leaves the typed digits as they are.
                setPlus(!isPlus);
            }
        });
        addView(signButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        amountField = new EditText(activity);
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountField.setGravity(Gravity.END);
        // Name and amount both have width 0 and weight 1, so they split the space left after the
        // icon and the button equally.
        addView(amountField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // For example, -12.5 shows the formatted 12.5 in the field and calls setPlus(false); null
        // or 0 leaves the field empty and the sign plus.
        double value = amount == null ? 0d : amount;
        amountField.setText(value == 0d ? "" : AppConstants.amountFormat.format(Math.abs(value)));
        setPlus(value >= 0);
        AppUtils.setTextSize(nameView, 16);
        AppUtils.setTextSize(amountField, 16);
    }

    public final void setPlus(boolean plus) {
        isPlus = plus;
        signButton.setCompoundDrawablesWithIntrinsicBounds(0, plus ? R.drawable.ic_not_sign : R.drawable.ic_minus, 0, 0);
        amountField.setTextColor(plus ? AppConstants.colorOn : AppConstants.colorOff);
    }

    public final Double getAmount() {
        Double value = AppUtils.parseAmount(amountField.getText().toString());
        // For example, "7" with isPlus false gives -7.0.
        return value == null ? null : (isPlus ? value : -value);
    }

}
