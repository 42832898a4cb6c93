package atws.activity.contractdetails;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import atws.activity.contractdetails2.ButtonsPanelHost;
import atws.app.R;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;
import bottomsheet.ImpactButtonsCallbacks;
import control.Record;

/**
 * The buttons panel of a contract's details: Buy and Sell (Sell first when the user swapped them), to which a
 * screen's adapter adds its own buttons. init(container) finds the buttons in the panel's layout, lays them out again
 * in the adapter's order and binds them; a tap on Buy or Sell of a contract the server marked not tradable shows the
 * reasons (createRestrictedDialog) instead of going on to the host.
 */
public abstract class ButtonsPanelAdapter implements ContractDetailsButtonsPanel {
    protected final Object host;
    public ViewGroup container;
    public View buyButton;
    public View sellButton;
    public final View.OnClickListener clickListener = this::onButtonClick;

    public ButtonsPanelAdapter(Object host) {
        this.host = host;
    }

    public abstract String adapterName();

    public abstract BaseTradingRestrictedBottomSheetDialog createRestrictedDialog(CharSequence reason);

    public void init(ViewGroup panel) {
        container = panel;
        findViews();
        container.removeAllViews();
        addButtons();
        bindViews();
        initExtraViews();
    }

    public void findViews() {
        buyButton = container.findViewById(R.id.btn_buy);
        sellButton = container.findViewById(R.id.btn_sell);
    }

    public void addButtons() {
        boolean swapped = PersistentSettings2.isBuySellSwapped;
        container.addView(swapped ? sellButton : buyButton);
        container.addView(swapped ? buyButton : sellButton);
    }

    public void bindViews() {
        buyButton.setOnClickListener(clickListener);
        sellButton.setOnClickListener(clickListener);
    }

    public void initExtraViews() {
    }

    /** Buy and Sell show once the contract's type is known. */
    public void updateButtons() {
        Record record = host instanceof ImpactButtonsCallbacks ? ((ImpactButtonsCallbacks) host).record() : ((ButtonsPanelHost) host).record();
        boolean known = record.secType() != null;
        BaseUIUtil.setVisible(buyButton, known);
        BaseUIUtil.setVisible(sellButton, known);
    }

    public List buttons() {
        List<View> buttons = new ArrayList<>();
        buttons.add(buyButton);
        buttons.add(sellButton);
        return buttons;
    }

    protected void onButtonClick(View button) {
        ButtonsPanelHost panelHost = (ButtonsPanelHost) host;
        Record record = panelHost.record();
        if ((button == buyButton || button == sellButton) && ContractDetailsUtils2.isTradingIneligible(record)) {
            createRestrictedDialog(ContractDetailsUtils2.formatReasons(record.getTradingIneligibilityReasons()))
                    .show(((FragmentActivity) container.getContext()).getSupportFragmentManager(), adapterName());
            return;
        }
        panelHost.onPanelButtonClick(button);
    }

    /** The record changed: the buttons show its state again. */
    @Override
    public void refresh() {
        if (panel == null && host instanceof ImpactButtonsCallbacks) {
            initPanel();
        }
        update();
    }

    /** Updates the buttons for the record (a screen's adapter adds its own). */
    public void update() {
        updateButtons();
        if (host instanceof ImpactButtonsCallbacks) {
            buyButton.setOnClickListener(orderClickListener);
            sellButton.setOnClickListener(orderClickListener);
        }
    }

    // ---------------------------------------------------------------- the Impact panel
    // The Impact screen's adapter (ImpactTradingButtonsAdapter) works on the panel its host (ImpactButtonsCallbacks)
    // gives: the order buttons with help, info, message and footer views, set up on the first refresh. A tap on an
    // order button goes to the host's action for it.

    public ViewGroup panel;
    public View helpView;
    public View infoView;
    public View messageView;
    public View footerView;
    public final View.OnClickListener orderClickListener = this::onOrderButtonClick;
    /** A tap on the button marked for the position (the side that closes it): the host's action for that side. */
    public final View.OnClickListener positionClickListener = this::onOrderButtonClick;

    public void initPanel() {
        panel = (ViewGroup) ((ImpactButtonsCallbacks) host).buttonsPanel();
        helpView = panel.findViewById(R.id.buttons_help);
        infoView = panel.findViewById(R.id.buttons_info);
        messageView = panel.findViewById(R.id.buttons_message);
        footerView = panel.findViewById(R.id.buttons_footer);
        initViews();
        arrangeViews();
    }

    /** Hook: finds and sets up the adapter's own views of the panel; nothing by default. */
    public void initViews() {
    }

    /** Hook: puts the panel's views in the adapter's order; nothing by default. */
    public void arrangeViews() {
    }

    public void initMessages() {
        BaseUIUtil.setVisibleAll(false, helpView, infoView, messageView);
    }

    public void hideButtons() {
        BaseUIUtil.setVisibleAll(false, buyButton, sellButton);
    }

    public boolean isCompact() {
        return false;
    }

    /** Whether the session trades with restrictions (e.g. paper trading only); none by default. */
    public boolean isRestricted() {
        return false;
    }

    /** Back to the start: messages and buttons hidden. */
    public void reset() {
        initMessages();
        hideButtons();
    }

    public List<View> getViews() {
        List<View> views = new ArrayList<>();
        views.add(buyButton);
        views.add(sellButton);
        views.add(helpView);
        views.add(infoView);
        views.add(messageView);
        views.add(footerView);
        return views;
    }

    private void onOrderButtonClick(View button) {
        ImpactButtonsCallbacks impactHost = (ImpactButtonsCallbacks) host;
        Record record = impactHost.record();
        boolean order = button == buyButton || button == sellButton;
        if (order && ContractDetailsUtils2.isTradingIneligible(record)) {
            createRestrictedDialog(ContractDetailsUtils2.formatReasons(record.getTradingIneligibilityReasons()))
                    .show(impactHost.getActivity().getSupportFragmentManager(), adapterName());
            return;
        }
        impactHost.onButtonClick(button.getId());
    }
}
