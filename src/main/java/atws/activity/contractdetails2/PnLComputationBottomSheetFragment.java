/*
 * Shows a bottom sheet with the P&L computation for one field, contract and optional account, with
 * a loading indicator and a list of computation rows. The inputs travel in the fragment arguments
 * built by newInstance, and getSubscription builds a PnLComputationSubscription from them on first
 * use. The subscription calls back into loading, displayPnlComputation or
 * pnlComputationDisplayFailed, which post their UI work to the activity's UI thread.
 * ActivityLogic, created in onCreate, receives the pause, resume, stop, save and destroy-view
 * events and supplies the safe activity.
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.ActivityLogic;
import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.EventTracker;

import atws.shared.sectype.SearchResultList;

import java.util.List;

import utils.FragmentViewBinder;
import utils.Logger2;

/**
 * Shows P&L computation.
 */
public class PnLComputationBottomSheetFragment extends TwsBottomSheetDialogFragment implements BaseFragment2 {
    /**
     * Root view from onCreateViewGuarded; nulled in onDestroyView so findViewById reports it
     * instead of using a stale view.
     */
    private View m_content;

    private View m_loading;
    private ActivityLogic m_logic;
    private View m_debugPnlContainer;
    private ComputationListAdapter m_pnlComputationAdapter;

    private static final String BUNDLE_FIELD_ID = "BUNDLE_FIELD_ID";
    private static final String BUNDLE_CONID_EXCH = "BUNDLE_CONID_EXCH";
    private static final String BUNDLE_ACCOUNT = "BUNDLE_ACCOUNT";

    private PnLComputationSubscription m_subscription;
    /**
     * One fixed key per fragment class, built from the class name only.
     */
    private final BaseSubscription.SubscriptionKey m_subscriptionKey = new BaseSubscription.SubscriptionKey(PnLComputationBottomSheetFragment.class.getName());

    /**
     * Lazily builds the subscription from the arguments; a missing account argument reads back as
     * null from Bundle.getString.
     */
    @Override
    public PnLComputationSubscription getSubscription() {
        if (m_subscription == null) {
            Bundle bundle = getArguments();
            String fieldId = bundle.getString(BUNDLE_FIELD_ID);
            String conidExch = bundle.getString(BUNDLE_CONID_EXCH);
            String account = bundle.getString(BUNDLE_ACCOUNT);

            m_subscription = new PnLComputationSubscription(m_subscriptionKey, fieldId, conidExch, account);
        }
        return m_subscription;
    }

    public static PnLComputationBottomSheetFragment newInstance(String fieldId, String conidExch, String account) {
        PnLComputationBottomSheetFragment del = new PnLComputationBottomSheetFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_FIELD_ID, fieldId);
        args.putString(BUNDLE_CONID_EXCH, conidExch);
        // Account is optional and stored only when present.
        if (account != null) {
            args.putString(BUNDLE_ACCOUNT, account);
        }
        del.setArguments(args);
        return del;
    }

    /**
     * Display Pnl Computation
     */
    public void displayPnlComputation(List<SearchResultList.SearchResultItem> items) {
        // Returns quietly when ActivityLogic reports no safe activity.
        Activity activity = getActivityIfSafe();
        if (activity == null) {
            return;
        }

        // The container and adapter are set in onViewCreated, so this relies on the view having
        // been created before results arrive.
        activity.runOnUiThread(() -> {
            m_debugPnlContainer.setVisibility(View.VISIBLE);
            m_pnlComputationAdapter.setItems(items);
        });
    }

    /**
     * Returns child View by id.
     */
    @Override
    public View findViewById(int id) {
        if (m_content == null) {
            Logger2.err("Can not find view by id, m_rootView==null on " + this, new Exception("TRACE"));
            return null;
        }
        return m_content.findViewById(id);
    }

    @Override
    public Activity getActivityIfSafe() {
        return m_logic.safeActivity();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public void loading(boolean isLoading) {
        BaseUIUtil.setVisible(m_loading, isLoading);
    }

    /**
     * Returns the current subscription without creating one, unlike getSubscription.
     */
    public BaseSubscription locateSubscription() {
        return m_subscription;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_logic = new ActivityLogic(this);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pnl_computation_bottom_sheet, container, false);
        m_content = view;

        return view;
    }

    @Override
    public void onDestroyView() {
        // m_content is cleared before super.onDestroyView and the ActivityLogic callback, so
        // lookups from then on see no view.
        m_content = null;
        super.onDestroyView();
        m_logic.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        m_logic.onPause();
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        m_logic.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_logic.onSaveInstanceState();
    }

    @Override
    public void onStop() {
        super.onStop();
        m_logic.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_loading = view.findViewById(R.id.loading);
        m_debugPnlContainer = view.findViewById(R.id.pnl_computation_container);

        // Setup the list to display computations data
        RecyclerView fieldsList = view.findViewById(R.id.field_additional_info);
        // The adapter is stored as it is attached, so displayPnlComputation can fill this list
        // later.
        fieldsList.setAdapter(this.m_pnlComputationAdapter = new ComputationListAdapter(view.getContext()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        fieldsList.addItemDecoration(itemDecoration);

        // Setup learn more button
        View learnMoreButton = view.findViewById(R.id.learn_more);
        EventTracker.setupLearnMore(learnMoreButton, "mobile_pnl", R.string.PNL_FAQ_WEB_VIEW_CAPTION);

        // Binding runs last, once all views above are set up.
        FragmentViewBinder binder = new FragmentViewBinder();
        binder.bind(this, m_content);
    }

    /**
     * Used when failed to get PnL computation.
     */
    public void pnlComputationDisplayFailed(final String errorMsg) {
        // The error toast and dismissal run on the UI thread, and only while a safe activity
        // exists.
        Activity activity = getActivityIfSafe();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            dismiss();
        });
    }

    public void subscription(PnLComputationSubscription subscription) {
        m_subscription = subscription;
    }

    public BaseSubscription.SubscriptionKey subscriptionKey() {
        return m_subscriptionKey;
    }
}
