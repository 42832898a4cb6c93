/*
 * Empty abstract class with no members, state or behavior.
 */
package atws.activity.contractdetails4;

public abstract class ContractDetails4BaseS {}
