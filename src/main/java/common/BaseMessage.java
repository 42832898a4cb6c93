package common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A received message over its raw bytes. Messages are built by the registered factory (create),
 * so a connection whose payload is encoded (e.g. compressed) registers a factory of a subclass
 * that decodes the content while it is read.
 */
public class BaseMessage implements Message {
    public interface Factory {
        Message create(byte[] bytes);
    }

    private static volatile Factory s_factory = BaseMessage::new;

    private final byte[] m_bytes;

    protected BaseMessage(byte[] bytes) {
        m_bytes = bytes;
    }

    public static void registerFactory(Factory factory) {
        s_factory = factory;
    }

    public static Message create(byte[] bytes) {
        return s_factory.create(bytes);
    }

    /**
     * A new stream over the raw bytes.
     */
    protected InputStream rawStream() {
        return new ByteArrayInputStream(m_bytes);
    }

    /**
     * The stream the content is read from: the raw bytes unless a subclass decodes them.
     */
    protected InputStream contentStream() {
        return rawStream();
    }

    /**
     * The content not read yet, as UTF-8 text.
     */
    @Override
    public String text() throws IOException {
        InputStream in = contentStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
