package app.orders.ui2;

import android.os.Bundle;

import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;

/**
 * Reads a contract-details section fragment's arguments: the section config and, from it, the
 * section's name.
 */
public class SectionFragmentLogic {
    /**
     * Argument key of the ContractDetails3SectionConfig (Serializable).
     */
    public static final String SECTION_CONFIG = "atws.impact.contractdetails3.section_config";

    private final ContractDetails3SectionConfig m_config;

    public SectionFragmentLogic(Bundle args) {
        m_config = args != null ? (ContractDetails3SectionConfig) args.getSerializable(SECTION_CONFIG) : null;
    }

    public ContractDetails3SectionConfig getConfig() {
        return m_config;
    }

    /**
     * The config's code name, or null without a config.
     */
    public String getSectionName() {
        return m_config != null ? m_config.getCodeName() : null;
    }
}
