package preview;

import cb.ResponseMessage;

import java.util.Collections;
import java.util.List;

/**
 * An order preview request used to validate an OCA order; the reply is read as PreviewData.
 */
public class OrderPreview extends PreviewMessage {

    /**
     * The warnings and detail lines of a validation preview; empty when there was no reply.
     */
    public static class PreviewData {
        private final List<String> m_warnings;
        private final List<String> m_details;

        public PreviewData() {
            m_warnings = Collections.emptyList();
            m_details = Collections.emptyList();
        }

        public PreviewData(ResponseMessage reply) {
            m_warnings = lines(reply.getString(WARNINGS_TAG));
            m_details = lines(reply.getString(DETAILS_TAG));
        }

        public List<String> warnings() {
            return m_warnings;
        }

        public List<String> details() {
            return m_details;
        }

        @Override
        public String toString() {
            return "PreviewData[warnings=" + m_warnings + ", details=" + m_details + "]";
        }
    }
}
