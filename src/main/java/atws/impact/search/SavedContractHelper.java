/*
 * Stores saved conidEx values for each financial derivative type as one comma-joined string in a
 * private preferences file, with one key per type. Instances come only from
 * Companion.forFinancial, which builds the key as "financial." plus the derivative type.
 * getSavedContracts splits the stored string, and save appends a value that is not yet present.
 */
package atws.impact.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contracts the user saved for a kind of derivative search (e.g. financial), kept in the app's
 * preferences.
 */
public final class SavedContractHelper {
    public static final Companion Companion = new Companion();
    private static final String PREFS = "atws.saved_contracts";

    private final Context m_context;
    private final String m_key;

    private SavedContractHelper(Context context, String key) {
        // The application context is held so that the helper does not keep an activity alive.
        m_context = context.getApplicationContext();
        m_key = key;
    }

    public static final class Companion {
        private Companion() {
        }

        public SavedContractHelper forFinancial(Context context, String derivativeType) {
            return new SavedContractHelper(context, "financial." + derivativeType);
        }
    }

    private SharedPreferences prefs() {
        return m_context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved contracts (conidEx), in the order they were saved.
     */
    public List<String> getSavedContracts() {
        String stored = prefs().getString(m_key, "");
        // An absent key reads as "" and gives an empty list rather than a list holding one empty
        // string.
        if (stored.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        Collections.addAll(result, stored.split(","));
        return result;
    }

    public void save(String conidEx) {
        List<String> saved = getSavedContracts();
        // Duplicates are skipped; e.g. with "a,b" stored, save("b") writes nothing and save("c")
        // writes "a,b,c".
        if (!saved.contains(conidEx)) {
            saved.add(conidEx);
            prefs().edit().putString(m_key, String.join(",", saved)).apply();
        }
    }
}
