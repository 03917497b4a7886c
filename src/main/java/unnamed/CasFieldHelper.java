/*
 * Implements CasSupport's compare-and-set operations by locking the target. Each cas method writes
 * its field only if it still holds the expected reference, compared by identity, and returns
 * whether it wrote. setNext and setThread write node fields without any lock.
 */
package unnamed;

public final class CasFieldHelper extends CasSupport
{
  @Override
  public final boolean casOwner(Target target, Sentinel expected)
  {
    // casOwner always installs Sentinel.CLAIMED, whatever the caller wants.
    Sentinel next = Sentinel.CLAIMED;
    synchronized (target)
    {
      if (target.owner != expected) return false;
      target.owner = next;
    }
    return true;
  }

  @Override
  public final boolean casValue(Target target, Object expected, Object update)
  {
    synchronized (target)
    {
      if (target.value != expected) return false;
      target.value = update;
    }
    return true;
  }

  @Override
  public final boolean casHead(Target target, Node expected, Node update)
  {
    synchronized (target)
    {
      if (target.head != expected) return false;
      target.head = update;
    }
    return true;
  }

  @Override
  public final void setNext(Node node, Node next)
  {
    node.next = next;
  }

  @Override
  public final void setThread(Node node, Thread newThread)
  {
    node.thread = newThread;
  }
}
