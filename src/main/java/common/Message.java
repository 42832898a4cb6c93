package common;

import java.io.IOException;

/**
 * A message as received: its content read as text.
 */
public interface Message {
    String text() throws IOException;
}
