package webhost;

/**
 * A web app host the platform hands out for an adapter.
 */
public interface WebApp {
}
