/*
 * Holds a batch of EventItem entries plus a name, a start time, an end time and an int flags
 * value. It is a message type registered with AdapterSource under a shared default instance. Each
 * static setter writes its field and sets a bit in zzd, so the has-methods can tell a set value
 * from a default. List mutators first call ensureItemsMutable, which replaces a non-mutable list
 * with a mutable copy before any change. dynamicMethod answers numbered requests for schema info,
 * new instances, builders and the default instance.
 */
package unnamed;

import java.util.List;

public final class EventBatch2 extends AdapterSource {
   private static final EventBatch2 DEFAULT_INSTANCE = new EventBatch2();
   /**
    * Presence bits as used below: 1 name, 2 start time, 4 end time, 8 flags.
    */
   private int zzd;
   private long zzh;
   private int zzi;
   /**
    * Starts as the shared empty list, which must never be changed in place. Every mutator copies
    * it first through ensureItemsMutable.
    */
   private ProtoList zze = ProtoEmptyLists.EMPTY;
   private String zzf = "";
   private long zzg;

   static {
      AdapterSource.registerDefaultInstance(EventBatch2.class, DEFAULT_INSTANCE);
   }

   public static void addAllItems(EventBatch2 batch, Iterable items) {
      batch.ensureItemsMutable();
      ProtoCollections.addAll(items, batch.zze);
   }

   public static void addItem(EventBatch2 batch, EventItem item) {
      batch.ensureItemsMutable();
      batch.zze.add(item);
   }

   public static void clearItems(EventBatch2 batch) {
      // Resets to the shared empty list instead of clearing in place, so the next add makes a
      // fresh mutable copy.
      batch.zze = ProtoEmptyLists.EMPTY;
   }

   public static EventBatchBuilder newBuilder() {
      return (EventBatchBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static void removeItem(EventBatch2 batch, int index) {
      batch.ensureItemsMutable();
      batch.zze.remove(index);
   }

   public static void setEndTime(long endTime, EventBatch2 batch) {
      batch.zzd |= 4;
      batch.zzh = endTime;
   }

   public static void setItem(EventBatch2 batch, int index, EventItem item) {
      batch.ensureItemsMutable();
      batch.zze.set(index, item);
   }

   public static void setName(String name, EventBatch2 batch) {
      // getClass() throws NullPointerException on a null name before any bit or field is changed.
      name.getClass();
      batch.zzd |= 1;
      batch.zzf = name;
   }

   public static void setStartTime(long startTime, EventBatch2 batch) {
      batch.zzd |= 2;
      batch.zzg = startTime;
   }

   public final void ensureItemsMutable() {
      ProtoList items = this.zze;
      // Copies only when the mutable flag is false, so repeated adds on the same batch reuse one
      // copy.
      boolean mutable = ((ProtoListAccess)items).mutable;
      if(!mutable) {
         this.zze = AdapterSource.makeMutableCopy(items);
      }
   }

   @Override
   public final Object dynamicMethod(int method) {
      Object result;
      // The request number is shifted down by one. Request 1 returns the byte 1, 3 schema info, 4
      // a new instance, 5 a builder and 6 the default instance. Request 2 and any unlisted number
      // return null.
      switch (method - 1) {
         case 0: {
            result = (byte)1;
            break;
         }
         case 2: {
            Object[] objects = new Object[]{"", "", EventItem.class, "", "", "", ""};
            EventBatch2 defaultInstance = DEFAULT_INSTANCE;
            // The object array lists the field entries for the schema, with EventItem.class giving
            // the element type of the item list.
            result = new ProtoInfo(defaultInstance, "", objects);
            break;
         }
         case 3: {
            result = new EventBatch2();
            break;
         }
         case 4: {
            result = new EventBatchBuilder(DEFAULT_INSTANCE);
            break;
         }
         case 5: {
            result = DEFAULT_INSTANCE;
            break;
         }
         default: {
            result = null;
         }
      }

      return result;
   }

   public final int getFlags() {
      return this.zzi;
   }

   public final int getItemsCount() {
      return this.zze.size();
   }

   public final List getItemsList() {
      return this.zze;
   }

   public final long getStartTime() {
      return this.zzg;
   }

   public final long getEndTime() {
      return this.zzh;
   }

   public final String getName() {
      return this.zzf;
   }

   public final EventItem getItem(int index) {
      return (EventItem)this.zze.get(index);
   }

   public final boolean hasFlags() {
      return (this.zzd & 8) != 0;
   }

   public final boolean hasStartTime() {
      return (this.zzd & 2) != 0;
   }

   public final boolean hasEndTime() {
      return (this.zzd & 4) != 0;
   }
}
