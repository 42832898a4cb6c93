package atws.activity.lorvavia.directdebit;

import android.content.Context;
import android.content.Intent;
import atws.shared.util.TransferData;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

import java.io.Serializable;

/**
 * The direct debit (transfer) screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class LorvaViaDdActivity extends BaseActivity<BaseSubscription> {

    public static final String MODE_EXTRA = "atws.lorvavia.dd.mode";
    public static final String FLAG_EXTRA = "atws.lorvavia.dd.flag";
    public static final String DATA_EXTRA = "atws.lorvavia.dd.data";

    private TransferData.TransferDataHolder m_transferData;

    public static Intent createStartIntent(Context context, int mode, boolean flag) {
        Intent intent = new Intent(context, LorvaViaDdActivity.class);
        intent.putExtra(MODE_EXTRA, mode);
        intent.putExtra(FLAG_EXTRA, flag);
        return intent;
    }

    public static Intent createStartIntent(Context context, TransferData.TransferDataHolder dataHolder) {
        Intent intent = new Intent(context, LorvaViaDdActivity.class);
        if (dataHolder instanceof Serializable) {
            intent.putExtra(DATA_EXTRA, (Serializable) dataHolder);
        }
        return intent;
    }

    /**
     * Transfer data arrived while the screen shows: it takes it over.
     */
    public void handleIncomeTransData(TransferData.TransferDataHolder dataHolder) {
        m_transferData = dataHolder;
    }
}
