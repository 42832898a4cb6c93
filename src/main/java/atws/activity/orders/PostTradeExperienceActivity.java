package atws.activity.orders;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The post trade experience screen that the navigator's class registry names: it hosts PostTradeExperienceFragment
 * with the extras the order ticket opened it with.
 */
public class PostTradeExperienceActivity extends BaseSingleFragmentActivity<PostTradeExperienceFragment> {

    @Override
    public PostTradeExperienceFragment createFragment() {
        PostTradeExperienceFragment fragment = new PostTradeExperienceFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
