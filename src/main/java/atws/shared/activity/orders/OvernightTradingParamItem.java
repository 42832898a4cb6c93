/*
 * Binds the overnight trading switch row on the order screen. The constructor hands the switch and
 * row ids to the base switch item, sets the label, and shows an info view whose clicks are
 * reported to the event tracker. This class reports the item as not editable; subclasses supply
 * the rest.
 */
package atws.shared.activity.orders;

import android.view.View;
import android.widget.TextView;

import atws.shared.util.EventTracker;

import resources.StringResources;

import res.ResourceIds2;
import res.StringIds;

public abstract class OvernightTradingParamItem extends SwitchOrderParamItem {


    /**
     * The clicked view is not used; each click sends the same id and localized title.
     */
    private static void onOvernightClick( View v ) {
        // track clicks on the overnight trading info view
        String id = "overnight_trading";

        EventTracker.track( id, StringResources.getString( StringIds.overnight_trading ), true );
    }

    public OvernightTradingParamItem( OrderEntryCallback orderEntryListener, View view, OrderEntryHelper.OrderParamChangeListener listener ) {
        super( orderEntryListener, view, ResourceIds2.overnight_trading_switch, ResourceIds2.overnight_trading_row, 0, listener );

        final TextView tv = view.findViewById( ResourceIds2.overnight_trading_label );
        tv.setText( StringIds.overnight_trading );

        View overnightView = view.findViewById( ResourceIds2.overnight_trading_info );
        overnightView.setVisibility( View.VISIBLE );
        overnightView.setOnClickListener( v -> onOvernightClick( v ) );
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
