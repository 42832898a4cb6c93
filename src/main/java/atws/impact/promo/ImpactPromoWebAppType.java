package atws.impact.promo;

/**
 * The promotion web apps of the Impact app: asking for, or waiting for, options trading
 * permission.
 */
public enum ImpactPromoWebAppType {
    OPTIONS_REQUEST,
    OPTIONS_PENDING
}
