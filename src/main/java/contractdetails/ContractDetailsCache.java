package contractdetails;

/**
 * The contract details cache of the session.
 */
public class ContractDetailsCache {
}
