package atws.activity.base;

import atws.shared.activity.configmenu.ConfigMenuSupport;

/**
 * A screen that offers page configuration items of its own (besides its fragment's).
 */
public interface ConfigItemsHost extends ConfigMenuSupport {
}
