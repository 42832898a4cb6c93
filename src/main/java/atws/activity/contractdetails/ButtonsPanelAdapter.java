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
        boolean known = ((ButtonsPanelHost) host).record().secType() != null;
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
        update();
    }

    /** Updates the buttons for the record (a screen's adapter adds its own). */
    public void update() {
        updateButtons();
    }
}
