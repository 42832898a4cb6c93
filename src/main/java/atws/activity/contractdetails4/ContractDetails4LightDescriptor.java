package atws.activity.contractdetails4;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;

/**
 * The light contract details (version 4) screens: a fixed list of sections shown one under the other, without tabs
 * (ContractDetails4LightFragment). The fragment's arguments name one by its name ("cd4_light_key"); its code keeps the
 * screen's subscription key apart from the other light screens'.
 */
public enum ContractDetails4LightDescriptor {
    QUOTE("quote", ContractDetails4SectionDescriptor.CHART, ContractDetails4SectionDescriptor.ASX);

    private final String m_codeName;
    private final List<ContractDetails4SectionDescriptor> m_sections;

    ContractDetails4LightDescriptor(String codeName, ContractDetails4SectionDescriptor... sections) {
        m_codeName = codeName;
        m_sections = Collections.unmodifiableList(Arrays.asList(sections));
    }

    public String codeName() {
        return m_codeName;
    }

    /** The sections of the screen, in the order they are shown. */
    public List<ContractDetails4SectionDescriptor> getSections() {
        return m_sections;
    }
}
