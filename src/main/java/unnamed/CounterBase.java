/*
 * Abstract Counter base whose no-argument constructor passes 0 to Counter.
 */
package unnamed;

public abstract class CounterBase extends Counter {
	
	protected CounterBase() {
		super(0);
	}
	
}
