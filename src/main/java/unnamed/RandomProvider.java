/*
 * Returns the Random held by a ThreadStorage built with argument 1; getRandom throws through
 * Kotlin's null check if the storage yields null.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends RandomBase {
   public final ThreadStorage randomStorage;

   public RandomProvider() {
      this.randomStorage = new ThreadStorage(1);
   }

   @Override
   public final Random getRandom() {
      Object value = this.randomStorage.get();
      Intrinsics.checkNotNullExpressionValue(value, "implStorage.get()");
      return (Random)value;
   }
}
