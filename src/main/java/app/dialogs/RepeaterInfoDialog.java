/*
 * Loads one repeater row by id and shows its fields in a dialog as a read-only list of LabeledItem
 * title/subtitle pairs. Three values decide which rows appear: whether crossCall is empty, whether
 * the mode is a DV mode, and whether position is "None". The first two values also choose the
 * header row and the dialog title. Latitude and longitude are formatted according to the app's
 * coordinate-unit setting. The list is shown through SelectableEntryAdapter on a ListView, with
 * one close button sized by DialogButtonSizer kind 0.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.radio.RadioConfig;
import app.radio.RepeaterEntry;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

import java.util.ArrayList;
import java.util.List;

public final class RepeaterInfoDialog extends AlertDialog {

    /**
     * Holds -1 unless displayData is empty, in which case it receives a string resource id.
     * Nothing in this class reads it.
     */
    public int emptyMessageId;

    public RepeaterInfoDialog(FragmentActivity mContext, int itemIndex,
                              RadioConfig appSettings) {
        super(mContext);

        RepeaterListTblCtl tblCtl = new RepeaterListTblCtl(0);
        // The row is dereferenced below without a null check. A missing id therefore fails on
        // content.mode.
        final RepeaterEntry content = tblCtl.getRepeaterById(mContext,
                itemIndex);

        emptyMessageId = -1;
        List<LabeledItem> displayData = new ArrayList<LabeledItem>();
        LabeledItem item;

        // The mode is parsed from the row's stored label and drives every DV/non-DV branch below.
        CommonEnum.MODE mode = CommonEnum.MODE.fromLabel(content.mode);

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886880));

        // The two flags give four combinations, and each combination picks a different subtitle
        // for the header row.
        if (content.crossCall.equals("") == true) {
            if (mode.isDvMode() == true) {
                item.setSubtitle(mContext.getString(2131886877));
            } else {
                item.setSubtitle(mContext.getString(2131886879));
            }
        } else {
            if (mode.isDvMode() == true) {
                item.setSubtitle(mContext.getString(2131886876));
            } else {
                item.setSubtitle(mContext.getString(2131886878));
            }
        }

        displayData.add(item);

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886860));
        item.setSubtitle(content.repeaterCallSign);
        displayData.add(item);

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886870));
        item.setSubtitle(content.repeaterName);
        displayData.add(item);

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886851));
        item.setSubtitle(content.repeaterSubName);
        displayData.add(item);

        // The memo row appears only for DV modes.
        if (mode.isDvMode() == true) {
            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886856));
            item.setSubtitle(content.memo);
            displayData.add(item);
        }

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886855));
        // Frequency and offset share one row, joined by a single space.
        item.setSubtitle(content.frequency + " " + content.offset);
        displayData.add(item);

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886868));
        // Only an outputLevel of exactly 1 selects the first string; 0 or any other value selects
        // the second.
        if (content.outputLevel == 1) {
            item.setSubtitle(mContext.getString(2131886869));
        } else {
            item.setSubtitle(mContext.getString(2131886867));
        }
        displayData.add(item);

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886854));
        item.setSubtitle(content.unproto);
        displayData.add(item);

        // A non-empty crossCall adds two rows: the cross call and its offset.
        if (content.crossCall.equals("") == false) {
            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886852));
            item.setSubtitle(content.crossCall);
            displayData.add(item);

            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886861));
            item.setSubtitle(content.crossOffset);
            displayData.add(item);
        }

        // Non-DV modes add three rows: mode, transmit power and power save. For example, a DV row
        // with no cross call and an "Exact" position yields 12 rows, while a non-DV row with a
        // cross call and position "None" yields 14.
        if (mode.isDvMode() == false) {
            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886859));
            item.setSubtitle(content.mode);

            displayData.add(item);

            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886875));
            item.setSubtitle(content.txPower);
            displayData.add(item);

            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886866));
            item.setSubtitle(content.powerSave);
            displayData.add(item);
        }

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886865));
        // The comparisons are exact and case-sensitive. Any value other than "Approximate" or
        // "Exact", including "None", gets the third string.
        if (content.position.equals("Approximate") == true) {
            item.setSubtitle(mContext.getString(2131886862));
        } else if (content.position.equals("Exact") == true) {
            item.setSubtitle(mContext.getString(2131886863));
        } else {
            item.setSubtitle(mContext.getString(2131886864));
        }
        displayData.add(item);

        // Coordinates are shown unless position is exactly "None", so both "Approximate" and
        // "Exact" rows include latitude and longitude.
        if (content.position.equals("None") == false) {
            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886857));

            // The first entry of coordinateFormats passes 1 to the formatter, and any other unit
            // passes 0. The longitude row below makes the same choice.
            if (appSettings.latLonUnit.equals(RadioConfig.coordinateFormats[0]) == true) {
                item.setSubtitle(RadioDataUtils.latitudeToDms(1, content.latitude));
            } else {
                item.setSubtitle(RadioDataUtils.latitudeToDms(0, content.latitude));
            }

            displayData.add(item);

            item = new LabeledItem();
            item.setTitle2(mContext.getString(2131886858));

            if (appSettings.latLonUnit.equals(RadioConfig.coordinateFormats[0]) == true) {
                item.setSubtitle(RadioDataUtils.longitudeToDms(1, content.longitude));
            } else {
                item.setSubtitle(RadioDataUtils.longitudeToDms(0, content.longitude));
            }

            displayData.add(item);
        }

        item = new LabeledItem();
        item.setTitle2(mContext.getString(2131886881));
        item.setSubtitle(content.pressure);
        displayData.add(item);

        final float fontBaseSize = 28F;

        if (displayData.size() == 0) {
            emptyMessageId = 2131886309;
        } else {
            final WindowManager wm = (WindowManager) mContext.getSystemService(
                    Service.WINDOW_SERVICE);
            final float scale = RadioDataUtils.getScreenScale(mContext, wm);
            final float absoluteFontSize = fontBaseSize * scale;
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            final float scaledDensity = metrics.scaledDensity;

            String titleText = null;
            // The title uses the same crossCall/DV split as the header row, so the two always
            // agree.
            if (content.crossCall.equals("") == true) {
                if (mode.isDvMode() == true) {
                    titleText = mContext.getString(2131886872);
                } else {
                    titleText = mContext.getString(2131886874);
                }
            } else {
                if (mode.isDvMode() == true) {
                    titleText = mContext.getString(2131886871);
                } else {
                    titleText = mContext.getString(2131886873);
                }
            }

            SpannableStringBuilder sb = new SpannableStringBuilder(titleText);
            // Title size in pixels is 28 × scale × scaledDensity. For example, scale 1.2 and
            // density 2.0 give 67.2, truncated to 67.
            float fs = absoluteFontSize * scaledDensity;
            AbsoluteSizeSpan ss = new AbsoluteSizeSpan((int) (fs));
            sb.setSpan(ss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            setTitle(sb);
            setCancelable(false);

            final int resource = 2131493025;
            SelectableEntryAdapter adapter = new SelectableEntryAdapter(mContext, wm,
                    displayData, resource);
            ListView theList = new ListView(mContext);
            theList.setAdapter(adapter);
            theList.setScrollingCacheEnabled(false);
            setView(theList);
            // A selector with alpha 0 is fully transparent, so tapping a row shows no highlight.
            theList.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));

            final String mLabel = mContext.getString(2131886282);
            // The close button has a null listener, so it only dismisses the dialog.
            setButton(AlertDialog.BUTTON_NEGATIVE, mLabel, (DialogInterface.OnClickListener) null);
            setOnShowListener(new DialogButtonSizer(0, scale));
        }
    }
}
