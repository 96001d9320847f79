/*
 * Value holder for two corner coordinates, top-left and bottom-right latitude and longitude kept
 * as strings, with field-by-field equality, hash and text form.
 */
package app.callbacks;

import java.util.Objects;

/**
 * カシミールデータを保持
 *
 * @property ltLat 左上緯度
 * @property ltLng 左上経度
 * @property rbLat 右下緯度
 * @property rbLng 右下経度
 */
public final class KashmirData {

    // Top Left
    public String ltLat;
    public String ltLng;
    // Bottom Right
    public String rbLat;
    public String rbLng;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KashmirData)) {
            return false;
        }
        KashmirData other = (KashmirData) o;
        // Objects.equals lets two null fields count as equal.
        if (!Objects.equals(ltLat, other.ltLat)) {
            return false;
        }
        if (!Objects.equals(ltLng, other.ltLng)) {
            return false;
        }
        if (!Objects.equals(rbLat, other.rbLat)) {
            return false;
        }
        if (!Objects.equals(rbLng, other.rbLng)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field must be non-null here, because hashCode is called on it directly. The four
        // values are folded in declaration order with multiplier 31, giving ((a*31+b)*31+c)*31+d.
        int hash = ltLat.hashCode() * 31;
        hash = (ltLng.hashCode() + hash) * 31;
        hash = (rbLat.hashCode() + hash) * 31;
        return rbLng.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "KashmirData(ltLat=" + ltLat + ", ltLng=" + ltLng + ", rbLat=" + rbLat + ", rbLng=" + rbLng + ")";
    }
}
