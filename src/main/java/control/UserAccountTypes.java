/*
 * Keeps the account-type bit set received as a decimal string and answers per-bit questions about
 * it.
 */
package control;

import l8.StringUtils;

import utils.Logger2;

public class UserAccountTypes {
    /**
     * volatile, so a value written by parseAccountTypes or reset on one thread is seen by readers
     * on other threads.
     */
    public volatile long accountTypes; //all inactive by default

//  Account types bits:
//  0 - prod-like paper (1: yes, 0: no)
//  1 - demo account(1: yes, 0: no)
//  2 - is fa(1: yes, 0: no)
//  3 - multiple accounts present(1: yes, 0: no)
//  4 - sub-model enabled(1: yes, 0: no)

    private static final long IS_DEMO_MASK = (1l << 1);
    private static final long IS_FA_MASK = (1l << 2);
    private static final long MULTIPLE_ACCOUNTS_MASK = (1l << 3);
    private static final long IS_PROD_LIKE_PAPER_MASK = (1l << 0);
    private static final long IS_SUB_MODEL_MASK = (1l << 4);

    public boolean isDemo() {
        return hasFlag(IS_DEMO_MASK);
    }

    public boolean isFinancialAdvisor() {
        return hasFlag(IS_FA_MASK);
    }

    public boolean isSubModel() {
        return hasFlag(IS_SUB_MODEL_MASK);
    }

    public boolean isMultipleAccount() {
        return hasFlag(MULTIPLE_ACCOUNTS_MASK);
    }

    public boolean isProdLikePaper() {
        return hasFlag(IS_PROD_LIKE_PAPER_MASK);
    }

    /**
     * True only when every bit of flag is set, so a multi-bit mask needs all of its bits, not just
     * one.
     */
    public final boolean hasFlag(long flag) {
        return (accountTypes & flag) == flag;
    }

    public void reset() {
        accountTypes = 0;
    }

    /**
     * Parses a decimal string; for example, 6 sets bits 1 and 2, giving Demo and FA. Empty or null
     * input and unparseable text both leave 0, and the result is logged through toString either
     * way.
     */
    public void parseAccountTypes(String at) {
        if (StringUtils.isEmpty(at)) {
            accountTypes = 0;
        } else {
            try {
                accountTypes = Long.parseLong(at);
            } catch (NumberFormatException nfe) {
                Logger2.warn("Unable to parse UserAccountTypes:" + at + "; Setting to 0");
                reset();
            }
        }
        Logger2.log(toString(), true);
    }

    @Override
    public String toString() {
        // Joins the set kinds with commas in bit order 0 to 4; 6 gives
        // UserAccountTypes:Demo,FA(Financial Advisor), and 0 gives just the prefix.
        StringBuilder strb = new StringBuilder();
        if (isProdLikePaper())
            strb.append("Prod-like paper");
        if (isDemo())
            strb.append((strb.length() > 0) ? "," : "").append("Demo");
        if (isFinancialAdvisor())
            strb.append((strb.length() > 0) ? "," : "").append("FA(Financial Advisor)");
        if (isMultipleAccount())
            strb.append((strb.length() > 0) ? "," : "").append("Multiple-account");
        if (isSubModel())
            strb.append((strb.length() > 0) ? "," : "").append("Sub-Model enabled");
        return "UserAccountTypes:" + strb.toString();
    }
}
