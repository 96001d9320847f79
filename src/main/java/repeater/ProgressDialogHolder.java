/*
 * A fragment whose whole view is an ExpandableListView made in code. onCreateView fills the list,
 * then registers a receiver for the repeater-import completion action that calls reloadList again;
 * onDestroyView unregisters it. reloadList reads every repeater, groups them in the order each
 * group first appears, and hands parallel header and child lists to a SimpleExpandableListAdapter.
 */
package repeater;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.DispatchReceiver;
import app.radio.RepeaterEntry;
import app.util.ViewFinder;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

/**
 * The repeater list screen (REPEATER_LIST drawer entry): the RepeaterList table grouped by group
 * ("number:name" headers, as the DR screen's repeater list shows them), each repeater with its call
 * sign and frequency. DispatchReceiver kind 4 calls reloadList() after a repeater import.
 */
public final class ProgressDialogHolder extends Fragment {
    public ExpandableListView listView;
    public DispatchReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ExpandableListView(requireActivity());
        reloadList();
        receiver = new DispatchReceiver(4, this);
        // Registered per view and removed in onDestroyView, so the receiver lives exactly as long
        // as the view.
        ViewFinder.registerReceiver(requireActivity(), receiver,
                new IntentFilter("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater"));
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call must pair one-to-one with the registration in onCreateView.
        requireActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /** Reads the RepeaterList table again and shows it grouped by group number. */
    public void reloadList() {
        RepeaterEntry[] repeaters = new RepeaterListTblCtl(0).getAllRepeaters(requireActivity());
        // Groups keep the order in which their first repeater is read, not numeric order; groups
        // 3, 1, 3 give headers 3 then 1.
        Map<Integer, List<Map<String, String>>> groups = new LinkedHashMap<>();
        Map<Integer, String> names = new HashMap<>();
        if (repeaters != null) {
            for (RepeaterEntry repeater : repeaters) {
                if (!groups.containsKey(repeater.groupNo)) {
                    groups.put(repeater.groupNo, new ArrayList<>());
                    // The name comes from each group's first repeater, trimmed; later repeaters
                    // don't change it, and a null name shows as empty.
                    names.put(repeater.groupNo, repeater.groupName == null ? "" : repeater.groupName.trim());
                }
                Map<String, String> row = new HashMap<>();
                row.put("name", repeater.repeaterName);
                row.put("detail", repeater.repeaterCallSign + "  " + repeater.frequency);
                groups.get(repeater.groupNo).add(row);
            }
        }
        List<Map<String, String>> headers = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, String>>> group : groups.entrySet()) {
            Map<String, String> header = new HashMap<>();
            // Header text is number, colon, name: group 2 named "East" shows "2:East", and an
            // empty name shows "2:".
            header.put("group", group.getKey() + ":" + names.get(group.getKey()));
            headers.add(header);
            children.add(group.getValue());
        }
        // Headers use the one-line platform layout; children use the two-line one, with the name
        // above and the call sign and frequency below.
        listView.setAdapter(new SimpleExpandableListAdapter(requireActivity(),
                headers, android.R.layout.simple_expandable_list_item_1, new String[]{"group"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_expandable_list_item_2, new String[]{"name", "detail"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
