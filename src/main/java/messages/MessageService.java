package messages;

import android.app.Activity;

import cb.BaseMessage;
import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import utils.ResponseCallback;

/**
 * Asks the server for a named message text (type "MG": name and up to three parameters); the
 * reply's text (tag 9441) comes back as the message object of that name (the HSBC order
 * disclaimer for "hsbc_disclaimer", else the text).
 */
public final class MessageService {
    public static final String TYPE = "MG";
    public static final int NAME_TAG = 9440;
    public static final int TEXT_TAG = 9441;
    public static final int PARAM1_TAG = 9442;
    public static final int PARAM2_TAG = 9443;
    public static final int PARAM3_TAG = 9444;
    public static final String HSBC_DISCLAIMER = "hsbc_disclaimer";

    private static final MessageService INSTANCE = new MessageService();

    private MessageService() {
    }

    public static MessageService instance() {
        return INSTANCE;
    }

    public String requestMessage(Activity activity, final String name, String param1, String param2, String param3,
            final ResponseCallback callback) {
        BaseMessage m = new BaseMessage(TYPE);
        m.addField(NAME_TAG, name);
        m.addField(PARAM1_TAG, param1);
        m.addField(PARAM2_TAG, param2);
        m.addField(PARAM3_TAG, param3);
        return AppController.getInstance().sendMessage(m, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                String text = message.getString(TEXT_TAG);
                callback.onSuccess(HSBC_DISCLAIMER.equals(name) ? new HsbcOrderDisclaimer(text) : text);
            }

            @Override
            public void onFail(String reason) {
                callback.onFail(reason);
            }
        });
    }
}
