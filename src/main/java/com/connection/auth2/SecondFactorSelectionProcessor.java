package com.connection.auth2;

import java.util.List;

/**
 * An authentication step where the user picks which second factor to use among tokens().
 */
public class SecondFactorSelectionProcessor extends AuthProcessor {
    public SecondFactorSelectionProcessor(String type, List tokens) {
        super(type, tokens);
    }
}
