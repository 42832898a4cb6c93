package atws.activity.melneno.restapiwebapp.news2;

/**
 * The news web app (NewsActivity's page in the regular app).
 */
public class NewsFragment extends BaseNewsFragment {

    @Override
    public String loggerName() {
        return "NewsFragment";
    }
}
