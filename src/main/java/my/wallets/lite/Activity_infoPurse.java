/*
 * Shows, for one chosen currency wallet, each wallet's balance converted into that wallet's
 * currency, plus a grand total. onCreate gets the starting selections from saved state or intent
 * extras and wires the views. onResume recomputes the per-wallet totals into the shared balances
 * array, rebuilds the spinner entries into purses, and then calls populateRows. populateRows reads
 * balances, selectedPurse and the loaded rates to draw the rows. selectPurse keeps the spinner
 * position matched to selectedPurse, and onSaveInstanceState stores that entry's id so a recreated
 * window can restore it.
 */
package my.wallets.lite;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.wallets.lite.view.SpinnerMD;

import unnamed.StyledArrayAdapter;
import unnamed.OperationRecord;
import unnamed.BoundListener;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.ExchangeRate;
import unnamed.CurrencyWallet;
import unnamed.ComparatorById;
import unnamed.TransactionUtils;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.AppConstants;
import unnamed.Preconditions;
import unnamed.MultiFacade;
import unnamed.RecordComparator;
import unnamed.OnItemSelectDispatcher;
import unnamed.AppUtils;
import unnamed.TranslationStore;
import unnamed.StringUtils;

/**
 * Окно выбора валюты в разделе Подробнее
 */
public class Activity_infoPurse extends ActivityBase
{
  public static final int
            PURSE_NONE = 0
                  ;
  // Ссылки на элементы окна:
  public LinearLayout purseList;
  public TextView summaryView;
  public Button confirmButton;
  public SpinnerMD purseSpinner;

  /**
   * Purse taken from the intent extras; when its id is above zero, onResume limits grouping,
   * operations and opening cash to that purse.
   */
  public Purse selectedWallet;
  /**
   * Totals keyed by wallet id, with Double values; key -1 is the synthetic row that collects
   * operations without a matching wallet. After onResume it is never null, so populateRows can
   * iterate it directly.
   */
  public SparseArray balances;
  /**
   * Target currency wallet: its currency is what every row is converted into, and its title labels
   * the total.
   */
  public CurrencyWallet selectedPurse;
  /**
   * Spinner entries in display order; spinner item i shows purses[i].title, so an index here is
   * also a spinner position.
   */
  public CurrencyWallet[] purses;

