package atws.activity.melneno.restapiwebapp.feedback;

import android.content.Context;
import android.content.Intent;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

/**
 * The feedback web app screen: hosts FeedbackWebAppFragment; the start parameters (the place the
 * user came from) travel as intent extras.
 */
public class FeedbackWebAppActivity extends RestWebAppActivity<FeedbackWebAppFragment> {

    /** The screen's intent; source is where the user opened feedback (e.g. "Navigation Menu"). */
    public static Intent prepareStartIntent(Context context, String source) {
        return new Intent(context, FeedbackWebAppActivity.class)
                .putExtra(WebAppInitParser.PARAMS_EXTRA, new WebAppParams().setSrcProcess(source));
    }

    @Override
    public FeedbackWebAppFragment createFragment() {
        FeedbackWebAppFragment fragment = new FeedbackWebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
