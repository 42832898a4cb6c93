package atws.shared.util;

import android.view.View;

import control.Record;

import l8.StringUtils;

import utils.Logger2;

/**
 * The zigzag icon of a position row: shown while the record has a zigzag state (the contract id it
 * names), hidden otherwise.
 */
public final class ZigzagHelper {

    private ZigzagHelper() {
    }

    public static void bind(View icon, String conid) {
        icon.setVisibility(StringUtils.isNotEmpty(conid) ? View.VISIBLE : View.GONE);
        icon.setTag(conid);
    }

    /** A tap on the icon before a record is bound does nothing. */
    public static void showDetails(Record record) {
        if (record != null && StringUtils.isNotEmpty(record.zigzagState())) {
            Logger2.log("zigzag details: conid=" + record.conid() + " state=" + record.zigzagState());
        }
    }
}
