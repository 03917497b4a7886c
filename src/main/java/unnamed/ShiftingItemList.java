/*
 * Holds Record items plus ten stored positions; insert adds an item and passes every position
 * through shift, so each keeps pointing at the same item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShiftingItemList implements Iterable {
  public ArrayList items;
  public int startIndex;
  public int endIndex;
  public int anchorIndex;
  public int focusIndex;
  public int cursorIndex;
  public int markIndex;
  public int pivotIndex;
  public int lastIndex;
  public int selectionIndex;
  public int rangeIndex;

  public final void insert(int index, Record item) {
    this.items.add(index, item);
    // e.g. inserting at 2 moves a position of 2 to 3 and 5 to 6, while 1 and -1 stay as they are.
    this.anchorIndex = this.shift(index, this.anchorIndex);
    this.focusIndex = this.shift(index, this.focusIndex);
    this.startIndex = this.shift(index, this.startIndex);
    this.endIndex = this.shift(index, this.endIndex);
    this.cursorIndex = this.shift(index, this.cursorIndex);
    this.markIndex = this.shift(index, this.markIndex);
    this.pivotIndex = this.shift(index, this.pivotIndex);
    this.lastIndex = this.shift(index, this.lastIndex);
    this.selectionIndex = this.shift(index, this.selectionIndex);
    this.rangeIndex = this.shift(index, this.rangeIndex);
  }

  // Moves a stored position one step on when an item is inserted at or before it; -1 stays unset.
  private int shift(int key, int value) {
    return key <= value && value != -1 ? value + 1 : value;
  }

  public final Record getItem(int index) {
    // Items are cast to Record on read; insert only ever adds Records.
    return (Record)this.items.get(index);
  }

  @Override
  public final Iterator iterator() {
    return this.items.iterator();
  }
}
