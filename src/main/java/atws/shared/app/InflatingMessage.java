/*
 * Reads message payloads through zlib inflation: each message built from raw bytes hands out an
 * InflaterInputStream over its raw stream as its content.
 */
package atws.shared.app;

import common.BaseMessage;
import common.Message;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Message whose payload is inflated while it is read.
 */
class InflatingMessage extends BaseMessage {

    /**
     * One stream is kept per message and returned on every contentStream call, so bytes read
     * through it are consumed for every later reader.
     */
    private final InflaterInputStream inflaterStream;

    protected InflatingMessage(byte[] bytes) {
        super(bytes);
        inflaterStream = new InflaterInputStream(rawStream());
    }

    @Override
    protected InputStream contentStream() {
        return inflaterStream;
    }

    public static void register() {
        // The registered factory wraps each incoming byte array in an InflatingMessage.
        BaseMessage.registerFactory(new InflatingMessageFactory());    
    }

    private static class InflatingMessageFactory implements BaseMessage.Factory {
        @Override
        public Message create(byte[] bytes) {
            return new InflatingMessage(bytes);

        }
    }
}
