package atws.activity.orders.oca;

import java.util.List;

/**
 * The one-cancels-another part of the order rules (JSON {"rule": {"secTypes": [...]}}): the security types whose orders
 * may be staged in an OCA group.
 */
public class OneCancelsAnotherRules {
    private Rule rule;

    public Rule rule() {
        return rule;
    }

    public static class Rule {
        private List<String> secTypes;

        public List<String> secTypes() {
            return secTypes;
        }
    }
}
