package atws.activity.contractdetails4;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.UserPersistentStorage;
import control.AppController;
import control.Record;
import kotlin.Pair;

/**
 * The editor of the web sections a contract details 4 section shows ("Customize Quote", "Customize Company"): the
 * record's sections of the tab (extra "atws.contractdetails4.tabId") as check boxes, as the user saved them; Save stores them and tells the
 * section (SECTIONS_EDITOR_CLOSED with the tab id), which loads its page again.
 */
public class ContractDetails4WebSectionEditActivity extends BaseActivity<BaseSubscription> {
    private final List<CheckBox> m_boxes = new ArrayList<>();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.cd4_web_section_edit);
        String tabId = getIntent().getStringExtra("atws.contractdetails4.tabId");
        int title = getIntent().getIntExtra("atws.activity.title", 0);
        if (title != 0) {
            ((TextView) findViewById(R.id.cd4_section_edit_title)).setText(title);
        }
        LinearLayout list = findViewById(R.id.cd4_section_edit_list);
        // the record's sections of the tab (field 9562), in the saved order, checked as saved (all when nothing is saved)
        String conidEx = getIntent().getStringExtra("atws.activity.conidExchange");
        Record record = conidEx == null ? null : AppController.getInstance().getRecord(conidEx);
        List<String> sections = record == null ? new ArrayList<>() : ContractDetails4Sections.getRecordSectionList(record, tabId);
        Map<String, Boolean> choices = new LinkedHashMap<>();
        for (Pair<String, Boolean> pair : ContractDetails4Sections.loadTabPairs(tabId)) {
            if (sections.contains(pair.getFirst())) {
                choices.put(pair.getFirst(), pair.getSecond());
            }
        }
        boolean saved = !choices.isEmpty();
        for (String section : sections) {
            choices.putIfAbsent(section, !saved);
        }
        for (Map.Entry<String, Boolean> choice : choices.entrySet()) {
            CheckBox box = new CheckBox(this);
            box.setText(choice.getKey());
            box.setChecked(choice.getValue());
            list.addView(box);
            m_boxes.add(box);
        }
        findViewById(R.id.cd4_section_edit_save).setOnClickListener(v -> save(tabId));
    }

    private void save(String tabId) {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        if (storage != null) {
            StringBuilder value = new StringBuilder();
            for (CheckBox box : m_boxes) {
                value.append(value.length() > 0 ? "," : "").append(box.getText()).append(box.isChecked() ? ":1" : ":0");
            }
            storage.setPair(tabId, value.toString());
        }
        Intent closed = new Intent("SECTIONS_EDITOR_CLOSED");
        closed.putExtra("atws.contractdetails4.tabId", tabId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(closed);
        finish();
    }
}
