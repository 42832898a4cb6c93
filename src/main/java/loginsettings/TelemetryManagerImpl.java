package loginsettings;

import app.bridge.TwsLoginTelemetry;

/**
 * The login telemetry the login layer reports to (LoginEnvironment.getTelemetryManager): the app's
 * login telemetry.
 */
public class TelemetryManagerImpl extends TwsLoginTelemetry {
}
