/*
 * Builds one list row for a purse: an icon button at the start and, beside it, the purse name, an
 * optional description line and, for subprofile rows, one amount line per ranked wallet group with
 * a non-zero sum, plus an optional separator and converted total. total builds everything once
 * from the constructors, summing each group's operations and start balances into amounts;
 * updateTotal then reads amounts to decide whether the total line is needed. Lines tagged "cash"
 * are hidden or shown by updateLayout according to collapsed, which animateCollapse changes with a
 * fade of iconLayout. updateBackground and setHighlighted choose the background and reapply the
 * row padding each time.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import my.wallets.lite.Activity_choicePurse;

public final class PurseRowView extends LinearLayout implements AnimationTarget {

    /**
     * These paddings are reapplied after every background change, because setting a background
     * drawable can replace the view's padding.
     */
    public final int          rowPaddingTop = AppConstants.paddingSmall;
    public final int          rowPaddingBottom = AppConstants.paddingSmall;
    /**
     * Created in total and resized only by updateLayout, and only while fallbackHeight is set.
     */
    public LinearLayout       balanceLayout;
    /**
     * Vertical stack holding the name, the optional place line and the amount lines; updateLayout
     * toggles only its "cash"-tagged children.
     */
    public LinearLayout       rowsLayout;
    /**
     * Fades in on collapse and goes GONE after the expand fade-out; updateLayout sets its
     * background from collapsed.
     */
    public LinearLayout       iconLayout;
    public RelativeLayout     container;

    // строка итого
    public LinearLayout       separatorRow; // Сепаратор, разделяющий строки по валютам и итог по ним
    /**
     * totalRow and separatorRow are built together, so updateTotal can use separatorRow whenever
     * totalRow is non-null; both stay null unless AppConstants.showTotals held during total.
     */
    public LinearLayout       totalRow;
    public TextView           totalAmountView;
    public TextView           totalLabelView;

    // суммы по кошелькам
    // ключ -- идентификатор кошелька
    // значение -- сумма
    @SuppressWarnings("rawtypes")
    public SparseArray        amounts;
    public Activity           activity;
    public Purse              purse;
    public CurrencyWallet     item;

    /**
     * Optional expanded height for balanceLayout; while null, updateLayout leaves balanceLayout's
     * layout params unchanged.
     */
    public Integer            fallbackHeight;
    /**
     * Static, so shared by every row: the first total call that passes its null check sets it to
     * AppConstants.rowHeight, and later calls keep that value.
     */
    public static Integer     cachedHeight;
    /**
     * True hides the "cash" lines and shows iconLayout; total and animateCollapse set it, and
     * updateLayout reads it.
     */
    public boolean            collapsed;
    public boolean            showAllPurses;

    /**
     * While true, updateBackground leaves the highlight background in place.
     */
    public boolean            highlighted;

    /**
     * Subprofile row with amount lines but no item, so updateTotal finds no currency and the total
     * line stays hidden.
     */
    public PurseRowView(Activity activity, Purse purse, IconBinder iconSetter, boolean allPurses) {
        super(activity.getApplicationContext());

        total(activity, purse, true, null, iconSetter, null, null, false, allPurses);
    }

    /**
     * Passes subprofile false, so frames stays null, no amount lines are built and the text stack
     * is centered vertically.
     */
    public PurseRowView(Activity_choicePurse activity, Purse purse, IconBinder iconSetter) {
        super(activity.getApplicationContext());

        this.total(activity, purse, false, null, iconSetter, null, null, false, false);
    }

    /**
     * Row with amount lines, where item picks the currency of the converted total and
     * filteredItems supplies the wallets grouped into lines.
     */
    public PurseRowView(Activity activity, Purse purse, CurrencyWallet item, IconBinder iconSetter,
            ArrayList filteredItems, ArrayList nestedPurses, boolean collapsed, boolean allPurses) {
        super(activity.getApplicationContext());

        total(activity, purse, true, item, iconSetter, filteredItems, nestedPurses, collapsed, allPurses);
    }

    /**
     * Builds the whole row once and is called from each constructor. collapsed, showAllPurses and
     * activity are stored even when the null check below returns early, and in that case every
     * layout field stays null.
     */
    public final void total(final Activity activity, Purse purse, Boolean subprofile, CurrencyWallet item,
            IconBinder iconSetter, List filteredItems, ArrayList nestedPurses, boolean collexpand, boolean allPurses) {

        this.collapsed = collexpand;
        this.showAllPurses = allPurses;
        this.activity = activity;
        boolean isSubprofile = subprofile;
        if ((activity == null) || (purse == null))
            return;
        if (cachedHeight == null) {
            cachedHeight = AppConstants.rowHeight;
        }

        this.purse = purse;
        this.item = item;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.START);
        setMinimumHeight(AppConstants.rowHeight);
        // The default background goes on first, so that updateBackground, which changes nothing
        // for purses with id below 1, can swap it for the invalid-purse background.
        setBackgroundResource(2131230835);
        updateBackground();

        container = new RelativeLayout(activity);
        container.setGravity(Gravity.END);
        container.setMinimumHeight(AppConstants.rowHeight);
        rowsLayout = new LinearLayout(activity);
        rowsLayout.setOrientation(VERTICAL);
        rowsLayout.setGravity(Gravity.END);
        balanceLayout = new LinearLayout(activity);
        balanceLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        balanceLayout.setPaddingRelative(0, 0, AppConstants.paddingMedium, 0);

        iconLayout = new LinearLayout(activity);
        iconLayout.setBackgroundResource(ActivityUtils.getThemedResource(2131230806));

        final Button iconButton = new Button(activity);
        iconButton.setBackgroundResource(2131231243);
        iconButton.setGravity(Gravity.CENTER_VERTICAL);
        iconButton.setOnClickListener(new ButtonClickListener(this, purse, activity, 4));
        // Top padding is the icon inset less the tiny spacing, and the square params use rowHeight
        // for both sides.
        int iconPadding = AppConstants.iconPaddingTop.intValue() - AppConstants.spacingTiny.intValue();
        iconButton.setPaddingRelative(0, iconPadding, 0, AppConstants.paddingSmall);
        LayoutParams iconParams = new LayoutParams(AppConstants.rowHeight.intValue(), AppConstants.rowHeight.intValue());
        AppUtils.setMargins(iconParams, AppConstants.iconMarginStart, AppConstants.paddingSmall,
                AppConstants.paddingSmall, AppConstants.paddingSmall);
        iconButton.setLayoutParams(iconParams);
        TextView name = new TextView(activity);
        name.setTextColor(activity.getResources().getColor(2131099776));
        name.setSingleLine(true);
        name.setGravity(Gravity.START);
        name.setEllipsize(TextUtils.TruncateAt.END);
        TextView place = new TextView(activity);
        place.setTextColor(activity.getResources().getColor(2131099777));
        place.setSingleLine(true);
        place.setGravity(Gravity.START);
        place.setEllipsize(TextUtils.TruncateAt.END);

        ArrayList frames;
        // Amount lines are built only for subprofile rows; the Activity_choicePurse constructor
        // passes false and gets none.
        if (isSubprofile) {
            ArrayList operations;
            amounts = new SparseArray();
            // Operations come from one of three sources: only this purse's for a real purse (id
            // above 0), those of visible purses when showAllPurses is off, or all of them
            // otherwise.
            if ((this.purse != null) && (this.purse.id > 0)) {
                // операции, связанные с кошельком
                operations = TransactionUtils.filterByType(this.purse.id, AppConstants.operations);
            } else if (!showAllPurses) {
                ArrayList filteredItems2 = MultiFacade.filterVisible(AppConstants.purses);
                SparseArray allOperations = AppConstants.operations;
                // If either the visible purse list or the operation map is null, operations stays
                // null and is passed on as null.
                if (filteredItems2 != null && allOperations != null) {
                    HashSet whitelistNames = new HashSet();
                    // Purse ids go into a set so that each operation check is a hash lookup rather
                    // than a scan of the purses.
                    for (Object obj : filteredItems2) {
                        Purse w = (Purse) obj;
                        whitelistNames.add(w.id);
                    }
                    operations = new ArrayList();
                    // оставляем только операции видимых кошельков
                    for (int ix = 0; ix < allOperations.size(); ix++) {
                        OperationRecord cw = (OperationRecord) allOperations.valueAt(ix);
                        if (whitelistNames.contains(cw.purseId)) {
                            operations.add(cw);
                        }
                    }
                } else {
                    operations = null;
                }
            } else {
                // считаем по всем операциям
                SparseArray strActs = AppConstants.operations;
                operations = new ArrayList();
                if (strActs != null) {
                    for (int ix = 0; ix < strActs.size(); ix++) {
                        OperationRecord cw = (OperationRecord) strActs.valueAt(ix);
                        operations.add(cw);
                    }
                }
            }
            // For a real purse the wallet list is narrowed by filterByPriority before grouping,
            // while the later lookups by id still use the unnarrowed filteredItems.
            List actualFrames = filteredItems;
            if ((this.purse != null) && (this.purse.id > 0)) {
                actualFrames = MultiFacade.filterByPriority(this.purse.id, filteredItems);
            }
            // nonGoingShares maps a row key to the list of wallet ids behind it; a null result
            // becomes an empty map, so the lookups below never see null.
            SparseArray nonGoingShares = MultiFacade.groupIdsByKey(actualFrames);
            if (nonGoingShares == null)
                nonGoingShares = new SparseArray();

            // идентификатор кошелька -> список операций
            SparseArray nonGoingActions = new SparseArray();

            ArrayList ranks = MultiFacade.prepareRanks(this.activity, this.purse == null ? null : this.purse.id,
                    actualFrames, operations);

            // The -1 row gets an empty id list because the loop below skips any row whose key has
            // no list; without this entry the -1 row would get no operations.
            if (MultiFacade.findEntryById(-1, ranks) != null) {
                // общая строка под ключом -1
                nonGoingShares.put(-1, new ArrayList<Integer>());
            }
            // First pass: key -1 takes filterExcludingCategories with a null id over all chosen
            // operations, a positive key joins the results for each of its wallet ids, and key 0
            // or any other negative key keeps an empty list.
            if (ranks != null) {
                for (Object object : ranks) {
                    CurrencyWallet cw = (CurrencyWallet) object;
                    if (cw != null)
                        {
                        if (cw.id != null) {
                            List entries2 = (List) nonGoingShares.get(cw.id);
                            if (entries2 != null) {
                                ArrayList filteredOperations = new ArrayList();
                                if (this.purse != null && this.purse.id > 0) {
                                    if (cw.id.equals(-1)) {
                                        filteredOperations = TransactionUtils.filterExcludingCategories(null, operations, filteredItems);
                                    } else if (cw.id > 0) {
                                        for (Object object2 : entries2) {
                                            ArrayList objops = TransactionUtils.filterExcludingCategories((Integer) object2, operations, filteredItems);
                                            if (objops != null) {
                                                filteredOperations.addAll(objops);
                                            }
                                        }
                                    }
                                } else if (cw.id.equals(-1)) {
                                    filteredOperations = TransactionUtils.filterExcludingCategories(null, operations, filteredItems);
                                } else if (cw.id > 0) {
                                    for (Object object2 : entries2) {
                                        ArrayList objops = TransactionUtils.filterExcludingCategories((Integer) object2, operations, filteredItems);
                                        if (objops != null) {
                                            filteredOperations.addAll(objops);
                                        }
                                    }
                                }
                                // filterExcludingCategories may return null on the -1 path, so the
                                // result is replaced with an empty list before it is stored.
                                if (filteredOperations == null) {
                                    filteredOperations = new ArrayList();
                                }
                                nonGoingActions.put(cw.id, filteredOperations);
                            }
                        }
                    }
                }

                // Second pass: turns each row's operations into one sum and at most one amount
                // line, keeping the order of ranks.
                frames = new ArrayList();
                for (Object object : ranks) {
                    CurrencyWallet cw = (CurrencyWallet) object;
                    if (cw != null && cw.id != null) {
                        List operations2 = (List) nonGoingActions.get(cw.id);
                        // A null sum is treated as 0, so the wallet start balances below still
                        // count.
                        Double sum = TransactionUtils.sumAmounts(operations2);
                        if (sum == null)
                            sum = 0D;

                        // Each wallet in the row's group then adds its firstCash; wallets not
                        // found in filteredItems, or without firstCash, add nothing.
                        List entries2 = (List) nonGoingShares.get(cw.id);
                        if (entries2 != null) {
                            for (Object object2 : entries2) {
                                CurrencyWallet cw2 = MultiFacade.findEntryById((Integer) object2,
                                        filteredItems);
                                if ((cw2 != null) && (cw2.firstCash != null)) {
                                    // With showAllPurses off, a wallet whose purse is hidden is
                                    // skipped; a wallet with no purseId, or whose purse is not
                                    // found, still counts.
                                    if (!showAllPurses && (cw2.purseId != null)) {
                                        // скрытые кошельки не входят в сумму
                                        Purse prAdding = MultiFacade.findNameById(cw2.purseId, AppConstants.pursesById);
                                        if (prAdding != null && prAdding.hidden) {
                                            continue;
                                        }
                                    }
                                    sum = StringUtils.add(cw2.firstCash, sum);
                                }
                            }
                        }
                        // The -1 row also adds start balances: this purse's firstCash for a real
                        // purse, or otherwise every purse's, limited to visible purses unless
                        // showAllPurses is set.
                        if (cw.id.equals(-1)) {
                            if ((this.purse != null) && (this.purse.id > 0)) {
                                if (this.purse.firstCash != null) {
                                    sum = StringUtils.add(this.purse.firstCash, sum);
                                }
                            } else {
                                ArrayList purses;
                                if (showAllPurses) {
                                    purses = AppConstants.purses;
                                } else {
                                    purses = MultiFacade.filterVisible(AppConstants.purses);
                                }
                                for (Object object2 : purses) {
                                    Purse purse2 = (Purse) object2;
                                    if (purse2.firstCash != null) {
                                        sum = StringUtils.add(purse2.firstCash, sum);
                                    }
                                }
                            }
                        }

                        // Zero sums get neither a line nor an amounts entry, so they also drop out
                        // of updateTotal's currency check. A sum of -12.5 is drawn in
                        // negativeColor.
                        if (!AppUtils.isZero(sum)) {
                            // Если сумма по строке не равна нулю
                            LinearLayout cashRow = new LinearLayout(this.activity);
                            cashRow.setOrientation(HORIZONTAL);
                            cashRow.setGravity(Gravity.END);
                            TextView sumLabel = new TextView(this.activity);
                            sumLabel.setSingleLine(true);
                            sumLabel.setTextColor((sum < 0) ? AppConstants.negativeColor : AppConstants.positiveColor);
                            sumLabel.setGravity(Gravity.END);
                            TextView cwStr = new TextView(this.activity);

                            cwStr.setTextColor(this.activity.getResources().getColor(2131099777));
                            cwStr.setGravity(Gravity.START);
                            cwStr.setPaddingRelative(AppConstants.paddingMedium, 0, AppConstants.paddingSmall, 0);

                            String cwname = cw.title;
                            if (cwname == null)
                                cwname = "";

                            sumLabel.setText(AppConstants.amountFormat.format(sum));
                            cwStr.setText(cwname);

                            // The "cash" tag is what updateLayout uses to hide this line while the
                            // row is collapsed.
                            cashRow.setTag("cash");
                            cashRow.addView(sumLabel);
                            cashRow.addView(cwStr);
                            frames.add(cashRow);
                            AppUtils.setTextSize(sumLabel, 18);
                            AppUtils.setTextSize(cwStr, 18);
                            // The label's minimum width is labelWidth less labelWidthInset, the
                            // same as the total label's.
                            cwStr.setMinWidth(AppConstants.labelWidth.intValue() - AppConstants.labelWidthInset.intValue());
                            // сохраним сумму и ключ (идентификатор кошелька)
                            amounts.put(cw.id, sum);
                        }
                    }
                }

                // Separator and total are built tagged "cash" here, but updateTotal hides them and
                // drops the tag right away, showing them only in the mixed-currency or no-amounts
                // cases.
                if (AppConstants.showTotals) {
                    // добавим строку итого
                    separatorRow = new LinearLayout(this.activity);
                    separatorRow.setOrientation(HORIZONTAL);
                    separatorRow.setGravity(Gravity.END);
                    TextView separatorTv = new TextView(this.activity);
                    separatorTv.setTextSize(6f);
                    separatorTv.setTextColor(this.activity.getResources().getColor(2131099777));
                    separatorTv.setText("______________________________________________________________________");
                    separatorRow.setTag("cash");
                    separatorRow.addView(separatorTv);
                    frames.add(separatorRow);
                    totalRow = new LinearLayout(this.activity);
                    totalRow.setOrientation(HORIZONTAL);
                    totalRow.setGravity(Gravity.END);
                    totalAmountView = new TextView(this.activity);
                    totalAmountView.setSingleLine(true);
                    totalAmountView.setGravity(Gravity.END);
                    totalLabelView = new TextView(this.activity);
                    totalLabelView.setTextColor(this.activity.getResources().getColor(2131099777));
                    totalLabelView.setGravity(Gravity.START);
                    totalLabelView.setPaddingRelative(AppConstants.paddingMedium, 0, AppConstants.paddingSmall, 0);
                    totalRow.setTag("cash");
                    totalRow.addView(totalAmountView);
                    totalRow.addView(totalLabelView);
                    AppUtils.setTextSize(totalAmountView, 18);
                    AppUtils.setTextSize(totalLabelView, 18);
                    totalLabelView.setMinWidth(AppConstants.labelWidth.intValue() - AppConstants.labelWidthInset.intValue());

                    frames.add(totalRow);
                }
                // Only the first line in frames gets top padding, which sets the amount block
                // apart from the name and place text.
                if (frames.size() > 0) {
                    ((LinearLayout) frames.get(0)).setPaddingRelative(0, AppConstants.paddingMedium, 0, 0);
                }
            } else {
                // With no ranks there are no amount lines, even for a subprofile row.
                frames = null;
            }
        } else {
            frames = null;
        }

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String cn = purse.title;
        if (cn == null)
            cn = "";
        name.setText(cn);
        place.setText(purse.description);

        // The hidden mark sits at the start of the place line, which is why that line is added
        // below even when the description is empty.
        if (purse.hidden) {
            place.setCompoundDrawablesWithIntrinsicBounds(2131230832, 0, 0, 0);
            place.setCompoundDrawablePadding(AppConstants.paddingSmall);
        }

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        AppUtils.setMargins(textParams, AppConstants.paddingMedium, 0, 0, 0);

        // Real purses (id above 0) get their own icon from iconSetter. For other rows the fixed
        // icon is shown only if hasDistinctValues holds for filteredItems; otherwise the button is
        // disabled and made INVISIBLE, which keeps its space so the text stays aligned.
        int iconSize = AppConstants.iconSize + AppConstants.iconSizeExtra.intValue();
        if (purse.id > 0) {
            iconSetter.setButtonIcon(activity, purse.iconId, iconButton, iconSize, null);
        } else {
            if (MultiFacade.hasDistinctValues(filteredItems)) {
                Drawable drawable = activity.getDrawable(2131231160);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);

                    iconButton.setCompoundDrawables(null, drawable, null, null);
                }
            } else {
                // убираем кнопку из вида
                iconButton.setEnabled(false);
                iconButton.setVisibility(View.INVISIBLE);
            }
        }

        rowsLayout.addView(name, textParams);
        if (((place.getText() != null) && (place.getText().length() > 0)) || purse.hidden) {
            rowsLayout.addView(place, textParams);
        }

        // добавляем строки с суммами
        if (frames != null) {
            for (Object object : frames) {
                LinearLayout element = (LinearLayout) object;
                rowsLayout.addView(element, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        container.addView(rowsLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The icon button is added first, so it sits at the start of the horizontal row, and the
        // container fills the rest.
        addView(iconButton);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // This must come after container.addView, because RelativeLayout's addView gives
        // rowsLayout the RelativeLayout.LayoutParams that the cast needs.
        if (!isSubprofile) {
            // строки центрируем по вертикали в контейнере
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) rowsLayout.getLayoutParams();
            iconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

        AppUtils.setTextSize(name, 18);
        AppUtils.setTextSize(place, 14);
        setPaddingRelative(0, rowPaddingTop, 0, rowPaddingBottom);

        // updateTotal runs after the frames exist, so it can hide the separator and total it does
        // not need; updateLayout then applies the collapsed state to what remains.
        updateTotal(this.item, filteredItems, nestedPurses);

        // View.post queues ReloadRunnable on the UI thread's message queue, so it runs after this
        // method returns rather than during it.
        container.post(new ReloadRunnable(28, this));

        updateLayout();
    }

    /**
     * Recomputes the total line in item's currency from amounts, which only total fills, so total
     * must run first. Both lines start hidden and untagged, so updateLayout never shows them
     * unless they are re-tagged below.
     */
    @SuppressWarnings("unchecked")
    public final void updateTotal(CurrencyWallet item,
            @SuppressWarnings("rawtypes") List filteredItems, @SuppressWarnings("rawtypes") List nestedPurses) {

        this.item = item;
        if (totalRow != null) {
            // скрываем строку итого
            totalRow.setVisibility(View.GONE);
            totalRow.setTag(null);
            // скрываем сепаратор
            separatorRow.setVisibility(View.GONE);
            separatorRow.setTag(null);
            // With no total view, no item, no currency id or no known currency, both lines stay
            // hidden.
            if ((totalAmountView != null) && (item != null) && (item.currencyId != null)) {
                CurrencyInfo c = CurrencyLookup.findCurrency(item.currencyId);
                if (c != null) {
                    List filteredItems2 = filteredItems;
                    // The same filterByPriority narrowing as in total is applied, so the
                    // conversion sees the wallets the amount lines came from.
                    if ((purse != null) && (purse.id > 0)) {
                        filteredItems2 = MultiFacade.filterByPriority(purse.id, filteredItems);
                    }
                    double totalInCurrency = TransactionUtils.sumConvertedAmounts(amounts, filteredItems2,
                            nestedPurses, c.code);

                    totalAmountView.setTextColor((totalInCurrency < 0) ? AppConstants.negativeColor : AppConstants.positiveColor);

                    String cwname = item.title;
                    if (cwname == null)
                        cwname = "";

                    totalAmountView.setText(AppConstants.amountFormat.format(totalInCurrency));
                    totalLabelView.setText(cwname);

                    // Example: amounts holds rows for wallets in two currencies and item matches
                    // one of them; the first mismatching wallet shows total and separator and ends
                    // the loop. If every row matches item's currency, or no key is found in
                    // filteredItems, both stay hidden.
                    for (int ix = 0; ix < amounts.size(); ix++) {
                        Integer key = amounts.keyAt(ix);
                        CurrencyWallet cw = MultiFacade.findEntryById(key, filteredItems);
                        if (cw != null && cw.currencyId != null && !item.currencyId.equals(cw.currencyId)) {
                            totalRow.setVisibility(View.VISIBLE);
                            totalRow.setTag("cash");
                            // покажем сепаратор
                            separatorRow.setVisibility(View.VISIBLE);
                            separatorRow.setTag("cash");
                            break;
                        }
                    }

                    // With no amounts at all, the total line is shown on its own, without the
                    // separator.
                    if (amounts.size() == 0) {
                        // сумм по кошелькам нет, показываем итог
                        totalRow.setVisibility(View.VISIBLE);
                        totalRow.setTag("cash");
                    }
                }
            }
        }
    }

    /**
     * Picks the row background from the purse's validity and returns true when the purse is judged
     * invalid. Purses with id below 1 are left untouched and return false, and when sync is off
     * every other purse counts as valid.
     */
    public final boolean updateBackground() {

        if (!((purse != null) && (purse.id < 1))) {
            boolean daccessed = true;
            if (AppUtils.isSyncEnabled()) {
                // A purse without details is reloaded by id through the activity; if none is
                // found, the old object is restored, so purse does not become null here.
                if (purse != null && purse.details == null) {
                    Purse cacheVector = this.purse;
                    this.purse = ActivityUtils.findPurseById(this.activity, purse.id);
                    if (purse == null) {
                        this.purse = cacheVector;
                    }
                }
                daccessed = RegisterState.isPurseValid(purse, AppConstants.registration);
            }
            // A highlighted row keeps its highlight, and setHighlighted(false) calls back here to
            // restore the right background.
            if (!highlighted) {
                setBackgroundResource(ActivityUtils.getThemedResource(daccessed ? 2131230835 : 2131230841));
                setPaddingRelative(0, rowPaddingTop, 0, rowPaddingBottom);
            }
            return !daccessed;
        }
        return false;
    }

    /**
     * Turning the highlight off first sets the default background, then lets updateBackground
     * replace it for invalid purses; padding is reapplied either way because a new background can
     * reset it.
     */
    public final void setHighlighted(boolean highlighted) {

        this.highlighted = highlighted;
        setBackgroundResource(highlighted ? 2131230840 : 2131230835);
        if (!highlighted) {
            updateBackground();
        }
        setPaddingRelative(0, rowPaddingTop, 0, rowPaddingBottom);
    }

    /**
     * Does nothing until total has built the layouts. True collapses: iconLayout fades in and
     * updateLayout hides the amount lines at once. False expands: a 300 ms fade-out runs first,
     * and the lines come back only when it ends.
     */
    public final void animateCollapse(boolean collexpand) {

        if ((iconLayout == null) || (rowsLayout == null))
            return;

        this.collapsed = collexpand;
        // Cancels any fade still running from an earlier call before the new one starts.
        iconLayout.clearAnimation();

        if ((purse == null) || (purse.id < 1)) {
            iconLayout.setBackgroundResource(2131230829);
        }

        if (collexpand) {
            iconLayout.setVisibility(View.VISIBLE);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            iconLayout.startAnimation(fadeInAnimation);
            updateLayout();

            return;
        }

        AnimationEndListener animListener = new AnimationEndListener(3, this);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(animListener); // вызывается по окончании анимации
        fadeOutAnimation.setDuration(300);
        iconLayout.startAnimation(fadeOutAnimation);
    }

    /**
     * End of the expand animation started by animateCollapse(false): the icon layout goes and the
     * amount lines come back.
     */
    @Override
    public final void finishAnimation() {
        // GONE, unlike INVISIBLE, also frees iconLayout's space in the layout.
        iconLayout.setVisibility(View.GONE);
        updateLayout();
    }

    /**
     * Applies the collapsed flag: picks iconLayout's background, hides or shows every
     * "cash"-tagged line in rowsLayout, and sets padding and height. It expects total to have
     * created rowsLayout and iconLayout.
     */
    @SuppressWarnings("deprecation")
    public final void updateLayout() {

        if ((purse == null) || (purse.id < 1))
            iconLayout.setBackgroundResource(ActivityUtils.getThemedResource(collapsed ? 2131230829
                    : 2131230806));
        else
            iconLayout.setBackgroundResource(ActivityUtils.getThemedResource(collapsed ? 2131231151
                    : 2131230806));

        // скрываем либо показываем строки с суммами
        for (int ix = 0; ix < rowsLayout.getChildCount(); ix++) {
            // Only LinearLayout children can be amount lines; the name and place TextViews are
            // skipped, and an untagged separator or total keeps whatever visibility updateTotal
            // gave it.
            if (rowsLayout.getChildAt(ix) == null || !(rowsLayout.getChildAt(ix) instanceof LinearLayout)) {
                continue;
            }
            LinearLayout row = (LinearLayout) rowsLayout.getChildAt(ix);
            if (row.getTag() != null && row.getTag().equals("cash")) {
                if (collapsed) {
                    // скрываем строку
                    rowsLayout.getChildAt(ix).setVisibility(View.GONE);
                } else {
                    // отображаем строку
                    rowsLayout.getChildAt(ix).setVisibility(View.VISIBLE);
                }
            }
        }

        // Collapsed, the end padding becomes labelWidth; expanded, it is balancePaddingEnd plus
        // spacingTiny.
        rowsLayout.setPaddingRelative(AppConstants.paddingSmall, 0, collapsed ? AppConstants.labelWidth.intValue() :
            AppConstants.balancePaddingEnd.intValue() + AppConstants.spacingTiny.intValue(), 0);

        // Collapsed uses the shared cachedHeight and expanded uses fallbackHeight, so cachedHeight
        // must already be set, which total does.
        if (fallbackHeight != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    collapsed ? PurseRowView.cachedHeight.intValue() : fallbackHeight.intValue());
            balanceLayout.setLayoutParams(lp);
        }
    }
}
