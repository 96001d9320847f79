/*
 * Holds the UUID used to open and accept the radio's RFCOMM serial connection.
 */
package app.bluetooth;

import java.util.UUID;

/**
 * Bluetooth constants of the radio link.
 */
public final class BluetoothConstants {
    /** Serial Port Profile UUID of the radio's RFCOMM service. */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Constants only, so no instances are made.
     */
    private BluetoothConstants() {
    }
}
