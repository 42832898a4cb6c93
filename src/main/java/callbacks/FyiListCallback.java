package callbacks;

import java.util.List;

/**
 * Receives the reply to the FYI list request.
 */
public interface FyiListCallback {
    void onError(String error);

    /**
     * @param fyiListSize the count of notifications
     * @param fyiList     the notifications, newest first
     */
    void onFyiList(int fyiListSize, List fyiList);

    void onStatus(int status);
}
