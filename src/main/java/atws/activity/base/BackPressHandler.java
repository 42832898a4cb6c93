package atws.activity.base;

import java.util.Optional;

/**
 * Interface provides possibility to handle back press event at fragment
 * just override backPressAction() method if any action should be performed
 *
 */
public interface BackPressHandler {

  /**
   * The default returns Optional.empty(); override only when back press needs an action.
   */
  default Optional<BackPressAction> backPressAction() { return Optional.empty(); }

  default void finishWebAppActivity() { }
}
