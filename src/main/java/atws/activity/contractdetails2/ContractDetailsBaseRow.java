/*
 * An abstract base type with no members.
 */
package atws.activity.contractdetails2;

public abstract class ContractDetailsBaseRow {
}
