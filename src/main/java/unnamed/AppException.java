/*
 * Unchecked application exception that can carry an optional message and cause, and needs no
 * throws clause to pass up the stack.
 */
package unnamed;

public class AppException extends RuntimeException {
 public AppException() { }
 public AppException(String msg) { super(msg); }
 public AppException(Throwable cause) { super(cause); }
 public AppException(String msg, Throwable cause) { super(msg, cause); }
}
