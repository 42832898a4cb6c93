package loginsettings;

import control.ControlSettings;

/**
 * The login layer's settings of the secondary connection (LoginEnvironment.getSecondarySettings).
 */
public class SecondarySettings extends ControlSettings {
}
