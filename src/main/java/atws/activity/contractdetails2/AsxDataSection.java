/*
 * Builds a section listing ASX data for a contract, with one inflated name/value row per
 * AsxDataField constant. The section requests only the ASX_DATA flag. When the first record update
 * that carries asx data arrives, onRecordUpdate fills the container and sets asxFilled, so later
 * updates do not append duplicate rows. onViewCreated must run before any update because it hides
 * the row and captures the container. bindAsxFields is static and takes its own row layout, so it
 * can fill other parents too.
 */
package atws.activity.contractdetails2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.EventTracker;

import atws.shared.sectype.ContractDescription2;

import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import resources.StringResources;

public class AsxDataSection extends BaseCdSectionWrapper {

    private static final PersistentSettings persistentSection = PersistentSettings.ASX_DATA_SECTION;
    private ViewGroup container;
    /**
     * Becomes true once rows have been added and is never reset, so later changes in the asx data
     * are not rebound.
     */
    private boolean asxFilled;


    protected AsxDataSection(ViewGroup root, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription) {
        super(persistentSection.key(), root, callbacks, contractDescription, R.layout.contract_details_section_asx_data, R.string.FINANCIAL_INSTRUMENT_DESCRIPTION);
    }

    /**
     * The clickable "show more" line is appended, after a newline, only when event tracking is
     * enabled; otherwise the tooltip is just the multiplier text.
     */
    private static void showAsxTooltip(ImageView infoSign, View anchor) {
        SpannableString spannable = null;
        if (EventTracker.ENABLED.test(null)) {
            ShowMoreSpan showMoreSpan = new ShowMoreSpan();
            final String showMore = StringResources.getString(R.string.SHOW_MORE);
            spannable = new SpannableString(showMore);
            // The span covers the whole string, from 0 to its length, so any tap on the text
            // triggers it.
            spannable.setSpan(showMoreSpan, 0, showMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        CharSequence multiplierTooltip = StringResources.getString(R.string.ASX_MULTIPLIER_TOOLTIP);
        if (spannable != null) {
            multiplierTooltip = TextUtils.concat(multiplierTooltip, "\n", spannable);
        }

        BaseUIUtil.showTooltip(infoSign, multiplierTooltip);
    }

    /**
     * Adds one row per enum constant, in declaration order. Each row is inflated unattached
     * (false) and then added explicitly. The parent is not cleared first, so a second call would
     * double every row; onRecordUpdate guards against that with asxFilled.
     */
    public static void bindAsxFields(LayoutInflater inflater, ViewGroup parent, int layout, Record record) {
        for (AsxDataField field : AsxDataField.values()) {
            int labelResourceId = field.labelResourceId();
            String value = field.value(record);

            View view = inflater.inflate(layout, parent, false);
            ((TextView) view.findViewById(R.id.label)).setText(labelResourceId);
            ((TextView) view.findViewById(R.id.value)).setText(value);

            // A tooltip id greater than zero means the field has a tooltip; zero leaves the info
            // icon in its layout default state.
            if (field.getTooltip() > 0) {
                final ImageView infoSign = (ImageView) view.findViewById(R.id.infoSign);
                infoSign.setVisibility(View.VISIBLE);
                infoSign.setOnClickListener(anchor -> showAsxTooltip(infoSign, anchor));
            }
            parent.addView(view);
        }
    }

    @Override
    protected void onRecordUpdate(Record rec) {
        // Skips updates that have no asx data yet, and every update after the rows were bound
        // once.
        if (rec.asxData() == null || asxFilled) {
            return;
        }
        bindAsxFields(callbacks().activity().getLayoutInflater(), container, R.layout.asx_data_name_value, rec);
        asxFilled = true;
    }

    @Override
    public BondFlagsList sectionFlags() {
        return new BondFlagsList(RequestConstants.ASX_DATA);
    }

    @Override
    public void onDataReady(Object dataObject) {
    }

    @Override
    public void onViewCreated() {
        // The section starts hidden; isVisible reports its current state.
        rowView().setVisibility(View.GONE);
        container = (ViewGroup) rowView().findViewById(R.id.container);
    }

    boolean isVisible() {
        return rowView().getVisibility() == View.VISIBLE;
    }
}
