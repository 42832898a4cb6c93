package atws.impact.carbonoffsets;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;

/**
 * The carbon offsets web app screen that the navigator's class registry names: hosts
 * CarbonOffsetsWebAppFragment.
 */
public class CarbonOffsetsWebAppActivity extends RestWebAppActivity<CarbonOffsetsWebAppFragment> {

    @Override
    public CarbonOffsetsWebAppFragment createFragment() {
        CarbonOffsetsWebAppFragment fragment = new CarbonOffsetsWebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
