package utils;

/**
 * A test on an activity (or any screen object) used to find a target while collapsing the stack.
 */
public interface ActivityPredicate {

    boolean accept(Object candidate);
}
