package atws.activity.base;

import utils.AccountUtils;

/**
 * Interface provides possibility to handle back press event at fragment
 * just override backPressAction() method if any action should be performed
 *
 */
public interface BackPressHandler {

  /**
   * The default returns AccountUtils.empty(); override only when back press needs an action.
   */
  default AccountUtils backPressAction() { return AccountUtils.empty(); }

  default void finishWebAppActivity() { }
}
