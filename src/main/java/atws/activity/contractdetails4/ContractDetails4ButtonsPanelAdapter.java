/*
 * Extends the shared buttons panel with two extra image buttons that are looked up by view id,
 * wired to the base click listener, and included in the panel's button list. The base lifecycle
 * calls must run in order: findViews fills the two fields, and bindViews then attaches listeners
 * to them, so binding before finding would hit null fields. Button visibility and panel visibility
 * are refreshed only once the host has a record.
 */
package atws.activity.contractdetails4;

import android.widget.ImageView;

import atws.activity.contractdetails.BaseTradingRestrictedBottomSheetDialog;
import atws.activity.contractdetails.ButtonsPanelAdapter;
import atws.activity.contractdetails.TradingRestrictedBottomSheetDialog;
import atws.activity.contractdetails2.ButtonsPanelHost;
import atws.app.R;
import atws.shared.util.BaseUIUtil;

import control.Record;

import java.util.List;

public class ContractDetails4ButtonsPanelAdapter extends ButtonsPanelAdapter {
    /**
     * Null until findViews runs; bindViews, addButtons and buttons all rely on it being set.
     */
    public ImageView addToWatchlistButton;
    public ImageView createAlertButton;

    public ContractDetails4ButtonsPanelAdapter(ButtonsPanelHost fragment) {
        super(fragment);
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public String adapterName() {
        return "ButtonsPanelAdapter4";
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public void addButtons() {
        // The two extra buttons are added before the base buttons, so they come first in the
        // container.
        container.addView(addToWatchlistButton);
        container.addView(createAlertButton);
        super.addButtons();
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public void findViews() {
        super.findViews();
        addToWatchlistButton = (ImageView) container.findViewById(R.id.add_to_watchlist);
        createAlertButton = (ImageView) container.findViewById(R.id.create_alert);
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public void bindViews() {
        super.bindViews();
        addToWatchlistButton.setOnClickListener(clickListener);
        createAlertButton.setOnClickListener(clickListener);
        // Without a record, neither button state nor panel visibility is touched here, so the
        // panel keeps its current state until a record is present.
        if (((ButtonsPanelHost) host).hasRecord()) {
            updateButtons();
            // The panel is shown exactly when the host does not report it hidden.
            BaseUIUtil.setVisible(container, !((ButtonsPanelHost) host).isPanelHidden());
        }
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public BaseTradingRestrictedBottomSheetDialog createRestrictedDialog(final CharSequence reason) {
        return TradingRestrictedBottomSheetDialog.newInstance(reason);
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public void updateButtons() {
        super.updateButtons();
        final Record record = ((ButtonsPanelHost) host).record();
        // The alert button is shown only while the current record allows alerts; the watchlist
        // button's visibility is left as set by the base class.
        BaseUIUtil.setVisible(createAlertButton, record.canCreateAlert());
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public List buttons() {
        // The base list is extended in place, so it must be mutable.
        final List buttons = super.buttons();
        buttons.add(addToWatchlistButton);
        buttons.add(createAlertButton);
        return buttons;
    }

    @Override // atws.activity.contractdetails.ButtonsPanelAdapter
    public void initExtraViews() {}
}
