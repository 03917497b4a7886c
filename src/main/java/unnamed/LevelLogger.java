/*
 * Fixes a log level plus trace and details flags for an AppLogger, so callers pass only a message
 * and up to three objects; each method forwards to write and fills the unused object slots with
 * null.
 */
package unnamed;

public final class LevelLogger
{
   public final AppLogger logger;

   public final int level;

   public final boolean addTrace;

   public final boolean addDetails;

   public LevelLogger(
      final AppLogger logger,
      final int level,
      final boolean addTrace,
      final boolean addDetails
   )
   {
      this.logger = logger;
      this.level = level;
      this.addTrace = addTrace;
      this.addDetails = addDetails;
   }

   public final void log(
      final String message
   )
   {
      logger.write(
         level,
         addTrace,
         addDetails,
         message,
         null,
         null,
         null
      );
   }

   /**
    * Takes the data before the message, unlike log and logWithThreeData, so swapped arguments are
    * easy to miss.
    */
   public final void logWithData(
      final Object data,

      final String message
   )
   {
      logger.write(
         level,
         addTrace,
         addDetails,
         message,
         data,
         null,
         null
      );
   }


   public final void logWithTwoData(
      final Object data,

      final String message,

      final Object extra
   )
   {
      logger.write(
         level,
         addTrace,
         addDetails,
         message,
         data,
         extra,
         null
      );
   }

   /**
    * The only variant with the message first; its three objects fill all of write's object slots
    * in order.
    */
   public final void logWithThreeData(
      final String message,

      final Object data,

      final Object intent,

      final Object badIntent
   )
   {
      logger.write(
         level,
         addTrace,
         addDetails,
         message,
         data,
         intent,
         badIntent
      );
   }
}
