/*
 * A singleton BaseLogoLoader whose only override supplies its loader name; all loading behavior
 * comes from the base class.
 */
package app.impact.logo;

import loaders.BaseLogoLoader;

public final class PartitionLogoLoader extends BaseLogoLoader {
    public static final PartitionLogoLoader INSTANCE = new PartitionLogoLoader();

    @Override
    public String getLoaderName() {
        return "IAPartitionLogoLoader";
    }
}
