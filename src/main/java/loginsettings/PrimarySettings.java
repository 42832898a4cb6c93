package loginsettings;

import control.ControlSettings;

/**
 * The login layer's settings of the primary connection (LoginEnvironment.getPrimarySettings).
 */
public class PrimarySettings extends ControlSettings {
}