  // Вывод данных в окно
  public final void populateRows( ArrayList ll, ArrayList rl)
  {
    // Rebuilds the list from scratch on every call: each balances entry becomes one row with
    // wallet title, raw balance and converted balance, followed by a separator and the summed
    // total. ll serves wallet lookups by id and rl the exchange rates. Only the clearing happens
    // when selectedPurse or its currency is unset.
    Integer normalSize = 16;
    purseList.removeAllViews();
    if(selectedPurse == null || selectedPurse.currencyId == null)
      return;
    String pn = selectedPurse.title; // название выбранной валюты
    CurrencyInfo vi1 = CurrencyLookup.findCurrency(selectedPurse.currencyId); // инфо. выбранной валюты
    double tv = 0.0; // итог
    // Центральные строки - по кошелькам
    for(int li = 0; li < balances.size(); ++li)
    {
        int key = balances.keyAt(li);
        Double dx = (Double) balances.get(key);
        CurrencyWallet pw;
        Double rate;
        // A rate is looked up only for a real wallet id and a known target currency. A wallet in
        // the same currency, an unknown currency or a missing rate pair all leave rate null, which
        // means factor 1. Key -1 also keeps pw null, so that row shows an empty title.
        if (key > 0 && vi1 != null)
        {
            pw = MultiFacade.findEntryById(key, ll);
            CurrencyInfo vi2; // инфо. о валюте кошелька
            ExchangeRate er;
            if (pw != null
                && pw.currencyId != null
                && !pw.currencyId.equals(selectedPurse.currencyId)
                && (vi2 = CurrencyLookup.findCurrency(pw.currencyId)) != null
                && (er = Preconditions.findRate(vi2.code, vi1.code, rl)) != null)
              rate = er.rate;
            else
              rate = null;
        }
        else
        {
            pw = null;
            rate = null;
        }
        double vx = (rate != null) ? rate : 1.0; // курс
        String wn = pw != null ? pw.title : "";
        // строка одного кошелька
        LinearLayout wx = new LinearLayout(this);
        double cv = (dx != null) ? dx : 0.0; // баланс кошелька
        // A rate flagged by AppUtils.isZero falls back to 1.0, the same as a missing rate.
        if (AppUtils.isZero(vx))
            vx = 1.0;
        if (wn == null)
            wn = "";
        String vn = pn != null ? pn : "";
        wx.setGravity(Gravity.START);
        LinearLayout lo = new LinearLayout(this);
        lo.setOrientation(LinearLayout.HORIZONTAL);
        lo.setGravity(Gravity.START);
        TextView vv = new TextView(this);
        vv.setGravity(Gravity.START);
        vv.setTextSize(15.0F);
        vv.setTextColor(getResources().getColor(R.color.black));
        TextView vs = new TextView(this);
        vs.setGravity(Gravity.START);
        vs.setTextSize(15.0F);
        vs.setTextColor(getResources().getColor(R.color.black));
        vs.setMinWidth(AppConstants.rowPadding.intValue() + AppConstants.columnWidth);
        vs.setPaddingRelative(AppConstants.columnPadding, 0, AppConstants.columnPadding, 0);
        LinearLayout tc = new LinearLayout(this);
        tc.setOrientation(LinearLayout.HORIZONTAL);
        tc.setGravity(Gravity.END);
        TextView rv = new TextView(this);
        rv.setGravity(Gravity.END);
        rv.setTextSize(15.0F);
        rv.setTextColor(getResources().getColor(R.color.black));
        // подпись валюты (в строку не добавляется)
        TextView cn = new TextView(this);
        cn.setGravity(Gravity.END);
        cn.setTextColor(getResources().getColor(R.color.black));
        cn.setMinWidth(AppConstants.rowPadding.intValue() + AppConstants.columnWidth);
        // Example: balance 200 in a wallet whose rate to the selected currency is 0.5 gives dv =
        // 100. The row is coloured by the sign of dv, and 100 is added to tv.
        double dv = cv * vx; // баланс в выбранной валюте
        rv.setTextColor(dv < 0.0 ? AppConstants.negativeColor : AppConstants.positiveColor);
        DecimalFormat af = AppConstants.amountFormat;
        vv.setText(af.format(cv));
        rv.setText(af.format(dv));
        vs.setText(wn);
        cn.setText(vn);
        lo.addView(vs); lo.addView(vv);
        tc.addView(rv);
        wx.addView(lo);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the amount column takes the remaining width
        // and its END gravity right-aligns the converted amounts.
        wx.addView(tc, -1, -2);
        wx.setOrientation(LinearLayout.HORIZONTAL);
        wx.setPaddingRelative(0, 0, AppConstants.rowPadding, 0);
        AppUtils.setTextSize(vs, normalSize);
        AppUtils.setTextSize(cn, normalSize);
        AppUtils.setTextSize(rv, normalSize);
        AppUtils.setTextSize(vv, normalSize);
        purseList.addView(wx, -1, -2);
        // tv sums converted values only, so the total is in the selected currency even when the
        // wallets differ.
        tv += dv;
    } //  строки кошельков
    // ...строка - Общего итога
    LinearLayout lo = new LinearLayout(this);
    lo.setOrientation(LinearLayout.HORIZONTAL);
    lo.setGravity(Gravity.END);
    TextView line = new TextView(this);
    line.setTextSize(6.0F);
    line.setText("______________________________________________________________________");
    line.setTextColor(getResources().getColor(R.color.black));
    line.setGravity(Gravity.END);
    LinearLayout tc = new LinearLayout(this);
    tc.setOrientation(LinearLayout.HORIZONTAL);
    tc.setGravity(Gravity.END);
    TextView vv = new TextView(this);
    vv.setSingleLine(true);
    // The total is coloured by its sign, with negativeColor below zero, like each row.
    vv.setTextColor(tv < 0.0 ? AppConstants.negativeColor : AppConstants.positiveColor);
    vv.setGravity(Gravity.END);
    // название валюты итога
    TextView vs = new TextView(this);
    vs.setTextColor(getResources().getColor(R.color.black));
    vs.setGravity(Gravity.END);
    vs.setMinWidth(AppConstants.rowPadding.intValue() + AppConstants.columnWidth);
    vs.setPaddingRelative(AppConstants.totalPadding, 0, AppConstants.totalPadding, 0);
    // selectedPurse is non-null here because of the early return at the top.
    String vn = (selectedPurse.title != null) ? selectedPurse.title : "";
    vv.setText(AppConstants.amountFormat.format(tv));
    vs.setText(vn);
    lo.addView(line, -1, -2); // черта итога
    tc.addView(vv); tc.addView(vs);
    purseList.addView(lo, -1, -2);
    purseList.addView(tc, -1, -2);
    tc.setPaddingRelative(AppConstants.rowPadding, 0, AppConstants.rowPadding, 0);
    AppUtils.setTextSize(vv, normalSize);
    AppUtils.setTextSize(vs, normalSize);
  }

