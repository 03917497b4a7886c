/*
 * Acts as a listener with two behaviours chosen by mode. Mode 0 calls setVisibility(0) on the a
 * field of the wrapped androidx.appcompat.widget.i when an animation starts, and when it ends
 * applies the stored visibility unless onViewClick has set started. Mode 1 gives an AnimationSet's
 * callback one start, and one end once every item has ended, then resets.
 */
package unnamed;

import android.view.View;

public final class AnimationListener extends Closeables {
   /**
    * Mode 0: visibility applied at end; mode 1: count of item animations ended so far.
    */
   public int visibilityOrCount;
   public boolean started;
   public final int mode;
   public final Object id;

   public AnimationListener(androidx.appcompat.widget.i button, int id) {
      super();
      this.mode = 0;
      this.id = button;
      this.visibilityOrCount = id;
      this.started = false;
   }

   public AnimationListener(AnimationSet animationSet) {
      super();
      this.mode = 1;
      this.id = animationSet;
      this.started = false;
      this.visibilityOrCount = 0;
   }

   @Override
   public void onViewClick(View button) {
      if (this.mode == 0) {
         this.started = true;
      }
   }

   @Override
   public final void onAnimationStart() {
      if (this.mode == 0) {
         ((androidx.appcompat.widget.i) this.id).a.setVisibility(0);
         return;
      } else {
         // Only the first item start reaches the callback; later ones are ignored until the reset
         // on end.
         if (!this.started) {
            this.started = true;
            if (((AnimationSet) this.id).callback != null) {
               ((AnimationSet) this.id).callback.onAnimationStart();
            }
         }
      }
   }

   @Override
   public final void onAnimationEnd() {
      if (this.mode == 0) {
         if (!this.started) {
            ((androidx.appcompat.widget.i) this.id).a.setVisibility(this.visibilityOrCount);
            return;
         }
         return;
      } else {
         ++this.visibilityOrCount;
         // The whole set has ended once every animation in it has ended
         if (this.visibilityOrCount == ((AnimationSet) this.id).items.size()) {
            if (((AnimationSet) this.id).callback != null) {
               ((AnimationSet) this.id).callback.onAnimationEnd();
            }
            // Resetting count and flag lets the same set run again and report a fresh start and
            // end.
            this.visibilityOrCount = 0;
            this.started = false;
            ((AnimationSet) this.id).running = false;
         }
      }
   }
}
