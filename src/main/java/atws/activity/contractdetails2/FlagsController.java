package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;

/**
 * The data controller of one contract details section, known by the section's id: it keeps the
 * section's security type and whether it is enabled, and while subscribed it listens to the screen's
 * record for the flags its section asks for (sectionFlags) and hands each update to the section on
 * the UI thread.
 */
public class FlagsController extends BaseSubscription {
    private final String m_sectionId;
    private final Record m_record;
    private Activity m_activity;
    private BaseCdSectionWrapper m_section;
    private SecurityType m_secType = SecurityType.UNKNOWN;
    private boolean m_enabled;
    private boolean m_destroyed;
    private boolean m_listening;

    private final RecordListener m_listener = new RecordListener() {
        @Override
        public BondFlagsList flags() {
            BaseCdSectionWrapper section = m_section;
            BondFlagsList flags = section != null ? section.sectionFlags() : null;
            return flags != null ? flags : new BondFlagsList();
        }

        @Override
        public void onRecordChanged(Record record) {
            final BaseCdSectionWrapper section = m_section;
            Activity activity = m_activity;
            if (section != null && activity != null && !m_destroyed) {
                activity.runOnUiThread(() -> section.onRecordUpdate(record));
            }
        }
    };

    private final RequestManager m_requestManager = new RequestManager();

    public FlagsController(Activity activity, String sectionId) {
        super(new SubscriptionKey(sectionId), false);
        m_sectionId = sectionId;
        m_activity = activity;
        m_record = ((ContractDetailsCallbacks) activity).record();
    }

    public String sectionId() {
        return m_sectionId;
    }

    /** The key the section's data is requested under; null while the screen has no record. */
    public SubscriptionKey subscriptionKey() {
        return m_record != null ? key() : null;
    }

    public SecurityType secType() {
        return m_secType;
    }

    public void setSecType(SecurityType secType) {
        m_secType = secType;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
        if (enabled && canSubscribe()) {
            subscribe();
        }
    }

    /** The section of the screen that shows this controller's data (by the section id). */
    public BaseCdSectionWrapper findSection(ContractDetailsActivity2 activity) {
        return activity.getSection(m_sectionId);
    }

    public void setSection(BaseCdSectionWrapper section) {
        m_section = section;
    }

    /** Hook: the screen was attached (resumed); the controller finds its section there. */
    public void onAttach(Activity activity) {
        m_activity = activity;
        if (activity instanceof ContractDetailsActivity2) {
            setSection(findSection((ContractDetailsActivity2) activity));
        }
    }

    /** Whether the section's data can be asked for: enabled, with a record and a known security type. */
    public boolean canSubscribe() {
        return m_enabled && subscriptionKey() != null;
    }

    @Override
    public void subscribe() {
        if (canSubscribe()) {
            requestManager().request(subscriptionKey());
            super.subscribe();
        }
    }

    @Override
    public void unsubscribe() {
        stopListening();
        super.unsubscribe();
    }

    public void setSubscribed(boolean subscribed) {
        if (!subscribed) {
            stopListening();
            super.unsubscribe();
        }
    }

    /** The section's flags changed (e.g. it was expanded): the record is asked for them again. */
    public void requestUpdate(boolean force) {
        if (m_listening || force && canSubscribe()) {
            requestManager().request(subscriptionKey());
        }
    }

    /** The contract's security type became known or changed: the section is set up for it and its data asked for. */
    public void onSecTypeChanged(SecurityType secType) {
        setSecType(secType);
        if (m_section != null) {
            m_section.initSecType(secType);
        }
        setEnabled(true);
        requestUpdate(false);
    }

    /** A destroyed controller stops listening and hands nothing more to its section. */
    public void markDestroyed(boolean destroyed) {
        m_destroyed = destroyed;
        if (destroyed) {
            unsubscribe();
            m_section = null;
        }
    }

    public RequestManager requestManager() {
        return m_requestManager;
    }

    private void stopListening() {
        if (m_listening) {
            m_listening = false;
            m_record.removeListener(m_listener, true);
        }
    }

    /** Asks the server for the section's fields of the record and listens to them. */
    public class RequestManager {
        public void request(SubscriptionKey key) {
            if (key == null || m_destroyed) {
                return;
            }
            m_listening = true;
            m_record.addListener(m_listener, true);
            AppController.getInstance().requestRecord(m_record);
        }
    }

    @Override
    public String toString() {
        return "FlagsController[" + m_sectionId + "]";
    }
}
