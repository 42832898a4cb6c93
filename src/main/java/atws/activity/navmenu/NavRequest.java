package atws.activity.navmenu;

import android.content.Intent;

import bb.ConstantsHolder;

import links.LinksDescriptor;

import ssoserver.SsoAction;

/**
 * A request of the navigation menu: what to open when an item is picked. One of its parts is set:
 * an action to run, an intent (its extras may name a special action), link constants, a link
 * descriptor, a screen class or an SSO action.
 */
public class NavRequest {
    private final Runnable m_action;
    private final Intent m_intent;
    private final ConstantsHolder m_constantsHolder;
    private final LinksDescriptor m_descriptor;
    private final Class m_targetClass;
    private final SsoAction m_ssoAction;

    public NavRequest(Runnable action, Intent intent, ConstantsHolder constantsHolder, LinksDescriptor descriptor, Class targetClass, SsoAction ssoAction) {
        m_action = action;
        m_intent = intent;
        m_constantsHolder = constantsHolder;
        m_descriptor = descriptor;
        m_targetClass = targetClass;
        m_ssoAction = ssoAction;
    }

    public static NavRequest ofIntent(Intent intent) {
        return new NavRequest(null, intent, null, null, null, null);
    }

    public static NavRequest ofTarget(Class targetClass, Intent intent) {
        return new NavRequest(null, intent, null, null, targetClass, null);
    }

    public Runnable getAction() {
        return m_action;
    }

    public Intent getIntent() {
        return m_intent;
    }

    public ConstantsHolder getConstantsHolder() {
        return m_constantsHolder;
    }

    public LinksDescriptor getDescriptor() {
        return m_descriptor;
    }

    public Class getTargetClass() {
        return m_targetClass;
    }

    public SsoAction getSsoAction() {
        return m_ssoAction;
    }
}
