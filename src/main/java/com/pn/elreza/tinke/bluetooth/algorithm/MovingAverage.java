package com.pn.elreza.tinke.bluetooth.algorithm;

/**
 * The mean of the last size values pushed; until size values have come, the mean of those so far.
 */
public class MovingAverage {

    private final float[] window;
    private int next;
    private int count;
    private double sum;

    public MovingAverage(int size) {
        window = new float[size];
    }

    public void pushValue(float value) {
        if (count == window.length) {
            sum -= window[next];
        } else {
            count++;
        }
        window[next] = value;
        sum += value;
        next = (next + 1) % window.length;
    }

    public float getValue() {
        return count == 0 ? 0 : (float) (sum / count);
    }
}
