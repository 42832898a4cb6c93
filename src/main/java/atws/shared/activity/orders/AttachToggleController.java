/*
 * Tracks whether the attach-order section is expanded, holding a shared hidden status and a shared
 * shown status and returning one of them as its value according to the expanded flag. A click on
 * the parent view and calls to setExpandedState or setValue all go through applyDisplayStatus,
 * which sets the flag and enables the view only while collapsed. AttachOrderController reads
 * isExpanded to decide whether its controls appear.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import orders.AttachOrderDisplayStatus;
import orders.OrderRulesType;

public abstract class AttachToggleController extends AttachController {
    public AttachOrderDisplayStatus hiddenStatus = new AttachOrderDisplayStatus(AttachOrderDisplayStatus.Status.HIDDEN_CONTROLS, null);
    public AttachOrderDisplayStatus shownStatus = new AttachOrderDisplayStatus(AttachOrderDisplayStatus.Status.DISPLAYED_CONTROLS, null);
    public boolean expanded;

    public AttachToggleController(View parent, Activity ctx, OrderEntryHelper.OrderParamChangeListener orderParamChangeListener, OrderEntryHost orderEntryHost) {
        super(parent, ctx, orderParamChangeListener, orderEntryHost);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        });
    }

    @Override
    public boolean isRulesTypeApplicable(OrderRulesType type) {
        return !OrderRulesType.priceCapChange(type);
    }

    public final void toggleExpanded() {
        // Always applies the shown status, so a click sets expanded to true and then reports that
        // value to the change listener.
        applyDisplayStatus(shownStatus);
        getChangeListener().onParamChanged(this, expanded);
    }

    @Override
    public boolean hasAttachedOrder() {
        // This controller never reports an attached order of its own.
        return false;
    }

    @Override
    public AttachOrderDisplayStatus getValue() {
        return expanded ? shownStatus : hiddenStatus;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void applyDisplayStatus(AttachOrderDisplayStatus status) {
        if (status != null) {
            // ATTACHED_ORDER, DISPLAYED_CONTROLS and any other status expand; only HIDDEN_CONTROLS
            // or a null status collapse.
            switch (status.getStatus()) {
                case HIDDEN_CONTROLS:
                    expanded = false;
                    break;
                case ATTACHED_ORDER:
                case DISPLAYED_CONTROLS:
                default:
                    expanded = true;
                    break;
            }
        } else {
            expanded = false;
        }
        // The toggle view is enabled only while collapsed and disabled while expanded.
        setViewEnabled(!expanded);
    }

    public void setExpandedState(boolean expanded) {
        applyDisplayStatus(expanded ? shownStatus : hiddenStatus);
    }

    @Override
    public void onEditingChanged(boolean inEdit) {
        super.onEditingChanged(inEdit);
        // Entering edit mode always collapses; leaving it keeps the current state, e.g. inEdit
        // false with expanded true gives true.
        setExpandedState(!inEdit & expanded);
    }

    @Override
    public void setValue(Object val) {
        applyDisplayStatus((AttachOrderDisplayStatus) val);
    }
}
