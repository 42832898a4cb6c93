package marketdata;

/**
 * Regulatory query handed along with a key request or a login.
 */
public class RegulatoryQuery {
}
