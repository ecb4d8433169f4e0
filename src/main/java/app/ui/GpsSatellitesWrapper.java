/*
 * Wraps a GpsStatus and takes an iterator over its satellites when constructed. Equality and hash
 * code depend only on the wrapped status.
 */
package app.ui;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;
import java.util.Objects;

@WrapperMarker
class GpsSatellitesWrapper extends SatelliteStatusBase {
    public final GpsStatus gpsStatus;
    public final Iterator<GpsSatellite> satelliteIterator;

    public GpsSatellitesWrapper(GpsStatus gpsStatus) {
        this.gpsStatus = Objects.requireNonNull(gpsStatus);
        this.satelliteIterator = gpsStatus.getSatellites().iterator();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof app.ui.GpsSatellitesWrapper)) {
            return false;
        }
        app.ui.GpsSatellitesWrapper other = (app.ui.GpsSatellitesWrapper) obj;
        // Two wrappers of the same status are equal even if their iterators have advanced
        // differently.
        return this.gpsStatus.equals(other.gpsStatus);
    }

    public final int hashCode() {
        return this.gpsStatus.hashCode();
    }
}
