/*
 * Finishes a lock-free change to a linked node once the outcome is known. complete swaps this
 * descriptor out of the node's updater field by compare-and-set. It puts in target on success or
 * next on failure. After a successful swap on success, target is linked to next.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LinkedTarget extends AtomicDesc {
   public LinkedNode next;
   public final LinkedNode target;

   public LinkedTarget(LinkedNode target) {
      this.target = target;
   }

   @Override
   public final void complete(Object affected, Object failure) {
      LinkedNode node = (LinkedNode)affected;
      boolean success;
      // A null failure means the operation succeeded.
      if(failure == null) {
         success = true;
      } else {
         success = false;
      }

      LinkedNode target = this.target;
      LinkedNode update;
      if(success) {
         update = target;
      } else {
         update = this.next;
      }

      // If the chosen replacement is null, the descriptor is left in place.
      if(update != null) {
         AtomicReferenceFieldUpdater updater = LinkedNode.updater;

         // retry the swap while this descriptor is still installed
         do {
            // The swap works only while the node still holds this descriptor. If another thread
            // has already replaced it, the loop ends with nothing changed.
            if(updater.compareAndSet(node, this, update)) {
               if(success) {
                  LinkedNode next = this.next;
                  j40.checkNotNull(next);
                  target.linkTo(next);
               }
               return;
            }
         } while(updater.get(node) == this);
      }
   }
}
