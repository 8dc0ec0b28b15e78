/*
 * Estimates a respiratory rate in breaths per minute by two routes that both end in detectRRPeak.
 * The envelope route squares positive peak values, spline-interpolates them onto a denser grid,
 * smooths the result and keeps it for the getters. The digital-filter route parses string samples
 * and low-passes them with an IIRFilter variant picked by heart rate. detectRRPeak turns gaps
 * between local maxima into per-interval rates, trims outliers twice and returns the floored mean.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.interpolation.UnivariateInterpolator;

public class RREstimation {

    public static int MEASURE_TIME = 20;

    ArrayList<String> bpSignal = new ArrayList<String>();
    String[] interpolatedRRStr;
    float[] interpolatedRR;
    float[] timeIntervalPeak;
    float[] peakRange;
    /**
     * Null until getRespiratoryRateEnvelopeDetector completes an interpolation.
     */
    public float[] getInterpolatedRR() { return interpolatedRR; }
    int arrayMultiplier = 4;

    public int getRespiratoryRateEnvelopeDetector (float [] peakarrayBuffer) throws Exception {
        //Time interval peak
        timeIntervalPeak = peakarrayBuffer;
        int rawRange = timeIntervalPeak.length;
        //Array for storing peaks
        peakRange = new float[timeIntervalPeak.length];

        int j=0;
        // Positive entries are packed to the front of peakRange, and j counts them; the loop stops
        // one short of the end, so the last buffer entry is never taken.
        for(int i=0;i<timeIntervalPeak.length-1;i++) {
            if(timeIntervalPeak[i]>0){
                peakRange[j] = timeIntervalPeak[i];
                j++;
            }
        } //j is the total peak found

        if(j>0) {

            //Do moving average filter with a length of 3
            TimeDomainFilter tdm = new TimeDomainFilter();
            peakRange = tdm.doMovingAverageFilter(peakRange, 3);

            //Use multiplier for interpolation
            arrayMultiplier = Math.round(rawRange / j);

            //Interpolation using cubic spline : 1. create x and y vector with peak array
            double[] x = new double[j];
            double[] y = new double[j];
            // rawRange / j is integer division, so 100 slots and 30 peaks give a multiplier of 3;
            // yy gets j * multiplier slots.
            float[] yy = new float[y.length * arrayMultiplier];

            // Starting at 1 leaves x[0] and y[0] at 0, so the knots are 0..j-1 with the first
            // value pinned to 0.
            for (int i = 1; i < j; i++) {
                x[i] = i;
                y[i] = Math.pow(peakRange[i], 2);
            }

            //Interpolation using cubic spline : 2. Interpolate to with multiplier
            try {
                UnivariateInterpolator interpolator = new SplineInterpolator();
                // SplineInterpolator needs at least 3 strictly increasing points and throws
                // otherwise. In that case the method returns 0.
                UnivariateFunction polySplineF = interpolator.interpolate(x, y);
                for (int i = 0; i < yy.length; i++) {
                    // i / arrayMultiplier is integer division, so each knot is read
                    // arrayMultiplier times in a row (with multiplier 3, i = 0, 1, 2 all read knot
                    // 0). The largest argument is j-1, which keeps it inside the spline's range.
                    yy[i] = (float) Math.floor((float) polySplineF.value(i / arrayMultiplier));
                }

                interpolatedRR = new float[yy.length];
                TimeDomainFilter tdmf = new TimeDomainFilter();
                yy = tdmf.doMovingAverageFilter(yy, 30);

                interpolatedRR = yy;
                interpolatedRRStr =  new String[interpolatedRR.length];
                for(int i=0; i<interpolatedRR.length; i++) {
                    interpolatedRRStr[i] =  String.valueOf(interpolatedRR[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            //Estimate the RR, and return its value
            return detectRRPeak(interpolatedRR);
        } else {
            return 0;
        }
    }

    public int getRespiratoryRateDigitalFilter (String[] signal, int heartrate) throws Exception {

        int l = 0;
        // f1 has one slot per input string; a string that Float.parseFloat cannot read throws
        // NumberFormatException out of the method.
        float[] f1 = new float[signal.length];

        // A new IIRFilter per call means the filter history starts at zero for each signal.
        IIRFilter iir = new IIRFilter();

        // Below 90 uses the 03 filter, 90 to 119 the 04 filter, and 120 or more the 05 filter.
        if(heartrate<90) {
            for (String d : signal) {
                f1[l] = iir.iirRRLowPass03(Float.parseFloat(d));
                l++;
            }
        }
        else if(heartrate>=90 && heartrate<100) {
            for (String d : signal) {
                f1[l] = iir.iirRRLowPass04(Float.parseFloat(d));
                l++;
            }
        }
        else if(heartrate>=100 && heartrate<110) {
            for (String d : signal) {
                f1[l] = iir.iirRRLowPass04(Float.parseFloat(d));
                l++;
            }
        }
        else if(heartrate>=110 && heartrate<120) {
            for (String d : signal) {
                f1[l] = iir.iirRRLowPass04(Float.parseFloat(d));
                l++;
            }
        }
        else if (heartrate >= 120) {
            for (String d : signal) {
                f1[l] = iir.iirRRLowPass05(Float.parseFloat(d));
                l++;
            }
        } else {
            for (String d : signal) {
                f1[l] = iir.iirRRLowPass03(Float.parseFloat(d));
                l++;
            }
        }

        return detectRRPeak(f1);
    }


    private int detectRRPeak(float[] rrSignal) throws Exception {

        int FS = globalVariables.SAMPLINGFREQ;
        int peakCount = 0;
        int inputSignalLen = rrSignal.length;
        double[] timeIntervalPeak = new double[inputSignalLen];
        double[] intervalBreathRate = new double[inputSignalLen];
        int lastIntervalPeak = 0;
        int intervalCount = 0;
        boolean rampUp = false;
        float tmpSig = 0;
        float[] rrPeakpos = new float[rrSignal.length];
        float[] rrPeakA = new float[rrSignal.length];
        int dataSeqCount = 0;
        int sampleIndex=0;
        int lastPeakPos = 0;

        // A peak is registered at the first sample that falls after a rise, so the index used is
        // one past the local maximum; equal neighbours neither start nor end a rise. tmpSig starts
        // at 0, so a positive first sample counts as rising.
        for (float s : rrSignal) {
            rrPeakA[sampleIndex] = s;

            if (s > tmpSig) { //Signal amplitude increasing
                rampUp = true;
            } else if (rampUp && s < tmpSig) { //detect signal peak
                //calculate respiration rate per minute per index:
                //(SamplingFreq/(x_maxPos-prev x_maxPos))*60
                peakCount++;
                rampUp = false;
                //Array for storing the peak max positions
                rrPeakpos[dataSeqCount] = sampleIndex - lastPeakPos;
                dataSeqCount++;
                lastPeakPos = sampleIndex;

                timeIntervalPeak[intervalCount] = sampleIndex - lastIntervalPeak;
                // A gap of 4*FS samples gives 60*FS/(4*FS) = 15 breaths per minute. The first gap
                // is measured from index 0, and no peak can occur before index 1, so the divisor
                // is never 0.
                intervalBreathRate[intervalCount] = (FS * 60) / timeIntervalPeak[intervalCount];
                lastIntervalPeak = sampleIndex;
                intervalCount++;
            }
            tmpSig = s;
            sampleIndex++;
        }

        //Clipping some data: top most 10% and bottom most 10% from all sampled data
        int findCutOffPercent = (int)Math.ceil(intervalCount * 0.1);

        // The cut-off is 10% of the interval count rounded up: 12 intervals give 2, dropping the 2
        // lowest and 2 highest rates after sorting.
        double[] intervalBreathRateSorted = new double[intervalCount];
        for (int i=0; i < intervalCount; i++) {
            intervalBreathRateSorted[i] = intervalBreathRate[i];
        }

        //sort the loop array
        Arrays.sort(intervalBreathRateSorted);

        // With 1 or 2 intervals the trim would leave zero or negative length, so nothing is
        // trimmed.
        if((intervalCount-(findCutOffPercent*2)) <=0) findCutOffPercent = 0;
        double[] instantBreathRate = new double[intervalCount-(findCutOffPercent*2)];

        int k = 0;
        for(int i=findCutOffPercent; i<intervalCount-(findCutOffPercent); i++) {
            instantBreathRate[k] = intervalBreathRateSorted[i];
            k++;
        }

        Statistics hrStats1 = new Statistics();
        hrStats1.Statistics_Input(instantBreathRate);
        double rrmu2 = hrStats1.getMean();
        double rrsigma2 = hrStats1.getStdDev();

        int countRGood = 0;
        double [] instantBreathRateFilteredTmp = new double[instantBreathRate.length];

        for(int i=0;i<instantBreathRate.length;i++) {
            // Only rates within one getStdDev() of the trimmed mean are kept; the floored mean of
            // these is the result.
            if(instantBreathRate[i]<=(rrmu2+rrsigma2) && instantBreathRate[i]>=(rrmu2-rrsigma2)) {
                instantBreathRateFilteredTmp[countRGood] = instantBreathRate[i];
                countRGood++;
            }
        }

        //Resize instantBreathRateFilteredTmp
        double [] instantBreathRateFiltered = new double[countRGood];
        for(int i = 0; i<countRGood; i++) {
            instantBreathRateFiltered[i] = instantBreathRateFilteredTmp[i];
        }

        Statistics hrStats2 = new Statistics();
        hrStats2.Statistics_Input(instantBreathRateFiltered);
        double rrmu3 = hrStats2.getMean();

        return (int)Math.floor(rrmu3);
    }

    public ArrayList<String> getBpSignal() {
        return bpSignal;
    }

    public String[] getInterpolatedRRStr() {
        return interpolatedRRStr;
    }
}
