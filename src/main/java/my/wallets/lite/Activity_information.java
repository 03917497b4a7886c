package my.wallets.lite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BoundListener;
import unnamed.AppConstants;
import unnamed.InformationClickListener;
import unnamed.AppUtils;
import unnamed.TranslationStore;

/**
 * Окно информации о программе
 */
public class Activity_information extends ActivityBase
{
  public final static int
            NO_ID = 0;

  public AppUtils helper
             ;
  /**
   *  Окно создано
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
      Integer normalSize = 16;
      TextView vs, // версия
               rv, // платежная единица
               uv, // строка авторских прав
               zv, // заголовок
               mv; // адрес сайта
       Button ob,
              cb,// подтверждение
              exp,
              imp;
       ImageView logo;
       LinearLayout po;

    super.onCreate(savedInstanceState);
    // Настройка фрейма
                 setContentView(R.layout.activity_information);
      AppUtils.setupActivity(this);
            // The views are looked up only after setContentView, because findViewById searches the
            // layout set there.
            po = (LinearLayout)findViewById(R.id.imp_exp_panel);
            zv = (TextView) findViewById(R.id.title);
             cb = (Button) findViewById(R.id.confirm_button);
            uv = (TextView) findViewById(R.id.name);
                rv = (TextView) findViewById(R.id.payunit);
      vs = (TextView) findViewById(R.id.version);
            mv = (TextView) findViewById(R.id.email_hyperlink);
             exp = (Button) findViewById(R.id.export_button);
            imp = (Button) findViewById(R.id.import_button);
             ob = (Button) findViewById(R.id.confirm_button1);
             logo = (ImageView) findViewById(R.id.logo);
        this.getWindow().setLayout(-2,-2);
    AppUtils.setupDialogWindow(
    this.getWindow(),AppConstants.infoDialogUnit.intValue() * 9,0,null,null,0);
    // Назначение действий по командам
    exp.setOnClickListener
                  ( new InformationClickListener
                       ( Activity_information.this, 0
                       )
                  );
         imp.setOnClickListener
       ( new InformationClickListener
                         ( Activity_information.this, 1
                         )
       );
       ob.setOnClickListener( new InformationClickListener
                                 ( Activity_information.this, 2
                                 )
       );
       // Настройка элементов окна
      rv.setText(getString(R.string.pay_unit) + " full");
      // Порядок номера версии и подписи зависит от языка
      boolean numberFirst = false;
      // numberFirst becomes true when the current languageIndex appears in numberFirstLanguageIds;
      // a null index or null list keeps the label-first order.
      if (AppConstants.languageIndex != null && AppConstants.numberFirstLanguageIds != null)
        for (Integer id : AppConstants.numberFirstLanguageIds)
          if (AppConstants.languageIndex.equals(id))
          {
            numberFirst = true;
            break;
          }
       // Example: for a listed language the text reads "7.1 " followed by the label; otherwise it
       // is the label followed by " 7.1".
       vs.setText( numberFirst
             ? "7.1 " + getResources().getString(R.string.sdk_version)
             : getResources().getString(R.string.sdk_version) + " 7.1"
             );
    mv.setText("vendor.example");
    cb.setOnClickListener( new BoundListener(5,this));
    // The import button is hidden, so its listener cannot be reached from this layout.
    imp.setVisibility(View.GONE);
    uv.setText("Copyright (c) 2023 Sidorov, PE");
    AppUtils.setTextSize(imp, normalSize);
    AppUtils.setTextSize(exp, normalSize);
    AppUtils.setTextSize(ob, normalSize);
    AppUtils.setTextSize(rv, normalSize);
    AppUtils.setTextSize(vs, normalSize);
    AppUtils.setTextSize(uv, normalSize);
    AppUtils.setTextSize(mv, normalSize);
    // The title is set larger (18) than the other texts (16).
    AppUtils.setTextSize(zv, 18);
    TranslationStore.applyTextColor(this, zv);
    TranslationStore.applyBackgroundColor(this, logo);
  }

  /**
   * Нажата кнопка в меню устройства
   */
  @Override
  public final boolean onKeyDown(int code, KeyEvent event)
  {
    if(code == KeyEvent.KEYCODE_BACK) // назад?
    {
      // Unlike the wallet breakdown window, back finishes at once rather than simulating a confirm
      // click.
      this.finish();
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
    // pauseTime toggles: it records the current time when empty and clears it otherwise.
    AppConstants.pauseTime = (AppConstants.pauseTime == null) ?  (long) System.currentTimeMillis() : null;
  }
  /**
   * Окно возвращено на передний план
   */
  @Override
  public final void onResume()
  {
    super.onResume();
    if(AppUtils.isLocked(this))return; // сеанс кончен
    AppConstants.pauseTime = null;
           // The refresh runs only when AppUtils.isLocked reports false, after pauseTime is
           // cleared.
           AppUtils.refreshActivity(this);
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
