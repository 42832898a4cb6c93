package atws.impact.homepage;

import atws.activity.homepage.HomepageFragment;

/**
 * The impact homepage root screen that the navigator's class registry names: the home page, as the
 * plain home shows it.
 */
public class ImpactHomepageFragment extends HomepageFragment {
}
