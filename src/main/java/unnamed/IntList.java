/*
 * Keeps ints in a growable array that starts with room for 128 and doubles when full; equality and
 * hashing look only at the first size entries.
 */
package unnamed;

public final class IntList
{
   public int[] data;

   public int size;

   public IntList(
   )
   {
      data = new int[ 128 ];

      size = 0;
   }

   public final void add(
      final int toAdd
   )
   {
      if( size == data.length )
      {
         final int newSize = 2 * size;
         // Doubling from 128 gives 256; the +1 branch applies only to an empty array, where
         // doubling 0 would leave no room.
         final int[] newArray = new int[ newSize == data.length ? newSize + 1 : newSize ];
         System.arraycopy( data, 0, newArray, 0, size );
         data = newArray;
      }

      data[ size++ ] = toAdd;
   }

   public final int get(
      final int i
   )
   {
      // Only the upper bound is checked; a negative index fails with
      // ArrayIndexOutOfBoundsException from the array itself.
      if( i >= size )
      {
         throw new IndexOutOfBoundsException( i + " not accessible in a list of length " + size );
      }

      return data[ i ];
   }

   @Override
   public final boolean equals(
      final Object that
   )
   {
      boolean r;

      r = this == that;

      // Requires the exact class and an equal size; spare capacity past size is ignored, so lists
      // of different capacity can be equal.
      if( !r && that != null && that.getClass() == IntList.class )
      {
         final IntList typeCast = (IntList)that;

         if( typeCast.size == size )
         {
            r = true;

            for( int i = 0;
               r && i < size;
               ++i
            )
            {
               r = data[ i ] == typeCast.data[ i ];
            }
         }
      }

      return r;
   }

   @Override
   public final int hashCode(
   )
   {
      int hashCode = 0;

      for( int i = 0;
         i < size;
         ++i
      )
      {
         // Contents 1, 2 give 1 * 31 + 2 = 33; overflow wraps silently.
         hashCode = hashCode * 31 + data[ i ];
      }

      return hashCode;
   }
}
