/*
 * Defines the contract kinds (options, futures, futures options, stock, bond, unknown) with their
 * labels. Each constructor registers its kind in BY_KEY so fromKey can look kinds up by
 * security-type code. fromKey falls back to OPT for empty or unregistered keys. getDisplayName
 * picks the fallback label or the short label by a feature flag.
 */
package atws.shared.sectype;

import java.util.HashMap;
import java.util.Map;

import branding.BrandingText;

import l8.StringUtils;

import utils.FeaturesHelper;

public class ContractKind {

    /**
     * Must be declared before the constants, because their constructors put themselves into it
     * during static initialisation. Any later kind with the same key replaces the earlier entry.
     */
    public static final Map<String, ContractKind> BY_KEY = new HashMap<>();

    public static final ContractKind OPT = new ContractKind(SecurityType.OPTIONS.getCode(),
            BrandingText.get(BrandingText.OPTION_LABEL),
            BrandingText.get(BrandingText.OPTION_SHORT_LABEL),
            BrandingText.get(BrandingText.OPTION_FALLBACK_LABEL));

    public static final ContractKind FUT = new ContractKind(SecurityType.FUTURES.getCode(), BrandingText.get(BrandingText.FUTURE_LABEL));

    public static final ContractKind FOP = new ContractKind(SecurityType.FUTURES_OPTIONS.getCode(),
            BrandingText.get(BrandingText.FOP_LABEL),
            BrandingText.get(BrandingText.FOP_SHORT_LABEL),
            BrandingText.get(BrandingText.FOP_FALLBACK_LABEL));

    public static final ContractKind STOCK = new ContractKind(SecurityType.STOCK.getCode(), SecurityType.STOCK.getLabel());

    public static final ContractKind BOND = new ContractKind(SecurityType.BOND.getCode(), SecurityType.BOND.getLabel());

    /**
     * The kind of an item whose legs have no known type; search filters name it by its key.
     */
    public static final ContractKind UNKNOWN = new ContractKind(SecurityType.UNKNOWN.getCode(), SecurityType.UNKNOWN.getLabel());

    public final String key;
    public final String label;
    public final String shortLabel;
    public final String fallbackLabel;

    /**
     * fromKey(null), fromKey("") and fromKey of an unregistered code all give OPT.
     */
    public static ContractKind fromKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return OPT;
        }

        final ContractKind contractId = BY_KEY.get(key);
        return contractId == null ? OPT : contractId;
    }

    /**
     * Uses the one label as label, short label and fallback label.
     */
    public ContractKind(String key, String label) {
        this(key, label, label, label);
    }

    public ContractKind(String key, String label, String shortLabel, String legacyString) {
        this.key = key;
        this.label = label;
        this.shortLabel = shortLabel;
        this.fallbackLabel = legacyString;
        BY_KEY.put(key, this);
    }

    public String getLabel() {
        return label;
    }
    
    public boolean isFuturesOption() {
        // ContractKind does not override equals, so only the FOP instance itself matches.
        return FOP.equals(this);
    }

    /**
     * A combo of futures legs.
     */
    public boolean isFutureSpread() {
        return FUT.equals(this);
    }

    public String getKey() {
        return key;
    }

    /**
     * For kinds built with one label, both branches give the same text.
     */
    public String getDisplayName() {
        return FeaturesHelper.instance().isEnabled() ? fallbackLabel : shortLabel;
    }

    @Override
    public String toString() {
        return key;
    }
}
