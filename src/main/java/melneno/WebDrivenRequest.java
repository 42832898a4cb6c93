package melneno;

/**
 * A web-driven request whose correlation slot carries the command type (WebDrivenCommand.Type).
 */
public class WebDrivenRequest extends WebDrivenMessage {

    public static WebDrivenRequest create(String endpoint, String data, String commandType, boolean isUpdate) {
        WebDrivenRequest r = new WebDrivenRequest();
        r.fill(endpoint, data, commandType, isUpdate);
        return r;
    }
}
