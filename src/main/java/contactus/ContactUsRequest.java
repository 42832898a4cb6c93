package contactus;

import cb.BaseMessage;

import db.IdGenerator;

/**
 * Asks the server for the contact-us form ("CU"); the error that led the user there, when there is
 * one, goes along so the form can name it.
 */
public class ContactUsRequest extends BaseMessage {

    public ContactUsRequest(String errorText) {
        super("CU");
        if (errorText != null) {
            addField(IdGenerator.ERROR_TEXT.create(errorText));
        }
    }
}
