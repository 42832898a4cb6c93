/*
 * Abstract base type with no members, so it adds no state or behaviour.
 */
package atws.impact.contractdetails3.config;

public abstract class ContractDetails3ConfigBase {
}
