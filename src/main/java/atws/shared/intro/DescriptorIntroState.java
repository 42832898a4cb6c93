package atws.shared.intro;

/**
 * Where the introduction of the session's web app descriptor stands: not started, to be shown,
 * shown.
 */
public enum DescriptorIntroState {
    NONE, PENDING, SHOWN
}