  /**
   *  Установка курсора спинера на заданный кошелек
   */
  public final void selectPurse( CurrencyWallet wallet)
  {int target = 0;

    // Position 0 is kept when the wallet or list is missing or no id matches. Ids are compared
    // with null treated as 0, so a null-id wallet matches the first entry whose id is null or 0.
    if (wallet != null && purses != null)
    {
      int id = wallet.id != null ? wallet.id : 0;
      for(int li = 0; li < purses.length; ++li)
      {
          if( ((purses[li].id != null) ? purses[li].id : 0) ==
                                                       id
            )
             {
                target = li;
                break;
             }
      }
    }
    purseSpinner.setSelection(target);
  }

  /**
   *  Окно создано
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {final String PID = "purse_id"
              ;// ссылка на кошелек
    // Only the selections and view wiring happen here; data loading and spinner contents are left
    // to onResume, which runs after this.
    Integer bigSize = 18;
    super.onCreate(savedInstanceState);
    // Настройка фрейма
               setContentView(R.layout.activity_information_purse);
    AppUtils.setupActivity(this);

          ArrayList  ll =  WalletUtils.loadAllWallets(this);
    boolean pflag = false;
       // Чтение из сохраненных настроек:
    if(savedInstanceState != null)
    {
       // восстановление кошелька после пересоздания окна
              if(savedInstanceState.containsKey(PID))
        selectedPurse = MultiFacade.findEntryById(savedInstanceState.getInt(PID), ll);
              // pflag is set whenever saved state exists, even with no stored id, so after
              // recreation the intent's currency_wallet_id is never applied.
              pflag = true;
    }
    // Чтение настроек из Интента
        Bundle extras = getIntent().getExtras(); // параметры открытия окна
    // The key "purse_id" means a Purse id in the intent extras but a CurrencyWallet id in the
    // state written by onSaveInstanceState.
    if(extras != null)
    {
       // ...кошелька
      if (extras.containsKey(PID))
        selectedWallet = MultiFacade.findNameById(extras.getInt(PID), AppConstants.pursesById);
       // ...валюты
      if (!pflag && extras.containsKey("currency_wallet_id"))
      {final int lv = extras.getInt("currency_wallet_id"); // код выбранной валюты
        // A zero or negative id is ignored, as is any id when a wallet is already selected.
        if(lv  > 0 && (selectedPurse == null)) // тек. кошелек не проинициализирован?
                       selectedPurse = MultiFacade.findEntryById(lv, ll);
      }
    }
       // Настройка элементов дизайнера
    purseSpinner   = (SpinnerMD) findViewById(R.id.purse_spinner)
    ;purseList     = (LinearLayout) findViewById(R.id.purse_list_layout) // Контейнер строк кошельков
    ;summaryView   = (TextView) findViewById(R.id.summary)
    ;confirmButton = (Button) findViewById(R.id.confirm_button)
    ;
    this.getWindow().setLayout(-2,-2);
    AppUtils.setupDialogWindow(
    this.getWindow(),AppConstants.purseDialogUnit.intValue() * 5,0,null,null,0);
    // Настройка обработчиков событий элементов управления
         // ...список валют:
    StyledArrayAdapter b_adapter = new StyledArrayAdapter(R.layout.item_spinnerpt,Activity_infoPurse.this, new String[] {});
    b_adapter.textStyle = 2;
    purseSpinner.setAdapter(b_adapter);
    purseSpinner.setBackgroundResource(R.drawable.dialog_markedp);
    purseSpinner.setOnItemSelectedListener
    ( new OnItemSelectDispatcher
         ( 3
         , Activity_infoPurse.this
         )
    );
    confirmButton.setOnClickListener
    ( new BoundListener
        ( 4
        , Activity_infoPurse.this
        )
    );
    AppUtils.setTextSize(summaryView,bigSize);
    AppUtils.setTextSize(purseSpinner,bigSize);
    if (summaryView != null)
        summaryView.setTextColor(TranslationStore.getThemeColor(this)); // определяем цвет темы
  }
  /**
   * Нажата кнопка в меню устройства
   */
  @Override
  public final boolean onKeyDown(int code, KeyEvent event)
  {
    // Back is sent through confirmButton, so it runs the same listener as the confirm button
    // instead of the base key handling.
    if(code == KeyEvent.KEYCODE_BACK) // назад?
    {
      confirmButton.performClick(); // клик на имитации
      return true;
    }
    else
      return super.onKeyDown(code, event);
  }

