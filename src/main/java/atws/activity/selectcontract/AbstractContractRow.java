/*
 * An empty abstract type with no fields or methods, so subclasses inherit nothing from it.
 */
package atws.activity.selectcontract;

public abstract class AbstractContractRow {
}
