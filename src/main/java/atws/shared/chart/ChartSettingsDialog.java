/*
 * A bottom-sheet dialog that edits the chart settings for one record: price mode, period or bar
 * size, time zone, and several display toggles. It turns the current choices into a ChartRequest
 * that it sends to the chart activity. The constructor inflates the layout and wires every row,
 * then calls syncFromChart to copy the activity's current request into the controls. After that,
 * each selection or toggle change persists where needed and calls updateChart, which rebuilds the
 * request through createRequest. Choosing a period clears the bar size and choosing a bar size
 * clears the period, and either may switch priceMode so the mode fits the choice. Activity resume,
 * dialog start and stop, and a local broadcast keep the controls and the time zone label in step
 * with the chart.
 */
package atws.shared.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.ChartTimeZoneType;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.OrderEntryContainer;
import atws.shared.ui.TimeZoneSelector;
import atws.shared.ui.component.PriceSelector;
import atws.shared.util.BaseUIUtil;

import chartdata.ChartConfig;
import chartdata.ChartPaintMetrics;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import control.AppController;
import control.ControlState;
import control.Record;

import f8.ChartRequest;

import history.PeriodConverter;
import history.TimeSeriesPan;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import res.DimenIds;
import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

import l8.StringUtils;

import utils.Logger2;
import utils.OptionList;
import utils.OrderTextFormatter;
import utils.TwsLocalBroadcastObserver;

public class ChartSettingsDialog extends OrderEntryContainer implements TimeZoneSelector.TimeZoneListener {

    /**
     * Lower bound for the sheet's collapsed peek height used by resizeSheet. It is read once, when
     * the class loads, and truncated to int.
     */
    public static final int MIN_PEEK_HEIGHT = (int) StringResources.getDimension(DimenIds.chart_popup_min_peek_height);
    /**
     * Upper bound on the sheet width; screens narrower than this use their full width.
     */
    public static final int MAX_SHEET_WIDTH = (int) StringResources.getDimension(DimenIds.chart_popup_max_width);

    /**
     * Gives access to the chart activity and view. activity() can return null, and most methods
     * here then return early or skip the chart update.
     */
    public final ChartAdapter chartHost;
    public final Record record;
    public final BaseActivityHost activityProvider;
    /**
     * True only when the auth state allows custom studies and the config has a studies config for
     * the default source price. It is fixed at construction and gates the extra-options row, its
     * panel and the extraToggle listener.
     */
    public final boolean extendedOptions;

    // UI views
    public final View contentView;
    public final TimeZoneSelector timeZoneSelector;
    public final ViewGroup layoutContainer;
    /**
     * Holds the auto-refresh row. Its visibility also decides whether createRequest honours
     * autoToggle.
     */
    public final View extraRow;
    /**
     * While this row is hidden, createRequest sends no events, even if eventsToggle is checked.
     */
    public final View eventsRow;
    public final TextView timeZoneText;
    public final ImageView timeZoneIcon;
    public final PriceSelector priceSelector;
    /**
     * Selects the period. Its selection listener and the bar-size listener each clear the other
     * adapter, so a user pick never leaves both set.
     */
    public final ChartOptionAdapter sourceAdapter;
    public final ChartOptionAdapter barSizeAdapter;

    public final CompoundButton autoToggle;
    public final CompoundButton volumeToggle;
    public final CompoundButton highLowToggle;
    public final CompoundButton eventsToggle;
    public final View studiesRow;
    public final CompoundButton studiesToggle;
    public final CompoundButton extraToggle;

    /**
     * Current price mode. It is read by createRequest and replaced by syncFromChart, the price
     * selector and both selection listeners.
     */
    public ChartPaintMetrics priceMode = ChartPaintMetrics.DEFAULT;
    /**
     * Stays null unless extendedOptions; addTimeZonePanel creates it. checkListener's extraToggle
     * branch dereferences it, and that listener is attached to extraToggle only under the same
     * flag.
     */
    public TipPanel tipPanel;

