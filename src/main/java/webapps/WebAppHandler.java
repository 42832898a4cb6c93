package webapps;

import webhost.WebApp;

/**
 * Handles the requests of a web app shown in a web view (none in this build: the navigator
 * returns null).
 */
public interface WebAppHandler extends WebApp {
}
