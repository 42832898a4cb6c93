package ibkeydata;

import java.io.Serializable;

/**
 * What the new-password page needs once the key has answered the challenge: the user, the token
 * that allows one password change and the service's least password length.
 */
public class NewPasswordChallenge implements Serializable {
    public final String user;
    public final String token;
    public final int minLength;

    public NewPasswordChallenge(String user, String token, int minLength) {
        this.user = user;
        this.token = token;
        this.minLength = minLength;
    }
}
