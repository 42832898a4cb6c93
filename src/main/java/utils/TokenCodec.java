package utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Codes stored tokens and user names: Base64 text, and for records the scrambled Base64 form
 * (this is obfuscation of the stored text, not encryption).
 */
public final class TokenCodec {
    private TokenCodec() {
    }

    public static byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * The UTF-8 text of a Base64 text.
     */
    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) {
        byte[] scrambled = TextUtils2.scramble(text.getBytes(StandardCharsets.UTF_8));
        return new String(encode(scrambled), StandardCharsets.UTF_8);
    }

    /**
     * The text of an encrypt() result; null for a null or malformed input.
     */
    public static String decrypt(String coded) {
        if (coded == null) {
            return null;
        }
        try {
            byte[] scrambled = Base64.decode(coded, Base64.NO_WRAP);
            return new String(TextUtils2.scramble(scrambled), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
