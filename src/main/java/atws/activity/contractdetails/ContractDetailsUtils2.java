package atws.activity.contractdetails;

/** SKELETON */
public class ContractDetailsUtils2 {
}
