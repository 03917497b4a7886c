/*
 * Sends a get-service request to the Google Play services broker through a raw IBinder, writing
 * the parcel by hand in the IGmsServiceBroker layout, and hands back that binder through asBinder.
 * getService fills a request parcel, makes a blocking transact call, checks the reply and rethrows
 * any failure unchecked through sneakyThrow.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;

/** Прокси брокера сервисов Google Play поверх IBinder */
public final class GmsServiceBrokerProxy implements IInterface {
//-----------------------------------------------------------------------------------------------------------------------

	/** Конструктор */
	public GmsServiceBrokerProxy (final IBinder iBinder) {  binder = iBinder;  }

	/** Возвращает базовую привязку */
	@Override
	public final IBinder asBinder() {  return binder;  }

	/** Базовая привязка */
	public final IBinder binder;
//-----------------------------------------------------------------------------------------------------------------------

	public final void getService (final BrokerCallback callback, final GetServiceRequest request)
	{
		try
		{
			// Both parcels come from the pool and go back to it in the finally block, even when
			// transact or readException throws.
			final var parcel1 = Parcel.obtain();
			var parcel2 = Parcel.obtain();

			try
			{
				parcel1.writeInterfaceToken ("com.google.android.gms.common.internal.IGmsServiceBroker");
				parcel1.writeStrongBinder (callback);
				// Writes the non-null marker that comes before the request parcelable.
				parcel1.writeInt (1);
				ServiceRequestWriter.write (request, parcel1, 0);
				binder.transact (46, parcel1, parcel2, 0);
				// Rethrows an exception that the remote side recorded in the reply parcel.
				parcel2.readException();
			}
			finally
			{
				parcel2.recycle();
				parcel1.recycle();
			}
		}
		catch (Throwable thrown)
		{
			// RemoteException and other checked exceptions leave without a throws clause; the
			// leading throw lets the compiler see that this branch never completes.
			throw sneakyThrow (thrown);
		}
	}
//-----------------------------------------------------------------------------------------------------------------------

	/** Пробрасывает исключение (в том числе проверяемое) без объявления в сигнатуре */
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{
		throw (T) thrown;
	}
//-----------------------------------------------------------------------------------------------------------------------
}
