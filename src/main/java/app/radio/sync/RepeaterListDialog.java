/*
 * Builds an alert dialog that lists stored repeaters as an expandable list, one group per group
 * number, with only a Cancel button. Both constructors read every repeater from the table and
 * collect the distinct group numbers in first-seen order. They then filter the entries and drop
 * groups left empty, so group labels and child lists stay index-aligned. The first constructor
 * keeps entries whose band the given radio supports and whose rpt1use is 1; the second keeps
 * entries whose call signs and category pass string checks. When nothing can be shown,
 * errorMessageId holds a message id and the dialog gets no title, view, buttons or listeners.
 */
package app.radio.sync;

import app.callbacks.RadioDataUtils;
import app.dialogs.ChannelItem;
import app.dialogs.DialogButtonSizer;
import app.dialogs.ExpandableEntryAdapter;
import app.radio.RadioConfig;
import app.radio.RepeaterEntry;
import app.settings.DialogDismissListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.library.utils.ImportValueCheck$den_RptlBand_DISP;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

import java.util.ArrayList;

public final class RepeaterListDialog extends AlertDialog {
    public ExpandableEntryAdapter adapter;
    /**
     * -1 means the list was built; otherwise it holds the message id for a null repeater array or
     * for an empty filtered result.
     */
    public int errorMessageId = -1;