    /**
     * Re-reads the chart state whenever the owner activity resumes. It is added to the owner's
     * lifecycle in the constructor and in onStart, and removed in onStop.
     */
    private final DefaultLifecycleObserver resumeObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            syncFromChart();
        }
    };

    /**
     * A period tag with its short and long labels, looked up through a static registry shared by
     * all instances.
     */
    public static class ChartPeriod implements ChartOptionAdapter.Item {
        /**
         * Keyed by tag. It is filled by the static block and grows whenever fromTagOrCreate meets
         * an unknown tag.
         */
        public static final Map<String, ChartPeriod> registry = new HashMap<>();

        public final String tagValue;
        public final String shortLabel;
        public final String longLabel;

        /**
         * Builds and stores an entry, replacing any earlier entry for the same tag.
         */
        private static void register(String tag, int shortKey, int longKey) {
            registry.put(tag, new ChartPeriod(tag, shortKey, longKey));
        }

        static {
            // Runs once when the class loads, so these labels come from the string resources as
            // they are at that moment.
            register("2h", StringIds.period_2h_short, StringIds.period_2h_long);
            register("1d", StringIds.period_1d_short, StringIds.period_1d_long);
            register("2d", StringIds.period_2d_short, StringIds.period_2d_long);
            register("1w", StringIds.period_1w_short, StringIds.period_1w_long);
            register("1m", StringIds.period_1m_short, StringIds.period_1m_long);
            register("3m", StringIds.period_3m_short, StringIds.period_3m_long);
            register("6m", StringIds.period_6m_short, StringIds.period_6m_long);
            register("1y", StringIds.period_1y_short, StringIds.period_1y_long);
            register("2y", StringIds.period_2y_short, StringIds.period_2y_long);
            register("5y", StringIds.period_5y_short, StringIds.period_5y_long);
        }

        /**
         * A resource id of -1 means the raw tag is used as the label. For example, new
         * ChartPeriod("3d", -1, -1) gives "3d" for both the short and the long name.
         */
        public ChartPeriod(String tag, int shortLabelResId, int longLabelResId) {
            tagValue = tag;

            if (shortLabelResId == -1) {
                shortLabel = tag;
            } else {
                shortLabel = StringResources.getString(shortLabelResId);
            }

            if (longLabelResId == -1) {
                longLabel = tag;
            } else {
                longLabel = StringResources.getString(longLabelResId);
            }
        }

        /**
         * Returns null for a tag that is not registered.
         */
        public static ChartPeriod fromTag(String tag) {
            return registry.get(tag);
        }

        /**
         * Unlike fromTag, this never returns null. An unknown tag logs a warning once and is
         * registered with itself as both labels, so later lookups of that tag find it without
         * warning.
         */
        public static ChartPeriod fromTagOrCreate(String tag) {
            ChartPeriod value = registry.get(tag);

            if (value == null) {
                Logger2.warning("no translation for ChartPeriod[" + tag + "]");
                value = new ChartPeriod(tag, -1, -1);
                registry.put(tag, value);
            }

            return value;
        }

        @Override
        public String tag() {
            return tagValue;
        }

        @Override
        public String getShortName() {
            return shortLabel;
        }

        @Override
        public String getLongName() {
            return longLabel;
        }
    }

    /**
     * Same scheme as ChartPeriod, with its own registry of bar-size tags.
     */
    public static class BarSize implements ChartOptionAdapter.Item {
        public static final Map<String, BarSize> registry = new HashMap<>();

        public final String tagValue;
        public final String shortLabel;
        public final String longLabel;

        /**
         * Public here, unlike ChartPeriod.register, so any caller can add or replace a bar-size
         * entry.
         */
        public static void register(String name, int shortKey, int longKey) {
            registry.put(name, new BarSize(name, shortKey, longKey));
        }

        static {
            register("1min", StringIds.bar_1min_short, StringIds.bar_1min_long);
            register("2min", StringIds.bar_2min_short, StringIds.bar_2min_long);
            register("5min", StringIds.bar_5min_short, StringIds.bar_5min_long);
            register("15min", StringIds.bar_15min_short, StringIds.bar_15min_long);
            register("30min", StringIds.bar_30min_short, StringIds.bar_30min_long);
            register("1h", StringIds.bar_1h_short, StringIds.bar_1h_long);
            register("4h", StringIds.bar_4h_short, StringIds.bar_4h_long);
            register("1d", StringIds.bar_1d_short, StringIds.bar_1d_long);
            // The weekly and monthly bar sizes take their labels from the period strings of the
            // same name.
            register("1w", StringIds.period_1w_short, StringIds.period_1w_long);
            register("1m", StringIds.period_1m_short, StringIds.period_1m_long);
        }

        /**
         * Same -1 fallback as ChartPeriod: a missing resource id means the raw bar-size tag is the
         * label.
         */
        public BarSize(String barSize, int tagResId, int longTagResId) {
            tagValue = barSize;

            if (tagResId == -1) {
                shortLabel = barSize;
            } else {
                shortLabel = StringResources.getString(tagResId);
            }

            if (longTagResId == -1) {
                longLabel = barSize;
            } else {
                longLabel = StringResources.getString(longTagResId);
            }
        }

        public static BarSize fromTag(String barSize) {
            return registry.get(barSize);
        }

        /**
         * Returns the registered entry, or logs and registers a fallback labelled with the raw
         * tag, so the result is never null.
         */
        public static BarSize fromTagOrCreate(String barSize) {
            BarSize value = registry.get(barSize);
            if (value == null) {
                Logger2.warning("no translation for BarSize[" + barSize + "]");
                value = new BarSize(barSize, -1, -1);
                registry.put(barSize, value);
            }
            return value;
        }


        @Override
        public String tag() {
            return tagValue;
        }

        @Override
        public String getShortName() {
            return shortLabel;
        }

        @Override
        public String getLongName() {
            return longLabel;
        }
    }

    // listener for the option switches
    public final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Each branch persists the new switch state first. High/low and volume only change how
            // the current chart is shown, so they relayout or redraw without a new request. The
            // remaining switches change request content and end in updateChart.
            if (compoundButton == highLowToggle) {
                PersistentSettings2.PersistentSettingsRegistry.setShowHighLow(isChecked);
                // Showing high/low changes the chart's size, so the owner activity recomputes it
                // (when it supports the callback) before the chart is laid out again.
                Activity parent = getOwnerActivity();
                if (parent instanceof ActivityBase.ActivityBaseCallback) {
                    ((ActivityBase.ActivityBaseCallback) parent).updateChartSize();
                }
                chartHost.relayout();
            } else if (compoundButton == volumeToggle) {
                PersistentSettings2.PersistentSettingsRegistry.setShowVolume(isChecked);
                ActivityBase activity = chartHost.activity();

                if (activity != null) {
                    activity.setVolumeVisible(isChecked);
                }

                // Volume visibility needs only a redraw of the existing chart view.
                chartHost.chartView().invalidate();
            } else {
                if (compoundButton == autoToggle) {
                    PersistentSettings2.PersistentSettingsRegistry.setChartAutoRefresh(isChecked);
                } else if (compoundButton == studiesToggle) {
                    PersistentSettings2.PersistentSettingsRegistry.setChartStudies(isChecked);
                } else if (compoundButton == eventsToggle) {
                    PersistentSettings2.PersistentSettingsRegistry.setChartEvents(isChecked);
                } else if (compoundButton == extraToggle) {
                    // The tip panel state is saved before the extra-options setting flips and
                    // applied right after it.
                    tipPanel.saveState();
                    PersistentSettings2.PersistentSettingsRegistry.setChartExtraOptions(isChecked);
                    tipPanel.applyState();
                }

                // createRequest reads the switches directly, so the rebuilt request reflects the
                // change just persisted.
                updateChart();
            }
        }
    };

    /**
     * Connects the PriceSelector to this dialog; a chosen price mode goes through onPriceSelected.
     */
    public final PriceSelector.PriceSelectorListener toggleListener = new PriceSelector.PriceSelectorListener() {
        @Override
        public Context context() {
            return getContext();
        }

        @Override
        public void onToggle(Object price) {
            // Selector values are treated as ChartPaintMetrics; any other type would fail this
            // cast.
            onPriceSelected((ChartPaintMetrics) price);
        }

        // Keeps the bar size valid for the new mode. If the mode does not support periods, the
        // current bar size is kept when the symbol's bar-size list contains it. With no bar size,
        // one is derived from the selected period; for example, period "1d" goes through
        // PeriodConverter.toBarSize, and if that result is not listed, the first listed bar size
        // is used. The period is then cleared. If the mode supports periods, only a bar size the
        // config rejects is replaced by the default.
        public void onPriceSelected(ChartPaintMetrics price) {
            priceMode = price;
            String symbol = record.symbol();
            ChartConfig config = record.chartConfig();
            String barSize = (String) barSizeAdapter.selected();
            if (!ChartPaintMetrics.supportsPeriod(priceMode)) {
                String period = (String) sourceAdapter.selected();

                if (barSize == null && period != null) {
                    barSize = PeriodConverter.toBarSize(period);
                }

                OptionList list = config.barSizes(symbol);
                if (barSize != null && list.contains(barSize)) {
                    // ok, use current
                } else {
                    barSize = list.valueAt(0);
                }
                barSizeAdapter.setSelected(barSize);
                // A mode without period support cannot keep a period, so the period selection is
                // cleared.
                sourceAdapter.setSelected(null);
            } else {
                if (barSize != null) {
                    // check if we need to change
                    if (!config.supportsBarSize(symbol, barSize)) {
                        barSize = config.defaultBarSize(symbol);
                        barSizeAdapter.setSelected(barSize);
                    }
                }
            }

            // Reflects priceMode on the selector first, then sends the request built from the
            // updated selections.
            applyPriceMode();
            updateChart();
        }
    };

    /**
     * preview is passed to the PriceSelector. context must be a FragmentActivity for the lifecycle
     * cast at the end of the constructor.
     */
    public ChartSettingsDialog(Activity context, ChartAdapter chartHost, Record record, BaseActivityHost activityProvider, boolean preview) {
        super(context);

        // The owner activity is needed later by checkListener, onStart and onStop.
        setOwnerActivity(context);
        this.chartHost = chartHost;
        this.record = record;
        this.activityProvider = activityProvider;

        String symbol = record.symbol();
        ChartConfig config = record.chartConfig();
        // Studies support is checked against the default source price only.
        boolean hasStudies = config.hasStudiesConfig(config.defaultSourcePrice(symbol));

        ControlState state = AppController.getInstance().getAuthStateInstance();
        extendedOptions = state.allowsCustomStudies() && hasStudies;

        contentView = getLayoutInflater().inflate(LayoutIds.chart_settings_dialog, null);

        // The selector reports choices back through onTimeZoneSelected.
        timeZoneSelector = new TimeZoneSelector(contentView.findViewById(ResourceIds2.time_zone_selector), this);

        layoutContainer = contentView.findViewById(ResourceIds2.settings_container);

        // time zone row
        {
            View timeZoneRowView = contentView.findViewById(ResourceIds2.time_zone_row);
            BaseUIUtil.setVisible(timeZoneRowView, ControlState.allowsTimeZoneSelection());
            timeZoneText = contentView.findViewById(ResourceIds2.time_zone_text);
            ImageView chartSettingsOpenShow = contentView.findViewById(ResourceIds2.time_zone_arrow);
            // The arrow is rotated 90 degrees in right-to-left layouts and -90 otherwise.
            chartSettingsOpenShow.setRotation(BaseUIUtil.isRtl() ? 90 : -90);
            timeZoneIcon = contentView.findViewById(ResourceIds2.time_zone_icon);
            // Tapping the time zone row expands the chart through onContentClick.
            timeZoneRowView.setOnClickListener(this::onContentClick);
        }

        // price selector and periods
        {
            ViewGroup priceHost = contentView.findViewById(ResourceIds2.price_selector_container);

            // Any views already in the host are removed before the PriceSelector is built on it.
            priceHost.removeAllViews();

            priceSelector = new PriceSelector(toggleListener, 12, priceHost, preview, ChartPaintMetrics.DEFAULT);

            RecyclerView recyclerView = contentView.findViewById(ResourceIds2.period_list);
            recyclerView.setHasFixedSize(true);
            OptionList sources = config.periods(symbol);
            sourceAdapter = new SourceAdapter(sources, recyclerView.getContext());
            recyclerView.setAdapter(sourceAdapter);
        }

        //
        // Bar / Period settings
        //
        {
            RecyclerView recyclerView = contentView.findViewById(ResourceIds2.bar_size_list);
            recyclerView.setHasFixedSize(true);
            OptionList barSizes = config.barSizes(symbol);
            barSizeAdapter = new BarSizeAdapter(barSizes, recyclerView.getContext());
            recyclerView.setAdapter(barSizeAdapter);
        }

        //
        // Options
        //
        extraRow = contentView.findViewById(ResourceIds2.auto_refresh_row);
        // The auto-refresh row is shown only when the config supports auto refresh.
        extraRow.setVisibility(config.supportsAutoRefresh() ? View.VISIBLE : View.GONE);

        // auto refresh
        autoToggle = contentView.findViewById(ResourceIds2.auto_refresh_toggle);

        // volume toggle
        View volumeToggleView = contentView.findViewById(ResourceIds2.volume_row);
        // The volume row needs both the chart-options permission and volume support for this
        // record.
        BaseUIUtil.setVisible(volumeToggleView, state.allowsChartOptions() && OrderChartController.supportsVolume(record));
        volumeToggle = contentView.findViewById(ResourceIds2.volume_toggle);
        // Volume and high/low start from persistent settings, not from the chart request.
        volumeToggle.setChecked(PersistentSettings2.PersistentSettingsRegistry.showVolume());

        // high/low
        View highlightRow = contentView.findViewById(ResourceIds2.high_low_row);
        BaseUIUtil.setVisible(highlightRow, state.allowsChartOptions());

        highLowToggle = contentView.findViewById(ResourceIds2.high_low_toggle);
        highLowToggle.setChecked(PersistentSettings2.PersistentSettingsRegistry.showHighLow());


        // studies
        studiesRow = contentView.findViewById(ResourceIds2.studies_row);
        // Studies are offered only when the config supports them for this symbol.
        studiesRow.setVisibility(config.supportsStudies(symbol) ? View.VISIBLE : View.GONE);
        studiesToggle = contentView.findViewById(ResourceIds2.studies_toggle);

        // extra options
        View extraOptionsRow = contentView.findViewById(ResourceIds2.extra_row);
        BaseUIUtil.setVisible(extraOptionsRow, extendedOptions);

        // extra options panel
        View timeZoneSettingsRowView = contentView.findViewById(ResourceIds2.extra_panel_container);
        BaseUIUtil.setVisible(timeZoneSettingsRowView, extendedOptions);
        extraToggle = contentView.findViewById(ResourceIds2.extra_toggle);

        OptionList events = config.events();

        // events support
        eventsRow = contentView.findViewById(ResourceIds2.events_row);
        // The events row is hidden when the config lists no events.
        eventsRow.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
        eventsToggle = contentView.findViewById(ResourceIds2.events_toggle);

        // This runs before any selection or checked-change listener is attached, so filling the
        // controls here neither persists settings nor sends a chart request.
        syncFromChart();

        // sync options with defaults
        {
            // sync extra flag with settings
            if (extendedOptions) {
                // syncFromChart sets extraToggle from whether the request carries a studies
                // config. The persisted extra-options flag is then aligned with it.
                if (extraToggle.isChecked() != PersistentSettings2.PersistentSettingsRegistry.chartExtraOptions()) {
                    PersistentSettings2.PersistentSettingsRegistry.setChartExtraOptions(extraToggle.isChecked());
                }
            }
        }

        // A null selection sends nothing. Picking a period clears the bar size and, if the current
        // mode is not a period type, switches to PERIOD_MODE before requesting the chart.
        sourceAdapter.setSelectionListener((adapter, newSelection, deselected) -> {
            if (adapter.selected() != null) {
                barSizeAdapter.setSelected(null);
                boolean newPriceMode = ChartPaintMetrics.isPeriodType(priceMode.type());
                if (!newPriceMode) {
                    // switch to a mode that supports periods
                    priceMode = ChartPaintMetrics.PERIOD_MODE;

                    applyPriceMode();
                }
                updateChart();
            }
        });

        // Picking a bar size clears the period. If the current mode is a period type and the
        // config rejects this bar size for the symbol, the mode switches to BAR_MODE. A null
        // selection sends nothing.
        barSizeAdapter.setSelectionListener((adapter, newSelection, deselected) -> {
            String barSize = (String) adapter.selected();

            if (barSize != null) {
                // reset
                sourceAdapter.setSelected(null);
                // switch the price mode if it doesn't support this bar size
                String symbol1 = record.symbol();
                ChartConfig config1 = record.chartConfig();

                boolean newPriceMode = ChartPaintMetrics.isPeriodType(priceMode.type());
                if (newPriceMode) {
                    if (!config1.supportsBarSize(symbol1, barSize)) {
                        priceMode = ChartPaintMetrics.BAR_MODE;
                        applyPriceMode();
                    }
                }
                updateChart();
            }
        });


        // Tapping a row flips its switch, so row taps and direct switch taps both reach
        // checkListener.
        extraRow.setOnClickListener(v -> autoToggle.setChecked(!autoToggle.isChecked()));
        autoToggle.setOnCheckedChangeListener(checkListener);

        volumeToggleView.setOnClickListener(v -> volumeToggle.setChecked(!volumeToggle.isChecked()));
        volumeToggle.setOnCheckedChangeListener(checkListener);

        highlightRow.setOnClickListener(v -> highLowToggle.setChecked(!highLowToggle.isChecked()));
        highLowToggle.setOnCheckedChangeListener(checkListener);

        studiesRow.setOnClickListener(v -> studiesToggle.setChecked(!studiesToggle.isChecked()));
        studiesToggle.setOnCheckedChangeListener(checkListener);

        eventsRow.setOnClickListener(v -> eventsToggle.setChecked(!eventsToggle.isChecked()));
        eventsToggle.setOnCheckedChangeListener(checkListener);

        // extraToggle gets a listener only with extended options, because that branch of
        // checkListener needs tipPanel.
        if (extendedOptions) {
            extraOptionsRow.setOnClickListener(v -> extraToggle.setChecked(!extraToggle.isChecked()));
            extraToggle.setOnCheckedChangeListener(checkListener);
        }

        setContentView(contentView);
        // resizeSheet walks up from contentView to the sheet, so it must run after setContentView
        // attaches the view.
        resizeSheet(contentView);

        // The options panel exists only with extended options; addTimeZonePanel creates tipPanel
        // here.
        if (extendedOptions) {
            // configure custom views
            addTimeZonePanel((ViewGroup) timeZoneSettingsRowView);
        }

        setCanceledOnTouchOutside(true);

        FragmentActivity activity = (FragmentActivity) context;

        // Registers the resume observer on the owner activity's lifecycle.
        activity.getLifecycle().addObserver(resumeObserver);
    }

    /**
     * Expects the view's grandparent to be the bottom sheet with a BottomSheetBehavior and
     * CoordinatorLayout params. Portrait peek is half the screen height and landscape peek is two
     * thirds, never below MIN_PEEK_HEIGHT. For example, a 1080x2400 portrait screen gets 1200, and
     * a 2400x1080 landscape screen gets 720.
     */
    public static void resizeSheet(View view) {
        ViewParent container = view.getParent();
        View bottomSheet = (View) container.getParent();
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        DisplayMetrics metrics = BaseUIUtil.getDisplayMetrics(view.getContext());
        int peekHeight;
        // A square screen takes the landscape branch.
        if (metrics.heightPixels > metrics.widthPixels) {
            // portrait: half of the screen height
            peekHeight = Math.max(metrics.heightPixels / 2, MIN_PEEK_HEIGHT);
        } else {
            // landscape: two thirds of the screen height
            peekHeight = Math.max(metrics.heightPixels * 2 / 3, MIN_PEEK_HEIGHT);
        }
        behavior.setPeekHeight(peekHeight);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        // The width is capped at MAX_SHEET_WIDTH, so wide screens get a narrower sheet.
        layoutParams.width = Math.min(metrics.widthPixels, MAX_SHEET_WIDTH);
    }

    private void onContentClick(View view) {
        expandChart();
    }

    /**
     * Recomputes peek height and width, for example after the screen size changes.
     */
    public void refreshSheet() {
        resizeSheet(contentView);
    }

    public final void applyPriceMode() {
        priceSelector.select(priceMode);
    }

    /**
     * The exchange zone is passed as null when the product type hides time zones; the selector
     * also gets the default zone name, whether the exchange has a zone, and the current zone type.
     */
    public final void updateTimeZoneSelector() {
        // Despite its name, this variable holds the exchange, which is the key for every time zone
        // lookup below.
        String symbol = record.exchange();
        String globalZone = ChartUtils.hidesTimeZone(record.productType()) ? null : ChartUtils.exchangeTimeZone(symbol);
        timeZoneSelector.update(globalZone, ChartUtils.getDefaultTimeZoneName(), ChartUtils.hasExchangeTimeZone(symbol), ChartUtils.getChartTimeZoneType());
    }

    /**
     * Studies, events and auto refresh are included only when their switch is checked and their
     * row is visible, so a hidden row never adds to the request. A null array means none. The
     * studies config is attached only when the config has one for the default source price. Bar
     * size and period come from the adapters, and either can be null.
     */
    public final ChartRequest createRequest() {
        ChartConfig config = record.chartConfig();
        String symbol = record.symbol();

        String[] studies = null;
        if (studiesToggle.isChecked() && studiesRow.getVisibility() == View.VISIBLE) {
            studies = config.studies(symbol).toStringArray();
        }
        String[] events = null;
        if (eventsToggle.isChecked() && eventsRow.getVisibility() == View.VISIBLE) {
            events = config.events().toStringArray();
        }
        boolean autoRefresh = autoToggle.isChecked() && this.extraRow.getVisibility() == View.VISIBLE;
        String defaultSourcePrice = config.defaultSourcePrice(symbol);
        List<String> studiesConfig = null;
        if (config.hasStudiesConfig(defaultSourcePrice)) {
            studiesConfig = ActivityBase.studiesConfig(symbol);
        }

        Logger2.log("ChartSettingsDialog.createRequest() defaultSourcePrice=" + defaultSourcePrice + " studiesConfig=" + studiesConfig);

        // The time zone is derived from the record's exchange, and the request starts with no pan.
        return new ChartRequest(
                record.getContractId(),
                defaultSourcePrice,
                (String) barSizeAdapter.selected(),
                (String) sourceAdapter.selected(),
                priceMode,
                studies,
                events,
                studiesConfig,
                autoRefresh,
                ChartUtils.requestTimeZone(record.exchange()),
                TimeSeriesPan.NONE);
    }

    /**
     * Reports the extra-options switch state.
     */
    public boolean isOptionChecked() {
        return extraToggle.isChecked();
    }

    /**
     * Called from the local broadcast observer registered in onCreate; it returns Unit for that
     * Kotlin callback.
     */
    public final Unit onTimeZoneBroadcast(Context context, Intent intent) {
        updateTimeZoneSelector();
        updateTimeZoneLabel();
        return Unit.INSTANCE;
    }

    /**
     * Does nothing without a chart activity; otherwise it marks the chart expanded and re-lays out
     * the sheet to match.
     */
    public void expandChart() {
        ActivityBase activity = chartHost.activity();

        if (activity == null) {
            return;
        }

        activity.setExpanded(true);
        updateSheetLayout();
    }

    public void setOptionChecked(boolean checked) {
        extraToggle.setChecked(checked);
    }

    /**
     * Does nothing without a chart activity; otherwise it sends a request built from the current
     * controls.
     */
    public final void updateChart() {
        ActivityBase activity = chartHost.activity();

        if (activity != null) {
            activity.requestChart(createRequest(), true);
        }
    }

    /**
     * Reads the expanded state from the activity. When expanded, the settings container is hidden,
     * the sheet fills its parent height, fit-to-contents is turned off, and the sheet moves to
     * half expanded.
     */
    public final void updateSheetLayout() {
        ActivityBase activity = chartHost.activity();
        if (activity == null) {
            return;
        }

        boolean expanded = activity.isExpanded();

        BaseUIUtil.setVisible(layoutContainer, !expanded);
        timeZoneSelector.setExpanded(expanded);

        // The sheet is found by the Material library's own bottom-sheet id, so the lookup can
        // return null.
        View bottomSheet = findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null && expanded) {
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(params);

            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

            bottomSheetBehavior.setFitToContents(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

    /**
     * Time zone widgets and sheet layout are refreshed whenever an activity exists, even without a
     * request. With a request, its fields are copied into the controls, and empty period or
     * bar-size strings become null so neither adapter shows an empty selection.
     */
    public void syncFromChart() {
        ActivityBase activity = chartHost.activity();

        if (activity == null) {
            return;
        }

        updateTimeZoneSelector();
        updateTimeZoneLabel();
        updateSheetLayout();
        ChartRequest request = activity.chartRequest();

        if (request != null) {
            priceMode = request.priceMode();
            priceSelector.select(priceMode);

            String source = request.getPeriod();
            sourceAdapter.setSelected(StringUtils.isEmpty(source) ? null : source);

            String barSize = request.barSize();
            barSizeAdapter.setSelected(StringUtils.isEmpty(barSize) ? null : barSize);

            autoToggle.setChecked(request.autoRefresh());

            // A switch counts as on only when its array in the request is non-null and non-empty.
            studiesToggle.setChecked(request.studies() != null && request.studies().length > 0);
            eventsToggle.setChecked(request.events() != null && request.events().length > 0);

            // extraToggle is touched only with extended options, matching where its row is shown.
            if (extendedOptions) {
                List<String> studies = request.studiesConfig();
                extraToggle.setChecked(studies != null && !studies.isEmpty());
            }

            // Volume and high/low again come from persistent settings, because the request does
            // not carry them.
            volumeToggle.setChecked(PersistentSettings2.PersistentSettingsRegistry.showVolume());
            highLowToggle.setChecked(PersistentSettings2.PersistentSettingsRegistry.showHighLow());
        }
    }

    /**
     * The exchange-zone icon shows only when the exchange has a zone. The label shows the device
     * default zone for LOCAL and the exchange zone for other types, or no zone when the product
     * type hides it.
     */
    public final void updateTimeZoneLabel() {
        String symbol = record.exchange();

        BaseUIUtil.setVisible(timeZoneIcon, ChartUtils.hasExchangeTimeZone(record.exchange()));
        ChartTimeZoneType tzType = ChartUtils.getChartTimeZoneType();
        String timeZone = ChartUtils.hidesTimeZone(record.productType()) ? null : tzType == ChartTimeZoneType.LOCAL ? ChartUtils.getDefaultTimeZoneName() : ChartUtils.exchangeTimeZone(symbol);
        timeZoneText.setText(OrderTextFormatter.formatLabel(tzType.getSettingDisplayName(), timeZone, false, timeZoneText.getContext()));
    }


    /**
     * Passes the chosen type to the chart activity when there is one, then refreshes the selector
     * and label, which read the type back through ChartUtils.
     */
    @Override
    public void onTimeZoneSelected(ChartTimeZoneType type) {
        ActivityBase activity = chartHost.activity();
        if (activity != null) {
            activity.setTimeZoneType(type);
        }
        updateTimeZoneSelector();
        updateTimeZoneLabel();

        if (type == ChartTimeZoneType.EXCHANGE) {
            PersistentSettings3 storage = UserPersistentStorage.getInstance();
            if (storage != null) {
                storage.setNightMode(true);
                TwsLocalBroadcastObserver.send("atws.CHART_TIME_ZONE_SET_BY_USER");
            }
        }
    }

    /**
     * Closing the sheet also takes the chart out of expanded mode.
     */
    @Override
    public void cancel() {
        super.cancel();

        ActivityBase activity = chartHost.activity();
        if (activity != null) {
            activity.setExpanded(false);
        }
    }

    /**
     * Same as expandChart in reverse: collapses the chart on the activity and re-lays out the
     * sheet.
     */
    @Override
    public void onCollapsed() {
        ActivityBase activity = chartHost.activity();
        if (activity == null) {
            return;
        }

        activity.setExpanded(false);
        updateSheetLayout();
    }

    /**
     * The broadcast observer is tied to the dialog's own lifecycle. An exchange time zone
     * availability change then refreshes the selector and label.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLifecycle().addObserver(new TwsLocalBroadcastObserver(
                Collections.singletonList("atws.CHART_EXCHANGE_TIMEZONE_AVAILABILITY_CHANGED"),
                (context, intent) -> ChartSettingsDialog.this.onTimeZoneBroadcast(context, intent)));
    }

    /**
     * Chart scrolling is stopped here with true; onStop makes the matching call with false.
     */
    @Override
    public void onStart() {
        chartHost.chartView().stopScroll(4L, true);
        ((FragmentActivity) getOwnerActivity()).getLifecycle().addObserver(resumeObserver);
        super.onStart();
    }

    /**
     * Destroys the tip panel but keeps the reference, so a later start reuses the same tipPanel
     * field.
     */
    @Override
    public void onStop() {
        if (tipPanel != null) {
            tipPanel.destroy();
        }

        chartHost.chartView().stopScroll(4L, false);
        ((FragmentActivity) getOwnerActivity()).getLifecycle().removeObserver(resumeObserver);
        super.onStop();
    }

    /**
     * Adds the settings panel to the container, and any change in it sends a new chart request.
     * The panel's first refresh waits until the chart activity is ready, runs only if the dialog
     * is still showing, and is posted to the window's decor view.
     */
    public final void addTimeZonePanel(ViewGroup panelContainer) {
        tipPanel = new TipPanel(this, record.symbol(), new SettingsPanel.Listener() {
            @Override
            public void onChanged() {
                updateChart();
            }
        });
        panelContainer.addView(tipPanel.view());
        ((ActivityBase) activityProvider.getChartActivity()).runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    getWindow().peekDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // tipPanel can change between scheduling and running, so it is checked
                            // again before use.
                            if (tipPanel != null) {
                                tipPanel.saveState();
                                tipPanel.refresh();
                            }
                        }
                    });
                }
            }
        });
    }
}
