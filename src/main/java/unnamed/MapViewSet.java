/*
 * Presents one map as a Set, with viewType choosing the view. With 0 it shows a RedBlackTree's
 * entries and with 1 that tree's keys. Any other value shows a ChainMap's entries. Every operation
 * casts map to the type its view expects and delegates the work there. Changes through the set
 * therefore go straight to the backing map, and size always reads the map. Only the ChainMap entry
 * view supports add.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapViewSet
   extends AbstractSet {
   public final AbstractMap map;
   /**
    * Must agree with the map's real class; a mismatch raises ClassCastException on first use.
    */
   public final int viewType;

   public MapViewSet(AbstractMap map, int viewType) {
      this.viewType = viewType;
      this.map = map;
   }

   @Override
   public boolean add(Object element) {
      // For views 0 and 1 this falls back to AbstractSet.add, which throws
      // UnsupportedOperationException.
      switch (this.viewType) {
         case 2: {
            Map.Entry entry = (Map.Entry)element;
            boolean added;
            // Adds only if that exact key and value pair is absent. An existing key with a
            // different value fails contains, so put overwrites it and add still returns true.
            if (!this.contains(entry)) {
               ((ChainMap)this.map).put((Comparable)entry.getKey(), entry.getValue());
               added = true;
            } else {
               added = false;
            }
            return added;
         }
         default: {
            return super.add(element);
         }
      }
   }

   @Override
   public final void clear() {
      switch (this.viewType) {
         case 1:
         case 0: {
            ((RedBlackTree)this.map).clear();
            return;
         }
         default: {
            ((ChainMap)this.map).clear();
         }
      }
   }

   @Override
   public final boolean contains(Object element) {
      switch (this.viewType) {
         case 0: {
            boolean found = false;
            if (element instanceof Map.Entry) {
               RedBlackTree tree = (RedBlackTree)this.map;
               Map.Entry entry = (Map.Entry)element;
               Object key = entry.getKey();
               Node2 match = null;
               Node2 node;
               // A null key is treated as absent. A ClassCastException from an incomparable key is
               // caught and treated as not found, so foreign entries give false instead of
               // throwing.
               if(key != null) {
                  try {
                     node = tree.findNode(key, false);
                  } catch (ClassCastException e) {
                     node = null;
                  }
               } else {
                  node = null;
               }

               if(node != null) {
                  Object value = node.value;
                  Object entryValue = entry.getValue();
                  // Identity first, so two nulls match; otherwise equals on the stored value
                  // decides.
                  if(value == entryValue || value != null && value.equals(entryValue)) {
                     match = node;
                  }
               }

               if (match != null) {
                  found = true;
               }
            }
            return found;
         }
         case 1: {
            return ((RedBlackTree)this.map).containsKey(element);
         }
         default: {
            // Here a non-entry element fails the cast with ClassCastException, unlike view 0,
            // which returns false for it.
            Map.Entry entry = (Map.Entry)element;
            Object value = ((ChainMap)this.map).get(entry.getKey());
            Object entryValue = entry.getValue();
            return value == entryValue || value != null && value.equals(entryValue);
         }
      }
   }

   @Override
   public Iterator iterator() {
      switch (this.viewType) {
         case 1: {
            // The view type is passed on so the iterator knows whether to yield keys or entries.
            return new TreeIterator((RedBlackTree)this.map, 1);
         }
         case 0: {
            return new TreeIterator((RedBlackTree)this.map, 0);
         }
         default: {
            return new ChainIterator((ChainMap)this.map);
         }
      }
   }

   @Override
   public final boolean remove(Object element) {
      switch (this.viewType) {
         case 0: {
            RedBlackTree tree = (RedBlackTree)this.map;
            boolean removed = false;
            if(element instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry)element;
               Object key = entry.getKey();
               Node2 match = null;
               Node2 node;
               if(key != null) {
                  try {
                     node = tree.findNode(key, false);
                  } catch (ClassCastException e) {
                     node = null;
                  }
               } else {
                  node = null;
               }

               if(node != null) {
                  Object value = node.value;
                  Object entryValue = entry.getValue();
                  // Only an exact key and value match is removed. An entry whose value differs
                  // leaves the tree unchanged and returns false.
                  if(value == entryValue || value != null && value.equals(entryValue)) {
                     match = node;
                  }
               }

               if(match != null) {
                  removed = true;
                  tree.deleteNode(match, true);
               }
            }
            return removed;
         }
         case 1: {
            RedBlackTree tree = (RedBlackTree)this.map;
            Node2 node = null;
            if(element != null) {
               try {
                  // An incomparable key is swallowed, leaving node null, so remove returns false.
                  node = tree.findNode(element, false);
               } catch (ClassCastException e) {
               }
            }

            if(node != null) {
               tree.deleteNode(node, true);
            }

            return node != null;
         }
         default: {
            Map.Entry entry = (Map.Entry)element;
            // Removing by key alone would also drop a pair with a different value, so contains
            // first checks the value too.
            if(this.contains(entry)) {
               ((ChainMap)this.map).remove(entry.getKey());
               return true;
            }

            return false;
         }
      }
   }

   @Override
   public final int size() {
      switch (this.viewType) {
         case 1:
         case 0: {
            // Both tree views share the tree's size field, since every key has exactly one entry.
            return ((RedBlackTree)this.map).size;
         }
         default: {
            return ((ChainMap)this.map).size();
         }
      }
   }
}
