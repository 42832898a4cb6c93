package melneno;

/**
 * Handles the server traffic of a web-driven screen on behalf of its subscription; a web app
 * loaded through the REST links has none.
 */
public interface WebDrivenHandler {
}
