/*
 * Builds a contract-details section that shows a prompt inviting the user to get more information,
 * filled with a summary of the contract, and a button that opens a scan parser screen for the
 * current record. All the work happens once, in onViewCreated, which hides the row title, looks up
 * the label, formats the summary into a localized template and wires the button; onDataReady does
 * nothing.
 */
package atws.activity.contractdetails2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.util.OrderViewUtil;

import atws.shared.sectype.ContractDescription2;

import ibot.CheckScanParser;

import resources.StringResources;

import l8.StringUtils;

class AskIBotSection extends BaseCdSectionWrapper {

    private static final PersistentSettings persistentSection = PersistentSettings.ASK_IBOT_SECTION;
    private TextView iBotLabel;

    protected AskIBotSection(ContractDetailsCallbacks ctx, ViewGroup container, ContractDescription2 contractDescription) {
        super(persistentSection.key(), container, ctx, contractDescription, R.layout.ask_ibot_layout, persistentSection.titleResId());
    }

    /**
     * Does nothing while iBotLabel is still null, so onViewCreated must look the label up before
     * calling it; the summary is inserted into the localized template with String.format.
     */
    @SuppressWarnings({"ConstantConditions"})
    private void setInfoText(CharSequence infoText) {
        if (iBotLabel != null && !StringUtils.areEqual(iBotLabel.getText(), infoText.toString())) {
            iBotLabel.setText(String.format(StringResources.getString(R.string.GET_MORE_INFO_FROM_IBOT), infoText));
        }
    }

    public void onDataReady(Object dataObject) {
    }

    public void onViewCreated() {
        rowView().findViewById(R.id.iBotRowTitle).setVisibility(View.GONE);
        iBotLabel = (TextView) rowView().findViewById(R.id.iBotRowLabel);
        setInfoText(OrderViewUtil.formatRecordSummary(contractDescription()));
        TextView askIBotText = (TextView) rowView().findViewById(R.id.iBotAdvOptions);
        askIBotText.setText(R.string.MORE_MKT_DATA_ON_IBOT);
        // The fixed four-line height keeps the section from resizing with the length of the
        // localized text.
        askIBotText.setLines(4);
        Button askIBotLink = (Button) rowView().findViewById(R.id.askIBotLink);
        askIBotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes "QuoteDetails" as the source tag, the host's current record, and null for
                // the last argument.
                CheckScanParser.open(callbacks().activity(), "QuoteDetails", callbacks().record(), null);
            }
        });
    }
}
