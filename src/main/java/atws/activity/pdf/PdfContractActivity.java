package atws.activity.pdf;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The pdf contract screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class PdfContractActivity extends BaseActivity<BaseSubscription> {
}
