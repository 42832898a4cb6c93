package melneno;

/**
 * Extra data that a web-driven subscription hands to its page with the request; null when it has none.
 */
public interface WebDrivenExtraData {
}
