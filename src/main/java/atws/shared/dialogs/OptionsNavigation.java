package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

import app.contract.select.ContractSelectedParcelable;
import atws.shared.options.OptionParams;
import atws.shared.options.OptionsUtils;

/**
 * Intents for the chain, option, contract and start screens, plus the classes the options screens
 * use.
 */
public interface OptionsNavigation {
    Intent createChainIntent(Context context, OptionsUtils.ChainParams chainParams);

    Intent createOptionIntent(Context context, OptionParams optionParams);

    Intent createContractIntent(Context context, ContractSelectedParcelable contractSelectedParcelable, String value);

    Intent createStartIntent(Context context, OptionsUtils.StartParams startParams);

    Class getOptionsClass();

    /**
     * Combo options use a class separate from getOptionsClass.
     */
    Class getOptionsComboClass();
}
