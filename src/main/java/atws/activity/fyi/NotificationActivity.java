package atws.activity.fyi;

import atws.activity.base.BaseSingleFragmentActivity;

import fyi.FyiListener;

/**
 * The notification screen that the navigator's class registry names: hosts the notification pager
 * (FYI, bulletins, push messages), which gets the intent's extras (the page to show) as arguments.
 */
public class NotificationActivity extends BaseSingleFragmentActivity<NotificationFragment> implements FyiListener {

    @Override
    public NotificationFragment createFragment() {
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onInNutshellFyiCountUpdated() {
    }

    @Override
    public void onFyisUpdated() {
        NotificationFragment fragment = (NotificationFragment) getSupportFragmentManager().findFragmentById(fragmentHolderId());
        if (fragment != null) {
            fragment.onFyisUpdated();
        }
    }
}
