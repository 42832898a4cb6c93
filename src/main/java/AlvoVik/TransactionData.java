package AlvoVik;

/**
 * A key-confirmed transaction's data; its state type is named by the server, and an unknown name
 * fails with UnknownTransactionStateTypeException.
 */
public class TransactionData {
    public static class TransactionState {
        public static class TransactionStateType {
            public static class UnknownTransactionStateTypeException extends Exception {
                public UnknownTransactionStateTypeException(String name) {
                    super("Unknown transaction state type: " + name);
                }
            }
        }
    }
}
