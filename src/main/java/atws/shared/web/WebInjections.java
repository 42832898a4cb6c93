package atws.shared.web;

import android.content.Context;
import android.webkit.WebView;

import atws.shared.util.MobileTool;

import control.ControlState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.LogSink;

import atws.shared.dialogs.NavigationHolder;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AccountUtils;
import utils.TaggedLogger;

/**
 * Builds and runs the JavaScript snippets that link web pages to the native app.
 */
public abstract class WebInjections {

    /**
     * Defines sendToNativeApp, which stringifies its argument and forwards it to $app.sendJSON.
     */
    public static final List<String> defaultInjections = ListHelper.listOf("javascript:function sendToNativeApp(data) {var str = JSON.stringify(data); console.debug('sendToNativeApp data: '+ str); $app.sendJSON(str); }");

    /**
     * The first entry equals the default injection; the second adds nativeHttpRequest. They are
     * injected in this order.
     */
    public static final List<String> ssoInjections = PairListHelper.listOf(
            // Injection that makes it possible to send JSON objects from the JS web page to the native app
            "javascript:function sendToNativeApp(data) {var str = JSON.stringify(data); console.debug('sendToNativeApp data: '+ str); $app.sendJSON(str); }",
            "javascript:function nativeHttpRequest(data) { $app.nativeHttpRequest(JSON.stringify(data)); }"
    );

    public static void saveBlob(WebView webView, String url, String fileName) {
        // The page fetches the blob, turns it into a data URL and hands it to
        // $blobSupport.saveBlobData. Responses other than status 200 save nothing.
        webView.evaluateJavascript(
                ("javascript: var xhr = new XMLHttpRequest();" +
                        "xhr.open('GET', '$BLOB_URL$', true);" +
                        "xhr.setRequestHeader('Content-type','application/pdf');" +
                        "xhr.responseType = 'blob';" +
                        "xhr.onload = function(e) {" +
                        "    if (this.status == 200) {" +
                        "        var blobPdf = this.response;" +
                        "        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobPdf);" +
                        "        reader.onloadend = function() {" +
                        "            base64data = reader.result;" +
                        "            $blobSupport.saveBlobData(base64data, '$FILE_NAME$');" +
                        "        }" +
                        "    }" +
                        "};" +
                        "xhr.send();")
                        .replace("$BLOB_URL$", escapeJsString(url))
                        .replace("$FILE_NAME$", escapeJsString(fileName)), null);
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJsString(String value) {
        // Backslashes are escaped first so those added before quotes are not doubled. For example,
        // a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public static List<String> getSsoInjections() {
        return ssoInjections;
    }

    public static List<String> getDefaultInjections() {
        return defaultInjections;
    }

    /**
     * Injects a set of JavaScript scripts into a WebView sequentially, ensuring each script is executed one after another.
     * <p>
     * This method takes a list of JavaScript snippets and injects them one at a time, starting from the first script
     * in the list. Each subsequent script is injected only after the previous one completes execution.
     *
     * @param webView     WebView instance to which JS code will be injected
     * @param scripts     list of injections
     * @param runnable    runnable that will be executed at the end of execution of all JS injections
     * @param injectorLog logger to log the injection process
     *                    <p>
     *                    The method uses the WebView's `evaluateJavascript` function to perform the injection.
     *                    For each script, the logger (if enabled) logs the injection details.
     *                    After all scripts are executed, the runnable is triggered.
     */
    public static void injectAll(WebView webView, List<String> scripts, AccountUtils runnable, LogSink injectorLog) {
        // Works on a copy because injectNext removes entries, so the caller's list stays
        // unchanged.
        injectNext(webView, new ArrayList<>(scripts), runnable, new TaggedLogger(injectorLog, "JSInjector"));
    }

    /**
     * Each script starts only from the previous script's completion callback, which keeps them in
     * order. An empty list finishes at once.
     */
    public static void injectNext(WebView webView, List<String> remainingScripts, AccountUtils runnable, LogSink injectorLog) {
        if (!remainingScripts.isEmpty()) {
            String currentScript = remainingScripts.get(0);
            if (injectorLog.extLogEnabled()) {
                injectorLog.log("JSInjector.makeJSinjectionInt injection: " + currentScript);
            }
            webView.evaluateJavascript(currentScript, result -> {
                removeAndInject(remainingScripts, currentScript, webView, runnable, injectorLog, result);
            });
        } else {
            // The completion hook runs once, after the last script's callback.
            runnable.runWith(Runnable::run);
        }
    }

    public static void removeAndInject(List<String> scripts, String currentScript, WebView webView, AccountUtils runnable, LogSink injectorLog, String result) {
        // Removes the first equal string, which is always index 0, the script just run. The result
        // value is ignored.
        scripts.remove(currentScript);
        injectNext(webView, scripts, runnable, injectorLog);
    }

    /**
     * Null values are skipped, and a null or empty map gives an empty list. A JSON error is logged
     * and yields no script.
     */
    public static List<String> prepareOptionsInjections(Map<DynamicWebAppParams, Object> options, LogSink injectorLog) {
        LogSink injectorLogTagged = new TaggedLogger(injectorLog, "JSInjector");
        List<String> inj = new ArrayList<>();

        if (options != null && !options.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (DynamicWebAppParams key : options.keySet()) {
                    Object value = options.get(key);
                    if (value != null) {
                        jsonObject.put(key.paramName(), value);
                    }
                }
                // The spread merges into the existing $app.option, and keys given here override
                // those already present.
                inj.add("$app.option = { ...$app.option, ...{json_data} }".replace("{json_data}", jsonObject.toString()));
            } catch (JSONException e) {
                injectorLogTagged.err(".prepareJSInjectionsForOptions JSON exception occurred", e);
            }
        }

        return inj;
    }


