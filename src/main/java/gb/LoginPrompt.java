package gb;

/**
 * What a login shows to ask the user for credentials.
 */
public interface LoginPrompt {
}
