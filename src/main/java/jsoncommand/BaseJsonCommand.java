package jsoncommand;

import command.CommandArgs;

import org.json.JSONObject;

/**
 * A command whose reply from its request URL is JSON: the parsed reply becomes the payload that the
 * command hands on (preparePayload).
 */
public abstract class BaseJsonCommand {
    public final CommandContext context;
    public final String requestUrl;

    public BaseJsonCommand(CommandContext context, String requestUrl) {
        this.context = context;
        this.requestUrl = requestUrl;
    }

    /** The payload handed on for the parsed reply. */
    public abstract JSONObject preparePayload(JSONObject parsed, CommandArgs args);
}
