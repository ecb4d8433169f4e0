package app.ui;

/** Base of the satellite-status wrappers. */
abstract class SatelliteStatusBase {
}
