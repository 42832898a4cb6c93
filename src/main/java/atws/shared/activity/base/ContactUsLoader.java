package atws.shared.activity.base;

import cb.ResponseMessage;

import commands.BaseCommand;

import contactus.ContactUsRequest;

import control.AppController;

import db.IdGenerator;

import utils.ResponseCallback;

/**
 * Loads the contact-us form: the server answers the request with the form's HTML (CONTENT).
 */
public final class ContactUsLoader {

    private ContactUsLoader() {
    }

    /**
     * Sends the request; the form goes to callback.done, a failure or an empty form to
     * callback.fail. Without a logged-in connection the request fails at once.
     */
    public static void requestForm(ContactUsRequest request, final ResponseCallback callback) {
        String requestId = AppController.getInstance().sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                String form = message.getString(IdGenerator.CONTENT.id());
                if (message.isError()) {
                    callback.fail(message.error());
                } else if (form == null || form.isEmpty()) {
                    callback.fail("empty contact us form");
                } else {
                    callback.done(form);
                }
            }

            @Override
            public void onFail(String reason) {
                callback.fail(reason);
            }
        });
        if (requestId == null) {
            callback.fail("request not sent: no session");
        }
    }
}
