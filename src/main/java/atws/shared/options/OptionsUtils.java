package atws.shared.options;

import android.content.Intent;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

/**
 * Options helpers: whether the option wizard is on, and the start requests of the option chain
 * and of the option combination (strategy builder) screens.
 */
public final class OptionsUtils {

    private OptionsUtils() {
    }

    /** How the combination screen starts: a normal combo, or picking one leg or several legs. */
    public enum ComboWebAppStartupMode {
        REGULAR, SINGLE_SELECTION, MULTIPLE_SELECTION;

        public static final String EXTRA = "atws.selectcontract.webapp_startup_mode";

        /** Puts the mode into the intent (by name). */
        public void putIntoIntent(Intent intent) {
            intent.putExtra(EXTRA, name());
        }

        /** The mode an intent carries; REGULAR when none. */
        public static ComboWebAppStartupMode fromIntent(Intent intent) {
            String name = intent == null ? null : intent.getStringExtra(EXTRA);
            for (ComboWebAppStartupMode m : values()) {
                if (m.name().equals(name)) {
                    return m;
                }
            }
            return REGULAR;
        }
    }

    /** The option wizard replaces the chain when the setting turns it on. */
    public static boolean isOptionWizardEnabled() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("OPTION_WIZARD", false);
    }

    /** Opens the option chain of an underlying, on the bid or the ask side. */
    public static class ChainRequest {
        private final ContractId m_contract;
        private final String m_bidAsk;
        private final boolean m_returnOnExit;

        private ChainRequest(ContractId contract, String bidAsk, boolean returnOnExit) {
            m_contract = contract;
            m_bidAsk = bidAsk;
            m_returnOnExit = returnOnExit;
        }

        public static ChainRequest create(ContractId contract, String bidAsk, boolean returnOnExit) {
            return new ChainRequest(contract, bidAsk, returnOnExit);
        }

        public ContractId contract() {
            return m_contract;
        }

        public String bidAsk() {
            return m_bidAsk;
        }

        public boolean returnOnExit() {
            return m_returnOnExit;
        }
    }

    /** A strike bound of the combination screen; NONE when not given. */
    public static class Bound {
        public static final Bound NONE = new Bound(null);

        private final Double m_value;

        public Bound(Double value) {
            m_value = value;
        }

        public Double value() {
            return m_value;
        }

        public String toText() {
            return m_value == null ? "" : m_value.toString();
        }
    }

    /** Opens the combination screen for an underlying. */
    public static class ComboRequest {
        private final ComboWebAppStartupMode m_mode;
        private final ContractId m_contract;
        private final String m_symbol;
        private final SecurityType m_underlyingType;
        private final SecurityType m_productType;
        private final boolean m_showChain;
        private Bound m_lowerBound = Bound.NONE;
        private Bound m_upperBound = Bound.NONE;

        private ComboRequest(ComboWebAppStartupMode mode, ContractId contract, String symbol, SecurityType underlyingType,
                             SecurityType productType, boolean showChain) {
            m_mode = mode;
            m_contract = contract;
            m_symbol = symbol;
            m_underlyingType = underlyingType;
            m_productType = productType;
            m_showChain = showChain;
        }

        public static ComboRequest create(ComboWebAppStartupMode mode, ContractId contract, String symbol,
                                          SecurityType underlyingType, SecurityType productType, boolean showChain) {
            return new ComboRequest(mode, contract, symbol, underlyingType, productType, showChain);
        }

        public ComboWebAppStartupMode mode() {
            return m_mode;
        }

        public ContractId contract() {
            return m_contract;
        }

        public String symbol() {
            return m_symbol;
        }

        public SecurityType underlyingType() {
            return m_underlyingType;
        }

        public SecurityType productType() {
            return m_productType;
        }

        public boolean showChain() {
            return m_showChain;
        }

        public Bound lowerBound() {
            return m_lowerBound;
        }

        public Bound upperBound() {
            return m_upperBound;
        }
    }
}
