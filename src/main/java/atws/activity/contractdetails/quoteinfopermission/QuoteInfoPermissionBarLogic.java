package atws.activity.contractdetails.quoteinfopermission;

/** SKELETON */
public class QuoteInfoPermissionBarLogic {
}
