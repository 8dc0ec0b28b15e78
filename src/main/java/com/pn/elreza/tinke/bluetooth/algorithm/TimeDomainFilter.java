/*
 * Turns sampled signal buffers into filtered signals, marked pulse peaks and a per-minute rate
 * estimate. The three filter methods feed each sample through a fresh FIRFilter built from one of
 * the static coefficient arrays. detectPPGPeak runs adaptiveThresholdPeakDetection, which pairs
 * successive local minima, takes the highest sample between them and keeps it as a peak only if it
 * passes amplitude and rise-per-sample tests. The marked peaks then go to getPeakEstimation, which
 * turns the gaps between them into rates, trims and filters them, and averages what remains.
 * peakCount and intervalHearthRateArrayLog hold the results of the most recent run.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import java.util.Arrays;

public class TimeDomainFilter {

    public static int MEASURE_TIME = 20; //Unit: Second
    /**
     * Copied from globalVariables.SAMPLINGFREQ once, when the class is initialised, so a later
     * change to that field is not seen here; every rate and interval conversion below uses this
     * value.
     */
    private static int FS = globalVariables.SAMPLINGFREQ;

    /**
     * The coefficients are symmetric, the first equal to the last and so on inward, which gives
     * the FIR filter linear phase and a constant delay of half its length in samples.
     */
    public static double[] hLowpass = {0.009104682970785326, 0.006171721272247709, 0.01220725644517744,
            0.011018513887246574, 0.01722158167349195, 0.013753195715895544, 0.018884886454063526, 0.01194413260735737,
            0.01540918833872757, 0.0048312265343895275, 0.0073048820836132755, -0.00569901852852534,
            -0.002275301177499329, -0.01549156807434008, -0.008680812758266787, -0.019989593339725758,
            -0.00815770742768081, -0.016816137086884113, -0.00018795198744199346, -0.007560727237771773,
            0.011516614410754902, 0.0023676218765981884, 0.020452698307881028, 0.006257249631237214,
            0.020653458969116495, -0.00010906156202621756, 0.010408369066976505, -0.015369697084754778,
            -0.005750636583474888, -0.03209238484330562, -0.018255969364454994, -0.03962081745781514,
            -0.016719388827742855, -0.029197778590523714, 0.00466867744400003, 0.0010857226336123777,
            0.043342497500418575, 0.0441911644493729, 0.08830448434245246, 0.08623768566386643, 0.12421975461002054,
            0.11212732987615122, 0.13791559564671296, 0.11212732987615122, 0.12421975461002054, 0.08623768566386643,
            0.08830448434245246, 0.0441911644493729, 0.043342497500418575, 0.0010857226336123777, 0.00466867744400003,
            -0.029197778590523714, -0.016719388827742855, -0.03962081745781514, -0.018255969364454994,
            -0.03209238484330562, -0.005750636583474888, -0.015369697084754778, 0.010408369066976505,
            -0.00010906156202621756, 0.020653458969116495, 0.006257249631237214, 0.020452698307881028,
            0.0023676218765981884, 0.011516614410754902, -0.007560727237771773, -0.00018795198744199346,
            -0.016816137086884113, -0.00815770742768081, -0.019989593339725758, -0.008680812758266787,
            -0.01549156807434008, -0.002275301177499329, -0.00569901852852534, 0.0073048820836132755,
            0.0048312265343895275, 0.01540918833872757, 0.01194413260735737, 0.018884886454063526, 0.013753195715895544,
            0.01722158167349195, 0.011018513887246574, 0.01220725644517744, 0.006171721272247709, 0.009104682970785326};
    /**
     * Holds exactly the same values as hLowpass, so bandpassFilter and lowpassFilter give
     * identical output for the same input.
     */
    public static double[] hBandpass = {0.009104682970785326, 0.006171721272247709, 0.01220725644517744,
            0.011018513887246574, 0.01722158167349195, 0.013753195715895544, 0.018884886454063526, 0.01194413260735737,
            0.01540918833872757, 0.0048312265343895275, 0.0073048820836132755, -0.00569901852852534,
            -0.002275301177499329, -0.01549156807434008, -0.008680812758266787, -0.019989593339725758,
            -0.00815770742768081, -0.016816137086884113, -0.00018795198744199346, -0.007560727237771773,
            0.011516614410754902, 0.0023676218765981884, 0.020452698307881028, 0.006257249631237214,
            0.020653458969116495, -0.00010906156202621756, 0.010408369066976505, -0.015369697084754778,
            -0.005750636583474888, -0.03209238484330562, -0.018255969364454994, -0.03962081745781514,
            -0.016719388827742855, -0.029197778590523714, 0.00466867744400003, 0.0010857226336123777,
            0.043342497500418575, 0.0441911644493729, 0.08830448434245246, 0.08623768566386643, 0.12421975461002054,
            0.11212732987615122, 0.13791559564671296, 0.11212732987615122, 0.12421975461002054, 0.08623768566386643,
            0.08830448434245246, 0.0441911644493729, 0.043342497500418575, 0.0010857226336123777, 0.00466867744400003,
            -0.029197778590523714, -0.016719388827742855, -0.03962081745781514, -0.018255969364454994,
            -0.03209238484330562, -0.005750636583474888, -0.015369697084754778, 0.010408369066976505,
            -0.00010906156202621756, 0.020653458969116495, 0.006257249631237214, 0.020452698307881028,
            0.0023676218765981884, 0.011516614410754902, -0.007560727237771773, -0.00018795198744199346,
            -0.016816137086884113, -0.00815770742768081, -0.019989593339725758, -0.008680812758266787,
            -0.01549156807434008, -0.002275301177499329, -0.00569901852852534, 0.0073048820836132755,
            0.0048312265343895275, 0.01540918833872757, 0.01194413260735737, 0.018884886454063526, 0.013753195715895544,
            0.01722158167349195, 0.011018513887246574, 0.01220725644517744, 0.006171721272247709, 0.009104682970785326};

    /**
     * Five symmetric taps, so the output lags the input by two samples.
     */
    public static double[] hHighPass = {-0.480156441343465, -6.388019104797138e-08, 1.0009862893293142, -6.388019104797138e-08, -0.480156441343465};

    /**
     * Per-peak-gap rates from the last getPeakEstimation call; it has the full input length and
     * only its first entries (one per gap) are filled, the rest stay 0.
     */
    private double[] intervalHearthRateArrayLog;
    /**
     * After detectPPGPeak this holds the rate returned by getPeakEstimation, not the number of
     * peaks; only a direct call to adaptiveThresholdPeakDetection leaves it as a count.
     */
    public int peakCount = 0;


    /**
     * Returns an array of the same length as the input, filtered with hLowpass; a new FIRFilter is
     * created on every call, so no filter instance is shared between buffers.
     */
    public float[] lowpassFilter(float[] signalBuf){

        int signalLength = signalBuf.length;
        float[] filteredSignal = new float[signalBuf.length];

        double varFS = (double) FS;
        double varSampleInterval = 1.0/varFS;

        double[] t = new double[signalLength];
        for (int i = 0; i<signalLength;i++){
            t[i] = i*varSampleInterval;
        }

        // Create double input signal as we cannot directly pass signalBuffer that is float type
        double[] inputSignal = new double[signalBuf.length];

        // Pass signalbuffer (original) to the double input signal
        for (int i=0;i<inputSignal.length;i++){
            inputSignal[i] = signalBuf[i];
        }

        //create FIR with length = size of coeff
        FIRFilter fir = new FIRFilter(hLowpass);
        double[] y = new double[signalLength]; // Output signal
        //Update y with filtered result
        for (int i = 0;i<signalLength;i++){
            // Samples are fed one call each in index order, and output i depends only on what has
            // been fed so far, so the filter's delay shows up at the start of the result.
            y[i] = fir.filter(inputSignal[i]) ;

            //Convert double to float
            filteredSignal[i] = (float) y[i];
        }
        return filteredSignal;
    }


    /**
     * Same steps as lowpassFilter, using hBandpass.
     */
    public float[] bandpassFilter(float[] signalBuf){

        int signalLength = signalBuf.length;
        float[] filteredSignal = new float[signalBuf.length];

        double varFS = (double) FS;
        double varSampleInterval = 1.0 / varFS;

        double[] t = new double[signalLength];
        for (int i = 0; i < signalLength; i++) {
            t[i] = i * varSampleInterval;
        }

        // Create double input signal as we cannot directly pass signalBuffer that is float type
        double[] inputSignal = new double[signalBuf.length];

        // Pass signalbuffer (original) to the double input signal
        for (int i = 0; i < inputSignal.length; i++) {
            inputSignal[i] = signalBuf[i];
        }

        //create FIR with length = size of coeff
        FIRFilter fir = new FIRFilter(hBandpass);
        double[] y = new double[signalLength]; // Output signal
        //Update y with filtered result
        for (int i = 0; i < signalLength; i++) {
            y[i] = fir.filter(inputSignal[i]);

            //Convert double to float
            filteredSignal[i] = (float) y[i];
        }
        return filteredSignal;
    }


    /**
     * Same steps as lowpassFilter, using the five hHighPass taps.
     */
    public float[] highpassFilter(float[] signalBuf) {

        int signalLength = signalBuf.length;
        float[] filteredSignal = new float[signalBuf.length];

        double varFS = (double) FS;
        double varSampleInterval = 1.0 / varFS;

        double[] t = new double[signalLength];
        for (int i = 0; i < signalLength; i++) {
            t[i] = i * varSampleInterval;
        }

        // Create double input signal as we cannot directly pass signalBuffer that is float type
        double[] inputSignal = new double[signalBuf.length];

        // Pass signalbuffer (original) to the double input signal
        for (int i = 0; i < inputSignal.length; i++) {
            inputSignal[i] = signalBuf[i];
        }

        //create FIR with length = size of coeff
        FIRFilter fir = new FIRFilter(hHighPass);
        double[] y = new double[signalLength]; // Output signal
        //Update y with filtered result
        for (int i = 0; i < signalLength; i++) {
            y[i] = fir.filter(inputSignal[i]);

            //Convert double to float
            filteredSignal[i] = (float) y[i];
        }
        return filteredSignal;
    }

    /**
     * Order matters: the peak array must be built before the rate is estimated, and the estimate
     * then overwrites the count that adaptiveThresholdPeakDetection left in peakCount.
     */
    public float[] detectPPGPeak(float[] signalBuffer) {

        float[] pp = new float[signalBuffer.length];
        float[] peakPositionArray = adaptiveThresholdPeakDetection(signalBuffer);
        peakCount = getPeakEstimation(peakPositionArray);
        return peakPositionArray;
    }

    /**
     * Returns an array the input's length that is 0 everywhere except at accepted peaks, which
     * hold the signal value there; peaks are searched only between two consecutive detected
     * minima, so no peak is found before the first minimum or after the last.
     */
    public float[] adaptiveThresholdPeakDetection(float[] signalBuffer) {

        float[] peakPositionArray = new float[signalBuffer.length];
        int minIndexOne = 0;
        int maxIndexOne = 0;
        float[] minimumPositionArray = new float[signalBuffer.length];

        // mark local minima: falling for four samples before, rising for two after
        for (int i = 0; i < signalBuffer.length - 4; i++) {
            // The lower bound keeps i-4 inside the array and the loop bound keeps i+2 inside it,
            // so minima within five samples of the start or four of the end are never marked.
            if (i > 4) {
                if (signalBuffer[i + 2] >= signalBuffer[i + 1]
                        && signalBuffer[i + 1] > signalBuffer[i]
                        && signalBuffer[i - 1] > signalBuffer[i]
                        && signalBuffer[i - 2] >= signalBuffer[i - 1]
                        && signalBuffer[i - 3] >= signalBuffer[i - 2]
                        && signalBuffer[i - 4] >= signalBuffer[i - 3]) {
                    minimumPositionArray[i] = signalBuffer[i];
                    float minimumPoint = signalBuffer[i];
                }
            }
        }

        for (int i = 0; i < minimumPositionArray.length; i++) {
            // A minimum whose value is exactly 0 is stored as 0 and so cannot be told apart from
            // "no minimum" here; it is skipped.
            if (minimumPositionArray[i] != 0) {
                // Marked minima start at index 5, so a value of 0 means no earlier minimum has
                // been seen yet and there is no pair to examine.
                if (minIndexOne != 0 && minIndexOne > 0) {
                    int minIndexTwo = i;
                    //find local maxima between two local minima
                    maxIndexOne = findLocalMaxima(minIndexOne, minIndexTwo, signalBuffer);
                    // Example: minima at 10 and 22 with the maximum at 15 give interval = 5 + 12 =
                    // 17 steps to scan to the right of the maximum.
                    int interval = (maxIndexOne - minIndexOne) + (minIndexTwo - minIndexOne);
                    int maxDiff = (maxIndexOne - minIndexOne);
                    int peakFinal = 0;
                    for (int j = 0; j < interval; j++) {
                        // Check the existence of a peak using the right-side of the PPG pulse
                        if (maxIndexOne + j < minimumPositionArray.length) {
                            // At j = 0 this compares the maximum with itself and passes for any
                            // non-negative maximum, so the amplitude and slope tests below are
                            // reached on the first step in the usual case; they do not depend on
                            // j.
                            if (signalBuffer[maxIndexOne + j] >= 0.7 * signalBuffer[maxIndexOne]) {
                                if (signalBuffer[maxIndexOne] - signalBuffer[minIndexOne]
                                        > 0.4 * (signalBuffer[maxIndexOne] - signalBuffer[minIndexTwo])) {
                                    float slopeResult = calculateSlope(signalBuffer[maxIndexOne], signalBuffer[minIndexOne], maxIndexOne, minIndexOne);
                                    // The slope is rise per sample: minimum 1.0 at index 10 and
                                    // maximum 3.0 at index 15 give 2.0 / 5 = 0.4 and are rejected,
                                    // while a rise of 6.0 over those 5 samples gives 1.2 and is
                                    // accepted.
                                    if (slopeResult > 1) {
                                        peakFinal++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The break after the first success keeps peakFinal at 0 or 1.
                    if (peakFinal == 1) {
                        peakPositionArray[maxIndexOne] = signalBuffer[maxIndexOne];
                    }
                }
                // Every minimum becomes the left edge of the next pair, so each adjacent pair of
                // minima is examined once.
                minIndexOne = i;
            }
        }
        // Only positive entries count, so an accepted peak whose signal value is 0 or negative is
        // recorded in the array but not counted here or by getPeakEstimation.
        peakCount = 0;
        for (int i=0;i<peakPositionArray.length;i++){
            if (peakPositionArray[i]>0){
                peakCount++;
            }
        }
        return peakPositionArray;
    }

    /**
     * Scans the half-open range [minIndexOne, minIndexTwo) and returns the index of the first
     * occurrence of the largest value; it returns -1 when the range is empty.
     */
    private int findLocalMaxima(int minIndexOne, int minIndexTwo, float[] signalBuffer) {

        int maxIndexOne = -1;
        float maxima = Float.NEGATIVE_INFINITY;
        float minima = Float.POSITIVE_INFINITY;
        for (int k = minIndexOne; k < minIndexTwo; k++) {

            if (maxima < signalBuffer[k]) {
                maxima = signalBuffer[k];
                maxIndexOne = k;
            } else if (minima > signalBuffer[k]) {
                minima = signalBuffer[k];
            }
        }
        return maxIndexOne;
    }

    /**
     * Because of the else-if, a sample that raises the running maximum is never tested as a
     * minimum, so the first sample in the range is never returned; -1 comes back if no sample
     * qualifies.
     */
    private int findLocalMinima(int maxIndexOne, int maxIndexTwo, float[] signalBuffer) {

        int minIndexOne = -1;
        float maxima = Float.NEGATIVE_INFINITY;
        float minima = Float.POSITIVE_INFINITY;
        for (int k = maxIndexOne; k < maxIndexTwo; k++) {

            if (maxima < signalBuffer[k]) {
                maxima = signalBuffer[k];
            } else if (minima > signalBuffer[k]) {
                minima = signalBuffer[k];
                minIndexOne = k;
            }
        }
        return minIndexOne;
    }

    public int getPeakCount(){
        return peakCount;
    }

    /**
     * The numerator is a float, so the division is floating point; the caller passes a maximum
     * that lies after the minimum, which keeps the index difference positive.
     */
    private float calculateSlope(float max, float min, int maxIndex, int minIndex) {
        float slope;
        slope = (max - min) / (maxIndex - minIndex);
        return slope;
    }

    /**
     * Each sample is pushed before reading, so output i reflects samples 0 to i, and the output
     * has the input's length.
     */
    public float[] doMovingAverageFilter(float[] signalBuffer, int filterSize) {

        float[] tmpMVAResult = new float[signalBuffer.length];
        MovingAverage mva = new MovingAverage(filterSize);
        for (int i = 0; i < signalBuffer.length; i++) {
            mva.pushValue(signalBuffer[i]);
            tmpMVAResult[i] = mva.getValue();
        }
        return tmpMVAResult;
    }

    /**
     * Returns the whole-number part of the mean rate after two clean-up stages: first 15% of the
     * sorted per-gap rates is dropped from each end, then rates outside one standard deviation of
     * the remaining mean are discarded.
     */
    public int getPeakEstimation(float[] peakArrayBuffer) {

        int inputSignalLen = peakArrayBuffer.length;
        double[] timeIntervalPeak = new double[inputSignalLen];
        double[] intervalHearthRate = new double[inputSignalLen];
        intervalHearthRateArrayLog = new double[inputSignalLen];

        int heartRateRounded = 0;
        int tmp1 = -1;
        int j = 0;

        for (int i = 0; i < inputSignalLen - 1; i++) {
            if (peakArrayBuffer[i] > 0) {
                // tmp1 starts at -1, so the first peak only opens the first gap and every gap is
                // measured from an earlier peak. The last index is never examined.
                if (tmp1 >= 0) {
                    timeIntervalPeak[j] = i - tmp1;
                    // The gap is in samples, so FS * 60 / gap gives events per minute when FS
                    // counts samples per second; with FS = 100 a 75-sample gap gives 6000 / 75 =
                    // 80.
                    intervalHearthRate[j] = (double) (FS * 60 / timeIntervalPeak[j]);
                    j = j + 1;
                }
                tmp1 = i;
            }
        }

        // The log now refers to the same array as intervalHearthRate rather than a copy, and the
        // array allocated just above is discarded.
        intervalHearthRateArrayLog = intervalHearthRate;

        // Trim 15% from each end of the sorted rates
        int findCutOffPercent = (int) Math.ceil((double) j * 0.15);


        double[] intervalHearthRateSorted = new double[j];
        for (int i = 0; i < j; i++) {
            intervalHearthRateSorted[i] = intervalHearthRate[i];
        }
        Arrays.sort(intervalHearthRateSorted);

        double instantHeartRate[];

        // Example: j = 10 gives a cut of ceil(1.5) = 2 and keeps sorted rates 2 to 7; j = 1 gives
        // a cut of 1, which would leave nothing, so the cut is reset to 0 and the single rate is
        // kept.
        if ((j - findCutOffPercent * 2) <= 0) {
            findCutOffPercent = 0;
        }
        instantHeartRate = new double[j - findCutOffPercent * 2];

        int k = 0;
        for (int i = findCutOffPercent; i < (j - findCutOffPercent); i++) {
            instantHeartRate[k] = intervalHearthRateSorted[i];
            k++;
        }
        Statistics hrStats1 = new Statistics();
        hrStats1.Statistics_Input(instantHeartRate);

        double rrmu2 = hrStats1.getMean();
        double rrsigma2 = hrStats1.getStdDev();

        // Keep only rates within one standard deviation of the mean
        int countRGood = 0;
        double[] instantHeartRateFilteredTmp = new double[instantHeartRate.length];
        for (int i = 0; i < instantHeartRate.length; i++) {
            // Both bounds are inclusive, so when every rate is equal and the standard deviation is
            // 0, all of them are kept.
            if (instantHeartRate[i] <= rrmu2 + rrsigma2 && instantHeartRate[i] >= rrmu2 - rrsigma2) {
                instantHeartRateFilteredTmp[countRGood] = instantHeartRate[i];
                countRGood++;
            }
        }
        double[] instantHeartRateFiltered = new double[countRGood];
        for (int i = 0; i < countRGood; i++) {
            instantHeartRateFiltered[i] = instantHeartRateFilteredTmp[i];
        }

        // Second round statistic analysis
        Statistics hrStats2 = new Statistics();
        hrStats2.Statistics_Input(instantHeartRateFiltered);
        double hrStatsMu2 = hrStats2.getMean();
        // The cast truncates toward zero, so a mean of 72.9 yields 72.
        heartRateRounded = (int) hrStatsMu2;

        return heartRateRounded;
    }


    /**
     * Returns the static array itself, so a caller writing into it changes the coefficients used
     * by every later bandpassFilter call.
     */
    public static double[] gethBandpass(){
        return hBandpass;
    }

    public static double[] gethHighPass() {
        return hHighPass;
    }

    /**
     * Returns the array kept by the last getPeakEstimation call, or null if it has not run;
     * entries past the number of gaps are 0.
     */
    public double[] getIntervalHearthRateArrayLog() {
        return intervalHearthRateArrayLog;
    }

}
