package melneno;

/**
 * What a web-driven screen hands its web app's events to beside the page (WebDrivenSubscription.getWebDrivenCallback).
 */
public interface WebDrivenCallback {
}
