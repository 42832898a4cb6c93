package uar;

/**
 * Rights a user may be granted, by the session feature that grants each.
 */
public enum UserAccessRight {
    TAX_BASIS_DECLARATION("tax_basis_declaration");

    private final String m_featureName;

    UserAccessRight(String featureName) {
        m_featureName = featureName;
    }

    public String featureName() {
        return m_featureName;
    }
}
