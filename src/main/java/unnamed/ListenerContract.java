/*
 * Extends BaseContract with no added members, giving it a separate type.
 */
package unnamed;

public interface ListenerContract extends BaseContract {
}
