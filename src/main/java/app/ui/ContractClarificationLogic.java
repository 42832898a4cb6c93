package app.ui;

/**
 * Implemented by ViewPager2 adapters that choose the page selected in between when the current
 * page is refreshed (ActivityUiHelper.refreshViewPager2).
 */
public interface ContractClarificationLogic {
    /**
     * @return the page to select first, or -1 to use the neighbouring page
     */
    int getForcedPosition();
}
