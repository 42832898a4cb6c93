package contract;

/**
 * How the option chains are offered with the combo (BAG) results of a contract search:
 * REPLACE_OPTION_CHAIN puts an option-chain entry in place of the first combo and drops the rest,
 * ADD_WITH_OPTION_CHAIN keeps all combos and adds the entry after the first, DO_NOT_ADD keeps
 * them without an entry.
 */
public enum OptionsWizardMode {
    REPLACE_OPTION_CHAIN, ADD_WITH_OPTION_CHAIN, DO_NOT_ADD
}
