package atws.shared.ibpush;

import android.content.Context;

import app.push.IBPushConnectionHandler;

import com.ibpush.service.BasePushConnectionHandler;
import com.ibpush.service.PushJobSchedulerService;

/**
 * The app's push job: its runs connect the app's push connection handler.
 */
public class TwsPushJobSchedulerService extends PushJobSchedulerService {
    @Override
    public BasePushConnectionHandler createHandler(Context context) {
        return new IBPushConnectionHandler(context);
    }
}
