/*
 * Hosts the MTA alert screen: once the mta_alert layout is inflated, an AlertPresenterBase is
 * built over this view and the subscription's alert controller. Lifecycle, dialog, key and
 * activity-result callbacks are forwarded to the presenter. The presenter calls back through the
 * MtaAlertView methods to show the alert, confirm a save or add a contract. Alert updates and the
 * saved toast run on the UI thread, and closing the alert finishes the host activity.
 */
package atws.activity.mta;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import alert.AlertInfo;

import mta.AlertPresenterBase;
import mta.MtaAlertController;
import mta.MtaAlertView;

/**
 * The MTA alert screen: the user's alert (on/off, a price pair per contract) through the shared
 * alert presenter; leaving the screen saves what changed, and the screen closes once saved.
 */
public class MtaFragment extends BaseFragment<MtaSubscription> implements MtaAlertView {
    /**
     * Null until onViewCreatedGuarded runs, which is why callbacks that can arrive earlier check
     * it first.
     */
    private AlertPresenterBase m_presenter;

    @Override
    public MtaSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new MtaSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mta_alert, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        // onAlertClosed finishes the host activity, so the screen closes once the presenter
        // reports the alert closed.
        m_presenter = new AlertPresenterBase(this, subscription()) {
            @Override
            public void onAlertClosed() {
                getActivity().finish();
            }
        };
        // Called only after the presenter is assigned, so any callback it triggers already finds
        // m_presenter set.
        m_presenter.onViewReady();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        if (m_presenter != null) {
            m_presenter.onSaveState(outState);
        }
    }

    @Override
    public void onDestroyGuarded() {
        if (m_presenter != null) {
            m_presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        m_presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        Dialog dialog = m_presenter != null ? m_presenter.onCreateDialog(id, activity) : null;
        // When the presenter returns null for an id, or there is no presenter yet, the base
        // fragment's dialogs are used.
        return dialog != null ? dialog : super.onCreateDialog(id, args, activity);
    }

    /** The back key saves the alert (AlertPresenterBase.onKeyDown). */
    public boolean onKeyDown(int keyCode) {
        // Returns false without a presenter, and MtaActivity then passes the key on to the base
        // activity.
        return m_presenter != null && m_presenter.onKeyDown(keyCode);
    }

    @Override
    public View requireViewById(int id) {
        return requireView().requireViewById(id);
    }

    @Override
    public View findViewById(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    @Override
    public void updateFromAlertInfo(AlertInfo alertInfo) {
        // Posted to the UI thread because setAlert updates the views.
        runOnUiThread(() -> {
            if (m_presenter != null) {
                m_presenter.setAlert(alertInfo, true);
            }
        });
    }

    @Override
    public void alertSubmited() {
        runOnUiThread(() -> Toast.makeText(getActivity(), R.string.MTA_SAVED, Toast.LENGTH_SHORT).show());
    }

    @Override
    public MtaAlertController subscription() {
        // The subscription's MtaSubscriptionLogic serves as the presenter's MtaAlertController.
        return getSubscription().logic;
    }

    @Override
    public void addContract() {
        m_presenter.launchSelector();
    }
}
