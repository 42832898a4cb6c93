package logic;

import data.SubscriptionFields;

import java.util.List;

/**
 * What a screen reads of a list subscription whose data is downloaded: its items, the fields asked
 * for and those the server applied, its flags, and whether the list may be changed.
 */
public interface DownloadSuccessCallback {
    void setListener(SubscriptionListener listener);

    boolean isReadOnly();

    SubscriptionFields getFields();

    boolean[] getFlags();

    SubscriptionFields getAppliedFields();

    void refresh();

    List getItems();
}
