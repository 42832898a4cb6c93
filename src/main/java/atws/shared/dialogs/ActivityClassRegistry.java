package atws.shared.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.shared.web.WebAppParams;

/**
 * Activity classes and intents for web navigation, obtained through
 * NavigationHolder.getWebNavigation.
 */
public interface ActivityClassRegistry {
    Intent createIntentE0(Context context);

    Intent createIntentK(Context context);

    /**
     * The four strings are positional, so every caller must keep the same order.
     */
    Intent createIntentP(Context context, String first, String second, String third, String fourth);

    Intent createIntentS(Context context);

    Intent createShareIntent(Activity activity, Uri uri);

    Intent createUriIntent(Context context, Uri uri);

    /**
     * Takes the web app settings as one WebAppParams rather than separate strings.
     */
    Intent createWebIntent(Context context, WebAppParams webAppParams);

    /**
     * Each getter returns a raw Class, and the implementation decides which activity it maps to.
     */
    Class getClassA();

    Class getClassB();

    Class getClassC();

    Class getClassD();

    Class getClassE();

    Class getClassF();

    Class getClassG();

    Class getClassH();

    Class getClassI();

    Class getClassJ();

    Class getClassL();

    Class getClassM();

    Class getClassN();

    Class getClassO();

    Class getClassQ();

    Class getClassR();

    Class getClassT();

    Class getClassU();

    Class getClassV();

    Class getClassW();

    Class getClassX();

    Class getClassY();

    Class getClassZ();

    Class getClassSmallA();

    Class getClassSmallA0();

    Class getClassSmallB();

    Class getClassSmallB0();

    Class getClassSmallC0();

    Class getClassSmallD();

    Class getClassSmallD0();

    Class getClassSmallE();

    Class getClassSmallF();

    Class getClassSmallF0();

    Class getClassSmallG();

    Class getClassSmallG0();

    Class getClassSmallH0();

    Class getClassSmallI();

    Class getClassSmallI0();

    Class getClassSmallJ();

    Class getClassSmallJ0();

    Class getClassSmallK();

    Class getClassSmallK0();

    Class getClassSmallL();

    Class getClassSmallL0();

    Class getClassSmallM();

    Class getClassSmallM0();

    Class getClassSmallN();

    Class getClassSmallP();

    Class getClassSmallQ();

    Class getClassSmallR();

    Class getClassSmallS();

    Class getClassSmallT();

    Class getClassSmallU();

    Class getClassSmallV();

    Class getClassSmallW();

    Class getClassSmallX();

    Class getClassSmallY();

    Class getClassSmallZ();
}
