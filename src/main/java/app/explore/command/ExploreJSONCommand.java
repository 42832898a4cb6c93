/*
 * Wraps a parsed JSON request body in an envelope before it is sent: preparePayload puts the
 * action name of the ExploreTopDialects given at construction under "action" and the parsed object
 * under "data".
 */
package app.explore.command;

import atws.impact.explore.ExploreTopDialects;

import command.CommandArgs;

import org.json.JSONException;
import org.json.JSONObject;

import jsoncommand.BaseJsonCommand;
import jsoncommand.CommandContext;

public class ExploreJSONCommand extends BaseJsonCommand {

    public ExploreTopDialects dialects;

    public ExploreJSONCommand(CommandContext context, String requestUrl, ExploreTopDialects dialects) {
        super(context, requestUrl);
        this.dialects = dialects;
    }

    @Override
    public JSONObject preparePayload(JSONObject parsed, CommandArgs args) {
        JSONObject wrappedPayload = new JSONObject();

        // If a put throws, the error is logged and the envelope is still returned, without the
        // fields that were not yet added.
        try {
            wrappedPayload.put("action", dialects.actionName());
            wrappedPayload.put("data", parsed);
        } catch (JSONException e) {
            context.logger().err("ExploreJSONCommand.preparePayload() error occurred while processing action: " + dialects.actionName() +
                    ". Error: " + e.getMessage());
        }

        return wrappedPayload;
    }
}
