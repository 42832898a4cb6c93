package standin;

import java.io.IOException;

/**
 * STAND-IN part (see StandInServer): the session's options capabilities, message type "OPC" (the
 * Impact search's redirect waits for them). The reply lists the accounts of the logged-in user
 * (from the user table) that the capabilities cover, as JSON in 6006: {"accounts":["U1",...]}; a user
 * with no account gets 58.
 */
public final class OptionsCapabilitiesHandler implements StandInServer.Handler {
    public static final String TYPE = "OPC";

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        StandInServer.User user = server.user(session.userName());
        if (user == null || user.accounts.isEmpty()) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "no account for options capabilities"));
            return;
        }
        try {
            StandInServer.send(session, in.reply().put(6006, new org.json.JSONObject()
                    .put("accounts", new org.json.JSONArray(user.accounts)).toString()));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
