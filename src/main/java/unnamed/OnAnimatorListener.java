/*
 * A marker interface that extends BaseListener and declares no members of its own.
 */
package unnamed;

public interface OnAnimatorListener extends BaseListener {}
