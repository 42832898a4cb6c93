package atws.impact.melneno.restapiwebapp.news2;

import atws.activity.melneno.restapiwebapp.news2.BaseNewsFragment;

/**
 * The news web app (NewsActivity's page in the Impact app).
 */
public class ImpactNewsFragment extends BaseNewsFragment {

    @Override
    public String loggerName() {
        return "ImpactNewsFragment";
    }
}
