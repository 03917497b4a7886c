/*
 * Cancellation exception that carries the Job it refers to and an optional cause, and captures a
 * stack trace only when a debug flag is on. Equality and hashing combine message, job and cause.
 * Its string form appends the job to the standard description.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException
   extends
      CancellationException
   implements
      CopyableThrowable
{

   /**
    * Transient, so it is not written when the exception is serialized.
    */
   public final transient Job job;

   public JobCancellationException(
         final String message,
         final Throwable cause,
         final Job job
   )
   {
      super(
         message
      );

      this.job = job;

      if( cause != null )
      {
         initCause(
            cause
         );
      }
   }

   @Override
   public final Throwable fillInStackTrace(
   )
   {
      // Throwable's constructor calls this method, so the flag is read once, at construction; when
      // the flag is off the trace stays empty and the stack is never walked.
      if( DebugSettings.stackTracesEnabled )
      {
         return super.fillInStackTrace();
      }

      setStackTrace(
         new StackTraceElement[0]
      );

      return this;
   }

   @Override
   public final boolean equals(
         final Object that
   )
   {
      return that == this
         || that instanceof JobCancellationException
         && Checks.areEqual(
               ( (JobCancellationException) that ).getMessage(),
               getMessage()
            )
         && Checks.areEqual(
               ( (JobCancellationException) that ).job,
               job
            )
         && Checks.areEqual(
               ( (JobCancellationException) that ).getCause(),
               getCause()
            )
      ;
   }

   @Override
   public final int hashCode(
   )
   {
      final String message = getMessage();
      // The message must be non-null, and job.hashCode throws NullPointerException if job is null.
      Checks.checkNotNull( message );

      final Throwable cause = getCause();
      return  ( ( message.hashCode() * 31 ) + job.hashCode() ) * 31 + ( cause != null ? cause.hashCode() : 0 );
   }

   @Override
   public final String toString(
   )
   {
      return super.toString() + "; job=" + job;
   }

}
