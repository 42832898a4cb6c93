package codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.IntConsumer;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Compresses a stream (deflate) into another, reporting the number of input bytes read.
 */
public final class StreamCodec {
    private static final StreamCodec INSTANCE = new StreamCodec();

    private StreamCodec() {
    }

    public static StreamCodec getInstance() {
        return INSTANCE;
    }

    /**
     * Reads in to its end and writes it deflated to out (out is finished, not closed);
     * progress receives the total of bytes read after each chunk.
     */
    public void encode(InputStream in, OutputStream out, IntConsumer progress) throws IOException {
        Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            DeflaterOutputStream deflater = new DeflaterOutputStream(out, def);
            byte[] buffer = new byte[4096];
            int total = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                deflater.write(buffer, 0, n);
                total += n;
                if (progress != null) {
                    progress.accept(total);
                }
            }
            deflater.finish();
            deflater.flush();
        } finally {
            def.end();
        }
    }
}
