/*
 * Runs the trading buttons panel of the Impact contract details screen. It picks one of two button
 * layouts, inflates it into orderButtonsContainer, and on each update sets the visibility, enabled
 * state, text and click listeners of the buy, sell, swap and options buttons from the host's
 * record and trading state. initViews must run before update, because it looks up the container,
 * loads the colors and does the first setupButtons. update inflates again whenever
 * shouldUseNewLayout no longer matches the stored useNewLayout. When the record has a non-empty
 * position, one order button is restyled as a position button that ends in a raised mark.
 */
package v3;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import atws.activity.contractdetails.BaseTradingRestrictedBottomSheetDialog;
import atws.activity.contractdetails.ButtonsPanelAdapter;
import atws.activity.contractdetails.ContractDetailsUtils2;
import atws.app.R;
import atws.impact.contractdetails3.components.ImpactTradingRestrictedBottomSheetDialog;
import atws.impact.dialogs.openaccount.ImpactNonClientOpenAccountBottomSheetDialog;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrderViewUtil;
import atws.shared.util.TradingUtil;

import com.google.android.material.button.MaterialButton;

import control.KeyStore;
import control.Record;

import bottomsheet.ImpactButtonsCallbacks;

import java.util.List;

import portfolio.PortfolioUtils;

import resources.StringResources;

import atws.shared.sectype.SecurityType;

public class ImpactTradingButtonsAdapter extends ButtonsPanelAdapter {

    /**
     * Reassigned on every inflate, so references kept from before an inflate point at views that
     * were removed.
     */
    public MaterialButton optionsButton;
    public MaterialButton swapButton;

    public View openAccountButton;
    public ViewGroup orderButtonsContainer;

    /**
     * Layout picked by the last setupButtons call. update compares it with shouldUseNewLayout to
     * spot a change.
     */
    public boolean useNewLayout;

    /**
     * Tint and text color for the position button. They are loaded in initViews because update
     * needs them.
     */
    public ColorStateList backgroundTint;
    public ColorStateList textColor;

    public ImpactTradingButtonsAdapter(ImpactButtonsCallbacks adapter) {
        super(adapter);
    }

    @Override
    public void hideButtons() {
        orderButtonsContainer.setVisibility(View.GONE);
        swapButton.setVisibility(View.GONE);
        optionsButton.setVisibility(View.GONE);
    }

    @Override public boolean isCompact() {
        return false;
    }

    @Override public void reset() {
        super.reset();
        orderButtonsContainer.setVisibility(View.GONE);
        swapButton.setVisibility(View.GONE);
        optionsButton.setVisibility(View.GONE);
    }

    @Override
    public void initMessages() {
        super.initMessages();
        BaseUIUtil.setVisible(panel.findViewById(R.id.fund_account_message), false);
    }

    @Override public void initViews() {
        // Colors load first, and the container is looked up before setupButtons, because
        // setupButtons inflates into it. initMessages then hides the fund account message.
        textColor = ContextCompat.getColorStateList(((ImpactButtonsCallbacks) host).getActivity(), R.color.impact_fg_basic_selector);
        backgroundTint = BaseUIUtil.getAttrColorStateList(((ImpactButtonsCallbacks) host).getActivity(), R.attr.impact_fg_disabled);

        openAccountButton = panel.findViewById(R.id.btn_open_account);
        openAccountButton.setOnClickListener(this::onOpenAccountClicked);

        orderButtonsContainer = (ViewGroup) panel.findViewById(R.id.order_buttons_container);
        setupButtons();
        initMessages();
    }

    @NonNull
    @Override
    public String adapterName() {
        return "ImpactButtonsPanelAdapter";
    }

    @Override public boolean isRestricted() {
        // Restricted for paper-trading-only sessions and for alt branding.
        return TradingUtil.isPaperTradingOnly() || KeyStore.isAltBranding();
    }

    @NonNull
    @Override
    public BaseTradingRestrictedBottomSheetDialog createRestrictedDialog(CharSequence message) {
        return ImpactTradingRestrictedBottomSheetDialog.newInstance(message);
    }

