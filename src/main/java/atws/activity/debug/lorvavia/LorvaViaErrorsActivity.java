/*
 * Hosts the LorvaVia errors host fragment and swaps the "${keyApp}" placeholder in the activity
 * title for its branded text.
 */
package atws.activity.debug.lorvavia;

import android.os.Bundle;

import branding.BrandingText;

import atws.activity.lorvavia.LorvaViaActivity;

/**
 * Container for LorvaViaErrorsHostFragment.
 */
public class LorvaViaErrorsActivity extends LorvaViaActivity<LorvaViaErrorsHostFragment> {

    @Override
    public LorvaViaErrorsHostFragment createHostFragment() {
        return new LorvaViaErrorsHostFragment();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The title is rewritten before super.onCreateGuarded runs, so the base setup already sees
        // the final title.
        setTitle(
                BrandingText.replacePlaceholder(
                        this.getTitle().toString(),
                        "${keyApp}"
                )
        );
        super.onCreateGuarded(savedInstanceState);
    }
}
