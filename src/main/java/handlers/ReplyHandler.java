package handlers;

/**
 * Marks a handler of the replies to a request it sent (as opposed to unsolicited messages).
 */
public interface ReplyHandler {
}
