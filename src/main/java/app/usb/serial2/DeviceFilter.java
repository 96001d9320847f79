package app.usb.serial2;

/**
 * Match rule on a device's class, subclass and protocol; the stored vendor and product ids take no
 * part in matches.
 */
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
}
