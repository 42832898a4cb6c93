package control;

/**
 * The connection settings of one login environment (primary or secondary); the environments'
 * settings classes extend it.
 */
public class ControlSettings {
}