  /**
   * Приостановлен режим работы окна
   */
  @Override
  public final void onPause()
  {
    super.onPause();
    // pauseTime is toggled: a stored value is cleared, otherwise the current time is recorded.
    // onResume sets it to null after the lock check.
    AppConstants.pauseTime = (AppConstants.pauseTime == null) ?  (long) System.currentTimeMillis() : null;
  }
  /**
   * Окно возвращено на передний план
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void onResume()
  {
    super.onResume();
    // When AppUtils.isLocked reports true, the method returns before pauseTime is cleared or any
    // data is reloaded.
    if(AppUtils.isLocked(this))
      return; // сеанс кончен
    AppConstants.pauseTime = null;
    // Настройка элементов окна
    ArrayList ll, rl;
        // Wallets and rates are reloaded on every resume, so edits made in other windows appear
        // here.
        ll =  WalletUtils.loadAllWallets(this);
        rl  = Preconditions.loadRates(this);// ...курсы валют
     Purse sw = selectedWallet;
     summaryView.setText(this.getResources().getString((sw != null && sw.id >= 1) ? R.string.infopurse_summary : R.string.infopurse_liquid_summary));

     // When this flag is true, every wallet is grouped and every purse's firstCash counts, hidden
     // or not. When false, only wallets of visible purses are collected.
     boolean modeAll = WalletFragment.hideEmpty;
     Integer noneId = -1; // код строки "Нет валюты"
     SparseArray totals = new SparseArray(); // итоги по кошелькам
     SparseArray walletOps = new SparseArray(); // операции по кошелькам
     ArrayList groupList;
     // отбор кошельков для распределения б-лансов
     if (sw != null && sw.id > 0)
        groupList = MultiFacade.filterByPriority(sw.id, ll);
     else if (!modeAll)
     {
        ArrayList pl = MultiFacade.filterVisible(AppConstants.purses);
        if (pl != null && ll != null)
        {
           // The early break below assumes this sort puts wallets in ascending purseId order.
           Collections.sort(ll, new RecordComparator(23));
           groupList = new ArrayList();
           for (Object po : pl)
           {
              Purse purse = (Purse) po;
              for (Object wo : ll)
              {
                 CurrencyWallet w = (CurrencyWallet) wo;
                 if (w == null || w.purseId == null)
                    continue;
                 // Wallets of lower purses are skipped, and the first higher purseId ends the scan
                 // for this purse. Example: purse 3 over purseIds 1,1,3,3,5 skips two, takes two
                 // and stops at 5.
                 if (w.purseId >= purse.id)
                 {
                    // список отсортирован - дальше кошельки другого счета
                    if (w.purseId > purse.id)
                       break;
                    groupList.add(w);
                 }
              }
           }
        }
        else
           groupList = null;
     }
     else
        groupList = ll;
     // Keys are wallet ids and values are lists of Integer ids (cast so below). A null result
     // leaves totals null, so balances ends up empty.
     SparseArray groups = MultiFacade.groupIdsByKey(groupList);
     if (groups == null)
        totals = null;
     else
     {
      ArrayList fl_list = new ArrayList();
      for (Object o : groupList)
      {
          CurrencyWallet cw = (CurrencyWallet) o;
          if(groups.indexOfKey(cw.id) >= 0)
                        fl_list.add(cw.clone());
      }
      ArrayList d1;
      if (sw != null && sw.id > 0)
         d1 = TransactionUtils.filterByType(sw.id, AppConstants.operations);
      else
      {
         SparseArray ops = AppConstants.operations;
         d1 = new ArrayList();
         if (ops != null)
            for (int li = 0; li < ops.size(); li++)
               d1.add((OperationRecord) ops.valueAt(li));
      }
      // The synthetic id -1 row is added when no wallet qualified or some operation refers to an
      // id outside groupList. Its empty group list is put into groups so the loops below do not
      // skip it.
      if(fl_list.size() == 0
        || MultiFacade.anyIdMissing(d1, groupList)
      )
      {
          CurrencyWallet fw = new CurrencyWallet();
          fw.id = noneId;
          fw.title = "";
        if(sw != null && sw.id > 0) // имеется целевой кошелек?
        {
            // With a selected purse the row takes that purse's order; otherwise it takes the
            // position stored under -1.
            SparseIntArray po = AppConstants.purseOrder;
            if(po.indexOfKey(sw.id) >= 0)
               fw.position = po.get(sw.id);
        }
        else
        {
            fw.purseId = noneId;
            SparseIntArray wo = AppConstants.positions;
            if(wo.indexOfKey(-1) >= 0)
               fw.position = wo.get(-1)
               ;
        }
        fl_list.add(fw);
        groups.put(-1, new ArrayList());
      }
       // порядок сортировки кошельков
       if(sw == null || sw.id < 1)
       for(Object o : fl_list)
       {
         CurrencyWallet w = (CurrencyWallet) o;
         if (
                 w != null
                      && w.id != null
                      && AppConstants.positions.indexOfKey(w.id) >= 0
         )
           w.position = AppConstants.positions.get(w.id);
       }
      Collections.sort(fl_list, new ComparatorById(20));
      // отбор операций по каждому кошельку
      for (Object o : fl_list)
      {
        CurrencyWallet w = (CurrencyWallet) o;
        if (w == null || w.id ==  null)
            continue;
        // A wallet without a group entry gets no operations list in walletOps.
        List grouped = (List) groups.get(w.id);
        if (grouped == null)
            continue;
        ArrayList wl = new ArrayList();
        if (sw != null && sw.id > 0)
        {
            // The synthetic row takes operations filtered with a null id; a real wallet gathers
            // the results for each id in its group.
            if (w.id.equals(noneId))
              wl = TransactionUtils.filterExcludingCategories
              (null, TransactionUtils.filterListByType(sw.id, d1), ll);
            else if (w.id.intValue() > 0)
            {
                for (Integer li : (List<Integer>) grouped)
                {
                  ArrayList part = TransactionUtils.filterExcludingCategories
                              (li, TransactionUtils.filterListByType(sw.id, d1), ll);
                  if (part != null)
                    wl.addAll(part);
                }
            }
        }
        else
        {
            if(w.id.equals(noneId))
              wl = TransactionUtils.filterExcludingCategories( null, d1, ll);
            else if (w.id.intValue() > 0)
            {
                for (Integer li : (List<Integer>) grouped)
                {
                  ArrayList part = TransactionUtils.filterExcludingCategories( li, d1, ll);
                  if (part != null)
                    wl.addAll(part);
                }
            }
        }
        if(wl == null)
           wl = new ArrayList();
        walletOps.put(w.id, wl);
      }
    //  Суммирование б-лансов по каждому кошельку
    for (Object o : fl_list)
    {
      CurrencyWallet w = (CurrencyWallet) o;
      if (w == null || w.id ==  null)
          continue;
      // Each total is the operations sum plus the firstCash of every grouped wallet. Example:
      // operations -30 and firstCash 100 give 70.
      Double sum = TransactionUtils.sumAmounts((List) walletOps.get(w.id));
      Double db = (sum == null) ? 0.0 : sum.doubleValue();
      List grouped = (List) groups.get(w.id);
      if (grouped != null)
        for (Integer li : (List<Integer>) grouped)
        {
          CurrencyWallet gw = MultiFacade.findEntryById(li, ll);
          if(gw != null
             && gw.firstCash != null
            )
            db = StringUtils.add(gw.firstCash, db);
        }
      // учет итога кошелька "Нет валюты"
      if(w.id.equals(noneId))
      {
        // при выборе отдельного кошелька:
        if(sw != null && sw.id > 0)
        {
          if(sw.firstCash != null)
            db  = StringUtils.add(sw.firstCash, db);
        }
        else // при отображении итогов по всем кошелькам:
        {
          for (Object ao : AppConstants.purses)
          {
            Purse az = (Purse) ao;
            if(
                 az.firstCash != null
              && (
                       modeAll
                    || !az.hidden
                 )
            )
            db = StringUtils.add(az.firstCash, db);
          }
        }
      }
      // A total flagged by AppUtils.isZero is dropped, so that wallet gets no row.
      if (!AppUtils.isZero(db))
        totals.put(w.id, db);
    }
  }
  balances = totals;
  // A null totals becomes an empty array, so populateRows never meets null.
  balances = (totals == null) ? new SparseArray() : totals;
  // Список кошельков для спинера
  if(MultiFacade.hasDistinctValues(ll))
  {
   SparseArray all = MultiFacade.groupIdsByKey(ll);
   if ( all != null
         && all.size() > 0
   )
    {
    ArrayList pl = new ArrayList();
    for (int li = 0; li < all.size(); li++)
    {
      int gk = all.keyAt(li);
      CurrencyWallet fw = MultiFacade.findEntryById(gk, ll);
      if(fw == null)
        continue;
      CurrencyWallet cw = fw.clone();
      if(AppConstants.positions.indexOfKey(gk) >= 0)
         cw.position = AppConstants.positions.get(gk);
      pl.add(cw.clone());
    }
    Collections.sort(pl, new RecordComparator(16));
    CurrencyWallet[] arr = (CurrencyWallet[])pl.toArray(new CurrencyWallet[pl.size()]);
    purses = arr;
    // A first entry is picked automatically only when there are at least two; with exactly one,
    // selectedPurse stays as it was.
    if (selectedPurse == null && arr.length > 1)
        selectedPurse = arr[0];
    }
  }
    // Заполнение списка валют:
    String[] r;
    int group = purses != null ? purses.length : 0;
          group++;
          // The array has one more slot than purses; titles sit at the same indices as purses,
          // with a null title shown as "".
          r = new String[group];
                if(purses != null)
                for(int li = 0; li < purses.length; li++)
                {
                    r[li] =
                        purses[li].title == null ? ""
                      : purses[li].title;
                }
                StyledArrayAdapter c_adapter = new StyledArrayAdapter(R.layout.item_titled_spinnerwp,this, r);
                c_adapter.textStyle = 2;
                c_adapter.notifyDataSetChanged();
                purseSpinner.setAdapter(c_adapter);
                // selectPurse is called after the new adapter is set, so the position applies to
                // the new items.
                selectPurse(selectedPurse);
                // The spinner is hidden when there is no wallet to choose.
                if( purses != null
                && purses.length >= 1)
                {
                    purseSpinner.setVisibility(View.VISIBLE);
                }
                 else
                {
                    purseSpinner.setVisibility(View.GONE);
                }
               // This call must come last, because it reads balances and selectedPurse as set
               // above.
               populateRows(ll, rl);
  }

  /**
   *  Сохранение состояния окна
   */
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {final  String PID = "purse_id";
    // сохранить текущий кошелек, если он доступен
    if(this.selectedPurse != null && selectedPurse.id != null)
        outState.putInt(PID, (int) selectedPurse.id);

    super.onSaveInstanceState(outState);
  }

  /**
   * Отображение окна
   */
  @Override
  public final void onStart()
  {
    super.onStart();
  }
  /**
   * Окно закрыто
   */
  @Override
  public final void onStop()
  {
    super.onStop();
  }
}
