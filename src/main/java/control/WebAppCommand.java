package control;

/**
 * Names a web app to open by its command name.
 */
public final class WebAppCommand {

    private final String m_name;

    private WebAppCommand(String name) {
        m_name = name;
    }

    public static WebAppCommand of(String name) {
        return new WebAppCommand(name);
    }

    public String name() {
        return m_name;
    }
}
