/*
 * Builds one page for each received history entry in a ViewPager. Each page fills a detail layout
 * with the station's callsigns, symbol icon, receive time, message, position, motion, PHG codes
 * and weather values. instantiateItem inflates the page, finds each widget, sets its text and a
 * font size scaled by the factor computed in the constructor, and hides each row whose value is
 * blank or that does not apply to the entry's dataType. Unit settings in RadioConfig decide which
 * RadioDataUtils conversion runs and which label is appended. Callsign names resolved from the
 * database are written back into the shared entries, and the nested table turns PHG digit codes
 * into display values.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import app.radio.TextFieldsB;
import app.radio.ChannelSettings;
import app.radio.HistoryEntry;
import app.radio.RadioConfig;
import app.radio.RepeaterEntry;
import app.callbacks.RadioDataUtils;
import app.settings.ClickHandler;
import app.ui.handlers.ToggleClickListener;
import constants.Constants;
import androidx.viewpager.widget.PagerAdapter;

import android.database.DataSetObservable;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each page's content is derived from items.get(position) whenever that page is built, so
 * rebuilding a page after its entry changes shows the new values; the only state kept between
 * calls is the set of widget fields below.
 */
public final class ElviVioPagerAdapter extends PagerAdapter {
    public final LayoutInflater inflater;
    /**
     * Elements are read as HistoryEntry through a cast on every access, so any other element type
     * fails with ClassCastException when its page is built; getCount treats a null list as empty.
     */
    public final ArrayList items;
    /**
     * Unit and coordinate choices are held as strings and compared by text against the RadioConfig
     * label arrays; each comparison calls equals on the setting itself, so these strings must be
     * non-null when a page is built.
     */
    public final RadioConfig settings;
    /**
     * Used for the window service, resources, string arrays and the database lookups that resolve
     * callsign names.
     */
    public final FragmentActivity host;
    /**
     * When false, instantiateItem hides the detail button on every page it builds; the
     * constructor's argument replaces the initial true.
     */
    public boolean showDetail;
    public SearchFilter popup;
    /**
     * Reassigned by every instantiateItem call, so after the pager has built several pages it
     * refers to the last one built, which need not be the page on screen.
     */
    public View rootView;
    public final ElviVioFragment2 clickHandler;
    public final ElviVioFragment2 dataHandler;
    public int pageIndex;
    /**
     * Multiplier from RadioDataUtils.getScreenScale applied to the base size 22 for every text
     * size on a page; a factor of 1.5 gives 33 and 0.5 gives 11, in scaled pixels as
     * setTextSize(float) uses.
     */
    public final float scale;

    /**
     * Like rootView, every widget reference here is overwritten each time a page is inflated, so
     * code that reads them after a swipe sees the views of the most recently built page.
     */
    public Button titleButton = null;
    public TextView callsignDetail = null;
    public TextView callsignPrefix = null;
    public TextView summaryLabel = null;
    public TextView detailLabel = null;
    public TextView altitudeText = null;
    public TextView bearingText = null;
    public TextView timeText = null;
    public TextView modeText = null;
    public TextView bandText = null;
    public TextView powerText = null;
    public TextView statusText = null;
    public TextView nameText = null;
    public TextView addressText = null;
    public TextView infoText = null;
    public TextView headingText = null;
    public TextView windSpeedText = null;
    public TextView gustSpeedText = null;
    public TextView extraText = null;
    public TextView extraLabel = null;
    public Button secondaryButton = null;
    public TextView subtitleLabel = null;
    public TextView flagText = null;
    public TextView remarkText = null;
    public TextView latitudeText = null;
    public TextView longitudeText = null;
    public TextView dateTimeText = null;
    public TextView noteText = null;
    public TextView depthText = null;
    public TextView rangeText = null;
    public TextView infoUnitText = null;
    public Button mapButton = null;
    public ImageView iconView = null;
    public Button detailButton = null;
    public TextView typeText = null;
    public TextView lengthValueText = null;
    public TextView lengthText = null;
    public TextView altitudeRangeText = null;
    public TextView distanceText = null;
    public TextView humidityText = null;
    public TextView visibilityText = null;


    /**
     * Captures the host activity, inflater, entry list and unit settings. The screen scale is
     * computed once here, so every page built later uses the factor taken at construction time.
     */
    public ElviVioPagerAdapter(FragmentActivity activity, LayoutInflater inflater,
                                 ArrayList items, boolean show, RadioConfig settings, int pageIndex,
                                 SearchFilter popup, ElviVioFragment2 clickHandler,
                                 ElviVioFragment2 dataHandler) {
        // The observable is created but not kept
        new DataSetObservable();
        this.pageIndex = 0;
        this.popup = null;
        this.showDetail = true;
        this.host = activity;
        this.inflater = inflater;
        this.items = items;
        final WindowManager systemService = (WindowManager)this.host.getSystemService("window");
        // "window" is the value of Context.WINDOW_SERVICE; the window manager obtained here only
        // feeds the scale computation, and instantiateItem asks for it again when sizing the icon.
        this.scale = RadioDataUtils.getScreenScale(activity, systemService);
        this.showDetail = show;
        this.settings = settings;
        this.pageIndex = pageIndex;
        this.popup = popup;
        this.clickHandler = clickHandler;
        this.dataHandler = dataHandler;
    }

