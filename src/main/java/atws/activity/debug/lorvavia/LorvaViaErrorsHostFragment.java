/*
 * Creates the errors controller, passing this host and the container id where the controller
 * places its fragments.
 */
package atws.activity.debug.lorvavia;

import android.os.Bundle;

import atws.activity.lorvavia.LorvaViaHostFragment;

import lorvavia.LorvaViaDataFactory;

public class LorvaViaErrorsHostFragment
        extends LorvaViaHostFragment<LorvaViaErrorsController, LorvaViaDataFactory>
{
    @Override
    public LorvaViaErrorsController createController(Bundle savedState,
                                             int containerId) {
        return new LorvaViaErrorsController(savedState, this, containerId);
    }
}