    public RepeaterListDialog(RadioConfig radioConfig, FragmentActivity fragmentHost, ChildClickListener childClickListener, DialogDismissListener dialogDismissListener) {
        super(fragmentHost);
        this.errorMessageId = -1;
        // NONE is passed as the fallback; the chosen radio's band flags gate the entries below.
        RadioInformation.RADIO_INFO radioInfo = RadioInformation.RADIO_INFO.fromIndex(radioConfig.radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
        RepeaterEntry[] allRepeaters = new RepeaterListTblCtl(0).getAllRepeaters((Context) fragmentHost);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        if (allRepeaters == null) {
            this.errorMessageId = 2131886308;
        } else {
            // arrayList2 gets each group number once, in first-seen order, and arrayList gets the
            // trimmed name from that group's first entry, so both share indexes.
            for (int i = 0; i < allRepeaters.length; i++) {
                if (!arrayList2.contains(Integer.valueOf(allRepeaters[i].groupNo))) {
                    arrayList2.add(Integer.valueOf(allRepeaters[i].groupNo));
                    arrayList.add(allRepeaters[i].groupName.trim());
                }
            }
            for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                // Labels read groupNo:name, so group 3 named " North " becomes 3:North.
                arrayList3.add(((Integer) arrayList2.get(i2)).toString() + ":" + ((String) arrayList.get(i2)));
            }
            // i3 counts groups dropped so far, so i4 - i3 is the group's slot in the compacted
            // label and child lists.
            int i3 = 0;
            for (int i4 = 0; i4 < arrayList2.size(); i4++) {
                for (int i5 = 0; i5 < allRepeaters.length; i5++) {
                    if (((Integer) arrayList2.get(i4)).intValue() == allRepeaters[i5].groupNo) {
                        ImportValueCheck$den_RptlBand_DISP bandDisp;
                        // If the band cannot be resolved and the lookup throws, Band_NG is used
                        // instead.
                        try {
                            bandDisp = ImportValueCheck$den_RptlBand_DISP.valueOf(allRepeaters[i5].band);
                        } catch (Exception e) {
                            bandDisp = ImportValueCheck$den_RptlBand_DISP.Band_NG;
                        }
                        int i7 = 0;
                        // the radio decides which bands can be listed
                        switch (bandDisp.ordinal()) {
                            // Ordinals 0, 1 and 3 pass only when the radio has band A, B or D;
                            // ordinal 2 always passes, and any other ordinal leaves i7 at 0.
                            case 0:
                                if (radioInfo.hasBandA) {
                                    i7 = 1;
                                }
                                break;
                            case 1:
                                if (radioInfo.hasBandB) {
                                    i7 = 1;
                                }
                                break;
                            case 2:
                                i7 = 1;
                                break;
                            case 3:
                                if (radioInfo.hasBandD) {
                                    i7 = 1;
                                }
                                break;
                        }
                        // rpt1use must be 1 regardless of the band result, so a supported band
                        // still fails for any other value.
                        if (allRepeaters[i5].rpt1use != 1) {
                            i7 = 0;
                        }
                        if (i7 != 0) {
                            ChannelItem channelItem = new ChannelItem();
                            // The slot's child list is created only on the group's first passing
                            // entry; later entries append to it in table order.
                            if (arrayList4.size() < (i4 - i3) + 1) {
                                arrayList4.add(new ArrayList());
                            }
                            // Copies identity, call signs, frequency and tuning fields; title,
                            // subtitle and note repeat name, label and frequency.
                            channelItem.id = allRepeaters[i5].id;
                            channelItem.name = allRepeaters[i5].repeaterName;
                            channelItem.label = allRepeaters[i5].repeaterSubName + " " + allRepeaters[i5].repeaterCallSign;
                            channelItem.callSign = allRepeaters[i5].repeaterCallSign;
                            channelItem.gateway = allRepeaters[i5].gatewayCallSign;
                            channelItem.frequency = allRepeaters[i5].frequency;
                            channelItem.category = allRepeaters[i5].category;
                            channelItem.duplex = allRepeaters[i5].duplicate;
                            channelItem.mode = allRepeaters[i5].mode;
                            channelItem.position = allRepeaters[i5].position;
                            channelItem.offset = allRepeaters[i5].offset;
                            channelItem.title = channelItem.name;
                            channelItem.subtitle = channelItem.label;
                            channelItem.note = channelItem.frequency;
                            ((ArrayList) arrayList4.get(i4 - i3)).add(channelItem);
                        }
                    }
                }
                // groups without any listed entry are dropped
                if (arrayList4.size() < (i4 - i3) + 1) {
                    // If groups 1, 2 and 5 are seen and group 2 gets no entry, slot 1 is still
                    // missing after its scan, so label 2:… is removed and i3 becomes 1; group 5
                    // then fills slot 1, which now holds its label.
                    arrayList3.remove(i4 - i3);
                    i3++;
                }
            }
            // If every group is dropped, the second message id is used and the dialog stays bare,
            // as in the null case.
            if (arrayList3.size() == 0) {
                this.errorMessageId = 2131886311;
            } else {
                WindowManager fs = (WindowManager) fragmentHost.getSystemService("window");
                // Title pixels are 27 × scale × scaledDensity, so 1.0 and 3.0 give 81 px.
                float scale = RadioDataUtils.getScreenScale(fragmentHost, fs);
                float f = fragmentHost.getResources().getDisplayMetrics().scaledDensity;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fragmentHost.getString(2131886333));
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (27.0f * scale * f)), 0, spannableStringBuilder.length(), 18);
                setTitle(spannableStringBuilder);
                setCancelable(false);
                this.adapter = null;
                // The adapter receives the compacted labels and child lists, which the loop above
                // keeps equal in length and order.
                ExpandableEntryAdapter expandableEntryAdapter = this.adapter = new ExpandableEntryAdapter(fragmentHost, fs, arrayList3, arrayList4);
                // the rows take the dialog's (dark) theme
                expandableEntryAdapter.inflater = android.view.LayoutInflater.from(getContext());
                ExpandableListView expandableListView = new ExpandableListView(getContext());
                expandableListView.setAdapter(expandableEntryAdapter);
                expandableListView.setScrollingCacheEnabled(false);
                expandableListView.setOnChildClickListener(childClickListener);
                setView(expandableListView);
                // -2 is the negative button; its null listener only closes the dialog, which
                // reaches the dismiss listener.
                setButton(-2, (CharSequence) fragmentHost.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                setOnDismissListener(dialogDismissListener);
                // Runs when the dialog is shown, passing 4 and the scale; the second constructor
                // passes 6.
                setOnShowListener(new DialogButtonSizer(4, scale));
            }
        }
    }

    /**
     * Builds the same list without a radio: call-sign and category checks replace the band and
     * rpt1use checks, the title is larger and fewer fields are copied.
     */
    public RepeaterListDialog(FragmentActivity fragmentHost, ChildClickListener childClickListener, DialogDismissListener dialogDismissListener) {
        super(fragmentHost);
        RepeaterEntry[] allRepeaters;
        ArrayList arrayList;
        this.errorMessageId = -1;
        allRepeaters = new RepeaterListTblCtl(0).getAllRepeaters((Context) fragmentHost);
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        ArrayList arrayList5 = new ArrayList();
        arrayList = new ArrayList();
        if (allRepeaters == null) {
            this.errorMessageId = 2131886308;
        } else {
            // arrayList4 holds distinct group numbers in first-seen order, arrayList3 the matching
            // trimmed names and arrayList5 the groupNo:name labels.
            for (int i2 = 0; i2 < allRepeaters.length; i2++) {
                if (!arrayList4.contains(Integer.valueOf(allRepeaters[i2].groupNo))) {
                    arrayList4.add(Integer.valueOf(allRepeaters[i2].groupNo));
                    arrayList3.add(new String(allRepeaters[i2].groupName).trim());
                }
            }
            for (int i3 = 0; i3 < arrayList4.size(); i3++) {
                arrayList5.add(((Integer) arrayList4.get(i3)).toString() + ":" + ((String) arrayList3.get(i3)));
            }
            // i4 counts dropped groups, so i5 - i4 is the compacted slot, as in the first
            // constructor.
            int i4 = 0;
            for (int i5 = 0; i5 < arrayList4.size(); i5++) {
                for (int i6 = 0; i6 < allRepeaters.length; i6++) {
                    // An entry passes only with non-empty repeater and gateway call signs, a
                    // gateway call sign ending in one resource string and a category starting with
                    // another; both strings are read again for each candidate entry.
                    if (((Integer) arrayList4.get(i5)).intValue() == allRepeaters[i6].groupNo && !allRepeaters[i6].repeaterCallSign.equals("") && !allRepeaters[i6].gatewayCallSign.equals("") && allRepeaters[i6].gatewayCallSign.endsWith(fragmentHost.getResources().getString(2131886387)) && allRepeaters[i6].category.startsWith(fragmentHost.getResources().getString(2131886396))) {
                        ChannelItem channelItem = new ChannelItem();
                        if (arrayList.size() < (i5 - i4) + 1) {
                            arrayList.add(new ArrayList());
                        }
                        // Gateway, duplex, mode, position and offset are not set here, unlike in
                        // the first constructor.
                        channelItem.id = allRepeaters[i6].id;
                        channelItem.name = allRepeaters[i6].repeaterName;
                        channelItem.label = allRepeaters[i6].repeaterSubName + " " + allRepeaters[i6].repeaterCallSign;
                        channelItem.callSign = allRepeaters[i6].repeaterCallSign;
                        channelItem.frequency = allRepeaters[i6].frequency;
                        channelItem.category = allRepeaters[i6].category;
                        channelItem.title = channelItem.name;
                        channelItem.subtitle = channelItem.label;
                        channelItem.note = channelItem.frequency;
                        ((ArrayList) arrayList.get(i5 - i4)).add(channelItem);
                    }
                }
                // groups without any listed entry are dropped
                if (arrayList.size() < (i5 - i4) + 1) {
                    // Removes the label of a group that gained no child list, keeping labels and
                    // lists aligned.
                    arrayList5.remove(i5 - i4);
                    i4++;
                }
            }
            if (arrayList5.size() == 0) {
                this.errorMessageId = 2131886311;
            } else {
                WindowManager fs = (WindowManager) fragmentHost.getSystemService("window");
                float scale = RadioDataUtils.getScreenScale(fragmentHost, fs);
                float f = fragmentHost.getResources().getDisplayMetrics().scaledDensity;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fragmentHost.getString(2131886338));
                // Title pixels are 28 × scale × scaledDensity here, against 27 in the first
                // constructor.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (28.0f * scale * f)), 0, spannableStringBuilder.length(), 18);
                setTitle(spannableStringBuilder);
                setCancelable(false);
                this.adapter = null;
                ExpandableEntryAdapter expandableEntryAdapter = this.adapter = new ExpandableEntryAdapter(fragmentHost, fs, arrayList5, arrayList);
                // the rows take the dialog's (dark) theme
                expandableEntryAdapter.inflater = android.view.LayoutInflater.from(getContext());
                ExpandableListView expandableListView = new ExpandableListView(getContext());
                expandableListView.setAdapter(expandableEntryAdapter);
                expandableListView.setScrollingCacheEnabled(false);
                expandableListView.setOnChildClickListener(childClickListener);
                setView(expandableListView);
                setButton(-2, (CharSequence) fragmentHost.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                setOnDismissListener(dialogDismissListener);
                setOnShowListener(new DialogButtonSizer(6, scale));
            }
        }

    }
}
