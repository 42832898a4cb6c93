package atws.activity.melneno;

import android.app.Activity;

import melneno.WebAppRequest;

/**
 * Owner of a web app that supplies its Activity and handles its requests.
 */
public interface WebAppHost {

     /**
     * @return Activity hosting a WebApp.
     */
     Activity activity();

    /**
     * To handle request received from WebApp.
     */
    boolean handleWebAppRequest( WebAppRequest request );

    /**
     * Default reports the error as handled.
     */
    default boolean onWebAppError( int howFrom, String errorMsg ) {
        return true;
    }
}
