package melneno;

/**
 * The server page that drives a web app screen.
 */
public interface WebDrivenPage {
}
