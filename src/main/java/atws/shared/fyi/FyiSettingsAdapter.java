/*
 * Builds and drives the notification settings screen: a master push switch, then one row per
 * configuration, each row with a toggle and range sliders for its properties. restore() empties
 * the items container and rebuilds the rows from SettingsData. applyAll() copies the stored state
 * into the views, and save() copies the views back into that state and stores the header's
 * viewport in a Bundle. The master switch's state comes from push availability, notification
 * permission and a stored user preference. Slider moves turn their row on, notify SettingsData and
 * show the value in the overlay.
 */
package atws.shared.fyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import atws.shared.gcm.GcmAvailability;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.component.RangeSeekBar;
import atws.shared.ui.component.RangeSeekBarFloat;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PermissionsManager;
import atws.shared.util.ViewportPositionHelper;

import atws.shared.dialogs.NavigationHolder;

import control.ControlState;

import feature.fyi.lib.model.DeviceListAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import res.ColorIds;
import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import ka.CheckScanParser;
import ka.PropertyBounds;
import ka.PropertyType;

import l8.StringUtils;

import m7.ChartNavigator;

import ssoserver.SsoAction;

import utils.Logger2;
import utils.NumberUtils;

import y6.GcmStatusHolder;

import resources.StringResources;

public class FyiSettingsAdapter {
    /**
     * Set by restore and may be null; saveMasterSwitchState notifies it only when it is present.
     */
    public CryptoUtils.SettingsData settingsData;
    public final long masterSwitchHighLightDelayMS = 500;
    /**
     * FyiSettingRow objects in the order of data.getConfigs(), minus the ones restore filters out;
     * save, applyAll, scrollToSetting and setSettingChecked all walk this list.
     */
    public final List rows = new ArrayList();
    /**
     * Codes whose rows can be edited only while the master switch is enabled; applyDataToView
     * checks membership, and the list holds just "TP".
     */
    public final List tradePushKeys = FyiUtils.toList("TP");
    public final View.OnClickListener switchClickListener;
    public final View.OnClickListener rowClickListener;
    public final FyiFragmentHost host;
    public final ViewportPositionHelper header;
    public final View masterRow;
    public final TextView titleView;
    public final TextView reasonText;
    public final SwitchCompat masterSwitch;
    public final FyiSettingsOverlay overlay;
    public final View footerView;
    /**
     * Registered in the constructor, which AndroidX requires to happen before the host is started.
     * Its result only triggers refreshAvailability, so coming back from the system settings screen
     * re-reads permission and availability.
     */
    public final ActivityResultLauncher settingsLauncher;

    /**
     * Receives the slider that moved and the formatted value of its selected thumb, which is null
     * when the seek bar reports no selected thumb value.
     */
    public interface ValueChangeListener {
        void onValueChanged(RangeSeekBar rangeSeekBar, String value);
    }

    /**
     * The describe helpers only turn getters into text for the debug log in restore.
     */
    public static String describeBounds(PropertyBounds propertyBounds) {
        return "FYIPropertyBounds[encode=" + propertyBounds.getEncode() + "]";
    }

    public static String describeConfig(CheckScanParser checkScanParser) {
        return "FYIConfiguration[enabled=" + checkScanParser.isEnabled() + ", type=" + describeType(checkScanParser.getType()) + "]";
    }

    public static String describeProperty(PropertyType propertyType) {
        return "FYIPropertyType[name=" + propertyType.getName() + ", code=" + propertyType.getCode() + "]";
    }

    public static String describeType(DeviceListAdapter deviceListAdapter) {
        return "FYIType[name=" + deviceListAdapter.getName() + ", code=" + deviceListAdapter.getCode() + "]";
    }

    public static void setRowChecked(boolean checked, FyiSettingRow fyiSettingRow) {
        fyiSettingRow.setToggleChecked(checked);
    }

    public static boolean matchesCode(String code, FyiSettingRow fyiSettingRow) {
        return StringUtils.areEqual(fyiSettingRow.config.getType().getCode(), code);
    }

    /**
     * A header layout id of 0 leaves the top stub uninflated.
     */
    public FyiSettingsAdapter(FyiFragmentHost fyiFragmentHost, int layoutResId) {
        this(fyiFragmentHost, layoutResId, 0);
    }

