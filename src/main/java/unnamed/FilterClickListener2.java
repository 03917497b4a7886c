package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.Activity_choiceGroup;

/**
 * Обработчик нажатий на страничке ActivityFilterOperation
 */
public final class FilterClickListener2 implements View.OnClickListener {
//-----------------------------------------------------------------------------------------------------------------------

	/** Конструктор */
	public FilterClickListener2 (ActivityFilterOperation operation, int kind)
	{
		this.operation = operation;
		this.kind = kind;
	}
//-----------------------------------------------------------------------------------------------------------------------

	/** Номер обработчика: один класс обслуживает несколько элементов страницы */
	public final int kind;

	/** Страница, для которой представляет свой обработчик событий */
	public final ActivityFilterOperation operation;
//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onClick (final View v)
	{
		var o = this.operation;
		int kind = this.kind;

		switch (kind)
		{
			case 0:  // Нажатие на кнопку отмены (вернуться без сохранения изменений)
				o.setResult (0);
				o.finish();
				break;

			case 1:  // Диалог выбора даты
				// The two date dialogs differ by slidersToInit: here it is 1 with dialog 2, and
				// case 6 uses 0 with dialog 1.
				o.slidersToInit = 1;
				o.showDialog (2);
				break;

			case 2:  // Переключатель — фильтровать ли по дате
				o.dateToggle.performClick();
				break;

			case 3:  // Очистить поле «стоимость от» и показать клавиатуру
				o.costFromInput.setText ("");
				o.costFromInput.requestFocus();
				var m = (InputMethodManager) o.getSystemService (Context.INPUT_METHOD_SERVICE);
				// Flag 1 is InputMethodManager.SHOW_IMPLICIT, so the keyboard is requested but not
				// forced.
				m.showSoftInput (o.costFromInput, 1);
				break;

			case 4:  // Очистить поле «стоимость до» и показать клавиатуру
				o.costToInput.setText ("");
				o.costToInput.requestFocus();
				var m1 = (InputMethodManager) o.getSystemService (Context.INPUT_METHOD_SERVICE);
				m1.showSoftInput (o.costToInput, 1);
				break;

			case 5:  // Фильтровать ли по стоимости
				o.costToggle.performClick();
				break;

			case 6:  // Диалог выбора даты
				o.slidersToInit = 0;
				o.showDialog (1);
				break;

			case 7:  // Выбор категории операции

				// Категория для фильтра операции
				var group = o.selectedGroup;
				// After this block selectedGroup is never null, so the id extra is always sent.
				if (group == null) {
					group = new Group();
					o.selectedGroup = group;
				}

				var a = new Intent (o, Activity_choiceGroup.class);
				var b = new Bundle();
				// "showWithoutGroup" is set only when exportKind is null.
				if (o.exportKind == null) b.putBoolean ("showWithoutGroup", true);
				a.putExtras (b);
				if (o.selectedGroup != null) a.putExtra ("id", o.selectedGroup.id);
				a.putExtra ("position", true);
				o.startActivityForResult (a, 0);
				break;

			case 8:  // Переключатель — фильтровать ли по категории
				o.groupToggle.performClick();
				break;

			default:
				var exportKind = o.exportKind;
				// A null or negative exportKind skips folder selection and goes straight to
				// exportOrFinish(null).
				if (exportKind != null && exportKind >= 0)
				{
					// From API 33 on, the folder picker starts without asking for
					// READ_EXTERNAL_STORAGE, because the platform no longer grants that permission
					// there.
					if (Build.VERSION.SDK_INT >= 33)
					{
						var intent = new Intent (Intent.ACTION_OPEN_DOCUMENT_TREE);
						o.startActivityForResult (intent, 50245);
					}
					else if (androidx.core.content.ContextCompat.checkSelfPermission (o, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// When the permission is missing, only the request is sent and the picker
						// does not open on this tap. The result comes back under code 50329, and
						// the picker's under 50245.
						androidx.core.app.ActivityCompat.requestPermissions (o, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 50329);
					}
					else
					{
						var intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						o.startActivityForResult (intent, 50245);
					}
				}
				else
				{
					o.exportOrFinish (null);
				}
		}
	}
//-----------------------------------------------------------------------------------------------------------------------
}
