package contract;

/**
 * How the option chains are offered in the contract search: not at all, single options only, or
 * with spread templates.
 */
public enum OptionsWizardMode {
    NONE, SINGLE, SPREAD
}
