/*
 * Pairs a reflected method with a fixed int argument; invokeWith runs validateTarget on the class,
 * then invokes the method with no receiver, passing the class and that argument.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvoker extends Closeables {
  public final Method method;
  public final int argument;

  public MethodInvoker(Method method, int argument) {
    this.method = method;
    this.argument = argument;
  }

  @Override public final Object invokeWith(Class target)
      throws IllegalAccessException, InvocationTargetException {
    validateTarget(target);
    return method.invoke(null, target, argument);
  }
}
