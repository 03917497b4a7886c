package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

import my.wallets.lite.transaction.ActivityAddOperation;

/**
 * Обработчик касаний на странице добавления/редактирования операции
 */
public final class OperationTouchListener implements View.OnTouchListener {
//-----------------------------------------------------------------------------------------------------------------------

	/** Конструктор */
	public OperationTouchListener (ActivityAddOperation operation, int flag)
	{
		this.operation = operation;
		this.flag = flag;
	}
//-----------------------------------------------------------------------------------------------------------------------

	/** Какой обработчик (пользуемся одним классом `OperationTouchListener` для разных обработок) */
	public final int flag;

	/** Страница добавления/редактирования операции */
	public final ActivityAddOperation operation;
//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final boolean onTouch(View v, MotionEvent e2)
	{
		final var op = operation;

		// onTouch runs for every event of a gesture, so flags other than 0 call calculator.hide on
		// each down, move and up.
		switch (flag)
		{
			case 0:
				// По окончании касания останавливаем таймер
				if (e2.getAction() == MotionEvent.ACTION_UP || e2.getAction() == MotionEvent.ACTION_CANCEL)
				{
					// Clearing the field marks that no adjust timer is running, so a later up or
					// cancel does nothing.
					Timer timer = op.adjustTimer;
					if (timer != null)
					{
						timer.cancel();
						op.adjustTimer = null;
					}
				}
				break;

			case 1:
				op.calculator.hide();
				break;

			default:
				// Touching the wallet spinner closes both the keyboard and the calculator.
				op.hideKeyboard();
				op.calculator.hide();
				break;
		}

		// Касание не поглощаем
		return false;
	}
//-----------------------------------------------------------------------------------------------------------------------
}
