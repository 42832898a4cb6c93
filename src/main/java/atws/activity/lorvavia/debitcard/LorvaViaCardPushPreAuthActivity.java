package atws.activity.lorvavia.debitcard;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The debit card pre-authorization screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class LorvaViaCardPushPreAuthActivity extends BaseActivity<BaseSubscription> {

    public static Intent createStartIntent(Context context, String first, String second, String third, String fourth) {
        Intent intent = new Intent(context, LorvaViaCardPushPreAuthActivity.class);
        intent.putExtra("atws.lorvavia.card.param1", first);
        intent.putExtra("atws.lorvavia.card.param2", second);
        intent.putExtra("atws.lorvavia.card.param3", third);
        intent.putExtra("atws.lorvavia.card.param4", fourth);
        return intent;
    }
}
