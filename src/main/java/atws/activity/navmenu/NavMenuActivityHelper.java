package atws.activity.navmenu;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import atws.app.R;

/**
 * The navigation drawer of a screen that shows the nav menu (BaseActivity attaches it): the
 * screen's content goes into a drawer layout whose start drawer holds the menu, and a menu choice
 * is routed by NavMenuBaseActivityHelper.navigateTo. The menu offers logging off.
 */
public class NavMenuActivityHelper extends NavMenuBaseActivityHelper implements NavDrawerHost {
    private final DrawerLayout m_drawerLayout;

    public NavMenuActivityHelper(AppCompatActivity activity) {
        super(activity, true);
        m_drawerLayout = new DrawerLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View screen = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (screen != null) {
            content.removeView(screen);
            m_drawerLayout.addView(screen, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        Button logOff = new Button(activity);
        logOff.setId(R.id.nav_menu_log_off);
        logOff.setText(R.string.LOG_OFF);
        logOff.setOnClickListener(v -> {
            m_drawerLayout.closeDrawer(Gravity.START);
            logOff();
        });
        menu.addView(logOff);
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (280 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        m_drawerLayout.addView(menu, drawerParams);
        content.addView(m_drawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NavMenuManager.instance.register(this);
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return m_drawerLayout;
    }

    /**
     * Routed like the menu's log-off entry (the LOGOUT extra).
     */
    @Override
    public void logOff() {
        Intent intent = new Intent();
        intent.putExtra("LOGOUT", true);
        navigateTo(NavRequest.ofIntent(intent));
    }

    /** The menu's entries do not depend on the session's data. */
    @Override
    public void refresh() {
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        NavMenuManager.instance.unregister(this);
    }
}
