/*
 * ShapeBase subclass with no behavior of its own; both constructors forward their arguments to
 * ShapeBase.
 */
package unnamed;

public final class ShapeOption extends ShapeBase {
  public ShapeOption(int pointStart, short attributes) {
    super(pointStart, attributes);
  }

  public ShapeOption(short fourC, boolean fill, int offset) {
    super(fourC, fill, offset);
  }
}
