package atws.activity.melneno.restapiwebapp.optanalysis;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The option analysis web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class OptAnalysisActivity extends BaseActivity<BaseSubscription> {

    public static final String CONID_EXTRA = "atws.optanalysis.conid";

    public static void startOptAnalysis(Context context, int conid) {
        Intent intent = new Intent(context, OptAnalysisActivity.class);
        intent.putExtra(CONID_EXTRA, conid);
        context.startActivity(intent);
    }
}
