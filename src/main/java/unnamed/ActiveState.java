/*
 * A stateless singleton IncompleteState whose only behavior is returning "Active" from toString.
 */
package unnamed;

public final class ActiveState implements IncompleteState {
	public static final ActiveState INSTANCE = new ActiveState();

	@Override
	public final String toString() {return "Active";}
}
