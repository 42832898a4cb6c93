package atws.activity.selectcontract;

/**
 * The contract selection screen (pick one contract of a search result). Its views are not part
 * of this build, so it stays abstract.
 */
public abstract class ContractSelectActivity extends AbstractContractSelectActivity {

    /**
     * Shows the search result again (it changed while the screen was hidden).
     */
    public abstract void reload();
}
