/*
 * Activity for web apps whose title and parameters come from the launching intent's extras. Those
 * extras are parsed lazily into a cached WebAppParams. The parsed title, when non-empty, is
 * rendered as HTML into the toolbar title view. Every toolbar then gets leaf navigation with a
 * back icon by default.
 */
package atws.activity.melneno.restapiwebapp;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.WebDrivenFragmentActivity;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

import l8.StringUtils;

/**
 * Web App activity whose initialization data comes from the intent extras.
 */
public abstract class RestWebAppActivity <U extends WebDrivenFragment> extends WebDrivenFragmentActivity<U> {

    private WebAppParams m_webappInitData;

    @Override
    public void onCreateGuarded( Bundle savedInstanceState ) {
        super.onCreateGuarded( savedInstanceState );
        setupTitle();
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }

    public void setupTitle() {
        // The call is made only for its side effect of filling m_webappInitData; the field is read
        // directly just below.
        webappInitData();
        String title = m_webappInitData != null ? m_webappInitData.getTitle() : null;
        if( StringUtils.isNotEmpty(title) ) {
            // This assumes a toolbar exists and that its title view is a TextView, otherwise the
            // cast or the call fails.
            TextView tv = ( TextView )getTwsToolbar().getTitleView();
            tv.setText( Html.fromHtml( title ) );
        }

        for( TwsToolbar tb : getTwsToolbars() ) {
            BaseUIUtil.setupNavigation( tb, isNavigationRoot(), titleImageForLeaf() );
        }
    }

    public TwsToolbar.NavDefaultDrawable titleImageForLeaf() {
        return TwsToolbar.NavDefaultDrawable.BACK;
    }

    /**
     * The result is parsed once and cached. If the parser returns null, the field stays null and
     * the extras are parsed again on the next call.
     */
    public WebAppParams webappInitData() {
        if( m_webappInitData == null ) {
            m_webappInitData = WebAppInitParser.parseInitData( getIntent().getExtras() );
        }
        return m_webappInitData;
    }
}
