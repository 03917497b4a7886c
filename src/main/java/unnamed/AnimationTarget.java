package unnamed;

/**
 * A view that finishes its own state once an animation it started has ended
 * (AnimationEndListener kinds above 2).
 */
public interface AnimationTarget {

    void finishAnimation();
}
