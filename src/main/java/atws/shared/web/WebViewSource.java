/*
 * Labels where a web view was opened, with one predefined shared value.
 */
package atws.shared.web;

public class WebViewSource extends WebHint {

    public static final WebViewSource OPENED_FROM_CD = new WebViewSource("opened_from_cd");

    public WebViewSource(String type) {
        super(type);
    }
}
