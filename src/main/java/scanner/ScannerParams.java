package scanner;

import atws.shared.sectype.ContractId;

import java.util.List;

/**
 * What a scan asks for: the scan code, the instrument and the location; or a scanner's result, to be
 * shown as a quotes page: the scanner's id, page name, read-only flag and result contracts.
 */
public class ScannerParams {
    private final String m_scanCode;
    private final String m_instrument;
    private final String m_location;
    private final String m_scannerId;
    private final String m_pageName;
    private final boolean m_readOnly;
    private final List<ContractId> m_contracts;

    public ScannerParams(String scanCode, String instrument, String location) {
        m_scanCode = scanCode;
        m_instrument = instrument;
        m_location = location;
        m_scannerId = null;
        m_pageName = null;
        m_readOnly = false;
        m_contracts = null;
    }

    /** A scanner's result, to be shown as a quotes page. */
    public ScannerParams(String scannerId, String pageName, boolean readOnly, List<ContractId> contracts) {
        m_scanCode = null;
        m_instrument = null;
        m_location = null;
        m_scannerId = scannerId;
        m_pageName = pageName;
        m_readOnly = readOnly;
        m_contracts = contracts;
    }

    public String scanCode() {
        return m_scanCode;
    }

    public String instrument() {
        return m_instrument;
    }

    public String location() {
        return m_location;
    }

    public List<ContractId> getContracts() {
        return m_contracts;
    }

    public String getPageName() {
        return m_pageName;
    }

    public String getScannerId() {
        return m_scannerId;
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }
}
