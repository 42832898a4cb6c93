/*
 * Drives an on/off switch that decides whether an attached order goes with the main order, plus a
 * panel of controls that is shown only while a companion toggle controller is expanded. The
 * current AttachOrderDisplayStatus is the controller's value. The switch's checked state and that
 * status object are kept in step through applyStatus and the switch's check listener. Subclasses
 * supply getAttachStatus to read the stored status from a bound order, which may come back either
 * as a string code or as a status object.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import orders.AttachOrderDisplayStatus;
import orders.Order;
import orders.OrderRulesType;

public abstract class AttachOrderController extends AttachController {
    public final SwitchCompat switchView;
    public final View controlsView;
    public final AttachToggleController toggleController;

    public AttachOrderController(View parent, int switchViewId, View controlsView, AttachToggleController toggleController, Activity ctx,
            OrderEntryHelper.OrderParamChangeListener orderParamChangeListener, OrderEntryHost orderEntryHost) {
        super(parent, ctx, orderParamChangeListener, orderEntryHost);

        this.toggleController = toggleController;

        switchView = parent.findViewById(switchViewId);
        // The listener changes the status object already held as the raw value instead of storing
        // a new one, so applyStatus must have set a value before the switch can fire.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((AttachOrderDisplayStatus) getRawValue()).setStatus(
                        isChecked
                                ? AttachOrderDisplayStatus.Status.ATTACHED_ORDER
                                : AttachOrderDisplayStatus.Status.DISPLAYED_CONTROLS
                );
            }
        });
        // Only clicks report a parameter change; setChecked calls made by applyStatus update the
        // status but do not notify the change listener.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChangeListener().onParamChanged(AttachOrderController.this, switchView.isChecked());
            }
        });

        // A tap anywhere in the parent row is forwarded to the switch, so it flips the check state
        // and runs the click listener above, just as a direct tap would.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.performClick();
            }
        });

        this.controlsView = controlsView;
        // Starts with hidden controls so getValue has a status before any order is bound.
        applyStatus(new AttachOrderDisplayStatus(AttachOrderDisplayStatus.Status.HIDDEN_CONTROLS, null));
    }

    @Override
    public void onOrderBound(Object fieldData) {
        super.onOrderBound(fieldData);

        AttachOrderDisplayStatus displayStatus = null;
        // Any other returned type, including null, leaves displayStatus null.
        Object status = getAttachStatus((Order) fieldData);

        if (status instanceof String) {
            displayStatus = AttachOrderDisplayStatus.fromCode(status);
        } else if (status instanceof AttachOrderDisplayStatus) {
            displayStatus = (AttachOrderDisplayStatus) status;
        }

        // A null status replaces the current one only when no order is attached, and then
        // applyStatus resets it to HIDDEN_CONTROLS; with an attached order the existing state is
        // kept.
        if (displayStatus != null || !hasAttachedOrder()) {
            applyStatus(displayStatus);

            // An expanded status also expands the toggle controller, which refreshView needs
            // before it will show the controls panel.
            if (displayStatus != null && displayStatus.getStatus().attachOrderExpanded()) {
                toggleController.setExpandedState(true);
            }
        }
    }

    @Override
    public boolean isRulesTypeApplicable(OrderRulesType type) {
        // Resume rules and price-cap changes are excluded, so those rule updates are not applied
        // to this controller.
        return type != OrderRulesType.ON_RESUME && !OrderRulesType.priceCapChange(type);
    }

    @Override
    public String formatValue(Object status) {
        return statusToString((AttachOrderDisplayStatus) status);
    }

    @Override
    public AttachOrderDisplayStatus getValue() {
        return (AttachOrderDisplayStatus) getRawValue();
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    @Override
    public void onEditingChanged(boolean inEdit) {
        super.onEditingChanged(inEdit);

        AttachOrderDisplayStatus status = getValue();
        // Any change of editing mode, in either direction, turns an attached order back into
        // hidden controls; the same object is changed in place and then reapplied so the switch
        // follows.
        if (status.getStatus() == AttachOrderDisplayStatus.Status.ATTACHED_ORDER) {
            status.setStatus(AttachOrderDisplayStatus.Status.HIDDEN_CONTROLS);
            applyStatus(status);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Controls are enabled only when the feature is supported and the toggle is expanded; the
        // setViewEnabled override below also hides the controls panel when they are disabled.
        setViewEnabled(isSupported() && toggleController.isExpanded());
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        super.setViewEnabled(enabled);
        controlsView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setValue(Object val) {
        applyStatus((AttachOrderDisplayStatus) val);
    }

    public void applyStatus(AttachOrderDisplayStatus status) {
        if (status == null) {
            status = new AttachOrderDisplayStatus(AttachOrderDisplayStatus.Status.HIDDEN_CONTROLS, null);
        }

        // The value is stored before the switch is set because setChecked can run the check
        // listener, which reads the raw value back.
        super.setValue(status);

        switchView.setChecked(status.getStatus().attachOrderExpanded());
    }

    public abstract Object getAttachStatus(Order order);

    public String statusToString(AttachOrderDisplayStatus status) {
        return status.toString();
    }
}
