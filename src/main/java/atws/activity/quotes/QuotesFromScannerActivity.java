/*
 * Shows scanner results as a quotes page. The static builder packs the scanner's contracts and
 * settings into the launch intent, and the fragment this activity creates receives those extras as
 * its arguments.
 */
package atws.activity.quotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.app.R;

import atws.shared.sectype.ContractId;

import app.contract.select.ContractSelectedParcelable;

import quote.QuoteItem;

import scanner.ScannerParams;

import l8.StringUtils;

import java.util.List;

/**
 * Displays sub-page of the quote screen, created from scanner.
 */
public class QuotesFromScannerActivity extends QuotesSearchActivity {

    @Override
    public BaseRegularQuotesFragment createFragment() {
        QuotesFromScannerFragment scannerFragment = new QuotesFromScannerFragment();
        // Passing the intent extras as arguments lets the fragment read back the scanner id, page
        // name and flags that createStartIntent wrote.
        scannerFragment.setArguments(getIntent().getExtras());
        return scannerFragment;
    }

    public static Intent createStartIntent(Context context, ScannerParams scannerParams, boolean collapseStackOnAdd) {
        List<ContractId> inputContracts = scannerParams.getContracts();
        // Returns null for a null context or for a null or empty contract list, so callers must
        // handle null. Example: three contract ids give a three-element parcelable array under the
        // contracts key.
        if (context == null || inputContracts == null || inputContracts.size() <= 0) {
            return null;
        }

        Intent intent = new Intent(context, QuotesFromScannerActivity.class);
        int cnt = inputContracts.size();
        ContractSelectedParcelable queryContracts[] = new ContractSelectedParcelable[cnt];
        for (int i = 0; i < cnt; i++) {
            ContractId cId = inputContracts.get(i);
            queryContracts[i] = new ContractSelectedParcelable(new QuoteItem(cId));
        }
        intent.putExtra("atws.quotes.contracts", queryContracts);
        // The page name extra is written only when it is non-empty, so a reader gets null
        // otherwise.
        if (StringUtils.isNotEmpty(scannerParams.getPageName())) {
            intent.putExtra("atws.quotes.pageName", scannerParams.getPageName());
        }

        intent.putExtra("atws.activity.QuotesFromScannerActivity.scannerId", scannerParams.getScannerId());
        intent.putExtra("atws.activity.QuotesFromScannerActivity.scannerReadOnly", scannerParams.isReadOnly());

        intent.putExtra("atws.activity.transparent", true);
        // Written only when true; an absent flag reads back as false.
        if (collapseStackOnAdd) {
            intent.putExtra("atws.intent.collapse.stack.on.done", true);
        }
        return intent;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_privacy_back;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller before the default back handling runs.
        this.setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
