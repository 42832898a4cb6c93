/*
 * Stores the state of every FeatureIntro value as one string and picks the intro to show next.
 * serialize encodes each enum value and joins the results with a double Record separator. load
 * decodes each segment as a Record, looks up the enum value named in field 1 and passes the record
 * to that value's init. getTopFeatureIntro2 first applies any pending upgrade state through
 * checkUpgrade2, then chooses the highest-priority intro that is waiting and can be shown, subject
 * to a 24-hour limit. getInstance creates a single instance on first use and returns it after
 * that.
 */
package atws.shared.persistent;

import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import atws.shared.dialogs.NavigationHolder;

import records.Record;

import textutil.SeparatorTokenizer;
import l8.StringUtils;

import utils.Logger2;

import yb.Loadable;
import yb.Savable;

public class FeatureIntroManager implements Loadable, Savable {

    public static FeatureIntroManager instance;

    public static FeatureIntroManager getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new FeatureIntroManager();
        }

        return instance;
    }

    public static final String SEPARATOR =
            Record.SEPARATOR +
            Record.SEPARATOR;

    @Override
    public String serialize() {
        StringBuilder tmp = new StringBuilder();
        // Writes every enum value in declaration order, not only the changed ones; the separator
        // goes only between entries.
        for (FeatureIntro featureIntro : FeatureIntro.values()) {
            String entry = featureIntro.encode();
            if (tmp.length() != 0) {
                tmp.append(SEPARATOR);
            }
            tmp.append(entry);
        }
        return tmp.toString();
    }

    @Override
    public void load(String encoded) {
        SeparatorTokenizer tok = new SeparatorTokenizer(encoded, SEPARATOR);

        while (tok.hasMoreTokens()) {
            String s = tok.nextToken();
            Record record = new Record(s);
            String featureIntroName = record.getString(1);
            // A segment that names no current enum value gets null here and is skipped.
            FeatureIntro featureIntro = findByName(featureIntroName);
            if (featureIntro != null) {
                featureIntro.init(record);
            }
        }
    }

    public static FeatureIntro findByName(String name) {
        for (FeatureIntro introStatus : FeatureIntro.values()) {
            // Compares names exactly, so a null name matches nothing.
            if (introStatus.name().equals(name)) {
                return introStatus;
            }
        }
        return null;
    }

    /**
     * Applies the stored upgrade state to the feature intros and clears it.
     */
    public void checkUpgrade2() {
        String currUpgradeState = PersistentSettings2.registry.getLastUpgradeState();
        Logger2.debug("checkUpgrade() lastUpgradeState=" + currUpgradeState);

        // Does nothing when no upgrade state is stored; otherwise the stored state is cleared at
        // the end whatever its value, so it takes effect only once.
        if (StringUtils.isNotEmpty(currUpgradeState)) {
            boolean modified = false;

            for (FeatureIntro featureIntro : FeatureIntro.values()) {
                Logger2.debug(" featureIntro=" + featureIntro);
                // For a new user every intro changes: an intro that can be shown now is marked
                // shown and gets new-user defaults, and the rest become to-be-shown.
                boolean newUser = currUpgradeState.equals(BaseTwsPlatform.UpgradeState.NEW_USER.codeName());
                if (newUser) {
                    if (featureIntro.canBeShown()) {
                        Logger2.debug(featureIntro.name() + " set as SHOWN, applyDefaults");
                        featureIntro.state(FeatureIntro.State.STATE_SHOWN);
                        featureIntro.applyDefaultsForNewUser();
                        modified = true;
                    } else {
                        featureIntro.state(FeatureIntro.State.STATE_TO_BE_SHOWN);
                        modified = true;
                    }
                } else {
                    boolean upgrade = currUpgradeState.equals(BaseTwsPlatform.UpgradeState.UPGRADE.codeName());
                    if (upgrade) {
                        // On an upgrade, only intros still in the initial state are queued, so
                        // intros already shown keep their state; any other state code changes
                        // nothing.
                        if (featureIntro.state() == FeatureIntro.State.STATE_INITIAL) {
                            Logger2.debug(featureIntro.name() + " set as TO_BE_SHOWN");
                            featureIntro.state(FeatureIntro.State.STATE_TO_BE_SHOWN);
                            featureIntro.applyDefaultsForUpgradeUser();
                            modified = true;
                        }
                    }
                }
            }

            // Commits shared storage only when at least one intro changed.
            if (modified) {
                SharedPersistentStorage.getInstance().commit();
            }

            PersistentSettings2.registry.setLastUpgradeState(null);
        }
    }

    public FeatureIntro getTopFeatureIntro2() {
        BaseClient client = BaseClient.getInstance();
        // Returns no intro for a missing client or for a demo or restricted session, and in that
        // case checkUpgrade2 does not run.
        if (client == null || client.isDemoSession() || client.isRestrictedSession()) {
            Logger2.debug(" not allowed to display FeatureIntro for Demo or Free");
            return null;
        }

        checkUpgrade2();
        Logger2.debug("getTopFeatureIntro()");
        List sorted = new ArrayList(FeatureIntro.values().length);
        for (FeatureIntro featureIntro : FeatureIntro.values()) {
            Logger2.debug(" featureIntro=" + featureIntro + ", canBeShown=" + featureIntro.canBeShown());
            if (featureIntro.state() == FeatureIntro.State.STATE_TO_BE_SHOWN && featureIntro.canBeShown()) {
                sorted.add(featureIntro);
            }
        }

        Collections.sort(sorted, new Comparator() {

            public int compareIntros(FeatureIntro f1o, FeatureIntro f2o) {
                // Sorts by descending priority: for priorities 5 and 2 this returns 2 - 5 = -3, so
                // the priority-5 intro comes first.
                return f2o.priority() - f1o.priority();
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareIntros((FeatureIntro) o1, (FeatureIntro) o2);
            }
        });

        Logger2.debug("getTopFeatureIntro() sorted=" + sorted);
        FeatureIntro topFeatureIntro = null;

        if (!sorted.isEmpty()) {
            topFeatureIntro = (FeatureIntro) sorted.get(0);
            // Checks only the top intro; if it needs the wait and any intro was shown in the last
            // 24 hours, null is returned rather than the next intro.
            if (topFeatureIntro.need24HourWait() && hasRecentlyShown()) {
                Logger2.debug(" not allowed to display multiple FeatureIntro dialogs in 24 h");
                topFeatureIntro = null;
            }
        }
        return topFeatureIntro;
    }

    /**
     * True as soon as any intro reports being shown less than 24 hours ago.
     */
    public static boolean hasRecentlyShown() {
        for (FeatureIntro featureIntro : FeatureIntro.values()) {
            if (featureIntro.wasShownLessThan24hAgo()) {
                return true;
            }
        }
        return false;
    }
}
