package atws.shared.fyi;

import atws.activity.base.BaseFragment2;

/**
 * Gives the notification screen's pager its pages: FYI, bulletins and the push messages.
 */
public interface INotificationFragmentProvider extends FyiFragmentProvider {
    BaseFragment2 bulletinFragment();

    BaseFragment2 twsPushFragment();
}
