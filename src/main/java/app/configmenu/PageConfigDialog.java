/*
 * Supplies the layout and container ids for the page configuration dialog that the base class
 * builds, and pins its window to the top corner on the reading-end side, sized to its content.
 */
package app.configmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import atws.activity.base.PageConfigurationDialog;
import atws.app.R;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.util.BaseUIUtil;

public class PageConfigDialog extends PageConfigurationDialog {
    public PageConfigDialog( Activity activity, ConfigMenuSupport configContext, boolean isSheet, int theme ) {
        // In sheet mode the caller's theme is used; otherwise the theme argument is ignored and
        // the fixed config dialog style applies.
        super( activity, configContext, isSheet? theme : R.style.AppCompatConfigDialog );
    }

    @Override public int getContainerId() {
        return R.id.page_items_container_new;
    }

    @Override public int getLayoutId() {
        return R.layout.page_config_menu_new;
    }

    @Override public void initViews() {
        android.view.WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Right-to-left layouts pin to the left edge, others to the right.
        layoutParams.gravity = Gravity.TOP |
                (BaseUIUtil.isRtl() ? Gravity.LEFT : Gravity.RIGHT) ;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }
}
