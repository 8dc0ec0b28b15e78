package com.pn.elreza.tinke.bluetooth.algorithm;

/**
 * A scalar Kalman filter that follows the slow baseline of a signal: each update blends the new
 * sample into the estimate by the current gain.
 */
public class KalmanFilter {

    /** Process noise: how fast the baseline may drift. */
    private static final double Q = 1e-4;
    /** Measurement noise of one sample. */
    private static final double R = 1.0;

    private double estimate;
    private double errorCovariance = 1.0;
    private boolean started;

    public double update(double measurement) {
        if (!started) {
            estimate = measurement;
            started = true;
            return estimate;
        }
        errorCovariance += Q;
        double gain = errorCovariance / (errorCovariance + R);
        estimate += gain * (measurement - estimate);
        errorCovariance *= 1 - gain;
        return estimate;
    }
}
