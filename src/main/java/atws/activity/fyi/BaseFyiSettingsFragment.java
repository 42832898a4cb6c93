/*
 * Hosts an FYI settings page. Each new view gets a presenter from createLogic, built from the
 * saved state. The fragment's single FyiSubscription is asked for the settings, and their arrival
 * initializes that presenter. The FyiFragmentHost methods give the presenter its views, the
 * activity, a result launcher, the scroll target and scrolling. The presenter lives only from
 * onViewCreated to onDestroyView.
 */
package atws.activity.fyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import atws.shared.fyi.FyiFragmentHost;
import atws.shared.fyi.FyiPresenter;
import atws.shared.fyi.FyiSubscription;

import res.LayoutIds;
import res.ResourceIds2;

/**
 * Base of the FYI settings page: hosts the settings logic of createLogic, subscribes to the user's
 * FYI settings and shows them once they arrive; leaving the page sends the changes back.
 * scrollBundle gives the arguments that open the page scrolled to the setting of one notification
 * type.
 */
public abstract class BaseFyiSettingsFragment extends Fragment implements FyiFragmentHost {
    public static final String SCROLL_TO_EXTRA = "atws.fyi.settings.scrollTo";

    /**
     * Created with the fragment, so the same subscription serves every view the fragment gets.
     */
    private final FyiSubscription m_subscription = new FyiSubscription();
    private FyiPresenter m_logic;

    public static Bundle scrollBundle(String notificationType) {
        Bundle bundle = new Bundle();
        bundle.putString(SCROLL_TO_EXTRA, notificationType);
        return bundle;
    }

    public abstract FyiPresenter createLogic(Bundle state);

    public abstract String loggerName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fyi_settings_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_logic = createLogic(savedInstanceState);
        // The presenter is created first, so onSettingsLoaded has one to initialize.
        m_subscription.subscribe(this::onSettingsLoaded);
    }

    private void onSettingsLoaded() {
        // The settings can arrive after the view is gone and the presenter is cleared; they are
        // then ignored.
        if (m_logic != null && getView() != null) {
            m_logic.initialize();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (m_logic != null) {
            // The presenter adds its own state here, and createLogic gets it back after a
            // recreation.
            m_logic.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (m_logic != null) {
            m_logic.unsubscribe();
            // Clearing the presenter makes later settings arrivals, filter changes and state saves
            // do nothing until the next view is created.
            m_logic = null;
        }
        super.onDestroyView();
    }

    @Override
    public View requireViewById(int id) {
        return requireView().requireViewById(id);
    }

    @Override
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    @Override
    public ActivityResultLauncher registerForActivityResult(ActivityResultCallback<ActivityResult> callback) {
        // Uses the start-for-result contract, so the callback receives the raw ActivityResult.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }

    @Override
    public String settingCodeForScroll() {
        Bundle args = getArguments();
        // Returns null when the page was opened without arguments or without a scroll target;
        // arguments from scrollBundle give their notification type.
        return args == null ? null : args.getString(SCROLL_TO_EXTRA);
    }

    /**
     * Smoothly scrolls the header view, cast to a ScrollView, to height y, with x kept at 0.
     */
    @Override
    public void scrollTo(int y) {
        ((ScrollView) requireViewById(ResourceIds2.fyi_settings_header)).smoothScrollTo(0, y);
    }

    @Override
    public FyiSubscription fyiSubscription() {
        return m_subscription;
    }

    @Override
    public void applyFilter(String code, boolean checked) {
        if (m_logic != null) {
            m_logic.applyFilter(code, checked);
        }
    }
}
