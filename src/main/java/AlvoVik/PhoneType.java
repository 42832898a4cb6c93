package AlvoVik;

/**
 * The kind of phone a LorvaVia (authenticator) user registers; the enable-user screen shows a
 * label for each.
 */
public enum PhoneType {
    MOBILE,
    MOBILE_WORK,
    MOBILE_OTHER
}
