package host;

/**
 * The platform object that hosts the app's screens (the navigator bridge implements it).
 */
public interface PlatformHost {
}
