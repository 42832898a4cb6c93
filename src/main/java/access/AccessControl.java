package access;

import control.ControlState;

import uar.UserAccessRight;

/**
 * The user's access rights in the session: a right is granted when the login reply's features
 * name it.
 */
public enum AccessControl {
    INSTANCE;

    public boolean isAllowed(UserAccessRight right) {
        return right != null && ControlState.flag(right.featureName());
    }
}
