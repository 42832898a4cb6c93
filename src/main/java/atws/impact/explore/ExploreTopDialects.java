package atws.impact.explore;

/**
 * A dialect of the explore page's top section: the web app's action its data is sent under.
 */
public interface ExploreTopDialects {
    String actionName();
}
