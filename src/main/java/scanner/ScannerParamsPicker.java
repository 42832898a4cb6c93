/*
 * Subclasses supply the entry kind and onPicked. start() must run before any reply arrives: it
 * binds an empty adapter to the list, wires clicks, and asks the controller for the parameters of
 * the location. onParams gathers the array of the picker's kind off the view's thread. It then
 * posts to the root view, where the entries and the adapter's names are replaced together. Because
 * they are replaced together, a click position still indexes the matching JSON entry.
 */
package scanner;

import android.R;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import control.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import requests.ScanCodesCommand;

import utils.Logger2;

/**
 * A picker on the scanners list layout: asks the server for the scanner parameters of a location,
 * lists the entries of one kind ("instruments" or "scanTypes") by name and hands the picked one on.
 */
abstract class ScannerParamsPicker implements ScanCodesCommand.Listener {
    /**
     * This is the key of the JSON array to list, for example "instruments".
     */
    private final String m_kind;
    /**
     * Kept in the same order as the adapter's names, so a list position selects the matching
     * entry.
     */
    private final List<JSONObject> m_entries = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private View m_root;

    ScannerParamsPicker(String kind) {
        m_kind = kind;
    }

    void start(View root, String location) {
        m_root = root;
        ListView list = ScannersListLogic.findListView(root);
        // android.R is imported, so this is the platform's one-line text row layout.
        m_adapter = new ArrayAdapter<>(root.getContext(), R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(m_adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPicked(m_entries.get(position)));
        // This object is the listener, so the replies come back to onParams and onFail.
        AppController.getInstance().requestScannerParams(location, null, this);
    }

    abstract void onPicked(JSONObject entry);

    @Override
    public void onParams(JSONObject params) {
        // If the key is missing or holds no array, the loop adds nothing. The list is then
        // emptied.
        JSONArray array = params.optJSONArray(m_kind);
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add(array.optJSONObject(i));
        }
        // The entries and the adapter are changed only in this posted block, on the view's thread.
        // That keeps them in step with each other and with click handling.
        m_root.post(() -> {
            m_entries.clear();
            m_entries.addAll(entries);
            m_adapter.clear();
            for (JSONObject entry : entries) {
                // An entry without a "name" shows as an empty row.
                m_adapter.add(entry.optString("name"));
            }
        });
    }

    @Override
    public void onFail(String reason) {
        // A failure is only logged; the list stays as it was.
        Logger2.err("scanner parameters (" + m_kind + ") failed: " + reason);
    }
}
