package atws.shared.selectcontract;

import atws.shared.dialogs.ActivityClassRegistry;
import atws.shared.dialogs.NavigationHolder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where the contract search goes with the chosen contract instead of returning it: the tax
 * optimizer, the options screen, the book trader or the order entry. DEFAULT returns it.
 * Intents carry the target by its name; server search results name it by its value.
 * The lookups are reachable as RedirectTarget.Companion.x(...) (the form the Java callers use) and
 * as static RedirectTarget.x(...).
 */
public enum RedirectTarget {
    DEFAULT(""),
    TAX_OPTIMIZER("TO"),
    OPTIONS("OPT"),
    BOOK_TRADER("BT"),
    ORDER_EDIT("OE");

    public static final Lookup Companion = new Lookup();

    private final String m_value;

    RedirectTarget(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }

    /** The screen the chosen contract goes to. */
    public Class<?> getRedirectClass() {
        ActivityClassRegistry screens = NavigationHolder.getWebNavigation();
        switch (this) {
            case TAX_OPTIMIZER:
                return screens.getTaxOptimizerActivityClass();
            case OPTIONS:
                return NavigationHolder.getOptionsNavigation().getOptionsClass();
            case BOOK_TRADER:
                return screens.getBookTraderActivityClass();
            case ORDER_EDIT:
                return screens.getOrderEditActivityClass();
            default:
                return screens.getContractDetailsActivityClass();
        }
    }

    /** The extras of the search's own intent that go on to the target screen. */
    public List<String> intentExtrasKeys() {
        if (this == ORDER_EDIT || this == BOOK_TRADER) {
            return Arrays.asList("atws.act.contractdetails.orderSide", "atws.form.selectcontract.mirror_data");
        }
        return Collections.emptyList();
    }

    /** The title of the search screen for the target; null for the default search. */
    public String title() {
        switch (this) {
            case TAX_OPTIMIZER:
                return "Tax Optimizer";
            case OPTIONS:
                return "Options";
            case BOOK_TRADER:
                return "BookTrader";
            case ORDER_EDIT:
                return "Order";
            default:
                return null;
        }
    }

    public static RedirectTarget fromName(String name) {
        return Companion.fromName(name);
    }

    public static RedirectTarget fromValue(String value) {
        return Companion.fromValue(value);
    }

    public static boolean isDefault(RedirectTarget target) {
        return Companion.isDefault(target);
    }

    public static boolean canRedirect(RedirectTarget target) {
        return Companion.canRedirect(target);
    }

    /** The lookups of the targets. */
    public static final class Lookup {
        private Lookup() {
        }

        /** The target with the enum name; DEFAULT for null or an unknown name. */
        public RedirectTarget fromName(String name) {
            for (RedirectTarget t : values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return DEFAULT;
        }

        /** The target with the value (case ignored); DEFAULT for null, empty or unknown. */
        public RedirectTarget fromValue(String value) {
            if (value == null || value.isEmpty()) {
                return DEFAULT;
            }
            for (RedirectTarget t : values()) {
                if (t.m_value.equalsIgnoreCase(value)) {
                    return t;
                }
            }
            return DEFAULT;
        }

        public boolean isDefault(RedirectTarget target) {
            return target == null || target == DEFAULT;
        }

        /** Any target other than the default sends the contract on. */
        public boolean canRedirect(RedirectTarget target) {
            return !isDefault(target);
        }
    }
}
