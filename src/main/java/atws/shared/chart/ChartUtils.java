package atws.shared.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.icu.util.TimeZone;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import atws.shared.activity.base.ChartTimeZoneType;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SecurityType;

import control.Record;

import chartbase.BaseChartFragment;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import res.StringIds;

import l8.StringUtils;

import m7.ChartNavigator;

import ssoserver.SsoAction;

import utils.ChartPeriodList;
import utils.Logger2;
import utils.TwsLocalBroadcastObserver;

import resources.StringResources;

public abstract class ChartUtils extends BaseChartFragment {

    public static String defaultPeriod = "1m";

    /** The time zone id of each exchange whose zone is known (setExchangeTimeZone). */
    private static final Map<String, String> s_exchangeTimeZones = new ConcurrentHashMap<>();

    /**
     * Builds the dialog offering a study subscription. Returns null when no extras are given.
     */
    public static Dialog createStudySubscriptionDialog(final Bundle intentExtras, final Activity activity) {
        if (intentExtras == null) {
            Logger2.warning("failed to open Subscription Dialog for studies since no arguments provided.");
            return null;
        }
        final AlertDialog.Builder builder = BaseUIUtil.createDialogBuilder(activity);
        final String studyName = intentExtras.getString("atws.study.name");
        builder.setCancelable(true).setMessage(StringResources.getString(StringIds.studySubscriptionMessage, studyName));
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button opens the subscription screen. Any button, or
                // cancelling, removes dialog 86.
                if (AlertDialog.BUTTON_POSITIVE == which) {
                    String viewServiceIDs = intentExtras.getString("atws.study.service_ids");
                    String msg = String.format("subscribe for study='%s', serviceIDs='%s'", studyName, viewServiceIDs);
                    Logger2.log(msg, true);
                    ChartNavigator.open(activity, SsoAction.SUBSCRIPTION);
                }
                // Close the dialog regardless of which button is clicked.
                activity.removeDialog(86);
            }
        };
        builder.setPositiveButton(StringResources.getString(StringIds.subscribeButton), onClick);
        builder.setNegativeButton(StringResources.getString(StringIds.cancelButton), onClick);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                activity.removeDialog(86);
            }
        });
        return builder.create();
    }

    /**
     * Only FOREX consults the stored flag. Every other type, including null, gets false.
     */
    public static Boolean isFlagEnabled(String securityType) {
        boolean flag;
        if (SecurityType.FOREX.getCode().equals(securityType)) {
            flag = PersistentSettings2.PersistentSettingsRegistry.getForexFlag();
        } else {
            flag = false;
        }
        return flag;
    }

    /***
     * Translates chart time interval BarSize and ChartPeriod name into text value.
     *
     * @return translated value for barsize or period or the original value if no translation found.
     */
    public static String getBarSizeTranslation(String tag) {
        ChartSettingsDialog.BarSize barSize = ChartSettingsDialog.BarSize.fromTag(tag);
        if (barSize != null) {
            return barSize.getShortName();
        } else {
            ChartSettingsDialog.ChartPeriod chartPeriod = ChartSettingsDialog.ChartPeriod.fromTag(tag);
            if (chartPeriod != null) {
                return chartPeriod.getShortName();
            } else {
                Logger2.warning("no translation for BarSize/ChartPeriod[" + tag + "]");
                return tag;
            }
        }
    }

    /**
     * Falls back to LOCAL when there is no user storage or no stored value under getYield().
     */
    public static ChartTimeZoneType getChartTimeZoneType() {
        ChartTimeZoneType zone = ChartTimeZoneType.LOCAL;
        final PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (settings != null) {
            final String persistent = settings.getYield();
            if (persistent != null) {
                zone = ChartTimeZoneType.getById(persistent);
            }
        }
        return zone;
    }

    /**
     * Converts timezone ID into TimeZone's name
     */
    public static String getTimeZoneDisplayName(String _timezoneId) {
        if (_timezoneId == null) {
            return null;
        }
        // A three-letter ID such as "EST" is returned unchanged rather than passed to ICU.
        if (_timezoneId.length() == 3) {
            // looks like it's already abbreviation
            return _timezoneId;
        }
        TimeZone tzone = TimeZone.getTimeZone(_timezoneId);
        // Always the short standard-time name (daylight flag false).
        return tzone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Returns the short name of the default TimeZone
     */
    public static String getDefaultTimeZoneName() {
        TimeZone tzone = TimeZone.getDefault();
        return tzone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Adjusts time for timezone
     *
     * @param _timeMs    time in milliseconds
     * @param _timezone  ID of time zone
     * @param securityType security type
     * @return UTC-like time in milliseconds for provided TimeZone.
     */
    public static long adjustToTimeZone(long _timeMs, String _timezone, SecurityType securityType) {
        // CRYPTO and FOREX, a null zone and the LOCAL setting all return the input unchanged.
        boolean isFixedZone = isFixedZone(securityType);
        if (!isFixedZone && null != _timezone && ChartUtils.getChartTimeZoneType() == ChartTimeZoneType.EXCHANGE) {
            // use exchange time zone
            TimeZone tzone = TimeZone.getTimeZone(_timezone);
            final int timeZoneOffsetMs = tzone.getRawOffset();
            final int defaultOffsetMs = TimeZone.getDefault().getRawOffset();
            // Shifts by the difference of raw offsets. For example, exchange -5h (-18,000,000 ms)
            // on a +1h device (3,600,000 ms) subtracts 21,600,000 ms.
            _timeMs += (timeZoneOffsetMs - defaultOffsetMs);
        }
        return _timeMs;
    }

    /**
     * Adjusts time for timezone
     *
     * @param _time      source date
     * @param _timezone  ID of time zone
     * @param securityType security type
     * @return UTC-like time in milliseconds for provided TimeZone.
     */
    public static long adjustDateToTimeZone(Date _time, String _timezone, SecurityType securityType) {
        return adjustToTimeZone(_time.getTime(), _timezone, securityType);
    }

    public static String getTimeZoneLabel(String _tzoneId) {
        // requireNonNull cannot fire here, because a null ID already takes the default-zone
        // branch.
        return (ChartTimeZoneType.LOCAL == ChartUtils.getChartTimeZoneType() || _tzoneId == null ? ChartUtils.getDefaultTimeZoneName() : Objects.requireNonNull(ChartUtils.getTimeZoneDisplayName(_tzoneId)));
    }

    public static boolean isFixedZone(SecurityType secType) {
        return secType == SecurityType.CRYPTO || secType == SecurityType.FOREX;
    }

    public static boolean isExchangeZoneUnset(String _timezone) {
        return ChartTimeZoneType.EXCHANGE == ChartUtils.getChartTimeZoneType() && _timezone == null;
    }

    /**
     * Leaves the changer at FULL_PERIOD_CHANGER on every path. After a partial switch it restores
     * the saved period.
     */
    public static String chooseNextPeriod(ChartPeriodList _periods) {
        if (StringUtils.areEqual(PersistentSettings2.PersistentSettingsRegistry.getPeriodChanger(), "PARTIAL_PERIOD_CHANGER")) {
            String  nextPeriod = PersistentSettings2.PersistentSettingsRegistry.getSavedPeriod();
            PersistentSettings2.PersistentSettingsRegistry.setChartPeriod(nextPeriod);
            // next time use main period
            PersistentSettings2.PersistentSettingsRegistry.setPeriodChanger("FULL_PERIOD_CHANGER");
            return nextPeriod;
        }

        String nextPeriod = PersistentSettings2.PersistentSettingsRegistry.getChartPeriod();
        // A null or empty list gives zero iterations and a null result.
        int cnt = Logger2.isEmpty(_periods) ? 0 : _periods.size();
        PersistentSettings2.PersistentSettingsRegistry.setPeriodChanger("FULL_PERIOD_CHANGER");
        for (int i = 0; i < cnt; i++) {
            if (StringUtils.isSame(_periods.get(i), nextPeriod)) {
                // The current period is valid, so it is remembered as the period to restore later.
                PersistentSettings2.PersistentSettingsRegistry.setSavedPeriod(nextPeriod);
                return nextPeriod;
            }
        }
        // The current period is not in the list, so the saved period is returned without checking
        // it against the list.
        return cnt > 0 ? PersistentSettings2.PersistentSettingsRegistry.getSavedPeriod() : null;
    }

    /**
     * _periods must not be null. The current period is kept if it is listed, and
     * SUBSCRIPTION_CHANGER is not overwritten in that case.
     */
    public static String choosePartialPeriod(ChartPeriodList _periods) {
        // change to partial period
        String partialPeriod = PersistentSettings2.PersistentSettingsRegistry.getChartPeriod();
        int cnt = _periods.size();
        for (int i = 0; i < cnt; i++) {
            if (StringUtils.isSame(_periods.get(i), partialPeriod)) {
                if (!StringUtils.areEqual(PersistentSettings2.PersistentSettingsRegistry.getPeriodChanger(), "SUBSCRIPTION_CHANGER")) {
                    PersistentSettings2.PersistentSettingsRegistry.setPeriodChanger("PARTIAL_PERIOD_CHANGER");
                }
                return partialPeriod;
            }
        }
        // not found: fall back to the last available period
        if (cnt > 0) {
            // This fallback sets PARTIAL_PERIOD_CHANGER even over SUBSCRIPTION_CHANGER. It also
            // stores the last period as defaultPeriod.
            PersistentSettings2.PersistentSettingsRegistry.setPeriodChanger("PARTIAL_PERIOD_CHANGER");
            defaultPeriod = (String) _periods.lastElement();
            return defaultPeriod;
        }
        return null;
    }

    /**
     * A null record counts as not halted. An explicit active flag takes precedence over the
     * status.
     */
    static public boolean isRecordHalted(Record _r) {
        if (_r != null) {
            Boolean active = _r.getActiveFlag();
            if (active == null) {
                return !_r.getStatus().isActive();
            } else {
                return !active;
            }
        } else {
            return false;
        }
    }

    /**
     * Products shown in a fixed zone (forex, crypto: see isFixedZone) show no time zone.
     */
    public static boolean hidesTimeZone(String productType) {
        return SecurityType.FOREX.getCode().equals(productType) || SecurityType.CRYPTO.getCode().equals(productType);
    }

    /**
     * Records the exchange's time zone id and tells the chart screens that it is known.
     */
    public static void setExchangeTimeZone(String exchange, String timeZoneId) {
        s_exchangeTimeZones.put(exchange, timeZoneId);
        TwsLocalBroadcastObserver.send("atws.CHART_EXCHANGE_TIMEZONE_AVAILABILITY_CHANGED");
    }

    public static boolean hasExchangeTimeZone(String exchange) {
        return exchange != null && s_exchangeTimeZones.containsKey(exchange);
    }

    /**
     * The short name of the exchange's time zone; null while it is not known.
     */
    public static String exchangeTimeZone(String exchange) {
        return hasExchangeTimeZone(exchange) ? getTimeZoneDisplayName(s_exchangeTimeZones.get(exchange)) : null;
    }

    /**
     * The time zone id a chart request asks its times in: the exchange's while the user chose
     * exchange time and it is known, else null (the device's).
     */
    public static String requestTimeZone(String exchange) {
        return getChartTimeZoneType() == ChartTimeZoneType.EXCHANGE && hasExchangeTimeZone(exchange) ? s_exchangeTimeZones.get(exchange) : null;
    }

    /** The time zone id of the exchange; null while it is not known. */
    public static String exchangeTimeZoneId(String exchange) {
        return exchange == null ? null : s_exchangeTimeZones.get(exchange);
    }

    /** The time zone a contract's chart is asked in: its exchange's (the conidEx's "@exchange" part) while the user chose exchange time, null: the device's. */
    public static String chartType(String conidEx) {
        int at = conidEx == null ? -1 : conidEx.indexOf('@');
        return at < 0 ? null : requestTimeZone(conidEx.substring(at + 1));
    }
}
