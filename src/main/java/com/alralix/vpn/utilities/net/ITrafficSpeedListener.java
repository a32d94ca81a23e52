package com.alralix.vpn.utilities.net;

/**
 * Receives the measured rates, in bytes per second, from TrafficSpeedMeasurer's own thread.
 */
public interface ITrafficSpeedListener {
    void onTrafficSpeedMeasured(double upStream, double downStream);
}
