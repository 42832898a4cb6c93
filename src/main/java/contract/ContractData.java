package contract;

/**
 * A contract as a request result hands it on.
 */
public interface ContractData {
}
