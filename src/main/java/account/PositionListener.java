package account;

import cb.ResponseMessage;

/**
 * Receives the positions of an account.
 */
public interface PositionListener {
    void onPositions(ResponseMessage positions);

    void onFail(String msg);
}
