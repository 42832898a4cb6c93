package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.contract.select.ContractSelectedParcelable;
import atws.shared.options.OptionsUtils;
import atws.shared.options.WizardParams;

/**
 * Intents for the option chain, option wizard, contract options and option combo screens, plus
 * the classes the options screens use.
 */
public interface OptionsNavigation {
    Intent createOptionChainIntent(Context context, OptionsUtils.ChainRequest request);

    Intent createOptionWizardIntent(Context context, WizardParams params);

    Intent createContractOptionsIntent(Context context, ContractSelectedParcelable contract, String bidAsk);

    Intent createOptionComboIntent(Context context, OptionsUtils.ComboRequest request);

    /**
     * The extras that a contract selection hands to the options screen: those of the chain screen
     * for the contract, plus the chain type.
     */
    Bundle buildExtras(Context context, ContractSelectedParcelable contract, String chainType);

    Class getOptionsClass();

    /**
     * Combo options use a class separate from getOptionsClass.
     */
    Class getOptionsComboClass();
}
