/*
 * Shows a bond's order-entry description in a field view. The constructor wraps the base view's
 * value widget in a BondDataWrapper for the order-entry description field, bindRecord later hands
 * that wrapper the market-data record, and each refresh also updates the view's state after the
 * base refresh.
 */
package atws.activity.orders;

import android.app.Activity;
import android.view.View;

import atws.activity.contractdetails.BondDataField;
import atws.activity.contractdetails2.BondDataWrapper;
import atws.shared.ui.BaseFieldView;

import control.Record;

import mktdata.BondFlagsList;

public class BondOrderDescriptionView extends BaseFieldView {
    public BondDataWrapper m_descriptionWrapper;

    public BondOrderDescriptionView(Activity activity, View contentView, int valueFiledId, int dataType, String description, boolean cache) {
        super(contentView, valueFiledId, dataType, description, cache);
        m_descriptionWrapper = new BondDataWrapper(activity, valueView(), BondDataField.ORDER_ENTRY_DESCRIPTION, BondDataWrapper.DataType.VALUE_TYPE);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        updateState();
    }

    public BondFlagsList getDescriptionFlags() {
        return BondDataField.createFlagsList(BondDataField.ORDER_ENTRY_DESCRIPTION);
    }

    public void bindRecord(Record record) {
        // The wrapper is created in the constructor, so this check only matters if a caller clears
        // the public field.
        if (m_descriptionWrapper != null) {
            m_descriptionWrapper.setRecord(record);
        }
    }
}
