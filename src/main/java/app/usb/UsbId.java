/*
 * Immutable pair that isSupported compares field by field with a device's vendor and product ids.
 */
package app.usb;

/**
 * Vendor and product id pair of a supported USB serial adapter.
 */
public final class UsbId {
    public final int vendorId;
    public final int productId;

    public UsbId(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }
}
