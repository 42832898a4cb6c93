package com.connection.auth2;

import control.AppController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One authentication step the server asked for: its type and the tokens offered for it. The
 * user's answer goes back to the server through the login command; until then the step is not
 * idle.
 */
public class AuthProcessor {
    private final String m_type;
    private final List m_tokens;
    private volatile boolean m_idle = true;
    private volatile boolean m_challengeVerified;

    public AuthProcessor(String type, List tokens) {
        m_type = type;
        m_tokens = tokens == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(tokens));
    }

    public String type() {
        return m_type;
    }

    public List tokens() {
        return m_tokens;
    }

    /**
     * Sends the user's answer of this step.
     */
    public void respond(String response) {
        m_idle = false;
        AppController.getInstance().sendMobileAuth(new MobileAuthParams().withPayload(
                MobileAuthParams.XYZAuthMessageType.PLAIN_BYTES, (response == null ? "" : response).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * No answer is waiting for the server's verdict.
     */
    public boolean isIdle() {
        return m_idle;
    }

    public boolean challengeVerified() {
        return m_challengeVerified;
    }
}