    /**
     * The views are looked up only after both stubs are inflated, so ids that live in the supplied
     * layouts can be found. The footer uses findViewById and may be null, which bindFooter checks.
     */
    public FyiSettingsAdapter(FyiFragmentHost fyiFragmentHost, int layoutResId, int headerLayoutResId) {
        this.switchClickListener = view -> onMasterSwitchClick(view);
        // A click on the master row acts like a switch tap while the switch is enabled. When the
        // switch is disabled and notification permission is missing, it opens the system settings
        // screen. When permission is present but push is unavailable, the click does nothing.
        this.rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchCompat masterSwitch = FyiSettingsAdapter.this.masterSwitch;
                if (masterSwitch.isEnabled()) {
                    masterSwitch.setChecked(!masterSwitch.isChecked());
                    saveMasterSwitchState();
                } else {
                    Context context = FyiSettingsAdapter.this.host.activity();
                    if (context == null) {
                        throw new IllegalStateException("Activity is required");
                    }
                    // Without notification permission the system settings screen is opened instead
                    if (!PermissionsManager.hasNotificationPermissions(context)) {
                        // The platform's app notification settings action, with the package extra
                        // naming this app.
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                        FyiSettingsAdapter.this.settingsLauncher.launch(intent);
                    }
                }
            }
        };
        this.host = fyiFragmentHost;
        View requireViewById = fyiFragmentHost.requireViewById(ResourceIds2.fyi_settings_header);
        this.header = new ViewportPositionHelper(requireViewById);
        // Zero means no extra header layout goes into the top stub.
        if (headerLayoutResId != 0) {
            ViewStub viewStub = (ViewStub) fyiFragmentHost.requireViewById(ResourceIds2.fyi_settings_top_stub);
            viewStub.setLayoutResource(headerLayoutResId);
            viewStub.inflate();
        }
        ViewStub contentStub = (ViewStub) fyiFragmentHost.requireViewById(ResourceIds2.fyi_settings_content_stub);
        contentStub.setLayoutResource(layoutResId);
        contentStub.inflate();
        this.masterRow = fyiFragmentHost.requireViewById(ResourceIds2.fyi_master_row);
        this.titleView = (TextView) requireViewById.requireViewById(ResourceIds2.fyi_master_title);
        this.reasonText = (TextView) requireViewById.requireViewById(ResourceIds2.fyi_master_reason);
        this.masterSwitch = (SwitchCompat) fyiFragmentHost.requireViewById(ResourceIds2.fyi_master_switch);
        this.overlay = (FyiSettingsOverlay) fyiFragmentHost.requireViewById(ResourceIds2.fyi_settings_overlay);
        this.footerView = fyiFragmentHost.findViewById(ResourceIds2.fyi_open_link);
        this.settingsLauncher = fyiFragmentHost.registerForActivityResult((ActivityResultCallback<ActivityResult>) result -> onSettingsResult(result));
    }

    /**
     * Sets and clears the pressed state in one pass, so the view does not stay pressed afterwards.
     */
    public static void flashPressed(View view) {
        view.setPressed(true);
        view.setPressed(false);
    }

    /**
     * Runs on both master switch clicks and master row clicks. The stored preference is written
     * only when user storage exists, and SettingsData is notified only after restore has supplied
     * it.
     */
    public final void saveMasterSwitchState() {
        PersistentSettings3 pStore = UserPersistentStorage.getInstance();
        if (pStore != null) {
            pStore.setPushNotificationsEnabled(this.masterSwitch.isChecked());
        }
        CryptoUtils.SettingsData data = this.settingsData;
        if (data != null) {
            data.onMasterSwitchChanged();
        }
    }

    /**
     * Repeated calls start clean: views and rows are cleared first, so rows are never duplicated.
     * Rows are created with layout defaults only. Toggle and slider positions appear once applyAll
     * runs, and for trade push rows applyAll reads the master switch state that
     * refreshAvailability sets here.
     */
    public void restore(CryptoUtils.SettingsData data, Bundle bundle) {
        Logger2.debug("FyiSettingsAdapter.restore() data=" + data);
        this.settingsData = data;
        ViewGroup viewGroup = (ViewGroup) this.host.requireViewById(ResourceIds2.fyi_items_container);
        viewGroup.removeAllViews();
        this.rows.clear();
        bindFooter();
        refreshAvailability();
        if (data != null) {
            // A single listener is shared by every row. It marks the data changed and shows the
            // value in the overlay.
            ValueChangeListener valueChangeListener = (rangeSeekBar, value) -> onRangeChanged(data, rangeSeekBar, value);
            Iterator it = data.getConfigs().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CheckScanParser checkScanParser = (CheckScanParser) it.next();
                Logger2.debug(" next fyiConfig: " + describeConfig(checkScanParser));
                // Debug logging only; the row below is built from the configuration itself, not
                // from these entries.
                for (Map.Entry entry : (Set<Map.Entry>) checkScanParser.getProperties().entrySet()) {
                    PropertyType propertyType = (PropertyType) entry.getKey();
                    PropertyBounds propertyBounds = (PropertyBounds) entry.getValue();
                    Logger2.debug("  key: " + describeProperty(propertyType) + ";  value=" + describeBounds(propertyBounds));
                }
                // getSettingInfo must return info for every configured code, because the result is
                // used without a check.
                CryptoUtils.SettingInfo settingInfo = data.getSettingInfo(checkScanParser.getType().getCode());
                // With filtering off, every configuration gets a row. With filtering on, only
                // settings whose URL is blank get one; a setting with a URL is skipped.
                if (!ControlState.isFilteringEnabled() || StringUtils.isBlank(settingInfo.getUrl())) {
                    this.rows.add(createRow(checkScanParser, data, settingInfo, viewGroup, valueChangeListener, this.host));
                }
            }
        }
        // Posted to the container's queue, so the viewport is restored after restore returns
        // rather than while rows are still being added.
        viewGroup.post(() -> restoreViewport(bundle));
    }

    public final void restoreViewport(Bundle bundle) {
        this.header.restoreViewportState(bundle);
    }

    /**
     * Rows are scraped first, so each SettingInfo holds the on-screen toggle and slider values.
     * Only the header viewport goes into the Bundle.
     */
    public void save(Bundle bundle) {
        Iterator it = this.rows.iterator();
        while (it.hasNext()) {
            ((FyiSettingRow) it.next()).scrapeDataFromView();
        }
        this.header.saveViewportState(bundle);
    }

    /**
     * Scrolls to the first row whose configuration code equals the host's requested code. If the
     * code is empty or no row matches, for example because filtering skipped it, nothing happens.
     */
    public void scrollToSetting() {
        final String settingCodeForScroll = this.host.settingCodeForScroll();
        if (StringUtils.hasText(settingCodeForScroll)) {
            this.rows.stream()
                    .filter(row -> matchesScrollCode(settingCodeForScroll, (FyiSettingRow) row))
                    .findFirst()
                    .ifPresent(row -> scrollToRow((FyiSettingRow) row));
        }
    }

    public static boolean matchesScrollCode(String code, FyiSettingRow fyiSettingRow) {
        return StringUtils.areEqual(fyiSettingRow.config.getType().getCode(), code);
    }

    /**
     * The scroll is posted so it reads the row's position after pending layout work. The highlight
     * follows 500 ms later.
     */
    public final void scrollToRow(FyiSettingRow fyiSettingRow) {
        final View rowArea = fyiSettingRow.rowArea;
        rowArea.post(() -> scrollToView(rowArea));
        // Briefly press the row after scrolling to highlight it
        rowArea.postDelayed(() -> flashPressed(rowArea), 500L);
    }

    /**
     * getY is the row's offset inside its parent, truncated to int before it is passed to the
     * host.
     */
    public final void scrollToView(View view) {
        this.host.scrollTo((int) view.getY());
    }

    /**
     * Changes only the first matching toggle and notifies the data. The row's SettingInfo is
     * updated later, when save scrapes the view.
     */
    public void setSettingChecked(final String code, final boolean checked) {
        this.rows.stream()
                .filter(row -> matchesCode(code, (FyiSettingRow) row))
                .findFirst()
                .ifPresent(row -> setRowChecked(checked, (FyiSettingRow) row));
    }

    /**
     * The footer link is optional and gets a click handler only if the layout has one.
     */
    public final void bindFooter() {
        View view = this.footerView;
        if (view != null) {
            view.setOnClickListener(footer -> openFyiScreen(footer));
        }
    }

    /**
     * Starts the FYI activity class supplied by the web navigation holder, using the footer's
     * context.
     */
    public static void openFyiScreen(View view) {
        Context context = view.getContext();
        context.startActivity(new Intent(context, NavigationHolder.getWebNavigation().getFyiActivityClass()));
    }

    public void refreshAvailability() {
        applyAvailability(GcmStatusHolder.getAvailability());
    }

    /**
     * The switch is enabled only when push is available and notification permission is granted.
     * Example: push available but permission denied gives an unchecked, disabled switch, with the
     * title and the "notifications disabled" hint shown. If push is unavailable, the reason comes
     * from gcmAvailability instead. When enabled, the switch takes the stored preference, or false
     * without storage.
     */
    public void applyAvailability(GcmAvailability gcmAvailability) {
        Activity activity = this.host.activity();
        if (activity == null) {
            throw new IllegalStateException("Activity is required");
        }
        boolean available = gcmAvailability.available();
        boolean hasNotificationPermissions = PermissionsManager.hasNotificationPermissions(activity);
        boolean enabled = hasNotificationPermissions && available;
        if (enabled) {
            PersistentSettings3 pStore = UserPersistentStorage.getInstance();
            this.masterSwitch.setChecked(pStore != null && pStore.isPushNotificationsEnabled());
        } else {
            this.masterSwitch.setChecked(false);
        }
        this.masterSwitch.setEnabled(enabled);
        // Setting the listeners again on each refresh replaces the previous ones, so repeated
        // calls do not stack handlers.
        this.masterSwitch.setOnClickListener(this.switchClickListener);
        this.masterRow.setOnClickListener(this.rowClickListener);
        BaseUIUtil.setVisible(this.titleView, !enabled);
        BaseUIUtil.setVisible(this.reasonText, (hasNotificationPermissions && available) ? false : true);
        this.reasonText.setText(available ? StringResources.getString(StringIds.fyi_notifications_disabled_hint) : gcmAvailability.reason());
    }

    /**
     * Each row reads its SettingInfo, and trade push rows also read whether the master switch is
     * enabled at the time of this call.
     */
    public void applyAll() {
        Iterator it = this.rows.iterator();
        while (it.hasNext()) {
            ((FyiSettingRow) it.next()).applyDataToView();
        }
    }

    /**
     * Each row gets this adapter's host as its disclaimer host.
     */
    public FyiSettingRow createRow(CheckScanParser checkScanParser, CryptoUtils.SettingsData data, CryptoUtils.SettingInfo settingInfo, ViewGroup viewGroup, ValueChangeListener valueChangeListener, FyiFragmentHost fyiFragmentHost) {
        return new FyiSettingRow(checkScanParser, data, settingInfo, viewGroup, valueChangeListener, this.host);
    }

    public final void onMasterSwitchClick(View view) {
        saveMasterSwitchState();
    }

    /**
     * The result's code and data are ignored; only availability is re-read.
     */
    public final void onSettingsResult(ActivityResult result) {
        refreshAvailability();
    }

    /**
     * Called for every slider move in any row after that row has already switched itself on.
     */
    public final void onRangeChanged(CryptoUtils.SettingsData data, RangeSeekBar rangeSeekBar, String value) {
        data.notifyChanged();
        this.overlay.showValue(rangeSeekBar, value);
    }

    /**
     * One labelled slider for a single property of a configuration. propertyState is the
     * PropertyRange held by the row's SettingInfo, so scrapeToState writes straight into the
     * setting data.
     */
    public static class FyiPropertyRow {
        public final float maxBound;
        public final float minBound;
        public final PropertyType property;
        public final CryptoUtils.PropertyRange propertyState;
        public final RangeSliderHolder sliderHolder;

        public FyiPropertyRow(PropertyType propertyType, CryptoUtils.PropertyRange propertyRange, ViewGroup viewGroup, ValueChangeListener valueChangeListener) {
            this.property = propertyType;
            this.propertyState = propertyRange;
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.fyi_property_row, (ViewGroup) null);
            viewGroup.addView(inflate);
            float min = propertyRange.getMin();
            float max = propertyRange.getMax();
            float step = propertyRange.getStep();
            int fractionDigits = propertyRange.getFractionDigits();
            float activeMin = propertyRange.getActiveMin();
            float activeMax = propertyRange.getActiveMax();
            Logger2.debug(" BaseFyiPropertyAdapter<" + propertyType.getCode() + "> min=" + min + "; max=" + max + "; step=" + step + "; fractionDigits=" + fractionDigits);
            Logger2.debug("     activeMin=" + activeMin + "; activeMax=" + activeMax);
            // The bounds are captured once here. applyToView clamps the active values to these
            // bounds even if the range's min or max change later.
            this.minBound = min;
            this.maxBound = max;
            RangeSliderHolder rangeSliderHolder = new RangeSliderHolder(inflate, valueChangeListener);
            this.sliderHolder = rangeSliderHolder;
            // Configuring before updateLabels makes the first labels use the range's fraction
            // digits.
            rangeSliderHolder.configure(this.minBound, this.maxBound, step, fractionDigits);
            rangeSliderHolder.updateLabels();
            ((TextView) inflate.findViewById(ResourceIds2.fyi_property_name)).setText(propertyType.getName());
        }

        /**
         * Clamps before setting the slider. Example: bounds 0 to 10 with activeMin -2 and
         * activeMax 12 gives 0 and 10. Only the lower end of activeMin and the upper end of
         * activeMax are checked.
         */
        public void applyToView() {
            float activeMin = this.propertyState.getActiveMin();
            float activeMax = this.propertyState.getActiveMax();
            float min = this.propertyState.getMin();
            float max = this.propertyState.getMax();
            float step = this.propertyState.getStep();
            int fractionDigits = this.propertyState.getFractionDigits();
            Logger2.debug(" BaseFyiPropertyAdapter.applyDataToView(" + this.property.getCode() + " min=" + min + "; max=" + max + "; step=" + step + "; fractionDigits=" + fractionDigits);
            Logger2.debug("     activeMin=" + activeMin + "; activeMax=" + activeMax);
            if (activeMin < this.minBound) {
                Logger2.warning("   activeMin fixed from " + activeMin + " to " + this.minBound);
                activeMin = this.minBound;
            }
            if (activeMax > this.maxBound) {
                Logger2.warning("  activeMax fixed from " + activeMax + " to " + this.maxBound);
                activeMax = this.maxBound;
            }
            this.sliderHolder.setMinValue(activeMin);
            this.sliderHolder.setMaxValue(activeMax);
            this.sliderHolder.updateLabels();
        }

        /**
         * Copies the slider's selected ends into the shared range, so the next applyToView shows
         * the same positions.
         */
        public void scrapeToState() {
            float minValue = this.sliderHolder.getMinValue();
            float maxValue = this.sliderHolder.getMaxValue();
            Logger2.debug(" BaseFyiPropertyAdapter.scrapeDataFromView(" + this.property.getCode() + ") from=" + minValue + "; to=" + maxValue);
            this.propertyState.setActiveMin(minValue);
            this.propertyState.setActiveMax(maxValue);
        }
    }

    /**
     * Wraps a float range seek bar and its min and max labels. The labels use activeColor while a
     * thumb is dragged and inactiveColor otherwise.
     */
    public static class RangeSliderHolder {
        public final int activeColor;
        public final NumberFormat formatter;
        public final int inactiveColor;
        public final TextView maxLabel;
        public final TextView minLabel;
        public final RangeSeekBarFloat seekBar;

        public RangeSliderHolder(View view, final ValueChangeListener valueChangeListener) {
            // Formats in NumberUtils.DEFAULT_LOCALE; configure sets its fraction digits.
            this.formatter = NumberFormat.getInstance(NumberUtils.DEFAULT_LOCALE);
            RangeSeekBarFloat rangeSeekBarFloat = (RangeSeekBarFloat) view.findViewById(ResourceIds2.fyi_range_seek_bar);
            this.seekBar = rangeSeekBarFloat;
            this.minLabel = (TextView) view.findViewById(ResourceIds2.fyi_range_min_label);
            TextView textView = (TextView) view.findViewById(ResourceIds2.fyi_range_max_label);
            this.maxLabel = textView;
            this.activeColor = BaseUIUtil.resolveColor(textView, ColorIds.fyi_range_active_text);
            this.inactiveColor = BaseUIUtil.resolveColor(textView, ColorIds.fyi_range_inactive_text);
            // Callbacks fire during the drag and not only on release, so the labels and overlay
            // update live.
            rangeSeekBarFloat.notifyWhileDragging(true);
            rangeSeekBarFloat.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnValuesChangeListener() {
                @Override
                public void onValuesChanged(RangeSeekBar rangeSeekBar, Number minValue, Number maxValue) {
                    handleValues(rangeSeekBar, (Float) minValue, (Float) maxValue);
                }

                // The labels are refreshed, the dragged thumb's label is highlighted, and the
                // selected thumb's formatted value is passed on.
                public void handleValues(RangeSeekBar rangeSeekBar, Float minValue, Float maxValue) {
                    RangeSliderHolder.this.updateLabels();
                    Boolean selectedThumb = rangeSeekBar.getSelectedThumb();
                    boolean inRtl = rangeSeekBar.isInRtl();
                    if (selectedThumb != null) {
                        // Highlight the label of the thumb being dragged, taking RTL layout into account
                        TextView selectedLabel = (!selectedThumb.booleanValue() || inRtl) ? (selectedThumb.booleanValue() || !inRtl) ? RangeSliderHolder.this.maxLabel : RangeSliderHolder.this.minLabel : RangeSliderHolder.this.minLabel;
                        // Trace: selectedThumb true picks minLabel in left-to-right layouts and
                        // maxLabel in right-to-left ones, and false picks the reverse. The other
                        // label's colour is left as it was.
                        selectedLabel.setTextColor(RangeSliderHolder.this.activeColor);
                    } else {
                        // With no thumb selected, both labels drop their background and go back to
                        // the inactive colour.
                        resetLabel(RangeSliderHolder.this.minLabel);
                        resetLabel(RangeSliderHolder.this.maxLabel);
                    }
                    // format turns a null thumb value into a null string for the listener.
                    Float selectedThumbValue = (Float) rangeSeekBar.getSelectedThumbValue();
                    String formatted = RangeSliderHolder.this.format(selectedThumbValue);
                    valueChangeListener.onValueChanged(rangeSeekBar, formatted);
                }

                public final void resetLabel(TextView label) {
                    label.setBackgroundDrawable(null);
                    label.setTextColor(RangeSliderHolder.this.inactiveColor);
                }
            });
        }

        /**
         * Both labels show the seek bar's current selected ends, formatted with the configured
         * digits.
         */
        public void updateLabels() {
            Float selectedMinValue = this.seekBar.getSelectedMinValue();
            this.minLabel.setText(format(selectedMinValue));
            Float selectedMaxValue = this.seekBar.getSelectedMaxValue();
            this.maxLabel.setText(format(selectedMaxValue));
        }

        public final String format(Float value) {
            if (value == null) {
                return null;
            }
            return this.formatter.format(value);
        }

        public float getMinValue() {
            return this.seekBar.getSelectedMinValue().floatValue();
        }

        public float getMaxValue() {
            return this.seekBar.getSelectedMaxValue().floatValue();
        }

        public void setMinValue(float value) {
            this.seekBar.setSelectedMinValue(value);
        }

        public void setMaxValue(float value) {
            this.seekBar.setSelectedMaxValue(value);
        }

        /**
         * The minimum and maximum fraction digits are both set, so with 2 digits the value 1.5
         * shows as 1.50, using the locale's decimal separator.
         */
        public void configure(float min, float max, float step, int fractionDigits) {
            this.seekBar.setMinMax(min, max, step);
            this.formatter.setMinimumFractionDigits(fractionDigits);
            this.formatter.setMaximumFractionDigits(fractionDigits);
        }
    }

    /**
     * Inner class, because it reads the adapter's masterSwitch and tradePushKeys. settingState is
     * the SettingInfo that applyDataToView reads and scrapeDataFromView writes.
     */
    public class FyiSettingRow {
        public final CheckScanParser config;
        public final List propertyRows;
        public final CryptoUtils.SettingsData settingsData;
        public final CryptoUtils.SettingInfo settingState;
        public final FyiDisclaimerFragment.DisclaimerHost disclaimerHost;
        public final TextView descriptionText;
        public final SwitchCompat toggle;
        public final View rowArea;

        public FyiSettingRow(CheckScanParser checkScanParser, CryptoUtils.SettingsData settingsData, CryptoUtils.SettingInfo settingInfo, ViewGroup viewGroup, ValueChangeListener valueChangeListener, FyiDisclaimerFragment.DisclaimerHost disclaimerHost) {
            this.propertyRows = new ArrayList();
            this.config = checkScanParser;
            this.settingState = settingInfo;
            this.settingsData = settingsData;
            this.disclaimerHost = disclaimerHost;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            int layoutResId = getLayoutResId();
            View.OnClickListener toggleClickListener = null;
            View view = inflater.inflate(layoutResId, (ViewGroup) null);
            viewGroup.addView(view);
            this.rowArea = view.requireViewById(ResourceIds2.fyi_row_area);
            // The row area responds to clicks only for settings that can be disabled.
            if (settingInfo.canDisable()) {
                this.rowArea.setOnClickListener(clickedView -> onRowClick(clickedView));
            }
            this.toggle = (SwitchCompat) view.requireViewById(ResourceIds2.fyi_row_switch);
            // A setting with a URL gets no toggle listener and a non-clickable toggle. Its only
            // action is the row click, which handleClick turns into a login request.
            if (!StringUtils.hasText(settingInfo.getUrl())) {
                toggleClickListener = clickedView -> onToggleClick(clickedView);
            }
            this.toggle.setOnClickListener(toggleClickListener);
            this.toggle.setClickable(!StringUtils.hasText(settingInfo.getUrl()));
            DeviceListAdapter type = checkScanParser.getType();
            ((TextView) view.requireViewById(ResourceIds2.fyi_row_title)).setText(type.getName());
            ((TextView) view.requireViewById(ResourceIds2.fyi_row_subtitle)).setText(type.getDescription());
            ViewGroup propertiesGroup = (ViewGroup) view.requireViewById(ResourceIds2.fyi_items_container);
            propertiesGroup.removeAllViews();
            // Wraps the shared listener so that moving any slider first turns this row on.
            ValueChangeListener rowValueChangeListener = (rangeSeekBar, value) -> onPropertyRangeChanged(valueChangeListener, rangeSeekBar, value);
            this.descriptionText = (TextView) view.requireViewById(ResourceIds2.fyi_row_description);
            // A property gets a slider only when its SettingInfo holds a range with distinct ends.
            for (PropertyType propertyType : (Set<PropertyType>) checkScanParser.getProperties().keySet()) {
                CryptoUtils.PropertyRange propertyRange = settingInfo.getPropertyRange(propertyType.getCode());
                if (hasRange(propertyRange)) {
                    this.propertyRows.add(new FyiPropertyRow(propertyType, propertyRange, propertiesGroup, rowValueChangeListener));
                }
            }
        }

        /**
         * Null, or min equal to max (for example 5 and 5), means there is nothing to slide.
         */
        public static boolean hasRange(CryptoUtils.PropertyRange propertyRange) {
            return (propertyRange == null || propertyRange.getMin() == propertyRange.getMax()) ? false : true;
        }

        /**
         * A setting that cannot be disabled shows as checked whatever isOn says. Example:
         * canDisable false with isOn false gives a checked, disabled toggle.
         */
        public void applyDataToView() {
            boolean isOn = this.settingState.isOn();
            boolean canDisable = this.settingState.canDisable();
            boolean enabled;
            // Trade push rows are only editable while the master switch is enabled
            if (FyiSettingsAdapter.this.tradePushKeys.contains(this.config.getType().getCode())) {
                enabled = canDisable && FyiSettingsAdapter.this.masterSwitch.isEnabled();
            } else {
                enabled = canDisable;
            }
            Logger2.debug("BaseFyiSettingAdapter.applyDataToView(" + this.config.getType().getName() + ") isOn=" + isOn + ", canDisable=" + canDisable);
            this.toggle.setChecked(!canDisable || isOn);
            this.toggle.setEnabled(enabled);
            this.rowArea.setEnabled(enabled);
            BaseUIUtil.setVisible(this.descriptionText, this.settingState.hasDescription());
            Iterator it = this.propertyRows.iterator();
            while (it.hasNext()) {
                ((FyiPropertyRow) it.next()).applyToView();
            }
        }

        /**
         * Notifies the data in both cases. A toggle click has already flipped the switch, so
         * nothing more is done. A row click flips the toggle here.
         */
        public final void revertToggle(boolean fromToggle) {
            this.settingsData.notifyChanged();
            if (fromToggle) {
                return;
            }
            this.toggle.setChecked(!this.toggle.isChecked());
        }

        public final void onRowClick(View view) {
            handleClick(view.getContext(), false);
        }

        public final void onToggleClick(View view) {
            handleClick(view.getContext(), true);
        }

        public final void onPropertyRangeChanged(ValueChangeListener valueChangeListener, RangeSeekBar rangeSeekBar, String value) {
            this.toggle.setChecked(true);
            this.settingState.setOn(true);
            valueChangeListener.onValueChanged(rangeSeekBar, value);
        }

        /**
         * A URL opens a login request, the "TP" code goes through the disclaimer check, and every
         * other code keeps the change.
         */
        public final void handleClick(Context context, boolean fromToggle) {
            if (StringUtils.hasText(this.settingState.getUrl())) {
                // The context must be an Activity, because it is cast for the login call.
                ChartNavigator.openSso((Activity) context, FyiSettingsAdapter.buildLoginRequest(this.settingState.getUrl()));
            } else if (StringUtils.areEqual(this.config.getType().getCode(), "TP")) {
                showDisclaimerOrToggle(context, fromToggle);
            } else {
                revertToggle(fromToggle);
            }
        }

        /**
         * A toggle click has already flipped the switch, so "checked" means it is being turned on.
         * A row click has not flipped it yet, so "unchecked" means the same. Turning on shows the
         * disclaimer; turning off falls through to revertToggle.
         */
        public final void showDisclaimerOrToggle(Context context, boolean fromToggle) {
            if ((fromToggle && this.toggle.isChecked()) || (!fromToggle && !this.toggle.isChecked())) {
                FyiDisclaimerFragment.showTradePushDisclaimer((FragmentActivity) context, null, this.disclaimerHost);
            } else {
                revertToggle(fromToggle);
            }
        }

        /**
         * Writes the toggle and every slider back into the shared SettingInfo; save calls this
         * before storing the viewport.
         */
        public void scrapeDataFromView() {
            boolean isChecked = this.toggle.isChecked();
            Logger2.debug("BaseFyiSettingAdapter.scrapeDataFromView(" + this.config.getType().getName() + ") isOn=" + isChecked);
            this.settingState.setOn(isChecked);
            Iterator it = this.propertyRows.iterator();
            while (it.hasNext()) {
                ((FyiPropertyRow) it.next()).scrapeToState();
            }
        }

        public int getLayoutResId() {
            return LayoutIds.fyi_setting_row;
        }

        /**
         * Changes only the view; settingState follows on the next scrapeDataFromView.
         */
        public void setToggleChecked(boolean checked) {
            this.settingsData.notifyChanged();
            this.toggle.setChecked(checked);
        }
    }

    /**
     * Splits at the first '|'. The left side is the target and the right side is a comma list of
     * service ids. Example: "X|a,b" gives target "X" with serviceID1=a and serviceID2=b.
     */
    public static SsoAction buildLoginRequest(String url) {
        String[] split = url.split("\\|", 2);
        String target = split[0];
        return new SsoAction(target, "AM.LOGIN", true, parseServiceIds(split), null);
    }

    /**
     * Returns null when there is no part after '|'. Otherwise the ids are numbered from 1 in their
     * order in the list.
     */
    public static Map parseServiceIds(String[] parts) {
        String[] split = parts.length > 1 ? parts[1].split(",") : null;
        Map map = null;
        if (split != null && split.length > 0) {
            Map serviceIds = null;
            int index = 1;
            for (String serviceId : split) {
                if (serviceIds == null) {
                    serviceIds = new HashMap();
                }
                serviceIds.put("serviceID" + index, serviceId);
                index++;
            }
            map = serviceIds;
        }
        return map;
    }
}
