package atws.shared.dialogs;

/**
 * The unlinking of the app from the user's sign-in: while it runs, the progress popup (dialog 46)
 * shows the controller's message.
 */
public class UnlinkController {
    private final String m_message;

    public UnlinkController(String message) {
        m_message = message;
    }

    /**
     * The text the progress popup shows while unlinking.
     */
    public String getMessage() {
        return m_message;
    }
}
