/*
 * Runs samples one at a time through fixed-coefficient recursive filters. Each call shifts that
 * filter's input and output history by one slot, inserts the new sample and returns the new
 * output, so a result depends on every earlier call to the same method. The 2nd-order low-pass and
 * 4th-order band-pass keep their history in static arrays shared by all instances. The three
 * 4th-order low-pass variants and the 8th-order band-pass keep per-instance arrays, so a new
 * object starts them from zero.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

public class IIRFilter {

    /**
     * History for iirLowPass: index 0 is the newest input or output and index lpNCoef the oldest.
     * Being static, it is shared by every IIRFilter object.
     */
    private static int lpNCoef = 2;
    private static double[] lpY, lpX;
    static
    {
        lpY = new double[lpNCoef + 1];
        lpX = new double[lpNCoef + 1];
    }

    private static int NCoef = 4;
    private static double[] y, x;
    static
    {
        y = new double[NCoef + 1];
        x = new double[NCoef + 1];
    }

    /**
     * Inputs are divided by L1RRGAIN before entering xvL1RR, and index 4 is the newest slot in
     * both arrays.
     */
    private int L1RRNZEROS = 4;
    private int L1RRNPOLES = 4;
    private double L1RRGAIN = 6.194982700e+07;
    float[] xvL1RR = new float[L1RRNZEROS + 1];
    float[] yvL1RR = new float[L1RRNPOLES + 1];

    private int L2RRNZEROS = 4;
    private int L2RRNPOLES = 4;
    private double L2RRGAIN = 1.979352060e+07;
    float[] xvL2RR = new float[L2RRNZEROS + 1];
    float[] yvL2RR = new float[L2RRNPOLES + 1];

    private int L3RRNZEROS = 4;
    private int L3RRNPOLES = 4;
    private double L3RRGAIN = 5.618734869e+06;
    float[] xvL3RR = new float[L3RRNZEROS + 1];
    float[] yvL3RR = new float[L3RRNPOLES + 1];

    private int B3NZEROS = 8;
    private int B3NPOLES = 8;
    private double B3GAIN = 1.312912257e+02;
    float[] xvB3 = new float[B3NZEROS + 1];
    float[] yvB3 = new float[B3NPOLES + 1];


    /**
     * Calculate the output of the IIR low pass filter
     * @param NewSample data
     * @return filtered data
     */
    public double iirLowPass(double NewSample) {
        int n;

        double[] ACoef ={
                0.02805934916270081,
                0.05611869832540162,
                0.02805934916270081
        };       /* numerator coefficients */
        double[] BCoef ={
                1.000000000000000,
                -1.4734309113839594,
                0.5856675147407234
        };       /* denominator coefficients */
        // Shifting from the top down moves each value one slot older before it is overwritten;
        // going upward would copy lpX[0] into every slot.
        for(n = lpNCoef; n > 0; n--) {
            lpX[n] = lpX[n-1];
            lpY[n] = lpY[n-1];
        }

        lpX[0] = NewSample;
        // Difference equation y = a0*x0 + sum(a_n*x_n - b_n*y_n), with b0 = 1 unused. The a terms
        // sum to 0.1122, which equals 1 + b1 + b2, so a steady input settles to itself. From zero
        // state, two samples of 1.0 give 0.0281, then 0.0842 + 1.4734*0.0281 = 0.1255.
        lpY[0] = ACoef[0] * lpX[0];
        for( n = 1; n <= lpNCoef; n++)
            lpY[0] += ACoef[n] * lpX[n] - BCoef[n] * lpY[n];

        return(lpY[0]);
    }

    /**
     * Calculate the output of the IIR band pass filter
     * @param NewSample data
     * @return filtered data
     */
    public double iirBandPass(double NewSample) {
        int n;

        double[] ACoef ={
                0.07783151328943355,
                0.00000000000000000,
                -0.15566302657886711,
                0.00000000000000000,
                0.07783151328943355
        };       /* numerator coefficients */
        double[] BCoef ={
                1.00000000000000000,
                -2.98359209282226700,
                3.38967405850877370,
                -1.78767161420945660,
                0.38375430423249696
        };       /* denominator coefficients */
        for(n = NCoef; n > 0; n--) {
            x[n] = x[n-1];
            y[n] = y[n-1];
        }

        x[0] = NewSample;
        // Same recursion with four taps; the numerator coefficients sum to zero, so a constant
        // input decays to zero output.
        y[0] = ACoef[0] * x[0];
        for( n = 1; n <= NCoef; n++)
            y[0] += ACoef[n] * x[n] - BCoef[n] * y[n];

        return(y[0]);
    }

    public float iirRRLowPass03(float NewSample)
    {
        xvL1RR[0] = xvL1RR[1]; xvL1RR[1] = xvL1RR[2]; xvL1RR[2] = xvL1RR[3]; xvL1RR[3] = xvL1RR[4];
        // The 1,4,6,4,1 taps sum to 16, and 16/6.195e7 ≈ 2.58e-7 matches 1 minus the sum of the
        // four feedback coefficients, so a constant input settles at about its own level.
        xvL1RR[4] = (float) (NewSample / L1RRGAIN);
        yvL1RR[0] = yvL1RR[1]; yvL1RR[1] = yvL1RR[2]; yvL1RR[2] = yvL1RR[3]; yvL1RR[3] = yvL1RR[4];
        yvL1RR[4] = (float) (xvL1RR[0] + xvL1RR[4] + 4 * (xvL1RR[1] + xvL1RR[3]) + 6 * xvL1RR[2]
                + (-0.9423802817 * yvL1RR[0]) + (  3.8254460031 * yvL1RR[1])
                + (-5.8237217029 * yvL1RR[2]) + (  3.9406557232 * yvL1RR[3]));
        return yvL1RR[4];
    }

    public float iirRRLowPass04(float NewSample)
    {
        xvL2RR[0] = xvL2RR[1]; xvL2RR[1] = xvL2RR[2]; xvL2RR[2] = xvL2RR[3]; xvL2RR[3] = xvL2RR[4];
        xvL2RR[4] = (float) (NewSample / L2RRGAIN);
        yvL2RR[0] = yvL2RR[1]; yvL2RR[1] = yvL2RR[2]; yvL2RR[2] = yvL2RR[3]; yvL2RR[3] = yvL2RR[4];
        yvL2RR[4] = (float) (xvL2RR[0] + xvL2RR[4] + 4 * (xvL2RR[1] + xvL2RR[3]) + 6 * xvL2RR[2]
                + (-0.9239197429 * yvL2RR[0]) + ( 3.7687841777 * yvL2RR[1])
                + (-5.7657401821 * yvL2RR[2]) + ( 3.9208749390 * yvL2RR[3]));
        return yvL2RR[4];
    }

    public float iirRRLowPass05(float NewSample)
    {
        xvL3RR[0] = xvL3RR[1]; xvL3RR[1] = xvL3RR[2]; xvL3RR[2] = xvL3RR[3]; xvL3RR[3] = xvL3RR[4];
        xvL3RR[4] = (float) (NewSample / L3RRGAIN);
        yvL3RR[0] = yvL3RR[1]; yvL3RR[1] = yvL3RR[2]; yvL3RR[2] = yvL3RR[3]; yvL3RR[3] = yvL3RR[4];
        yvL3RR[4] = (float) (xvL3RR[0] + xvL3RR[4] + 4 * (xvL3RR[1] + xvL3RR[3]) + 6 * xvL3RR[2]
                + (-0.8969024415 * yvL3RR[0]) + ( 3.6851884145 * yvL3RR[1])
                + (-5.6794936563 * yvL3RR[2]) + ( 3.8912048356 * yvL3RR[3]));
        return yvL3RR[4];
    }


    public float iirBandPass01(float NewSample)
    {
        xvB3[0] = xvB3[1]; xvB3[1] = xvB3[2]; xvB3[2] = xvB3[3]; xvB3[3] = xvB3[4];
        xvB3[4] = xvB3[5]; xvB3[5] = xvB3[6]; xvB3[6] = xvB3[7]; xvB3[7] = xvB3[8];
        xvB3[8] = (float) (NewSample / B3GAIN);
        yvB3[0] = yvB3[1]; yvB3[1] = yvB3[2]; yvB3[2] = yvB3[3]; yvB3[3] = yvB3[4];
        yvB3[4] = yvB3[5]; yvB3[5] = yvB3[6]; yvB3[6] = yvB3[7]; yvB3[7] = yvB3[8];
        // Numerator taps 1,0,-4,0,6,0,-4,0,1 sum to zero, so a constant input is rejected;
        // odd-index inputs do not appear because their taps are zero.
        yvB3[8] = (float) (   (xvB3[0] + xvB3[8]) - 4 * (xvB3[2] + xvB3[6]) + 6 * xvB3[4]
                + (-0.1453355232 * yvB3[0]) + ( 1.4110872775 * yvB3[1])
                + (-6.0815175031 * yvB3[2]) + (15.1813547840 * yvB3[3])
                + (-24.031946047 * yvB3[4]) + (24.7079727380 * yvB3[5])
                + (-16.087094886 * yvB3[6]) + ( 6.0454788554 * yvB3[7]));
        return yvB3[8];
    }
}
