package scanner;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m.TableRow;

/**
 * Owns the scanners list: the stored scanners, the rows shown for them and the list view. Rows
 * are in store order, so a list position indexes both.
 */
public class ScannersListLogic {
    private static final String SELECTED_KEY = "scanners.selected";

    private final ScannerStore m_store = new ScannerStore();
    private final Model m_model = new Model();
    private ScannersListView m_view;
    private ListView m_listView;
    private ArrayAdapter<ScannerRow> m_adapter;
    private int m_restoredSelection = -1;

    public void onViewCreated(ScannersListView view, View root) {
        m_view = view;
        m_listView = findListView(root);
        if (m_listView != null) {
            m_adapter = new ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1, m_model.m_rows);
            m_listView.setAdapter(m_adapter);
            if (m_restoredSelection >= 0) {
                m_listView.setSelection(m_restoredSelection);
            }
        }
    }

    public void bind() {
        refresh();
    }

    public void unbind() {
        m_view = null;
    }

    public ListView getListView() {
        return m_listView;
    }

    public Model getModel() {
        return m_model;
    }

    public ScannerStore getScannerStore() {
        return m_store;
    }

    /**
     * Adds a new scanner named after its number.
     */
    public void createScanner() {
        m_store.add(new ScannerRow("Scanner " + (m_store.m_scanners.size() + 1), false, false));
        refresh();
    }

    /**
     * Removes the scanner at the position unless it is read-only or locked.
     */
    public void removeScanner(int position) {
        if (position < 0 || position >= m_store.m_scanners.size()) {
            return;
        }
        ScannerRow row = m_store.m_scanners.get(position);
        if (!row.isReadOnly() && !row.getAccess().isLocked()) {
            m_store.m_scanners.remove(position);
            refresh();
        }
    }

    /**
     * The list builds no dialogs of its own.
     */
    public Dialog createDialog(int id) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null && m_listView != null) {
            bundle.putInt(SELECTED_KEY, m_listView.getSelectedItemPosition());
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            m_restoredSelection = bundle.getInt(SELECTED_KEY, -1);
        }
    }

    private void refresh() {
        m_model.m_rows.clear();
        m_model.m_rows.addAll(m_store.m_scanners);
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }

    private static ListView findListView(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findListView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The rows shown.
     */
    public static class Model {
        private final List<ScannerRow> m_rows = new ArrayList<>();

        public Rows getRows() {
            return new Rows(m_rows);
        }
    }

    /**
     * A read view of the shown rows.
     */
    public static class Rows {
        private final List<ScannerRow> m_rows;

        Rows(List<ScannerRow> rows) {
            m_rows = rows;
        }

        public TableRow getRow(int position) {
            return m_rows.get(position);
        }

        public int size() {
            return m_rows.size();
        }
    }

    /**
     * The user's scanners.
     */
    public static class ScannerStore {
        private final List<ScannerRow> m_scanners = new ArrayList<>();

        public List<ScannerRow> getScanners() {
            return Collections.unmodifiableList(m_scanners);
        }

        void add(ScannerRow row) {
            m_scanners.add(row);
        }
    }
}
