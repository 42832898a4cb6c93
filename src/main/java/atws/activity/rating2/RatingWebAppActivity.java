package atws.activity.rating2;

import android.content.Context;
import android.content.Intent;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;

/**
 * The rating web app's sheet: hosts RatingWebAppFragment; the trigger travels as an intent extra.
 */
public class RatingWebAppActivity extends RestWebAppActivity<RatingWebAppFragment> {

    /** The screen's intent; trigger is what asked for the rating (e.g. "Navigation Menu"). */
    public static Intent prepareStartIntent(Context context, String trigger) {
        return new Intent(context, RatingWebAppActivity.class).putExtra(RatingWebAppFragment.TRIGGER, trigger);
    }

    @Override
    public RatingWebAppFragment createFragment() {
        RatingWebAppFragment fragment = new RatingWebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