    @Override
    public final View instantiateItem(android.view.ViewGroup container, int position) {
        // Inflated with attachToRoot false so the view comes back unparented; it is added to the
        // container explicitly at the end, and that same view is returned as the page key that
        // isViewFromObject compares.
        this.rootView = this.inflater.inflate(2131493027, container, false);
        this.rootView.setBackgroundResource(2131232081);
        (this.titleButton = (Button)this.rootView.findViewById(2131296457)).setText(((HistoryEntry)this.items.get(position)).caller);
        this.titleButton.setTextSize(22.0f * this.scale);
        // The caller button shows the entry's caller and gets a listener built with this adapter,
        // the position and selector 0; the called button below gets the same kind of listener with
        // selector 1.
        this.titleButton.setOnClickListener(new HistoryClickListener(this, position, 0));
        this.callsignPrefix = (TextView)this.rootView.findViewById(2131297023);
        this.callsignPrefix.setTextSize(22.0f * this.scale);
        // A non-empty callerSuffix is shown after a slash, so suffix "ABC" becomes "/ABC"; when it
        // is null or empty the view keeps the text it was inflated with.
        if (((HistoryEntry)this.items.get(position)).callerSuffix != null && !((HistoryEntry)this.items.get(position)).callerSuffix.equals("")) {
            this.callsignPrefix.setText(new StringBuilder("/").append(((HistoryEntry)this.items.get(position)).callerSuffix));
        }
        (this.callsignDetail = (TextView)this.rootView.findViewById(2131297024)).setTextSize(22.0f * this.scale);
        // A non-empty callerType is shown in parentheses directly. Otherwise, for a caller
        // starting with a slash, the name is resolved from the database: first the repeater table,
        // then the your-callsign table, both keyed by ChannelSettings.normalizeCallsign. The first
        // non-empty name wins, is shown, and is written back into callerType, so the next build of
        // this page skips the lookup.
        if (!((HistoryEntry)this.items.get(position)).callerType.equals("")) {
            this.callsignDetail.setText("(" + ((HistoryEntry)this.items.get(position)).callerType + ")");
        }
        else if (((HistoryEntry)this.items.get(position)).caller.startsWith("/")) {
            final String callsignKey = ChannelSettings.normalizeCallsign(((HistoryEntry)this.items.get(position)).caller);
            // Runs a table query on the thread that builds the page. The result is dereferenced
            // directly, so the lookup must return an object even when nothing matches; a null or
            // empty repeaterName sends control to the your-callsign table.
            final RepeaterEntry repeater = new RepeaterListTblCtl().getRepeater(this.host, callsignKey);
            if (repeater.repeaterName != null && !repeater.repeaterName.equals("")) {
                this.callsignDetail.setText("(" + repeater.repeaterName + ")");
                ((HistoryEntry)this.items.get(position)).callerType = repeater.repeaterName;
            }
            else {
                // Fallback lookup under the same key, using the record's second field as the name.
                // If that is also null or empty, callerType stays empty and both queries run again
                // the next time this page is built.
                final TextFieldsB yourCallsign = new YourCallsignTblCtl().findByCallsign(this.host, callsignKey);
                if (yourCallsign.second != null && !yourCallsign.second.equals("")) {
                    this.callsignDetail.setText("(" + yourCallsign.second + ")");
                    ((HistoryEntry)this.items.get(position)).callerType = yourCallsign.second;
                }
            }
        }
        (this.secondaryButton = (Button)this.rootView.findViewById(2131296456)).setTextSize(22.0f * this.scale);
        // The called side mirrors the caller side: calledType is shown when present, otherwise a
        // slash-prefixed called sign is resolved through the same two tables and cached back into
        // calledType.
        this.secondaryButton.setText(((HistoryEntry)this.items.get(position)).called);
        this.secondaryButton.setOnClickListener(new HistoryClickListener(this, position, 1));
        (this.subtitleLabel = (TextView)this.rootView.findViewById(2131297020)).setTextSize(22.0f * this.scale);
        if (!((HistoryEntry)this.items.get(position)).calledType.equals("")) {
            this.subtitleLabel.setText("(" + ((HistoryEntry)this.items.get(position)).calledType + ")");
        }
        else if (((HistoryEntry)this.items.get(position)).called.startsWith("/")) {
            final String secondCallsignKey = ChannelSettings.normalizeCallsign(((HistoryEntry)this.items.get(position)).called);
            final RepeaterEntry secondRepeater = new RepeaterListTblCtl().getRepeater(this.host, secondCallsignKey);
            if (secondRepeater.repeaterName != null && !secondRepeater.repeaterName.equals("")) {
                this.subtitleLabel.setText("(" + secondRepeater.repeaterName + ")");
                ((HistoryEntry)this.items.get(position)).calledType = secondRepeater.repeaterName;
            }
            else {
                final TextFieldsB secondYourCallsign = new YourCallsignTblCtl().findByCallsign(this.host, secondCallsignKey);
                if (secondYourCallsign.second != null && !secondYourCallsign.second.equals("")) {
                    this.subtitleLabel.setText("(" + secondYourCallsign.second + ")");
                    ((HistoryEntry)this.items.get(position)).calledType = secondYourCallsign.second;
                }
            }
        }
        (this.extraLabel = (TextView)this.rootView.findViewById(2131297040)).setTextSize(22.0f * this.scale);
        // ssid goes through String.valueOf before the emptiness test. The label is then hidden
        // whenever dataType is empty, regardless of the ssid text just set.
        if (!String.valueOf(((HistoryEntry)this.items.get(position)).ssid).equals("")) {
            this.extraLabel.setText("(" + ((HistoryEntry)this.items.get(position)).ssid + ")");
        }
        if (((HistoryEntry)this.items.get(position)).dataType.equals("")) {
            this.extraLabel.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131297018)).setTextSize(22.0f * this.scale);
        this.iconView = null;
        this.iconView = (ImageView)this.rootView.findViewById(2131297028);
        (this.typeText = (TextView)this.rootView.findViewById(2131296896)).setText("");
        this.typeText.setTextSize(22.0f * this.scale);
        // getIconResId returns a drawable id for the symbol, or 1 or 2 as markers: 1 switches to a
        // fixed fallback image and 2 hides the icon. In the normal case the lookup runs a second
        // time, so it must give the same id for the same symbol.
        final int iconResId = RadioDataUtils.getIconResId(this.host, ((HistoryEntry)this.items.get(position)).symbol);
        if (iconResId != 1 && iconResId != 2) {
            this.iconView.setImageResource(RadioDataUtils.getIconResId(this.host, ((HistoryEntry)this.items.get(position)).symbol));
        }
        else if (iconResId == 1) {
            this.iconView.setImageResource(2131231983);
        }
        else if (iconResId == 2) {
            this.iconView.setVisibility(View.GONE);
        }
        // The symbol text is shown in parentheses unless it is null, empty or exactly "NMEA";
        // typeText was cleared above, so those cases leave it blank.
        if (((HistoryEntry)this.items.get(position)).symbol != null && !((HistoryEntry)this.items.get(position)).symbol.equals("") && !((HistoryEntry)this.items.get(position)).symbol.equals("NMEA")) {
            this.typeText.setText("(" + ((HistoryEntry)this.items.get(position)).symbol + ")");
        }
        // The icon is sized to a square a quarter of the display width, and the type text is
        // pushed down by that height minus 30 pixels; on a display 1080 pixels wide the icon is
        // 270 by 270 and the top padding is 240.
        final Display defaultDisplay = ((WindowManager)this.host.getSystemService("window")).getDefaultDisplay();
        final Point point = new Point();
        defaultDisplay.getSize(point);
        final int x = point.x;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(x / 4, x / 4);
        this.iconView.setLayoutParams(layoutParams);
        this.typeText.setPadding(0, layoutParams.height - 30, 0, 0);
        ((TextView)this.rootView.findViewById(2131297003)).setTextSize(22.0f * this.scale);
        this.dateTimeText = (TextView)this.rootView.findViewById(2131297004);
        try {
            // receivedDate is split by position: characters 0 to 9 are passed as the date part and
            // 11 to 18 as the time part, skipping the character at index 10. A string shorter than
            // 19 characters, a null value, or any exception from formatDateTime lands in the catch
            // and shows "----".
            this.dateTimeText.setText(RadioDataUtils.formatDateTime(this.host, ((HistoryEntry)this.items.get(position)).receivedDate.substring(0, 10), ((HistoryEntry)this.items.get(position)).receivedDate.substring(11, 19)));
        }
        catch (Exception ex) {
            this.dateTimeText.setText("----");
        }
        this.dateTimeText.setTextSize(22.0f * this.scale);
        ((TextView)this.rootView.findViewById(2131297001)).setTextSize(22.0f * this.scale);
        (this.noteText = (TextView)this.rootView.findViewById(2131297002)).setText(((HistoryEntry)this.items.get(position)).message);
        this.noteText.setTextSize(22.0f * this.scale);
        (this.flagText = (TextView)this.rootView.findViewById(2131296914)).setTextSize(22.0f * this.scale);
        final LinearLayout flagRow = (LinearLayout)this.rootView.findViewById(2131296913);
        // Two flags, each tested for the exact string "1", choose the text: both set gives one
        // resource string, pinCode alone a second, version alone a third, and neither hides the
        // whole row. A null flag counts like any value other than "1".
        if (((HistoryEntry)this.items.get(position)).pinCode != null && ((HistoryEntry)this.items.get(position)).pinCode.equals("1") && ((HistoryEntry)this.items.get(position)).version != null && ((HistoryEntry)this.items.get(position)).version.equals("1")) {
            this.flagText.setText(2131886892);
        }
        else if (((HistoryEntry)this.items.get(position)).pinCode != null && ((HistoryEntry)this.items.get(position)).pinCode.equals("1")) {
            this.flagText.setText(2131886912);
        }
        else if (((HistoryEntry)this.items.get(position)).version != null && ((HistoryEntry)this.items.get(position)).version.equals("1")) {
            this.flagText.setText(2131886920);
        }
        else {
            flagRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296655)).setTextSize(22.0f * this.scale);
        (this.remarkText = (TextView)this.rootView.findViewById(2131296659)).setText(((HistoryEntry)this.items.get(position)).gpsMessage);
        this.remarkText.setTextSize(22.0f * this.scale);
        final LinearLayout remarkRow = (LinearLayout)this.rootView.findViewById(2131296656);
        // gpsMessage is kept only for entries with a non-empty dataType and a non-empty message.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).gpsMessage.equals("")) {
            remarkRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296866)).setTextSize(22.0f * this.scale);
        (this.nameText = (TextView)this.rootView.findViewById(2131296867)).setTextSize(22.0f * this.scale);
        this.nameText.setText(((HistoryEntry)this.items.get(position)).objectName);
        final LinearLayout nameRow = (LinearLayout)this.rootView.findViewById(2131296865);
        // The name rows filter on dataType. objectName is kept only for types outside empty,
        // mobile, fixed, item and weather, such as object. itemName below is kept only outside
        // empty, mobile, fixed, object and weather, such as item. address further below is kept
        // for both object and item. Each row is also hidden when its own text is empty.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).objectName.equals("")) {
            nameRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296718)).setTextSize(22.0f * this.scale);
        (this.addressText = (TextView)this.rootView.findViewById(2131296719)).setTextSize(22.0f * this.scale);
        this.addressText.setText(((HistoryEntry)this.items.get(position)).itemName);
        final LinearLayout addressRow = (LinearLayout)this.rootView.findViewById(2131296717);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).itemName.equals("")) {
            addressRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296660)).setTextSize(22.0f * this.scale);
        (this.infoText = (TextView)this.rootView.findViewById(2131296661)).setTextSize(22.0f * this.scale);
        this.infoText.setText(((HistoryEntry)this.items.get(position)).address);
        final LinearLayout infoRow = (LinearLayout)this.rootView.findViewById(2131297268);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).address.equals("")) {
            infoRow.setVisibility(View.GONE);
        }
        // Parsed once and reused for both coordinate texts, the map button and the depth row; a
        // null result marks the position as unusable for all of them.
        final LatLng latLng = RadioDataUtils.parseLatLng(((HistoryEntry)this.items.get(position)).latitude, ((HistoryEntry)this.items.get(position)).longitude);
        ((TextView)this.rootView.findViewById(2131296730)).setTextSize(22.0f * this.scale);
        this.latitudeText = (TextView)this.rootView.findViewById(2131296731);
        if (latLng != null) {
            // The format setting is matched by text against the first two coordinate format
            // labels, which pass flags 1 and 0 to the converter. A setting matching neither leaves
            // the latitude text as inflated. The raw latitude string, not the parsed LatLng, is
            // what gets formatted; longitude below follows the same rule.
            if (this.settings.latLonUnit.equals(RadioConfig.coordinateFormats[0])) {
                this.latitudeText.setText(RadioDataUtils.latitudeToDms(1, ((HistoryEntry)this.items.get(position)).latitude));
            }
            else if (this.settings.latLonUnit.equals(RadioConfig.coordinateFormats[1])) {
                this.latitudeText.setText(RadioDataUtils.latitudeToDms(0, ((HistoryEntry)this.items.get(position)).latitude));
            }
        }
        else {
            this.latitudeText.setText("----");
        }
        this.latitudeText.setTextSize(22.0f * this.scale);
        ((TextView)this.rootView.findViewById(2131296764)).setTextSize(22.0f * this.scale);
        this.longitudeText = (TextView)this.rootView.findViewById(2131296765);
        if (latLng != null) {
            if (this.settings.latLonUnit.equals(RadioConfig.coordinateFormats[0])) {
                this.longitudeText.setText(RadioDataUtils.longitudeToDms(1, ((HistoryEntry)this.items.get(position)).longitude));
            }
            else if (this.settings.latLonUnit.equals(RadioConfig.coordinateFormats[1])) {
                this.longitudeText.setText(RadioDataUtils.longitudeToDms(0, ((HistoryEntry)this.items.get(position)).longitude));
            }
        }
        else {
            this.longitudeText.setText("----");
        }
        this.longitudeText.setTextSize(22.0f * this.scale);
        (this.mapButton = (Button)this.rootView.findViewById(2131296773)).setTextSize(22.0f * this.scale);
        // With a parsed position the map button gets a listener carrying this adapter, selector 4
        // and the LatLng. Otherwise the button is made INVISIBLE rather than GONE, so it keeps its
        // space and the row's layout does not shift.
        if (latLng != null) {
            this.mapButton.setOnClickListener(new ClickHandler(this, 4, latLng));
        }
        else {
            this.mapButton.setVisibility(View.INVISIBLE);
        }
        final LinearLayout positionRow = (LinearLayout)this.rootView.findViewById(2131296726);
        // The whole position row is hidden when dataType is empty or both coordinate strings are
        // empty; if only one is empty the row stays, and its texts depend on what parseLatLng
        // returned.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || (((HistoryEntry)this.items.get(position)).latitude.equals("") && ((HistoryEntry)this.items.get(position)).longitude.equals(""))) {
            positionRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296664)).setTextSize(22.0f * this.scale);
        (this.depthText = (TextView)this.rootView.findViewById(2131296665)).setText(((HistoryEntry)this.items.get(position)).mobileFlag);
        this.depthText.setTextSize(22.0f * this.scale);
        final LinearLayout depthRow = (LinearLayout)this.rootView.findViewById(2131296653);
        // mobileFlag fills this row. When the row stays visible but no position was parsed, the
        // text is cleared, so the label appears with an empty value.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).mobileFlag.equals("")) {
            depthRow.setVisibility(View.GONE);
        }
        else if (latLng == null) {
            this.depthText.setText("");
        }
        ((TextView)this.rootView.findViewById(2131296346)).setTextSize(22.0f * this.scale);
        (this.distanceText = (TextView)this.rootView.findViewById(2131296348)).setTextSize(22.0f * this.scale);
        // The setting returned by getHeightDistanceUnit is compared against the distance unit labels. Unit
        // 0 shows the stored distance as-is with that label. Unit 1 converts the value to feet.
        if (this.settings.getHeightDistanceUnit().equals(RadioConfig.distanceUnits[0])) {
            // Both unit branches skip null or empty altitudes, leaving the text unset. The feet
            // branch appends a fixed " ft" instead of the second label from distanceUnits, and a
            // setting matching neither label also leaves the text unset.
            if (((HistoryEntry)this.items.get(position)).altitude != null && !((HistoryEntry)this.items.get(position)).altitude.equals("")) {
                this.distanceText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).altitude).append(" ").append(RadioConfig.distanceUnits[0]));
            }
        }
        else if (this.settings.getHeightDistanceUnit().equals(RadioConfig.distanceUnits[1])) {
            if (((HistoryEntry)this.items.get(position)).altitude != null && !((HistoryEntry)this.items.get(position)).altitude.equals("")) {
                this.distanceText.setText(RadioDataUtils.metersToFeet(((HistoryEntry)this.items.get(position)).altitude) + " ft");
            }
        }
        final LinearLayout distanceRow = (LinearLayout)this.rootView.findViewById(2131296347);
        // Altitude is also hidden for weather entries, not only for an empty type or an empty
        // value.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).altitude.equals("")) {
            distanceRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296566)).setTextSize(22.0f * this.scale);
        (this.rangeText = (TextView)this.rootView.findViewById(2131296568)).setTextSize(22.0f * this.scale);
        // Distance follows the same height/distance setting but uses fixed labels. The numeric
        // distance is appended with "  km", or converted with kmToMiles and rounded half up to one
        // decimal with "  mile"; a converted 6.2137 becomes 6.2 and 2.25 becomes 2.3.
        if (this.settings.getHeightDistanceUnit().equals(RadioConfig.distanceUnits[0])) {
            this.rangeText.setText(((HistoryEntry)this.items.get(position)).distance + "  km");
        }
        else if (this.settings.getHeightDistanceUnit().equals(RadioConfig.distanceUnits[1])) {
            this.rangeText.setText(Double.toString(new BigDecimal(RadioDataUtils.kmToMiles(((HistoryEntry)this.items.get(position)).distance)).setScale(1, RoundingMode.HALF_UP).doubleValue()) + "  mile");
        }
        final LinearLayout rangeRow = (LinearLayout)this.rootView.findViewById(2131296567);
        // The row is hidden when the distance equals exactly 0.0, so an entry with zero distance
        // shows no range; weather entries and an empty type are hidden too.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || 0.0 == ((HistoryEntry)this.items.get(position)).distance) {
            rangeRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296515)).setTextSize(22.0f * this.scale);
        (this.bearingText = (TextView)this.rootView.findViewById(2131296517)).setTextSize(22.0f * this.scale);
        // course is appended with a degree sign; the bearing row is hidden for fixed and weather
        // entries, an empty type or an empty course.
        this.bearingText.setText(((HistoryEntry)this.items.get(position)).course + " \u00b0");
        final LinearLayout bearingRow = (LinearLayout)this.rootView.findViewById(2131296516);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).course.equals("")) {
            bearingRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131297121)).setTextSize(22.0f * this.scale);
        (this.infoUnitText = (TextView)this.rootView.findViewById(2131297123)).setTextSize(22.0f * this.scale);
        // Speed units follow settings.speedUnit. Unit 0 shows the raw value, while units 1 and 2 pass
        // the value through the converter with that index. A non-matching setting leaves the text
        // empty.
        if (this.settings.speedUnit.equals(RadioConfig.speedUnits[0])) {
            if (((HistoryEntry)this.items.get(position)).speed != null && !((HistoryEntry)this.items.get(position)).speed.equals("")) {
                this.infoUnitText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).speed).append(" ").append(RadioConfig.speedUnits[0]));
            }
        }
        else if (this.settings.speedUnit.equals(RadioConfig.speedUnits[1])) {
            if (((HistoryEntry)this.items.get(position)).speed != null && !((HistoryEntry)this.items.get(position)).speed.equals("")) {
                this.infoUnitText.setText(new StringBuilder().append(RadioDataUtils.convertDistance(1, ((HistoryEntry)this.items.get(position)).speed)).append(" ").append(RadioConfig.speedUnits[1]));
            }
        }
        else if (this.settings.speedUnit.equals(RadioConfig.speedUnits[2]) && ((HistoryEntry)this.items.get(position)).speed != null && !((HistoryEntry)this.items.get(position)).speed.equals("")) {
            this.infoUnitText.setText(new StringBuilder().append(RadioDataUtils.convertDistance(2, ((HistoryEntry)this.items.get(position)).speed)).append(" ").append(RadioConfig.speedUnits[2]));
        }
        final LinearLayout speedRow = (LinearLayout)this.rootView.findViewById(2131297122);
        // Speed is hidden on the same dataType values as bearing: empty, fixed and weather.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).speed.equals("")) {
            speedRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296555)).setTextSize(22.0f * this.scale);
        (this.timeText = (TextView)this.rootView.findViewById(2131296557)).setTextSize(22.0f * this.scale);
        // A GPS stamp counts only when it has exactly 8 characters. It is prefixed with the first
        // 11 characters of formatJapaneseDate applied to the current moment, passed to
        // formatGmtDateTime, and the result from index 11 onward is shown. The date part therefore
        // comes from the current day, not from the entry; an empty result, or a stamp of any other
        // length, leaves the text blank.
        if (((HistoryEntry)this.items.get(position)).gpsTimeStamp.length() == 8) {
            final String formatGmtDateTime = RadioDataUtils.formatGmtDateTime(RadioDataUtils.formatJapaneseDate(new Date()).substring(0, 11) + ((HistoryEntry)this.items.get(position)).gpsTimeStamp);
            if (formatGmtDateTime.equals("")) {
                this.timeText.setText("");
            }
            else {
                this.timeText.setText(formatGmtDateTime.substring(11));
            }
        }
        else {
            this.timeText.setText("");
        }
        final LinearLayout timeRow = (LinearLayout)this.rootView.findViewById(2131296556);
        // The time row is hidden for item entries, an empty type or an empty stamp; other types
        // keep the row even when the text was blanked above.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).gpsTimeStamp.equals("")) {
            timeRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296930)).setTextSize(22.0f * this.scale);
        (this.modeText = (TextView)this.rootView.findViewById(2131296932)).setTextSize(22.0f * this.scale);
        // The power string, unless it is "10", is parsed as a row index into codeTable, and column
        // 1 is shown with powerUnit; code "3" reads codeTable[3][1], which is "9". A code outside
        // 0 to 9 or a non-number throws, so only single digits may reach this point.
        if (((HistoryEntry)this.items.get(position)).power != null && !((HistoryEntry)this.items.get(position)).power.equals("") && !((HistoryEntry)this.items.get(position)).power.equals("10")) {
            this.modeText.setText(new StringBuilder().append(AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).power)][1]).append(" ").append(RadioConfig.powerUnit));
        }
        final LinearLayout modeRow = (LinearLayout)this.rootView.findViewById(2131296931);
        // The hide test also hides the row for the code "10", parses any other code again and
        // hides the row when the table cell is empty, so other codes must index a valid row of
        // codeTable.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).power.equals("") || ((HistoryEntry)this.items.get(position)).power.equals("10") || AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).power)][1].equals("")) {
            modeRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296672)).setTextSize(22.0f * this.scale);
        (this.bandText = (TextView)this.rootView.findViewById(2131296674)).setTextSize(22.0f * this.scale);
        // The height code uses column 2 with the first distance label, or column 3 with the
        // second; code "3" gives codeTable[3][2] = "24" and codeTable[3][3] = "80". The hide test
        // below checks column 3 for both unit settings.
        if (((HistoryEntry)this.items.get(position)).height != null && !((HistoryEntry)this.items.get(position)).height.equals("") && !((HistoryEntry)this.items.get(position)).height.equals("10")) {
            if (this.settings.getHeightDistanceUnit().equals(RadioConfig.distanceUnits[0])) {
                this.bandText.setText(new StringBuilder().append(AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).height)][2]).append(" ").append(RadioConfig.distanceUnits[0]));
            }
            else if (this.settings.getHeightDistanceUnit().equals(RadioConfig.distanceUnits[1])) {
                this.bandText.setText(new StringBuilder().append(AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).height)][3]).append(" ").append(RadioConfig.distanceUnits[1]));
            }
        }
        final LinearLayout bandRow = (LinearLayout)this.rootView.findViewById(2131296673);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).height.equals("") || ((HistoryEntry)this.items.get(position)).height.equals("10") || AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).height)][3].equals("")) {
            bandRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296648)).setTextSize(22.0f * this.scale);
        (this.powerText = (TextView)this.rootView.findViewById(2131296650)).setTextSize(22.0f * this.scale);
        // Gain uses column 4 with gainUnit, which holds the code digit itself as a string, so code
        // "5" is shown as "5" followed by the unit label.
        if (((HistoryEntry)this.items.get(position)).gain != null && !((HistoryEntry)this.items.get(position)).gain.equals("") && !((HistoryEntry)this.items.get(position)).gain.equals("10")) {
            this.powerText.setText(new StringBuilder().append(AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).gain)][4]).append(" ").append(RadioConfig.gainUnit));
        }
        final LinearLayout powerRow = (LinearLayout)this.rootView.findViewById(2131296649);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).gain.equals("") || ((HistoryEntry)this.items.get(position)).gain.equals("10") || AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).gain)][4].equals("")) {
            powerRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296551)).setTextSize(22.0f * this.scale);
        (this.statusText = (TextView)this.rootView.findViewById(2131296553)).setTextSize(22.0f * this.scale);
        // Directivity "0" is shown from a string resource instead of the table, and codes 1 to 9
        // show column 5, so "4" gives "180°". An empty value or "10" leaves the text unset, and
        // the row is hidden.
        if (((HistoryEntry)this.items.get(position)).directivity != null && !((HistoryEntry)this.items.get(position)).directivity.equals("") && !((HistoryEntry)this.items.get(position)).directivity.equals("10")) {
            if (((HistoryEntry)this.items.get(position)).directivity.equals("0")) {
                this.statusText.setText(this.host.getResources().getString(2131886925));
            }
            else {
                this.statusText.setText(AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).directivity)][5]);
            }
        }
        // Like the power, height and gain rows, this one is shown only for types other than empty,
        // mobile and weather, and needs the same digit-code precondition, since the hide test
        // parses the code again.
        final LinearLayout statusRow = (LinearLayout)this.rootView.findViewById(2131296552);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("weather") || ((HistoryEntry)this.items.get(position)).directivity.equals("") || ((HistoryEntry)this.items.get(position)).directivity.equals("10") || AppSettingsLoader.codeTable[Integer.parseInt(((HistoryEntry)this.items.get(position)).directivity)][5].equals("")) {
            statusRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131297181)).setTextSize(22.0f * this.scale);
        (this.extraText = (TextView)this.rootView.findViewById(2131297183)).setTextSize(22.0f * this.scale);
        // Temperature units follow settings.temperatureUnit. Unit 1 converts the value from Celsius to
        // Fahrenheit.
        if (this.settings.temperatureUnit.equals(RadioConfig.temperatureUnits[0])) {
            if (((HistoryEntry)this.items.get(position)).temperature != null && !((HistoryEntry)this.items.get(position)).temperature.equals("")) {
                this.extraText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).temperature).append(" ").append(RadioConfig.temperatureUnits[0]));
            }
        }
        else if (this.settings.temperatureUnit.equals(RadioConfig.temperatureUnits[1]) && ((HistoryEntry)this.items.get(position)).temperature != null && !((HistoryEntry)this.items.get(position)).temperature.equals("")) {
            this.extraText.setText(new StringBuilder().append(RadioDataUtils.celsiusToFahrenheit(((HistoryEntry)this.items.get(position)).temperature)).append(" ").append(RadioConfig.temperatureUnits[1]));
        }
        final LinearLayout temperatureRow = (LinearLayout)this.rootView.findViewById(2131297182);
        // The weather rows from here through humidity share one filter: a row is hidden for an
        // empty type and for mobile, fixed, object and item. It therefore shows for weather and
        // any other type, provided its own value is non-empty.
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).temperature.equals("")) {
            temperatureRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296961)).setTextSize(22.0f * this.scale);
        (this.lengthValueText = (TextView)this.rootView.findViewById(2131296963)).setTextSize(22.0f * this.scale);
        // Rainfall follows getRainfallUnit matched against the length labels: the first label
        // prints the stored value, and the second converts it with metersToInches. The same
        // two-way choice repeats for the 24-hour and since-midnight totals below, and a setting
        // matching neither label leaves all three blank.
        if (this.settings.getRainfallUnit().equals(RadioConfig.lengthUnits[0])) {
            if (((HistoryEntry)this.items.get(position)).rainfall != null && !((HistoryEntry)this.items.get(position)).rainfall.equals("")) {
                this.lengthValueText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).rainfall).append(" ").append(RadioConfig.lengthUnits[0]));
            }
        }
        else if (this.settings.getRainfallUnit().equals(RadioConfig.lengthUnits[1]) && ((HistoryEntry)this.items.get(position)).rainfall != null && !((HistoryEntry)this.items.get(position)).rainfall.equals("")) {
            this.lengthValueText.setText(new StringBuilder().append(RadioDataUtils.metersToInches(((HistoryEntry)this.items.get(position)).rainfall)).append(" ").append(RadioConfig.lengthUnits[1]));
        }
        final LinearLayout lengthValueRow = (LinearLayout)this.rootView.findViewById(2131296962);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).rainfall.equals("")) {
            lengthValueRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296964)).setTextSize(22.0f * this.scale);
        (this.altitudeRangeText = (TextView)this.rootView.findViewById(2131296966)).setTextSize(22.0f * this.scale);
        if (this.settings.getRainfallUnit().equals(RadioConfig.lengthUnits[0])) {
            if (((HistoryEntry)this.items.get(position)).rainfall24Hours != null && !((HistoryEntry)this.items.get(position)).rainfall24Hours.equals("")) {
                this.altitudeRangeText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).rainfall24Hours).append(" ").append(RadioConfig.lengthUnits[0]));
            }
        }
        else if (this.settings.getRainfallUnit().equals(RadioConfig.lengthUnits[1]) && ((HistoryEntry)this.items.get(position)).rainfall24Hours != null && !((HistoryEntry)this.items.get(position)).rainfall24Hours.equals("")) {
            this.altitudeRangeText.setText(new StringBuilder().append(RadioDataUtils.metersToInches(((HistoryEntry)this.items.get(position)).rainfall24Hours)).append(" ").append(RadioConfig.lengthUnits[1]));
        }
        final LinearLayout altitudeRangeRow = (LinearLayout)this.rootView.findViewById(2131296965);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).rainfall24Hours.equals("")) {
            altitudeRangeRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296970)).setTextSize(22.0f * this.scale);
        (this.lengthText = (TextView)this.rootView.findViewById(2131296972)).setTextSize(22.0f * this.scale);
        if (this.settings.getRainfallUnit().equals(RadioConfig.lengthUnits[0])) {
            if (((HistoryEntry)this.items.get(position)).rainfallMidnight != null && !((HistoryEntry)this.items.get(position)).rainfallMidnight.equals("")) {
                this.lengthText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).rainfallMidnight).append(" ").append(RadioConfig.lengthUnits[0]));
            }
        }
        else if (this.settings.getRainfallUnit().equals(RadioConfig.lengthUnits[1]) && ((HistoryEntry)this.items.get(position)).rainfallMidnight != null && !((HistoryEntry)this.items.get(position)).rainfallMidnight.equals("")) {
            this.lengthText.setText(new StringBuilder().append(RadioDataUtils.metersToInches(((HistoryEntry)this.items.get(position)).rainfallMidnight)).append(" ").append(RadioConfig.lengthUnits[1]));
        }
        final LinearLayout lengthRow = (LinearLayout)this.rootView.findViewById(2131296971);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).rainfallMidnight.equals("")) {
            lengthRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131297293)).setTextSize(22.0f * this.scale);
        (this.headingText = (TextView)this.rootView.findViewById(2131297295)).setTextSize(22.0f * this.scale);
        if (((HistoryEntry)this.items.get(position)).windDirection != null && !((HistoryEntry)this.items.get(position)).windDirection.equals("")) {
            this.headingText.setText(((HistoryEntry)this.items.get(position)).windDirection + " \u00b0");
        }
        final LinearLayout headingRow = (LinearLayout)this.rootView.findViewById(2131297294);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).windDirection.equals("")) {
            headingRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131297296)).setTextSize(22.0f * this.scale);
        (this.windSpeedText = (TextView)this.rootView.findViewById(2131297298)).setTextSize(22.0f * this.scale);
        // Wind and gust units come from one string array indexed 0–3: the base unit, km/h, mph and
        // knots. The chosen label is matched by text against settings.windSpeedUnit, and that same
        // label is appended to the output.
        final String suffix = this.settings.windSpeedUnit;
        final ApplicationSettingsManager.WindSpeedUnit km_h = ApplicationSettingsManager.WindSpeedUnit.km_h;
        final String baseUnitLabel = this.host.getResources().getStringArray(2130903055)[0];
        final ApplicationSettingsManager.WindSpeedUnit kmh = ApplicationSettingsManager.WindSpeedUnit.km_h;
        final String kmhLabel = this.host.getResources().getStringArray(2130903055)[1];
        final ApplicationSettingsManager.WindSpeedUnit mph = ApplicationSettingsManager.WindSpeedUnit.mph;
        final String mphLabel = this.host.getResources().getStringArray(2130903055)[2];
        final ApplicationSettingsManager.WindSpeedUnit knots = ApplicationSettingsManager.WindSpeedUnit.knots;
        final String knotsLabel = this.host.getResources().getStringArray(2130903055)[3];
        // Only the base unit reparses the wind value as a double before printing, so "5" is shown
        // as "5.0"; a value that is not a number falls back to the raw text. The other labels pass
        // the string and the matching WindSpeedUnit constant to convertWindSpeed.
        if (suffix.equals(baseUnitLabel)) {
            if (((HistoryEntry)this.items.get(position)).windSpeed != null && !((HistoryEntry)this.items.get(position)).windSpeed.equals("")) {
                try {
                    this.windSpeedText.setText(Double.parseDouble(((HistoryEntry)this.items.get(position)).windSpeed) + " " + baseUnitLabel);
                }
                catch (NumberFormatException ex) {
                    this.windSpeedText.setText(((HistoryEntry)this.items.get(position)).windSpeed + " " + baseUnitLabel);
                }
            }
        }
        else if (suffix.equals(kmhLabel)) {
            if (((HistoryEntry)this.items.get(position)).windSpeed != null && !((HistoryEntry)this.items.get(position)).windSpeed.equals("")) {
                this.windSpeedText.setText(RadioDataUtils.convertWindSpeed(((HistoryEntry)this.items.get(position)).windSpeed, kmh) + " " + kmhLabel);
            }
        }
        else if (suffix.equals(mphLabel)) {
            if (((HistoryEntry)this.items.get(position)).windSpeed != null && !((HistoryEntry)this.items.get(position)).windSpeed.equals("")) {
                this.windSpeedText.setText(RadioDataUtils.convertWindSpeed(((HistoryEntry)this.items.get(position)).windSpeed, mph) + " " + mphLabel);
            }
        }
        else if (suffix.equals(knotsLabel) && ((HistoryEntry)this.items.get(position)).windSpeed != null && !((HistoryEntry)this.items.get(position)).windSpeed.equals("")) {
            this.windSpeedText.setText(RadioDataUtils.convertWindSpeed(((HistoryEntry)this.items.get(position)).windSpeed, knots) + " " + knotsLabel);
        }
        final LinearLayout windSpeedRow = (LinearLayout)this.rootView.findViewById(2131297297);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).windSpeed.equals("")) {
            windSpeedRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296711)).setTextSize(22.0f * this.scale);
        (this.gustSpeedText = (TextView)this.rootView.findViewById(2131296713)).setTextSize(22.0f * this.scale);
        // Gust speed uses the same label matching, but the base-unit case prints the stored string
        // unchanged, so "5" stays "5" here while the wind row would show "5.0".
        if (suffix.equals(baseUnitLabel)) {
            if (((HistoryEntry)this.items.get(position)).gustSpeed != null && !((HistoryEntry)this.items.get(position)).gustSpeed.equals("")) {
                this.gustSpeedText.setText(((HistoryEntry)this.items.get(position)).gustSpeed + " " + baseUnitLabel);
            }
        }
        else if (suffix.equals(kmhLabel)) {
            if (((HistoryEntry)this.items.get(position)).gustSpeed != null && !((HistoryEntry)this.items.get(position)).gustSpeed.equals("")) {
                this.gustSpeedText.setText(RadioDataUtils.convertWindSpeed(((HistoryEntry)this.items.get(position)).gustSpeed, ApplicationSettingsManager.WindSpeedUnit.km_h) + " " + kmhLabel);
            }
        }
        else if (suffix.equals(mphLabel)) {
            if (((HistoryEntry)this.items.get(position)).gustSpeed != null && !((HistoryEntry)this.items.get(position)).gustSpeed.equals("")) {
                this.gustSpeedText.setText(RadioDataUtils.convertWindSpeed(((HistoryEntry)this.items.get(position)).gustSpeed, ApplicationSettingsManager.WindSpeedUnit.mph) + " " + mphLabel);
            }
        }
        else if (suffix.equals(knotsLabel) && ((HistoryEntry)this.items.get(position)).gustSpeed != null && !((HistoryEntry)this.items.get(position)).gustSpeed.equals("")) {
            this.gustSpeedText.setText(RadioDataUtils.convertWindSpeed(((HistoryEntry)this.items.get(position)).gustSpeed, ApplicationSettingsManager.WindSpeedUnit.knots) + " " + knotsLabel);
        }
        final LinearLayout gustSpeedRow = (LinearLayout)this.rootView.findViewById(2131296712);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).gustSpeed.equals("")) {
            gustSpeedRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296444)).setTextSize(22.0f * this.scale);
        (this.visibilityText = (TextView)this.rootView.findViewById(2131296446)).setTextSize(22.0f * this.scale);
        // The visibility value follows pressureUnit against the pressure unit labels. Units 1–3 go
        // through convertPressure with that index, and unit 0 shows the raw value.
        if (this.settings.pressureUnit.equals(RadioConfig.pressureUnits[0])) {
            if (((HistoryEntry)this.items.get(position)).barometric != null && !((HistoryEntry)this.items.get(position)).barometric.equals("")) {
                this.visibilityText.setText(new StringBuilder().append(((HistoryEntry)this.items.get(position)).barometric).append(" ").append(RadioConfig.pressureUnits[0]));
            }
        }
        else if (this.settings.pressureUnit.equals(RadioConfig.pressureUnits[1])) {
            if (((HistoryEntry)this.items.get(position)).barometric != null && !((HistoryEntry)this.items.get(position)).barometric.equals("")) {
                this.visibilityText.setText(new StringBuilder().append(RadioDataUtils.convertPressure(1, ((HistoryEntry)this.items.get(position)).barometric)).append(" ").append(RadioConfig.pressureUnits[1]));
            }
        }
        else if (this.settings.pressureUnit.equals(RadioConfig.pressureUnits[2])) {
            if (((HistoryEntry)this.items.get(position)).barometric != null && !((HistoryEntry)this.items.get(position)).barometric.equals("")) {
                this.visibilityText.setText(new StringBuilder().append(RadioDataUtils.convertPressure(2, ((HistoryEntry)this.items.get(position)).barometric)).append(" ").append(RadioConfig.pressureUnits[2]));
            }
        }
        else if (this.settings.pressureUnit.equals(RadioConfig.pressureUnits[3]) && ((HistoryEntry)this.items.get(position)).barometric != null && !((HistoryEntry)this.items.get(position)).barometric.equals("")) {
            this.visibilityText.setText(new StringBuilder().append(RadioDataUtils.convertPressure(3, ((HistoryEntry)this.items.get(position)).barometric)).append(" ").append(RadioConfig.pressureUnits[3]));
        }
        final LinearLayout visibilityRow = (LinearLayout)this.rootView.findViewById(2131296445);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).barometric.equals("")) {
            visibilityRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131296680)).setTextSize(22.0f * this.scale);
        (this.humidityText = (TextView)this.rootView.findViewById(2131296682)).setTextSize(22.0f * this.scale);
        if (((HistoryEntry)this.items.get(position)).humidity != null && !((HistoryEntry)this.items.get(position)).humidity.equals("")) {
            this.humidityText.setText(((HistoryEntry)this.items.get(position)).humidity + " %");
        }
        final LinearLayout humidityRow = (LinearLayout)this.rootView.findViewById(2131296681);
        if (((HistoryEntry)this.items.get(position)).dataType.equals("") || ((HistoryEntry)this.items.get(position)).dataType.equals("mobile") || ((HistoryEntry)this.items.get(position)).dataType.equals("fixed") || ((HistoryEntry)this.items.get(position)).dataType.equals("object") || ((HistoryEntry)this.items.get(position)).dataType.equals("item") || ((HistoryEntry)this.items.get(position)).humidity.equals("")) {
            humidityRow.setVisibility(View.GONE);
        }
        ((TextView)this.rootView.findViewById(2131297044)).setTextSize(22.0f * this.scale);
        (this.summaryLabel = (TextView)this.rootView.findViewById(2131297046)).setTextSize(22.0f * this.scale);
        // rxRpt1 and rxRpt2 are shown without any visibility test, so these rows appear for every
        // entry, even when empty.
        this.summaryLabel.setText(((HistoryEntry)this.items.get(position)).rxRpt1);
        ((TextView)this.rootView.findViewById(2131297047)).setTextSize(22.0f * this.scale);
        (this.detailLabel = (TextView)this.rootView.findViewById(2131297049)).setTextSize(22.0f * this.scale);
        this.detailLabel.setText(((HistoryEntry)this.items.get(position)).rxRpt2);
        ((TextView)this.rootView.findViewById(2131296640)).setTextSize(22.0f * this.scale);
        (this.altitudeText = (TextView)this.rootView.findViewById(2131296642)).setTextSize(22.0f * this.scale);
        // When either frequency string is empty the value is shown as it is, which may itself be
        // empty; no range test runs in that case.
        if (((HistoryEntry)this.items.get(position)).frequency.isEmpty() || ((HistoryEntry)this.items.get(position)).referenceFrequency.isEmpty()) {
            this.altitudeText.setText(((HistoryEntry)this.items.get(position)).frequency);
        }
        else {
            // Shown only when the value lies strictly within the tolerance around the reference
            try {
                // Both strings must parse as BigDecimal and the bounds are exclusive; if the
                // tolerance were 0.005, a reference of 145.000 would accept 144.996 but not
                // 144.995. A value outside the window leaves the text as inflated, and a parse
                // failure clears it.
                final BigDecimal value = new BigDecimal(((HistoryEntry)this.items.get(position)).frequency);
                final BigDecimal reference = new BigDecimal(((HistoryEntry)this.items.get(position)).referenceFrequency);
                final BigDecimal lower = reference.subtract(Constants.tolerance);
                final BigDecimal upper = reference.add(Constants.tolerance);
                if (value.compareTo(lower) > 0 && value.compareTo(upper) < 0) {
                    this.altitudeText.setText(((HistoryEntry)this.items.get(position)).frequency);
                }
            } catch (Exception ex) {
                this.altitudeText.setText("");
            }
        }
        (this.detailButton = (Button)this.rootView.findViewById(2131296443)).setTextSize(22.0f * this.scale);
        // The detail button gets a toggle listener with selector 6 and this adapter, and is
        // removed from the layout when showDetail is false.
        this.detailButton.setOnClickListener(new ToggleClickListener(6, this));
        if (!this.showDetail) {
            this.detailButton.setVisibility(View.GONE);
        }
        // The explicit add is needed because the view was inflated without attaching; the returned
        // view is the object the pager later passes to isViewFromObject and destroyItem.
        container.addView(this.rootView);
        return this.rootView;
    }

    /**
     * APRS PHG codes 0-9 of a D-PRS fixed station, by code: [code, power (d*d W), height in m,
     * height in ft (10 * 2^d ft), gain (d dB), directivity (d * 45 degrees; code 0, omni, is shown from a string)].
     */
    static final class AppSettingsLoader {
        /**
         * Ten rows indexed by the code digit, each holding six strings; callers index it with
         * Integer.parseInt of a one-digit code, so any other value throws.
         */
        static final String[][] codeTable = new String[10][];

        static {
            // Row d is filled from d alone: feet double with each step as 10 << d, and metres are
            // feet times 0.3048 rounded to the nearest integer. For d = 5 the row holds power 25,
            // metres round(97.536) = 98, feet 320, gain 5 and direction 225°; for d = 9 the feet
            // reach 5120 and the metres 1561.
            for (int d = 0; d < 10; d++) {
                int feet = 10 << d;
                codeTable[d] = new String[]{String.valueOf(d), String.valueOf(d * d), String.valueOf(Math.round(feet * 0.3048)),
                        String.valueOf(feet), String.valueOf(d), (d * 45) + "\u00b0"};
            }
        }
    }

    @Override
    public final int getCount() {
        // A null list yields zero pages. The size is read on each call, so after the list changes,
        // notifyDataSetChanged must run for the pager to pick up the new count.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public final void destroyItem(android.view.ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added. The widget fields may still refer to it
        // afterwards if it was the last page built.
        container.removeView((View) object);
    }
}
