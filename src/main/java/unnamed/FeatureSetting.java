/*
 * Maps a numeric id to one feature flag and reads it on demand. Each constant SETTING_n is built
 * with id n, and getValue switches on that id to fetch a provider from a holder singleton, cast it
 * to the expected flag type, and read one static flag field of that type. Depending on the case
 * the result is a Boolean, a Long, an Integer or a String. Instances hold nothing but the id;
 * every read goes to the holders at call time, so the result reflects the flag values at the
 * moment getValue runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeatureSetting
   implements
      Setting,
      Logger,
      Resolver
{
   /**
    * Selects the getValue case; only ids 0 to 26 have one, and every other id throws.
    */
   public final int id;
   public FeatureSetting(int id) {
      this.id = id;
   }

   /**
    * Constants whose ids equal their suffix; SETTING_27 has id 27, which has no case, so its
    * getValue throws IllegalStateException.
    */
   public static final FeatureSetting SETTING_0 = new FeatureSetting(0);
   public static final FeatureSetting SETTING_1 = new FeatureSetting(1);
   public static final FeatureSetting SETTING_2 = new FeatureSetting(2);
   public static final FeatureSetting SETTING_3 = new FeatureSetting(3);
   public static final FeatureSetting SETTING_4 = new FeatureSetting(4);
   public static final FeatureSetting SETTING_5 = new FeatureSetting(5);
   public static final FeatureSetting SETTING_6 = new FeatureSetting(6);
   public static final FeatureSetting SETTING_7 = new FeatureSetting(7);
   public static final FeatureSetting SETTING_8 = new FeatureSetting(8);
   public static final FeatureSetting SETTING_9 = new FeatureSetting(9);
   public static final FeatureSetting SETTING_10 = new FeatureSetting(10);
   public static final FeatureSetting SETTING_11 = new FeatureSetting(11);
   public static final FeatureSetting SETTING_12 = new FeatureSetting(12);
   public static final FeatureSetting SETTING_13 = new FeatureSetting(13);
   public static final FeatureSetting SETTING_14 = new FeatureSetting(14);
   public static final FeatureSetting SETTING_15 = new FeatureSetting(15);
   public static final FeatureSetting SETTING_16 = new FeatureSetting(16);
   public static final FeatureSetting SETTING_17 = new FeatureSetting(17);
   public static final FeatureSetting SETTING_18 = new FeatureSetting(18);
   public static final FeatureSetting SETTING_19 = new FeatureSetting(19);
   public static final FeatureSetting SETTING_20 = new FeatureSetting(20);
   public static final FeatureSetting SETTING_21 = new FeatureSetting(21);
   public static final FeatureSetting SETTING_22 = new FeatureSetting(22);
   public static final FeatureSetting SETTING_23 = new FeatureSetting(23);
   public static final FeatureSetting SETTING_24 = new FeatureSetting(24);
   public static final FeatureSetting SETTING_25 = new FeatureSetting(25);
   public static final FeatureSetting SETTING_26 = new FeatureSetting(26);
   public static final FeatureSetting SETTING_27 = new FeatureSetting(27);
   /**
    * Always sets id 28, so getValue on an instance built this way reaches the default and throws;
    * a null array throws NullPointerException when its length is read.
    */
   public FeatureSetting(Resolver[] settings) {
      this.id = 28;
      ArrayList<Resolver> list = new ArrayList<>(settings.length);
      list.addAll(Arrays.asList(settings));
   }
   /**
    * Each case casts the holder's provider before reading the flag, so a provider of another type
    * fails with ClassCastException even though the value itself comes from a static field. Cases
    * 7, 8, 18 and 25 unbox a Long and narrow it to an int, case 0 returns the Long as is, case 26
    * returns a String, and cases 1 to 6, 9 to 17 and 19 to 24 return a Boolean.
    */
   @Override
   public Object getValue() {
      switch (id) {
         case 0: {
            List registry = FeatureFlags.registry;

            // Cases 0, 7, 18, 25 and 26 all go through LongHolder.INSTANCE and the LongFlags type;
            // only the static field they read differs.
            LongFlags flags2 = (LongFlags) LongHolder.INSTANCE.get();
            java.lang.Long l = (java.lang.Long) LongFlags.flagU.get();
            return l;
         }
         // Cases 1 and 2 share the same holder and flag type and differ only in reading flagB or
         // flagA.
         case 1: {
            List registry = FeatureFlags.registry;
            BoolBaseA provider = (BoolBaseA) BoolHolderA.INSTANCE.provider.get();

            BoolFlagsA flags2 = (BoolFlagsA) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsA.flagB.get();
            return b;
         }
         case 2:{
            List registry = FeatureFlags.registry;
            BoolBaseA provider = (BoolBaseA) BoolHolderA.INSTANCE.provider.get();

            BoolFlagsA flags2 = (BoolFlagsA) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsA.flagA.get();
            return b;
         }
         case 3: {
            List registry = FeatureFlags.registry;
            BoolBaseB provider = (BoolBaseB) BoolHolderB.INSTANCE.provider.get();

            BoolFlagsB flagsB = (BoolFlagsB) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsB.flagA.get();
            return b;
         }
         case 4: {
            List registry = FeatureFlags.registry;
            BoolBaseC provider = (BoolBaseC) BoolHolderC.INSTANCE.provider.get();

            BoolFlagsC flags2 = (BoolFlagsC) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsC.flagA.get();
            return b;
         }
         case 5: {
            List registry = FeatureFlags.registry;
            BoolBaseD provider = (BoolBaseD) BoolHolderD.INSTANCE.provider.get();

            BoolFlagsD flags2 = (BoolFlagsD) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsD.flagA.get();
            return b;
         }
         case 6: {
            List registry = FeatureFlags.registry;
            BoolBaseE provider = (BoolBaseE) BoolHolderE.INSTANCE.provider.get();

            BoolFlagsE flagsE = (BoolFlagsE) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsE.flagA.get();
            return b;
         }
         case 7: {
            List registry = FeatureFlags.registry;

            LongFlags flags2 = (LongFlags)LongHolder.INSTANCE.get();
            java.lang.Long l = (java.lang.Long)LongFlags.flagE.get();
            // The narrowing keeps the low 32 bits, so a stored 4294967297 comes back as 1, and a
            // null flag value throws NullPointerException on unboxing.
            return (int)l.longValue();
         }
         case 8: {
            List registry = FeatureFlags.registry;
            LongBaseB provider = (LongBaseB)LongHolderB.INSTANCE.provider.get();

            LongFlagsB flagsB = (LongFlagsB)provider;
            java.lang.Long l = (java.lang.Long)LongFlagsB.flagA.get();
            // Same narrowing as case 7, applied to a flag from a separate holder.
            return (int)l.longValue();
         }
         case 9: {
            List registry = FeatureFlags.registry;
            BoolBaseF provider = (BoolBaseF)BoolHolderF.INSTANCE.provider.get();

            BoolFlagsF flagsF = (BoolFlagsF)provider;
            java.lang.Boolean b = (java.lang.Boolean)BoolFlagsF.flagA.get();
            return b;
         }
         case 10: {
            List registry = FeatureFlags.registry;
            BoolBaseG provider = (BoolBaseG)BoolHolderG.INSTANCE.provider.get();

            BoolFlagsG flags2 = (BoolFlagsG)provider;
            java.lang.Boolean b = (java.lang.Boolean)BoolFlagsG.flagB.get();
            return b;
         }
         // Cases 11, 12 and 24 all read through TraceHolder, picking flagB, flagC or flagD.
         case 11: {
            List registry = FeatureFlags.registry;

            TraceFlags traceFlags = (TraceFlags)TraceHolder.INSTANCE.get();
            java.lang.Boolean b = (java.lang.Boolean)TraceFlags.flagB.get();
            return b;
         }
         case 12: {
            List registry = FeatureFlags.registry;

            TraceFlags trace = (TraceFlags) TraceHolder.INSTANCE.get();
            java.lang.Boolean b = (java.lang.Boolean) TraceFlags.flagC.get();
            return b;
         }
         case 13: {
            List registry = FeatureFlags.registry;
            BoolBaseI provider = (BoolBaseI) BoolHolderI.INSTANCE.provider.get();

            BoolFlagsI flagsI = (BoolFlagsI) provider;
            java.lang.Boolean b = (java.lang.Boolean) BoolFlagsI.flagA.get();
            return b;
         }
         case 14: {
            List registry = FeatureFlags.registry;
            BoolBaseJ provider = (BoolBaseJ)BoolHolderJ.INSTANCE.provider.get();

            BoolFlagsJ flagsJ = (BoolFlagsJ)provider;
            java.lang.Boolean b = (java.lang.Boolean)BoolFlagsJ.flagA.get();
            return b;
         }
         case 15:{
            List registry = FeatureFlags.registry;
            // Written as one expression but follows the same steps as the earlier cases: cast the
            // provider, then read flagA.
            BoolFlagsK flags2 = (BoolFlagsK) (BoolBaseK)BoolHolderK.INSTANCE.provider.get();
            return (java.lang.Boolean) BoolFlagsK.flagA.get();
         }
         case 16:{
            List registry = FeatureFlags.registry;
            BoolFlagsL flags2 = (BoolFlagsL) (BoolBaseL)BoolHolderL.INSTANCE.provider.get();
            return (java.lang.Boolean) BoolFlagsL.flagA.get();
         }
         // Shares holder L with case 16 and reads flagB instead of flagA.
         case 17:{
            List registry = FeatureFlags.registry;
            BoolFlagsL flags2 = (BoolFlagsL) (BoolBaseL)BoolHolderL.INSTANCE.provider.get();
            return (java.lang.Boolean) BoolFlagsL.flagB.get();
         }
         case 18: {
            List registry = FeatureFlags.registry;
            LongFlags flags2 = (LongFlags) LongHolder.INSTANCE.get();
            // Unboxes and narrows like case 7, so a null flag value throws here rather than
            // returning null.
            return (int) ((Long) LongFlags.flagG.get()).longValue();
         }
         case 19: {
            List registry = FeatureFlags.registry;
            BoolFlagsM flags2 = (BoolFlagsM) (BoolBaseM)BoolHolderM.INSTANCE.provider.get();
            return (java.lang.Boolean) BoolFlagsM.flagA.get();
         }
         case 20: {
            List registry = FeatureFlags.registry;
            BoolFlagsN flags2 = (BoolFlagsN) (BoolBaseN)BoolHolderN.INSTANCE.provider.get();
            return (java.lang.Boolean) BoolFlagsN.flagA.get();
         }
         // Unlike most cases, 21 to 23 do not read FeatureFlags.registry, so they do not by
         // themselves cause that class to be initialized.
         case 21: {
            LogFlagSource source = (LogFlagSource)LogHolder.INSTANCE.provider.get();
            LogFlags flags = (LogFlags)source;
            return (java.lang.Boolean) LogFlags.collectionClientLogVersionFlag.get();
         }
         case 22: {
            DeepLinkFlags flags = (DeepLinkFlags) (DeepLinkFlagSource)DeepLinkHolder.INSTANCE.provider.get();
            return (java.lang.Boolean) DeepLinkFlags.deepLinkReferrerFix.get();
         }
         case 23:{
            BoolFlagsQ flags =  (BoolFlagsQ) ((BoolBaseQ)BoolHolderQ.INSTANCE.provider.get());
            return (java.lang.Boolean) BoolFlagsQ.flagA.get();
         }
         case 24: {
            List registry = FeatureFlags.registry;

            TraceFlags traceFlags = (TraceFlags) TraceHolder.INSTANCE.get();
            java.lang.Boolean b = (java.lang.Boolean) TraceFlags.flagD.get();
            return b;
         }
         case 25: {
            List registry = FeatureFlags.registry;

            LongFlags flags2 = (LongFlags) LongHolder.INSTANCE.get();
            java.lang.Long l = (java.lang.Long) LongFlags.flagY.get();
            return (int) l.longValue();
         }
         case 26: {
            List registry = FeatureFlags.registry;

            LongFlags flags2 = (LongFlags) LongHolder.INSTANCE.get();
            // Returns the flag value cast to String; a value of another type throws
            // ClassCastException.
            java.lang.String str = (String) LongFlags.flagK.get();
            return str;
         }
         // Reached by id 27, by the id 28 that the array constructor sets, and by any other id.
         default:
            throw new IllegalStateException();
      }
   }
}
