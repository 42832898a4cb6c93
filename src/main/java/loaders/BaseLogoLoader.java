package loaders;

import atws.shared.logos.CompanyLogoLoader;

/**
 * A logo loader of its own (its own name, listeners and cache): it loads logos the way the
 * company logos load (the links descriptor's logo search).
 */
public abstract class BaseLogoLoader extends CompanyLogoLoader {
}
