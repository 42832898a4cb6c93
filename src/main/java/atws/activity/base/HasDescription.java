/*
 * Lets a screen supply its ActivityDescription through a single accessor.
 */
package atws.activity.base;

import app.ui.ActivityDescription;

public interface HasDescription {
    ActivityDescription description();
}
