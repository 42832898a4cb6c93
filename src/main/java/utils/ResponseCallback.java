package utils;

/**
 * The outcome of an asynchronous request: onSuccess with the result, or onFail with the error text.
 * Both are hooks that do nothing unless overridden. Implementers in the code use several names for
 * these two; the other forms route to them.
 */
public interface ResponseCallback {

    default void onSuccess(Object result) {
    }

    default void onFail(String error) {
    }

    default void onResult(Object result) {
        onSuccess(result);
    }

    default void onResponse(Object result) {
        onSuccess(result);
    }

    default void done(Object result) {
        onSuccess(result);
    }

    default void onComplete() {
        onSuccess(null);
    }

    default void onApply() {
        onSuccess(null);
    }

    default void onError(String error) {
        onFail(error);
    }

    default void onFailure(String error) {
        onFail(error);
    }

    default void fail(String error) {
        onFail(error);
    }
}
