package com.connection.auth2;

import atws.shared.app.BaseClient;

import java.util.Base64;

import keys.KeyBytes;

/**
 * Stores keys as text: Base64 of the key value's bytes.
 */
public final class TokenSerializer {
    private TokenSerializer() {
    }

    public static String serialize(KeyBytes key) {
        return key == null ? "" : Base64.getEncoder().encodeToString(Callback.toBytes(key.getValue()));
    }

    /**
     * The account the stored keys belong to: the user of the running client, or "" before one is
     * known.
     */
    public static String getAccountId() {
        BaseClient client = BaseClient.getInstance();
        String id = client == null ? null : client.getUserId();
        return id == null ? "" : id;
    }
}
