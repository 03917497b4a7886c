/*
 * Wraps a single boolean as a script value that converts to 1.0 or 0.0, prints as "true" or
 * "false", supports only a toString method call, and compares and hashes by the wrapped value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class BooleanValue
   implements
      ScriptValue
{
   public final boolean value;

   public BooleanValue(
      final Boolean value
   )
   {
      // A null argument is stored as false, so toBoolean never returns null.
      this.value = value != null
         ? value
         : false;
   }

   @Override
   public final Double toNumber(
   )
   {
      return value == true
         ? 1.0
         : 0.0;
   }

   @Override
   public final ScriptValue copy(
   )
   {
      return new BooleanValue(
         value
      );
   }

   @Override
   public final String asString(
   )
   {
      return Boolean.toString(
         value
      );
   }

   @Override
   public final boolean equals(
      final Object that
   )
   {
      return this == that
         || that instanceof BooleanValue && ((BooleanValue)that).value == value
      ;
   }

   @Override
   public final int hashCode(
   )
   {
      return
         Boolean.valueOf(
            value
         ).hashCode()
      ;
   }

   @Override
   public final ScriptValue callMethod(
      final String method,

      final DrawingManager paper,

      final ArrayList parameters
   )
   {
      // Any other name, such as foo on a true value, throws IllegalArgumentException with the
      // message "true.foo is not a function."
      if( "toString".equals( method ) )
      {
         return new PathString(
            Boolean.toString(
               value
            )
         );
      }

      throw new IllegalArgumentException(
         Boolean.toString(
            value
         )
         +
         "."
         +
         method
         +
         " is not a function."
      );
   }

   @Override
   public final Iterator iterator(
   )
   {
      // Returns null rather than an iterator, so a caller has to check before looping over a
      // boolean.
      return null;
   }

   @Override
   public final Boolean toBoolean(
   )
   {
      return value;
   }

   @Override
   public final String toString(
   )
   {
      return String.valueOf(
         value
      );
   }
}
