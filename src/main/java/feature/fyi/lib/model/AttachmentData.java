package feature.fyi.lib.model;

/**
 * An FYI message's attachment as the server gives it: its file name and bytes.
 */
public class AttachmentData {
    private final String m_fileName;
    private final byte[] m_bytes;

    public AttachmentData(String fileName, byte[] bytes) {
        m_fileName = fileName;
        m_bytes = bytes;
    }

    public String fileName() {
        return m_fileName;
    }

    public byte[] bytes() {
        return m_bytes;
    }
}
