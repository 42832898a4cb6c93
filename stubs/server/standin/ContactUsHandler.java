package standin;

import java.io.IOException;

/**
 * STAND-IN part (see StandInServer): the contact-us form ("CU"). The test gives the form page; the
 * error the user comes with (tag 6114, when sent) is written into the page where it has the mark
 * "{error}" (nothing there when none was sent). The page goes back in CONTENT (6006); without a
 * page the request fails (58).
 */
public class ContactUsHandler implements StandInServer.Handler {
    public static final int ERROR_TEXT = 6114;
    public static final int CONTENT = 6006;

    private final String m_form;

    public ContactUsHandler(String form) {
        m_form = form;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if (m_form == null) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "no contact us form"));
            return;
        }
        String error = in.get(ERROR_TEXT);
        StandInServer.send(session, in.reply().put(CONTENT, m_form.replace("{error}", error == null ? "" : error)));
    }
}
