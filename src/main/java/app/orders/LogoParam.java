/*
 * Shows an order's color code as a small tinted circle in front of a text label in the status
 * description view. applyOrderToUi looks up a label resource for the order's color code through
 * getLogoColor, then hands the code string and that resource to setLogoText. refreshVisibility
 * uses the same lookup, so the panel is visible only when the editor context is valid and a label
 * exists. Under alternate branding the status info icon is hidden and setLogoText writes plain
 * text with no circle.
 */
package app.orders;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import atws.app.R;
import atws.shared.activity.orders.ParamEditor;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.util.BaseUIUtil;

import app.orders.editor.OrderEditorContext;

import colors.ColorLabels;

import control.ControlState;

import orders.Order;

import resources.StringResources;

public class LogoParam extends AbstractOrderPanel {

    public LogoParam(OrderEditorContext context, ParamEditorHost controller) {
        super(context, controller);
    }

    @Override
    public ParamEditor createController(ParamEditorHost controller) {
        return new OrderStatusDescriptionEditor(this, controller);
    }

    @Override
    public void applyOrderToUi(Order order) {
        // The status info icon is visible exactly when alternate branding is off, the same switch
        // setLogoText uses to decide whether to draw the circle.
        BaseUIUtil.setVisible(getPriceHandler().getStatusInfoIcon(), !ControlState.isAlternateBranding());
        if (order instanceof Order.StatusState) {
            Order.StatusState statusState = (Order.StatusState) order;
            Integer colorResId = getLogoColor(statusState);
            // A null resource means the color code has no known label, and the description view
            // keeps whatever text it already had.
            if (colorResId != null) {
                setLogoText(order.getColorCode().toString(), colorResId, getPriceHandler().getStatusDescriptionView());
            }
        }
    }

    /**
     * Returns null for a null order or a null color code; otherwise returns whatever ColorLabels
     * maps the code's string form to. Callers still check the result for null.
     */
    public static Integer getLogoColor(Order.StatusState order) {
        Object side = null;
        if (order != null) {
            side = order.getColorCode();
        }
        String sideString = null;
        if (side != null) {
            sideString = side.toString();
        }
        if (sideString != null) {
            return ColorLabels.INSTANCE.getLabelResId(sideString);
        }
        return null;
    }

    public static void setLogoText(String side, int descriptionResId, TextView statusDescriptionView) {
        if (statusDescriptionView == null) {
            return;
        }
        if (!ControlState.isAlternateBranding()) {
            Drawable drawable = AppCompatResources.getDrawable(statusDescriptionView.getContext(), R.drawable.impact_circle_shape);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read as a
            // color, so the side argument must hold a color string such as "#RRGGBB".
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(side)));
            int imageSize = StringResources.getDimension(R.dimen.impact_logo_mini_image_size);
            // ImageSpan draws the drawable within its bounds, so the circle is sized explicitly to
            // the mini logo dimension before it is wrapped.
            drawable.setBounds(0, 0, imageSize, imageSize);
            // Alignment value 1 is DynamicDrawableSpan.ALIGN_BASELINE.
            ImageSpan imageSpan = new ImageSpan(drawable, 1);
            // The text starts with two spaces because the span at index 0 replaces the first one
            // with the circle, and the second stays as a gap before the description.
            SpannableString spannable = new SpannableString("  " + StringResources.getString(descriptionResId));
            spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            statusDescriptionView.setText(BaseUIUtil.toDisplayText(spannable));
        } else {
            statusDescriptionView.setText(descriptionResId);
        }
    }

    @Override
    public OrderStatusDescriptionEditor getPriceHandler() {
        return (OrderStatusDescriptionEditor) super.getPriceHandler();
    }

    @Override
    public void refreshVisibility() {
        // A valid context alone is not enough: without a label for the order side there would be
        // nothing to show.
        setVisible(getDataProvider().isValid() && getLogoColor(getDataProvider().getOrderSide()) != null);
    }
}
