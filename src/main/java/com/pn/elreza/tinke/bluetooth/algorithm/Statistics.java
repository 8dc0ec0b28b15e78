package com.pn.elreza.tinke.bluetooth.algorithm;

/**
 * Mean and population standard deviation of a set of values; an empty set gives NaN for both.
 */
public class Statistics {

    private double mean = Double.NaN;
    private double stdDev = Double.NaN;

    public void Statistics_Input(double[] values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        mean = sum / values.length;
        double squares = 0;
        for (double v : values) {
            squares += (v - mean) * (v - mean);
        }
        stdDev = Math.sqrt(squares / values.length);
    }

    public double getMean() {
        return mean;
    }

    public double getStdDev() {
        return stdDev;
    }
}