    @Override public void arrangeViews() {
        // Rebuilds the panel from top to bottom in a fixed order. The container and the open
        // account button are re-added as the same views found in initViews.
        panel.removeAllViews();
        panel.addView(helpView);
        panel.addView(orderButtonsContainer);
        panel.addView(infoView);
        panel.addView(messageView);
        panel.addView(openAccountButton);
        panel.addView(footerView);
    }

    @NonNull
    @Override
    public List<View> getViews() {
        List<View> views = super.getViews();
        views.add(swapButton);
        views.add(optionsButton);
        views.add(openAccountButton);
        return views;
    }

    @Override
    public void update() {
        // The inflate happens before super.update so the rest of the update works on the buttons
        // of the current layout.
        if (useNewLayout != shouldUseNewLayout()) { // layout type changed
            setupButtons();
        }

        super.update();
        final boolean optionsEnabled = isOptionsEnabled();

        // There are three cases. If the host can trade, the buttons are set from the record. If it
        // cannot trade but options are enabled, only the options button shows. Otherwise only
        // super.update applies.
        if (((ImpactButtonsCallbacks) host).canTrade()) {
            orderButtonsContainer.setVisibility(View.VISIBLE);
            Record record = ((ImpactButtonsCallbacks) host).record();
            // For a trading-ineligible record, the container stays visible but the swap, options
            // and position handling is skipped.
            if (!ContractDetailsUtils2.isTradingIneligible(record)) {
                if (((ImpactButtonsCallbacks) host).isSwapAvailable()) {
                    swapButton.setVisibility(View.VISIBLE);
                    boolean swapButtonEnabled = ((ImpactButtonsCallbacks) host).isSwapEnabled();
                    swapButton.setEnabled(swapButtonEnabled);
                    // The listener is attached only when swap is enabled; a disabled swap button
                    // keeps any listener it had before.
                    if (swapButtonEnabled) {
                        swapButton.setOnClickListener(orderClickListener);
                    }
                } else {
                    swapButton.setVisibility(View.GONE);
                }

                optionsButton.setVisibility(optionsEnabled ? View.VISIBLE : View.GONE);
                optionsButton.setOnClickListener(orderClickListener);

                // With a null position, help is hidden and the buttons stay as set. With a
                // position that hasPosition reports as empty, help is shown and the container,
                // buy, sell and options are hidden.
                if (record.position() != null) {
                    if (PortfolioUtils.hasPosition(record.position())) {
                        // A long position makes the sell button the position button; any other
                        // position uses the buy button.
                        boolean isSell = PortfolioUtils.isLongPosition(record);

                        // Puts a bullet at each end of the label, for example "•SELL•" with length
                        // 6. The span at [0,1) makes the first bullet transparent. The spans at
                        // [5,6) raise the last bullet, color it with impact_negative and make it
                        // bold.
                        String fundText = '\u2022' + StringResources.getString(isSell ? R.string.SELL : R.string.BUY) + '\u2022';

                        SpannableString markedText = new SpannableString(fundText);
                        markedText.setSpan(new SuperscriptShiftSpan(), markedText.length() - 1, markedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        markedText.setSpan(new ForegroundColorSpan(BaseUIUtil.resolveColor(buyButton, R.attr.impact_negative)), markedText.length() - 1, markedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        markedText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        markedText.setSpan(new StyleSpan(Typeface.BOLD), markedText.length() - 1, markedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        MaterialButton button = (MaterialButton) (isSell ? sellButton : buyButton);
                        // In the new layout without alt branding, the button gets an inactive
                        // icon. Otherwise it is tinted with backgroundTint.
                        if (!KeyStore.isAltBranding() && useNewLayout) {
                            setButtonIcon(button, isSell ? R.drawable.btn_impact_order_sell_inactive : R.drawable.btn_impact_order_buy_inactive);
                        } else {
                            ViewCompat.setBackgroundTintList(button, backgroundTint);
                        }
                        // The position button uses positionClickListener instead of
                        // orderClickListener.
                        button.setOnClickListener(positionClickListener);
                        button.setText(markedText);
                        button.setTextColor(textColor);
                        helpView.setVisibility(View.GONE);
                    } else {
                        helpView.setVisibility(View.VISIBLE);
                        orderButtonsContainer.setVisibility(View.GONE);
                        ((MaterialButton) buyButton).setVisibility(View.GONE);
                        ((MaterialButton) sellButton).setVisibility(View.GONE);
                        optionsButton.setVisibility(View.GONE);
                    }
                } else {
                    helpView.setVisibility(View.GONE);
                }
            }
        } else if (optionsEnabled) {
            // Non-trading branch with options enabled: info, swap, buy and sell are hidden, and
            // only the options button is shown and clickable.
            infoView.setVisibility(View.GONE);
            orderButtonsContainer.setVisibility(View.VISIBLE);
            swapButton.setVisibility(View.GONE);
            ((MaterialButton) buyButton).setVisibility(View.GONE);
            ((MaterialButton) sellButton).setVisibility(View.GONE);
            optionsButton.setVisibility(View.VISIBLE);
            optionsButton.setOnClickListener(orderClickListener);
        }
    }

    public final boolean isOptionsEnabled() {
        // Needs options trading enabled in KeyStore. With an underlying record, the underlying's
        // symbol must match and the contract must be neither a derivative nor expired. With no
        // underlying, the contract's own symbol must match. For example, an option contract that
        // has an underlying returns false because it is a derivative.
        Record record = ((ImpactButtonsCallbacks) host).record();
        Record under = ((ImpactButtonsCallbacks) host).underlyingRecord();

        boolean optionRestricted = KeyStore.isOptionsTradingEnabled()
                && (under != null
                ? OrderViewUtil.hasMatchingSymbol(under) && !SecurityType.isDerivative(SecurityType.fromCode(record.secType())) && !record.isExpired()
                : OrderViewUtil.hasMatchingSymbol(record));

        return optionRestricted;
    }

    public final void setupButtons() {
        // The choice is stored before inflating, so the next update compares against the layout
        // that is actually shown.
        useNewLayout = shouldUseNewLayout();
        if (useNewLayout) {
            inflateNewButtons();
        } else {
            inflateOldButtons();
        }
    }

    public final void onOpenAccountClicked(View view) {
        FragmentActivity activity = ((ImpactButtonsCallbacks) host).getActivity();
        ImpactNonClientOpenAccountBottomSheetDialog.newInstance()
                .show(activity.getSupportFragmentManager(), "");
    }

    public final void setButtonIcon(@NonNull MaterialButton button, @DrawableRes int icon) {
        button.setIconResource(icon);
    }

    public final void setButtonLabels() {
        ((MaterialButton) buyButton).setText(R.string.BUY);
        ((MaterialButton) sellButton).setText(R.string.SELL);
        swapButton.setText(R.string.IMPACT_SWAP);
        optionsButton.setText(R.string.IMPACT_OPTIONS);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void inflateOldButtons() {
        // The container is cleared first so that repeated setup calls do not stack button rows.
        // The layout is inflated with panel as parent for layout params but not attached, then
        // added to the container.
        orderButtonsContainer.removeAllViews();

        @LayoutRes int layoutRes = R.layout.contract_details_3_trading_buttons_old;
        LayoutInflater inflater = LayoutInflater.from(orderButtonsContainer.getContext());
        View buttonsView = inflater.inflate(layoutRes, panel, false);
        orderButtonsContainer.addView(buttonsView);
        orderButtonsContainer.requestLayout();

        // Lookups go through panel, so these ids must be unique within the whole panel.
        buyButton = panel.findViewById(R.id.btn_buy);
        sellButton = panel.findViewById(R.id.btn_sell);
        ViewStub swapStub = panel.findViewById(R.id.btn_swap);
        // Under the alt theme, the stub's inflater is wrapped in the swap button theme overlay. It
        // must be set before inflate, and the options stub uses the same overlay.
        if (KeyStore.isAltTheme()) {
            swapStub.setLayoutInflater(LayoutInflater.from(new ContextThemeWrapper(swapStub.getContext(), R.style.ThemeOverlay_GlobalTrader_SwapButton)));
        }
        // The stubs come from the layout just inflated, so each is inflated only once.
        swapButton = (MaterialButton) swapStub.inflate();
        ViewStub optionsStub = panel.findViewById(R.id.btn_options);
        if (KeyStore.isAltTheme()) {
            optionsStub.setLayoutInflater(LayoutInflater.from(new ContextThemeWrapper(optionsStub.getContext(), R.style.ThemeOverlay_GlobalTrader_SwapButton)));
        }
        optionsButton = (MaterialButton) optionsStub.inflate();
        setButtonLabels();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void inflateNewButtons() {
        orderButtonsContainer.removeAllViews();

        // Alt branding uses its own button layout; all other cases use the Impact layout.
        @LayoutRes int layoutRes = KeyStore.isAltBranding() ? R.layout.hsbc_trading_buttons : R.layout.impact_trading_buttons;
        LayoutInflater inflater = LayoutInflater.from(orderButtonsContainer.getContext());
        View buttonsView = inflater.inflate(layoutRes, panel, false);
        orderButtonsContainer.addView(buttonsView);
        orderButtonsContainer.requestLayout();

        buyButton = panel.findViewById(R.id.btn_buy);
        sellButton = panel.findViewById(R.id.btn_sell);
        swapButton = (MaterialButton) panel.findViewById(R.id.btn_swap);
        // Visibility is set here at inflate time and set again by update.
        BaseUIUtil.setVisible(swapButton, ((ImpactButtonsCallbacks) host).isSwapAvailable());
        // The text checked here is the one from the layout file, because setButtonLabels replaces
        // it afterwards. A label with an inner space is allowed two lines.
        if (swapButton.getText().toString().trim().contains(" ")) {
            swapButton.setMaxLines(2);
        }
        optionsButton = (MaterialButton) panel.findViewById(R.id.btn_options);
        BaseUIUtil.setVisible(optionsButton, isOptionsEnabled());

        setButtonLabels();

        // Alt branding uses inverse icons. Otherwise the sell button's icon and text color depend
        // on the alt theme.
        if (KeyStore.isAltBranding()) {
            setButtonIcon((MaterialButton) buyButton, R.drawable.ic_impact_order_buy_inverse);
            setButtonIcon((MaterialButton) sellButton, R.drawable.ic_impact_order_sell_inverse);
            setButtonIcon(swapButton, R.drawable.ic_impact_order_buy_sell);
            setButtonIcon(optionsButton, R.drawable.ic_impact_order_options);
        } else {
            setButtonIcon((MaterialButton) buyButton, R.drawable.btn_impact_order_buy);
            if (KeyStore.isAltTheme()) {
                ((MaterialButton) sellButton).setTextColor(AppCompatResources.getColorStateList(((MaterialButton) sellButton).getContext(), R.color.impact_red_selector));
                setButtonIcon((MaterialButton) sellButton, R.drawable.btn_impact_order_sell_gt);
            } else {
                setButtonIcon((MaterialButton) sellButton, R.drawable.btn_impact_order_sell);
            }
            setButtonIcon(swapButton, R.drawable.btn_impact_order_swap);
            setButtonIcon(optionsButton, R.drawable.btn_impact_order_options);
        }
    }

    public final boolean shouldUseNewLayout() {
        // All three checks must pass: the record is trading-eligible, the host can trade, and
        // either options are enabled with swap available or alt branding is on. For example, a
        // tradable contract with options enabled but no swap and no alt branding gets the old
        // layout.
        return !ContractDetailsUtils2.isTradingIneligible(((ImpactButtonsCallbacks) host).record())
               && ((ImpactButtonsCallbacks) host).canTrade()
               && ((isOptionsEnabled() && ((ImpactButtonsCallbacks) host).isSwapAvailable()) || KeyStore.isAltBranding());
    }

    /** Raises the last character by a third of the text ascent. */
    public static class SuperscriptShiftSpan extends SuperscriptSpan {

        public SuperscriptShiftSpan() {
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Paint ascent is negative, so adding a third of it moves the glyph up. An ascent of
            // -28 gives -9.33, and the int cast truncates that to -9.
            textPaint.baselineShift += (int) (textPaint.ascent() / 3.0f);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            // The same shift applies when measuring, so the space that is laid out matches what is
            // drawn.
            textPaint.baselineShift += (int) (textPaint.ascent() / 3.0f);
        }
    }
}
