/*
 * Displays the legs of a combination contract: a count in the section header, one inflated row per
 * leg, and a button that opens the legs in a watch list. Leg text arrives as one string, with legs
 * separated by "<br>" and tokens inside a leg separated by spaces. parseLegs turns it into a list
 * of token lists, and bindLegs writes token i into child view i of a leg row. The starting text
 * comes from the contract description in onDataReady; onRecordUpdate then rebinds whenever the
 * record's comboLegs string changes. onDataReady reads views from the header that
 * createSectionView inflates, so createSectionView has to run first.
 */
package atws.activity.contractdetails2;

import android.content.Context;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.ui.table.AdjustableTextView;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.ContractDescription2;

import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import java.util.ArrayList;
import java.util.List;

import resources.StringResources;

import l8.StringUtils;

import utils.Logger2;

class ComboLegsSection extends BaseCdSectionWrapper {

    /**
     * One shared, fixed flag set that requests the legs, legs description and legs details
     * columns.
     */
    private static final BondFlagsList legsColumns = new BondFlagsList(RequestConstants.LEGS, RequestConstants.LEGS_DESCRIPTION, RequestConstants.LEGS_DETAILS);
    private static PersistentSettings persistentSection = PersistentSettings.COMBO_LEGS_SECTION;
    private Button detailsButton;
    private LinearLayout legsContainer;
    /**
     * The last legs string that was seen. It is compared with incoming text so that unchanged text
     * is not rebound.
     */
    private String lastLegsText;
    private TextView legsCountView;
    /**
     * Resolved from theme attributes in onDataReady; they stay 0 until then.
     */
    private int buyColor;
    private int sellColor;
    private View legsHeaderView;

    public ComboLegsSection(ViewGroup container, ContractDetailsCallbacks ctx, ContractDescription2 contractDescription) {
        super(persistentSection.key(), container, ctx, contractDescription, R.layout.contract_details_section_legs, persistentSection.titleResId());
    }

    /**
     * Returns without change when the container or the legs list is null. Otherwise it clears the
     * container, so each call replaces all rows. For each leg it binds min(child count, token
     * count) views: a leg ["Buy","1","XYZ"] in a layout with 5 children binds 3, and any extra
     * tokens are dropped.
     */
    public static void bindLegs(ViewGroup container, List<List<String>> legs, int buyColor, int sellColor) {
        if (container == null || legs == null) {
            return;
        }
        final Context ctx = container.getContext();
        container.removeAllViews();
        for (List<String> legEntity : legs) {
            ViewGroup legView = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.combo_legs_details, container, false);
            int textView = Math.min(legView.getChildCount(), legEntity.size());
            for (int i = 0; i < textView; i++) {
                final AdjustableTextView label = (AdjustableTextView) legView.getChildAt(i);
                String textValue = legEntity.get(i);

                // Set text color for Buy or Sell string
                if (Logger2.textEquals(textValue, "Buy") || Logger2.textEquals(textValue, StringResources.getString(R.string.BUY))) {
                    label.setTextColor(buyColor);
                } else if (Logger2.textEquals(textValue, "Sell") || Logger2.textEquals(textValue, StringResources.getString(R.string.SELL))) {
                    label.setTextColor(sellColor);
                }

                // BidiFormatter
                CharSequence value = textValue;
                // The underlying is wrapped with BaseUIUtil.wrapBidi and the index with
                // BidiFormatter.unicodeWrap, so mixed-direction text keeps its order; other tokens
                // are set as they are.
                if (label.getId() == R.id.legs_underlying) {
                    value = BaseUIUtil.wrapBidi(value);
                } else if (label.getId() == R.id.legs_index) {
                    BidiFormatter bf = BidiFormatter.getInstance();
                    value = bf.unicodeWrap(textValue);
                }
                label.setText(value);
                // Each bound child is made visible explicitly; children past the token count are
                // left as the layout defines them.
                label.setVisibility(View.VISIBLE);
            }
            container.addView(legView);
        }
    }

    /**
     * Never returns null, and null input gives an empty list. "Buy 1 A<br>Sell 2 B" becomes
     * [[Buy,1,A],[Sell,2,B]]. An empty string still yields one leg, [[""]], because splitting ""
     * returns a single empty token.
     */
    public static List<List<String>> parseLegs(String legsStr) {
        List<List<String>> finalList = new ArrayList<List<String>>();
        if (legsStr != null) {
            String[] legs = legsStr.split("<br>");
            if (legs != null) {
                for (String leg : legs) {
                    String[] tokens = leg.split(" ");
                    if (tokens != null) {
                        finalList.add(new ArrayList<String>(java.util.Arrays.asList(tokens)));
                    }
                }
            }
        }
        return finalList;
    }

    protected void onRecordUpdate(Record rec) {
        String newLegsText = rec.comboLegs();
        // Updates that arrive before onViewCreated sets legsContainer are ignored and do not
        // change lastLegsText. A null new text is compared as empty.
        if (legsContainer != null && !StringUtils.areEqual(lastLegsText, StringUtils.nullToEmpty(newLegsText))) {
            lastLegsText = newLegsText;

            // Bind to the layout components. Only bind when there is at least one leg.
            List<List<String>> legs = parseLegs(newLegsText);
            // A null comboLegs parses to no legs, so the rows already bound stay on screen.
            if (legs.size() > 0) {
                updateLegs(legs);
            }
        }
    }

    /**
     * Updates the header count first and then rebinds the rows; an empty list changes nothing.
     */
    private void updateLegs(List<List<String>> legs) {
        if (legs.size() > 0) {
            //Set the number of legs
            if (legsCountView != null) {
                legsCountView.setText("" + legs.size());
            }
            bindLegs(legsContainer, legs, buyColor, sellColor);
        }
    }

    public BondFlagsList sectionFlags() {
        return legsColumns;
    }

    @Override
    public void onDataReady(Object dataObject) {
        buyColor = BaseUIUtil.getColorFromAttr(callbacks().activity(), R.attr.buy_blue_100);
        sellColor = BaseUIUtil.getColorFromAttr(callbacks().activity(), R.attr.common_red_100);
        // Depends on legsHeaderView, which createSectionView sets.
        legsCountView = (TextView) legsHeaderView.findViewById(R.id.legs_sum);

        // Seeds lastLegsText from the description and shows only the count here, because the rows
        // are bound later in onViewCreated from this same text.
        lastLegsText = contractDescription().legsDescription();
        List<List<String>> legs = parseLegs(lastLegsText);
        if (legs.size() > 0) {
            //Set the number of legs
            if (legsCountView != null) {
                legsCountView.setText("" + legs.size());
            }
        }
    }

    public View createSectionView(String title) {
        View view = super.createSectionView(title);
        ViewGroup headerViewContainer = (ViewGroup) view.findViewById(R.id.sectionTitleExtraContainer);
        // Inflating with a root attaches the header to the title's extra container and returns
        // that container. legsHeaderView is therefore the container itself, and findViewById on it
        // finds the header's children.
        legsHeaderView = LayoutInflater.from(view.getContext()).inflate(R.layout.combo_legs_section_header, headerViewContainer);
        return view;
    }

    public void onViewCreated() {
        View rowView = rowView();
        legsContainer = (LinearLayout) rowView.findViewById(R.id.legs_details_description);
        detailsButton = (Button) rowView.findViewById(R.id.legs_details_button);
        detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callbacks().openLegsWatchList();
            }
        });
        // Binds whatever text onDataReady seeded; if that is still null, the parse is empty and
        // nothing is drawn.
        List<List<String>> legs = parseLegs(lastLegsText);
        updateLegs(legs);
    }
}
