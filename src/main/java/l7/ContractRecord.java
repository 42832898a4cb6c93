package l7;

import atws.shared.sectype.SecurityType;

/**
 * A contract with the account's position in it, as the swap sheet validates and shows it.
 */
public interface ContractRecord {
    SecurityType secType();

    String contractName();

    /** The position as the server sends it (a number), or null before it came. */
    String position();

    String formattedPosition();

    /** The position in the chosen account alone, as a number, or null before it came. */
    String independentPosition();

    String formattedIndependentPosition();

    /** The most that can be swapped: the size of the position; null before it came. */
    Double maxQuantity();
}
