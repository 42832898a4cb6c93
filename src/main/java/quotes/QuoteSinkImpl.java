package quotes;

import protocol.QuoteSink;

/**
 * The login client's quote sink.
 */
public class QuoteSinkImpl implements QuoteSink {
}
