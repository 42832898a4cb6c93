/*
 * Fetches a P&L computation for one field, conidExch and account through a contract command and
 * hands the outcome to the bottom-sheet fragment. subscribe starts the loading state and sends the
 * request; a status reply stores the result and starts the display state, while an error clears
 * the state and reports the message to the fragment. The stored result survives rebinding:
 * onFragmentBound shows it again when the display state is not current, and unsubscribe does
 * nothing, so no new request is needed.
 */
package atws.activity.contractdetails2;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import atws.shared.sectype.BaseContractRequest;
import atws.shared.sectype.ContractSearchHandler;
import atws.shared.sectype.SearchResultList;
import atws.shared.sectype.StatusListener;

import control.AppController;

import atws.shared.sectype.ContractRequest;

import resources.StringResources;

import utils.Logger2;

public class PnLComputationSubscription extends ActivityHolder {
    public String fieldId;
    public String conidExch;
    public String account;
    /**
     * Last search result; null until the first successful reply.
     */
    public SearchResultList result;

    public final ActivityHolder.LoadingTaskState loadingState = new PnLComputationSubscription.LoadingCallback();
    public final ActivityHolder.LoadingTaskState displayState = new PnLComputationSubscription.DisplayCallback();

    public PnLComputationSubscription(BaseSubscription.SubscriptionKey key, String fieldId, String conidExch, String account) {
        super(key);
        this.fieldId = fieldId;
        this.conidExch = conidExch;
        this.account = account;
    }

    @Override
    public PnLComputationBottomSheetFragment fragment() {
        return (PnLComputationBottomSheetFragment) super.fragment();
    }

    /**
     * Re-shows a stored result on a newly bound fragment unless the display state is already
     * current.
     */
    @Override
    public void onFragmentBound(IBaseFragment fragment) {
        final ActivityHolder.LoadingTaskState state = currentState();
        if (state != displayState && result != null) {
            displayState.show();
        }
    }

    @Override
    public void subscribe() {
        requestPnlComputation(fieldId, conidExch, account);
    }

    @Override
    public void unsubscribe() {
        // do nothing
    }

    /**
     * The parameters shadow the same-named fields; subscribe passes the fields themselves. The
     * loading state starts before the request so the indicator is up while it is in flight.
     */
    public final void requestPnlComputation(String fieldId, String conidExch, String account) {
        loadingState.start();
        StatusListener listener = new StatusListener() {
            @Override
            public void onError(String message) {
                Logger2.err("Pnl computation request fail: " + message);
                // Clearing the state ends loading before the fragment shows the error; a null
                // message is replaced with the NO_ITEMS_TO_DISPLAY text.
                setState(null);

                PnLComputationBottomSheetFragment fragment = fragment();
                if (fragment != null) {
                    fragment.pnlComputationDisplayFailed((message == null) ? StringResources.getString(R.string.NO_ITEMS_TO_DISPLAY) : message);
                }
            }

            @Override
            public void onStatus(SearchResultList searchResult) {
                // The result is stored before the display state starts, because
                // DisplayCallback.show reads it.
                result = searchResult;
                displayState.start();
            }
        };

        ContractRequest request = BaseContractRequest.createWithFields(conidExch, fieldId, account);
        ContractSearchHandler handler = new ContractSearchHandler(listener);

        AppController.getInstance().requestContractCommand(request, handler);
    }

    public class DisplayCallback extends ActivityHolder.LoadingTaskState {
        public boolean isEnabled() {
            return true;
        }

        /**
         * Passes the stored result's items when a fragment is bound; with none bound,
         * onFragmentBound shows them later.
         */
        @Override
        public void show() {
            PnLComputationBottomSheetFragment fragment = fragment();
            if (fragment != null) {
                fragment.displayPnlComputation(result.getItems());
            }
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public void hide() {
            // do nothing
        }
    }

    public class LoadingCallback extends ActivityHolder.LoadingTaskState {
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void show() {
            setLoading(true);
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public void hide() {
            setLoading(false);
        }

        /**
         * Toggles the fragment's loading indicator and does nothing when no fragment is bound.
         */
        public final void setLoading(boolean loading) {
            PnLComputationBottomSheetFragment activity = fragment();
            if (activity != null) {
                activity.loading(loading);
            }
        }
    }
}
