package com.connection.connect;

/**
 * A message that goes out on a connection: one line of tagged fields.
 */
public interface Message {

    /**
     * The id that the reply carries back, so the dispatcher can route it; null or empty when no
     * reply is routed.
     */
    String requestId();

    /**
     * The wire form of the message, stamped with the given send time.
     */
    String format(String time);
}
