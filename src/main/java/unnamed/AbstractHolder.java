/*
 * Abstract subtype of AbstractCountedStateMachine that adds no members of its own.
 */
package unnamed;

public abstract class AbstractHolder extends AbstractCountedStateMachine {
}
