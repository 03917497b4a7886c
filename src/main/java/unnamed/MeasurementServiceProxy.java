/*
 * Client-side Binder proxy for the measurement service interface. Each method gets a request
 * parcel from newRequestParcel and writes its arguments in a fixed order. It then sends them with
 * a transaction code specific to that method. Calls with no result go through transactVoidRecycle.
 * Calls with a result go through transactReplyChecked, read the reply, recycle it and return the
 * value. The remote side reads arguments by position, so the order of writes and each code must
 * match its implementation exactly.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzlk;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends RemoteProxy implements MeasurementService {
   public MeasurementServiceProxy(IBinder binder) {
      // The descriptor names the remote interface. The 3 is passed to RemoteProxy unchanged.
      super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", 3);
   }

   @Override
   public final void setCurrentScreen(long timestamp, String screenName, String screenClass, String appId) throws RemoteException {
      // Written as long, then three strings, and sent with code 10; no reply value is read.
      Parcel request = this.newRequestParcel();
      request.writeLong(timestamp);
      request.writeString(screenName);
      request.writeString(screenClass);
      request.writeString(appId);
      this.transactVoidRecycle(request, 10);
   }

   @Override
   public final void initialize(zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // App info goes through writeParcelable and is sent with code 6.
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 6);
   }

   @Override
   public final void setEventParameters(Bundle bundle, zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // Bundle first, then app info, as code 19.
      ParcelUtils2.writeParcelable(request, bundle);
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 19);
   }

   @Override
   public final List getUserPropertiesForPackage(String packageName, String origin, String prefix, boolean includeInternal) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // A null string is written in the package-name slot, and the origin and prefix follow. The
      // boolean goes as the int 1 or 0.
      request.writeString(null);
      request.writeString(origin);
      request.writeString(prefix);
      ClassLoader classLoader = ParcelUtils2.classLoader;
      request.writeInt(includeInternal ? 1 : 0);
      // Code 15. The reply is read as a typed list through zzlk.CREATOR and recycled before the
      // list is returned.
      Parcel reply = this.transactReplyChecked(request, 15);
      ArrayList properties = reply.createTypedArrayList(zzlk.CREATOR);
      reply.recycle();
      return properties;
   }

   @Override
   public final void updateAppInfo(zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // Same layout as initialize, sent as code 20.
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 20);
   }

   @Override
   public final List getUserProperties(String origin, String prefix, boolean includeInternal, zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      request.writeString(origin);
      request.writeString(prefix);
      ClassLoader classLoader = ParcelUtils2.classLoader;
      // In this variant the boolean comes before the app info, the reverse of where the
      // package-name variant puts its leading slot.
      request.writeInt(includeInternal ? 1 : 0);
      ParcelUtils2.writeParcelable(request, app);
      // Code 14, read back as a list of zzlk like code 15.
      Parcel reply = this.transactReplyChecked(request, 14);
      ArrayList properties = reply.createTypedArrayList(zzlk.CREATOR);
      reply.recycle();
      return properties;
   }

   @Override
   public final String getAppInstanceId(zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      ParcelUtils2.writeParcelable(request, app);
      // Code 11. The reply holds one string, which may be null if the remote wrote none.
      Parcel reply = this.transactReplyChecked(request, 11);
      String instanceId = reply.readString();
      reply.recycle();
      return instanceId;
   }

   @Override
   public final void logEvent(zzau event, zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // Event first, then app info, as code 1.
      ParcelUtils2.writeParcelable(request, event);
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 1);
   }

   @Override
   public final List getConditionalUserPropertiesForPackage(String packageName, String origin, String prefix) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // Same leading null slot as code 15, but with no boolean and no app info.
      request.writeString(null);
      request.writeString(origin);
      request.writeString(prefix);
      Parcel reply = this.transactReplyChecked(request, 17);
      // Code 17, read as a list of zzac.
      ArrayList properties = reply.createTypedArrayList(zzac.CREATOR);
      reply.recycle();
      return properties;
   }

   @Override
   public final void onAppLaunch(zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // App info only, sent as code 18.
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 18);
   }

   @Override
   public final void setConditionalUserProperty(zzac property, zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // Property first, then app info, as code 12.
      ParcelUtils2.writeParcelable(request, property);
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 12);
   }

   @Override
   public final byte[] logAndBundle(zzau event, String appId) throws RemoteException {
      Parcel request = this.newRequestParcel();
      ParcelUtils2.writeParcelable(request, event);
      request.writeString(appId);
      // Code 9. The event is followed by a plain app id string, not app info.
      Parcel reply = this.transactReplyChecked(request, 9);
      // Parcel.createByteArray returns null when the remote wrote a null array, so callers may get
      // null.
      byte[] bytes = reply.createByteArray();
      reply.recycle();
      return bytes;
   }

   @Override
   public final void setUserProperty(zzlk property, zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // Property first, then app info, as code 2.
      ParcelUtils2.writeParcelable(request, property);
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 2);
   }

   @Override
   public final void sendAppInfo(zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      // App info only, sent as code 4.
      ParcelUtils2.writeParcelable(request, app);
      this.transactVoidRecycle(request, 4);
   }

   @Override
   public final List getConditionalUserProperties(String origin, String prefix, zzq app) throws RemoteException {
      Parcel request = this.newRequestParcel();
      request.writeString(origin);
      request.writeString(prefix);
      ParcelUtils2.writeParcelable(request, app);
      // Code 16, read as a list of zzac like code 17.
      Parcel reply = this.transactReplyChecked(request, 16);
      ArrayList properties = reply.createTypedArrayList(zzac.CREATOR);
      reply.recycle();
      return properties;
   }
}
