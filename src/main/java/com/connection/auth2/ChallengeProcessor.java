package com.connection.auth2;

import java.util.List;

/**
 * An authentication step that answers a challenge (a code the user types).
 */
public class ChallengeProcessor extends AuthProcessor {
    public ChallengeProcessor(String type, List tokens) {
        super(type, tokens);
    }
}
