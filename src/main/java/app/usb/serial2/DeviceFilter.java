/*
 * Describes a USB device by vendor id, product id, class, subclass and protocol, and loads a list
 * of these from the app's device_filter XML resource. load builds one filter per usb-device tag,
 * and matches tests a device's class triple against a filter.
 */
package app.usb.serial2;

import android.content.Context;
import android.content.res.XmlResourceParser;

import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;

public final class DeviceFilter {
    public final int vendorId;
    public final int productId;
    public final int deviceClass;
    public final int deviceSubclass;
    public final int deviceProtocol;

    public DeviceFilter(int vendorId, int productId, int deviceClass, int deviceSubclass, int deviceProtocol) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
        this.deviceSubclass = deviceSubclass;
        this.deviceProtocol = deviceProtocol;
    }

    // A value of -1 matches anything.
    public final boolean matches(int deviceClass, int deviceSubclass, int deviceProtocol) {
        int cls = this.deviceClass;
        if (cls == -1 || deviceClass == cls) {
            int subclass = this.deviceSubclass;
            if (subclass == -1 || deviceSubclass == subclass) {
                int protocol = this.deviceProtocol;
                if (protocol == -1 || deviceProtocol == protocol) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the usb-device entries of res/xml/device_filter.xml; a missing attribute is -1 (any).
     */
    public static ArrayList<DeviceFilter> load(Context context) {
        ArrayList<DeviceFilter> filters = new ArrayList<>();
        // The parser is closed by try-with-resources. Any exception, including a missing or
        // malformed resource, ends the scan, and the filters parsed so far are still returned. An
        // empty list means none were read.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.device_filter)) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags named usb-device become filters. Other tags and their attributes
                // are passed over.
                if (event == XmlResourceParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(
                            parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1),
                            parser.getAttributeIntValue(null, "class", -1),
                            parser.getAttributeIntValue(null, "subclass", -1),
                            parser.getAttributeIntValue(null, "protocol", -1)));
                }
            }
        } catch (Exception e) {
            // no filters
        }
        return filters;
    }
}