    /**
     * Converts nested Maps recursively. Null values and keys that fail to encode are logged and
     * left out. objectMap must not be null.
     */
    public static JSONObject mapToJson(Map<String, Object> objectMap, LogSink injectorLog) {
        LogSink injectorLogTagged = new TaggedLogger(injectorLog, "JSInjector");
        JSONObject jsonObject = new JSONObject();
        // Use the keySet method to retrieve all the keys in the Map
        for (String key : objectMap.keySet()) {
            Object data = objectMap.get(key);
            if (data != null) {
                try {
                    if (data instanceof Map) {
                        jsonObject.put(key, mapToJson((Map<String, Object>) data, injectorLogTagged));
                    } else {
                        jsonObject.put(key, data);
                    }
                } catch (JSONException e) {
                    injectorLogTagged.err(".mapToJSON Error occurred while encoding map to JSON object for key name " + key + ": " + e.getMessage());
                }
            } else {
                injectorLogTagged.err(".mapToJSON Error occurred while encoding map to JSON object for key name " + key + ": value is null");
            }
        }

        return jsonObject;
    }

    /**
     * Order matters: flags first, then dynamic params, then caller options. Each merge overrides
     * earlier keys of the same name.
     */
    public static List<String> buildInjections(ActivityHost activity, Map<String, Object> options, LogSink injectorLog) {

        LogSink injectorLogTagged = new TaggedLogger(injectorLog, "JSInjector");

        List<String> inj = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();

        MobileTool.getToolsFeatureFlags().forEach(flag -> {
            try {
                jsonObject.put(flag.first, flag.second);
            } catch (JSONException e) {
                injectorLogTagged.err(".shortListOfInjections flag was not added", e);
            }
        });

        try {
            jsonObject.put("supportsSSOAction", ControlState.isSsoActionSupported());
        } catch (JSONException e) {
            injectorLogTagged.err(".shortListOfInjections flag was not added", e);
        }

        inj.add("$app.option = { ...$app.option, ...{json_data} }"
                .replace("{json_data}", jsonObject.toString()));

        Context context = activity != null ? activity.getActivity() : null;
        Map<DynamicWebAppParams, Object> propery = DynamicWebAppParams.asMap(
                context == null ? NavigationHolder.instance().getApplicationContext() : context);
        inj.addAll(prepareOptionsInjections(propery, injectorLog));

        // Null options add nothing, while an empty map adds a merge of an empty object.
        if (options != null) {
            String jsOptionsInj = "$app.option = { ...$app.option, ...{json_data} }"
                    .replace("{json_data}", mapToJson(options, injectorLog).toString());
            inj.add(jsOptionsInj);
        }

        return inj;
    }
}
