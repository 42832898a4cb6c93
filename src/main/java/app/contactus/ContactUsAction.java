/*
 * Web hint whose shared instance carries the action name for showing the contact-us page.
 */
package app.contactus;

import atws.shared.web.WebHint;

public class ContactUsAction extends WebHint {

  public static final ContactUsAction showContactUs = new ContactUsAction("show_contact_us");

  public ContactUsAction(String action) {
    super(action);
  }
}
