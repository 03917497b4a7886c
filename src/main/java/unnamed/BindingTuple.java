/*
 * Immutable holder that pairs a FirstElement and a SecondElement with an int index.
 */
package unnamed;

public final class BindingTuple
{
  public final FirstElement firstItem;
  public final int index;
  public final SecondElement secondItem;

  public BindingTuple(FirstElement firstItem, int index, SecondElement secondItem)
  {
    this.firstItem = firstItem;
    this.index = index;
    this.secondItem = secondItem;
  }
}
