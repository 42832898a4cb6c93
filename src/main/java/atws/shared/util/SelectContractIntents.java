/*
 * Builds Intents for the contract-search activity. Every builder starts from createBaseIntent,
 * which targets the class supplied by the web navigation, then adds string-keyed extras. The
 * variants differ in type filters, redirect target, search mode and title. Builders taking a
 * ComboWebAppStartupMode call putIntoIntent on it, so it must not be null. buildRedirectIntent and
 * buildEditIntent layer their extras on top of other builders.
 */
package atws.shared.util;

import android.content.Context;
import android.content.Intent;

import atws.impact.search.scanner.ScannerType;
import atws.shared.options.OptionsUtils;
import atws.shared.selectcontract.RedirectTarget;

import java.io.Serializable;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.SecurityType;

public abstract class SelectContractIntents {
    public static Intent buildSelectContractIntent(Context cntx, boolean isTransparentActivity, String[] secTypeFilter, String secTypeQuery, OptionsUtils.ComboWebAppStartupMode webappMode) {
        Intent intent = createBaseIntent(cntx);
        // This variant always asks the search to return to its parent and sets an empty title.
        intent.putExtra("atws.form.selectcontract.returnToParent", true);
        intent.putExtra("atws.activity.transparent", isTransparentActivity);
        intent.putExtra("atws.form.selectcontract.secTypeFilter", secTypeFilter);
        intent.putExtra("atws.selectcontract.title", "");
        // The query extra is added only when non-null, so a receiver sees no key at all rather
        // than a null value.
        if (secTypeQuery != null) {
            intent.putExtra("atws.form.selectcontract.contractQuery", secTypeQuery);
        }
        webappMode.putIntoIntent(intent);
        return intent;
    }

    public static Intent buildSecTypeIntent(Context cntx, String[] primarySecTypeFilter, String[] secondarySecTypes, String specialSecTypes, OptionsUtils.ComboWebAppStartupMode webappMode) {
        // Delegates with a null title.
        return buildSecTypeIntentWithTitle(cntx, primarySecTypeFilter, secondarySecTypes, specialSecTypes, null, webappMode);
    }

    public static Intent buildSecTypeIntentWithTitle(Context cntx, String[] primarySecTypeFilter, String[] secondarySecTypes, String specialSecTypes, String title, OptionsUtils.ComboWebAppStartupMode webappMode) {
        Intent intent = createBaseIntent(cntx);
        intent.putExtra("atws.form.selectcontract.secTypeFilter", primarySecTypeFilter);
        intent.putExtra("atws.form.selectcontract.secTypeFilterSecondary", secondarySecTypes);
        intent.putExtra("atws.form.selectcontract.companySearchSecTypes", specialSecTypes);
        // Inline search mode is always on here. buildEditIntent instead sets it from
        // closePositionMode.
        intent.putExtra("atws.form.selectcontract.inlineSearchMode", true);
        intent.putExtra("atws.selectcontract.title", title);
        webappMode.putIntoIntent(intent);
        return intent;
    }

    public static Intent buildRedirectIntent(Context cntx, String[] primarySecTypeFilter, String[] secondarySecTypes, String specialSecTypes, RedirectTarget redirectTarget, OptionsUtils.ComboWebAppStartupMode webappMode) {
        Intent intent = buildSecTypeIntent(cntx, primarySecTypeFilter, secondarySecTypes, specialSecTypes, webappMode);
        // The redirect target is stored by enum name, so renaming a RedirectTarget constant
        // changes the stored value.
        intent.putExtra("atws.selectcontract.redirect_target", redirectTarget.name());
        return intent;
    }

    public static Intent buildRedirectSearchIntent(Context cntx, String[] primarySecTypeFilter, String specialSecTypes, RedirectTarget redirectTarget, OptionsUtils.ComboWebAppStartupMode webappMode) {
        Intent intent = createBaseIntent(cntx);
        intent.putExtra("atws.selectcontract.redirect_target", redirectTarget.name());
        intent.putExtra("atws.form.selectcontract.companySearchSecTypes", specialSecTypes);
        intent.putExtra("atws.form.selectcontract.secTypeFilter", primarySecTypeFilter);
        webappMode.putIntoIntent(intent);
        return intent;
    }

    public static Intent buildScannerIntent(Context cntx) {
        Intent intent = createBaseIntent(cntx);
        // Stores the enum ordinal, so reordering the ScannerType constants changes which scanner a
        // stored value selects.
        intent.putExtra("atws.selectcontract.scanner_type", ScannerType.STOCKS.ordinal());
        return intent;
    }

    public static Intent buildLocalSearchIntent(Context cntx, String token, Serializable mode) {
        Intent intent = createBaseIntent(cntx);
        intent.putExtra("atws.selectcontract.local_search_text", token);
        // The mode goes in as a Serializable extra, so the receiver must read it back the same
        // way.
        intent.putExtra("atws.selectcontract.local_search_mode", mode);
        return intent;
    }

    public static Intent buildDerivativeIntent(Context cntx, RedirectTarget redirectTarget, SecurityType secType) {
        Intent intent = createBaseIntent(cntx);
        // Stores the type's code string, not the enum itself.
        intent.putExtra("atws.selectcontract.required_derivative_sec_type", secType.getCode());
        intent.putExtra("atws.selectcontract.redirect_target", redirectTarget.name());
        return intent;
    }

    public static Intent createBaseIntent(Context cntx) {
        return new Intent(cntx, NavigationHolder.getWebNavigation().getQueryContractActivityClass());
    }

    public static Intent buildEditIntent(Context cntx, char orderSide, String orderType, boolean closePositionMode, OptionsUtils.ComboWebAppStartupMode webappMode) {
        // The primary filter is INDEX and BAG, written with toString. The special types are joined
        // into one string, and the redirect goes to ORDER_EDIT.
        Intent intent = buildRedirectSearchIntent(cntx, new String[]{SecurityType.INDEX.toString(),
                        SecurityType.BAG.toString()}, SecurityType.joinTypes(SecurityType.getSpecialTypes()), RedirectTarget.ORDER_EDIT,
                webappMode);
        if (orderType != null) {
            // The order type is placed under the contract-query key.
            intent.putExtra("atws.form.selectcontract.contractQuery", orderType);
        }
        // Only 'B' or 'S' is stored. Any other char, such as '\0', leaves the side extra out.
        if (orderSide == 'B' || orderSide == 'S') {
            intent.putExtra("atws.act.contractdetails.orderSide", orderSide);
        }
        // buildRedirectSearchIntent sets no inline mode, so this value alone decides it.
        intent.putExtra("atws.form.selectcontract.inlineSearchMode", closePositionMode);
        return intent;
    }
}
