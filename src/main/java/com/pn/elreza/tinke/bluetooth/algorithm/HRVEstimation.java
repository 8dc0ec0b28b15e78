/*
 * Estimates a heart rate and beat-interval spread from one sample series, then scores how closely
 * the beat-to-beat heart-rate curve follows a slow sine. setInputData stores the samples and sets
 * the shared globalVariables.HRV_DATA_SIZE. getHRVZenIndex then calls getHRVWave_ds, which finds
 * peaks through SignalProcessing, derives intervals, a trimmed heart rate and a filtered interval
 * spread, and builds peakEnvelope by linear interpolation. getHRVZenIndex removes segment means
 * from that envelope and keeps, for each trial sine frequency, the best absolute correlation over
 * time shifts from getParamCCF. So setInputData must run before getHRVZenIndex, and the getters
 * hold results only after it.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import java.util.ArrayList;

public class HRVEstimation {

	/**
	 * Largest absolute correlation found by getHRVZenIndex, as a percentage from 0 to 100.
	 */
	private double ZenIndex;
	/**
	 * Trial sine frequency, in cycles per 10 samples, that produced ZenIndex.
	 */
	private double ZenParamF;
    private double ZenParamS;

    private int
            ZenHeartRate;



    public double[] input_IR      ;
    public double[] input_Red     ;
    public double[] input_Amb     ;
    public double[] input_IR_dc   ;
    public double[] input_Red_dc  ;
    public double[] input_Amb_dc  ;

    public double[] IR_1D;
    public double[] Red_1D;
    public double[] Amb_1D;
    public double[] IR_1D_MA;
    public double[] Red_1D_MA;
    public double[] Amb_1D_MA;



    public int [] peakIR_5Hz;
    public int [] peakIR;
    int peakIR_Count;
    public int [] valleyIR;
    public int valleyIR_Count;
    public int [] peakRed;
    int peakRed_Count;
    public int [] valleyRed;
    public int valleyRed_Count;
    public int [] peakAmb;
    int peakAmb_Count;
    public int [] valleyAmb;
    public int valleyAmb_Count;

    public int []Force_IR;
    public int []Force_Red;
    public int []Force_Amb;

    public double stopConstant;

    public SignalProcessing sigProcess = new SignalProcessing();

    private int percentSigma = 0 ;
    private int confident = 0 ;
    /**
     * Trimmed mean heart rate in beats per minute, truncated to int, set by getHRVWave_ds.
     */
    private int HRVHeartRate = 0 ;
    /**
     * Heart-rate deviation curve with 10 interpolated samples per interval, built by
     * extraPolateHRVWave.
     */
    private double[] peakEnvelope;
    /**
     * Standard deviation in ms of the peak-to-peak intervals that pass both filters in
     * getHRVWave_ds.
     */
    private double HRVParamS = 0 ;



//**************************for log data************************//
    private double logMaxCCF = 0 ;
    private double logMaxCCFIndex = 0 ;

    /**
     * These lists only grow: each getHRVZenIndex call appends one entry per trial frequency, and
     * nothing clears them.
     */
    private ArrayList<String> logParamCCF = new ArrayList<String>();
    private ArrayList<double[]> logRefWave = new ArrayList<double[]>();
    private ArrayList<Double> logXparamCCf = new ArrayList<Double>();
    private double[] logHrv_mutArray;
    private double[] logParamCCf_left;
    private double[] logParamCCf_right;
    double[] logHRVWave;
    double[] logHR;
    double[] logHeartrate;
    double[] logP_P;
    int[] logHR_time;

    /**
     * Also sets the global HRV_DATA_SIZE, which getHRVWave_ds uses to size its derivative buffers,
     * so it must be called before getHRVZenIndex.
     */
    public void setInputData(double[] input_IR){
        globalVariables.HRV_DATA_SIZE = input_IR.length;
        this.input_IR = new double[globalVariables.HRV_DATA_SIZE];
        // The caller's array itself is kept, so later changes to it change the data analysed.
        this.input_IR = input_IR;
    }


    public int getHRVZenIndex() {
        double[] inputHRVWave;

        double[] test = new double[globalVariables.HRV_DATA_SIZE];

        double Average = 0;

        int sampfrequency = 10;



        // The returned count is HR_counter * 5, half the length of peakEnvelope, so only the first
        // half of the envelope is analysed below; 20 intervals give 200 envelope samples, of which
        // 100 are used.
        int interpolationCount = getHRVWave_ds(input_IR);
        inputHRVWave = peakEnvelope;
        double tmpHRVParamS = HRVParamS ;
        int tmpHRVHeartRate = HRVHeartRate;


        // The mean is removed per segment: the first covers a third of the samples, the end
        // pointer then doubles, and whatever remains forms the last segment. For 35 samples the
        // segments are [0,11), [11,22) and [22,35).
        int EndPoint = interpolationCount / 3;
        int ForLength = EndPoint;
        int counter = 0;
        int startPtr = 0;
        int endPtr = ForLength;

        boolean lastRun = false;

        test = new double[interpolationCount];

        logHRVWave = new double[interpolationCount];

        // remove the mean of each section of the wave separately
        while(endPtr <= interpolationCount) {


            for (int i = startPtr; i < endPtr; i++) {
                Average = Average + inputHRVWave[i];

            }
            Average = Average / (endPtr - startPtr);

            for (int i = startPtr; i < endPtr; i++) {
                test[counter] = inputHRVWave[i] - Average;
                counter++;
            }

            startPtr = endPtr;
            int nextEndPtr = endPtr + endPtr;

            Average = 0;

            if (lastRun)
                break;

            if (nextEndPtr <= interpolationCount) {

                endPtr = nextEndPtr;

            } else if (endPtr >= interpolationCount) {

                break;

            } else {

                endPtr = interpolationCount;

                lastRun = true;

            }
        }

        logHRVWave = test;

        // Copies of the values getHRVWave_ds has just set.
        ZenParamS = tmpHRVParamS;

        ZenHeartRate = tmpHRVHeartRate;


        // Zen Index
        double[] inputRefWave = new double[test.length];
        double[] paramCCf = new double[test.length];
        double[] refWaveLength = new double[test.length];

        for(int i = 0 ; i < 200 && i < paramCCf.length ; i++){
            paramCCf[i] = 0 ;
            refWaveLength[i] = 0 ;
        }

        //for log file
        double max_CCF = 0;
        double max_CCF_Index = 0;

        // Trial frequencies start at 0.04 and rise by 0.01 while below 0.31.
        double startVal = 0.04 ;
        double refWaveAddVal = 0.01 ;
        double Xparam = 2;
        // 2 / 10 = 0.2; getParamCCF turns this into shifts of 2 samples.
        double stepSize = Xparam / sampfrequency;
        double xparamCCf ;
        int i = 0;
        int caseCount = 0 ;
        double x = startVal ;

        while(x < 0.31) {
            // paramCCf and refWaveLength have interpolationCount slots, so the sweep needs at
            // least that many samples, one per trial frequency.
            refWaveLength[i] = x;
            inputRefWave = genRefWave_ds(refWaveLength[i], interpolationCount);

            xparamCCf = getParamCCF(test, inputRefWave, interpolationCount, stepSize);
            // The square root of the square is the absolute value; times 100 it becomes a
            // percentage.
            paramCCf[i] = Math.sqrt(xparamCCf*xparamCCf) * 100 ;

            logRefWave.add(inputRefWave);
            logXparamCCf.add(xparamCCf);
            logParamCCF.add(String.valueOf(paramCCf[i]));

            i++;
            x += refWaveAddVal;
            caseCount++;
        }


        // The strict comparison keeps the first of equal maxima; if no score exceeds 0, index 0 is
        // used.
        for(int e = 0 ; e < caseCount ; e++){

            if(paramCCf[e] > max_CCF){
                max_CCF = paramCCf[e];
                max_CCF_Index = e;
            }

        }

        logMaxCCFIndex = max_CCF_Index;
        logMaxCCF = max_CCF;

        ZenIndex = paramCCf[(int)max_CCF_Index];
        ZenParamF = refWaveLength[(int)max_CCF_Index];

        // Always returns 1; results are read through the getters.
        return 1 ;

    }

    /**
     * Turns peak positions into intervals, a trimmed heart rate (HRVHeartRate), an interval spread
     * (HRVParamS) and peakEnvelope, and returns HR_counter * 5.
     */
    private int getHRVWave_ds(double[] input) {

        // Sized from HRV_DATA_SIZE, which setInputData set to the input length.
        double[] input1D = new double[globalVariables.HRV_DATA_SIZE]; // 1st Derivative

        sigProcess.GetDerivative(input1D, input);

        input1D = sigProcess.GetDerivative2(input1D, input);

        double[] input1D_MA = new double[globalVariables.HRV_DATA_SIZE];// moving average of the 1st derivative

        sigProcess.movingAverage(input1D_MA, input1D, input1D.length);

        input1D_MA = sigProcess.movingAverage2(input1D_MA, input1D, input1D.length);

        ArrayList<Integer> HRV_peak_list = new ArrayList<Integer>();
        sigProcess.GetPeak(HRV_peak_list, input1D_MA);

        HRV_peak_list = sigProcess.GetPeak2(HRV_peak_list, input1D_MA);

        int[] HRV_peak;

        int zeroCrossing_1D_Length = HRV_peak_list.size();

        HRV_peak = new int[HRV_peak_list.size()];
        for (int i = 0; i < HRV_peak_list.size(); i++) {
            HRV_peak[i] = HRV_peak_list.get(i);
        }


        // HR and HR_time need at least one peak and HR_P_P at least two; the trimmed mean below
        // divides by zero unless there are three or more peaks.
        double[] HR = new double[zeroCrossing_1D_Length]; // zero crossing point BPM - real heart rate
        double[] hearRate = new double[zeroCrossing_1D_Length];


        HR[0] = 0;

        int[] HR_time = new int[zeroCrossing_1D_Length];
        HR_time[0] = 0;
        double mean = 0;
        int HR_counter = 0;


        double[] HR_P_P = new double[zeroCrossing_1D_Length-1]; // peak-to-peak intervals in ms
        double SAMPLINGFREQ = globalVariables.SAMPLINGFREQ;

        for(int i = 1;  i<zeroCrossing_1D_Length; i++) {

            int ms = HRV_peak[i]-HRV_peak[i-1];

            // Peak distance in samples becomes ms and then bpm: at a sampling rate of 100, peaks
            // 80 samples apart give 800 ms and 60000 / 800 = 75 bpm.
            HR_P_P[i-1] = ms * (1000.0 / SAMPLINGFREQ) ;
            HR[i] = 60000 / (ms * (1000.0 / SAMPLINGFREQ));

            hearRate[i-1] = 60000 / (ms * (1000.0 / SAMPLINGFREQ));

            HR_time[i] = HRV_peak[i];
            HR_counter++;

            mean = mean + HR[i];

        }

        mean=mean/HR_counter;

        // Sorts ascending in place, so logHeartrate is ordered by rate, not by time.
        hearRate = sort(hearRate , HR_counter);

        int meanHR = 0 ;

        int HR_newCount = 0 ;

        // Averages only the middle half of the sorted rates; with 8 rates it uses indexes 2 to 5.
        int hr_lowLinit = HR_counter / 4 ;           // 1/4
        int hr_upLinit = (HR_counter * 3) / 4 ;      // 3/4

        for(int i = hr_lowLinit  ; i < hr_upLinit ; i++){

            // The int cast truncates the running sum at every step, not only at the end.
            meanHR = (int) (meanHR + hearRate[i]) ;
            HR_newCount ++ ;

        }

        meanHR = meanHR / HR_newCount ;        //heart rate

        HRVHeartRate = meanHR ;





        int HR_new[] = new int [zeroCrossing_1D_Length];
        HR_new[0] = 0 ;

        HR_time[0] = 0;
        for(int i = 1; i < zeroCrossing_1D_Length; i++){

            // HR[0] is 0 and is left out of mean, so HR_new[0] stays 0 and each later entry is
            // that beat's rate minus the truncated mean.
            HR_new[i] = (int) (HR[i]-(int) mean);

        }



        // getMedian sorts HR_P_P in place, so HR_P_P and logP_P are ascending from here on.
        double HR_median_PP = getMedian(HR_P_P, HR_counter) ;


        ArrayList<Double> PP_tmpArray = new ArrayList<Double>() ;

        // Mean interval implied by the heart rate; a third of it is the allowed distance from the
        // median. Intervals 800, 820, 780, 1600 ms: median 810, trimmed rate 74, loc 810, window
        // 270, so 1600 is dropped; the rest average 800 with sigma 16.33, all stay within 800 ±
        // 24.5, and HRVParamS becomes 16.33.
        double loc = (60000/(int)HRVHeartRate) ;

        int HR_factor = 3 ;

        double check_loc = loc / HR_factor ;

        for(int i = 0 ; i < HR_counter ; i++){

            // Square root of the square is the absolute difference.
            double tmpcheck = Math.sqrt((HR_median_PP - HR_P_P[i])*(HR_median_PP - HR_P_P[i])) ;

            if(tmpcheck < check_loc){

                PP_tmpArray.add(HR_P_P[i]);

            }
        }


        int PP_inWinCount = PP_tmpArray.size() ;

        double[] PP_inWin =new double[PP_inWinCount];

        for(int i = 0 ; i < PP_tmpArray.size() ; i++){

            PP_inWin[i] = PP_tmpArray.get(i);

        }

        double avgPP = getAvg(PP_inWin, PP_inWinCount);



        // Population standard deviation; an empty window gives NaN, and then nothing passes the
        // next filter.
        double sigma = getParamS(PP_inWin, PP_inWinCount);





        double alfa_factor = 1.5 ;            //變大-鬆。變小-緊

        double alfa = alfa_factor * sigma ;

        double alfaMax = alfa + avgPP;
        double alfaMin = avgPP - alfa;

        int getPPcount = 0 ;

        // Survivors are written back into PP_inWin from index 0; getPPcount never passes i, so no
        // unread value is overwritten.
        for(int i = 0 ; i < PP_tmpArray.size() ; i++){

            double PP = PP_tmpArray.get(i);

            if(PP >= alfaMin && PP <= alfaMax){


                PP_inWin[getPPcount] = PP;
                getPPcount++ ;

            }


        }


        // NaN when no interval survives, since getAvg then divides 0 by 0.
        double milliseconds = getParamS(PP_inWin, getPPcount);


        HRVParamS = milliseconds;



        PP_tmpArray.clear();


        logHR = HR;
        logHeartrate = hearRate;
        logP_P = HR_P_P;
        logHR_time = HR_time;

        // Only the first HR_counter entries are passed, so HR_new[HR_counter] is not interpolated.
        extraPolateHRVWave(HR_new, HR_counter);

        return (HR_counter * 5);
    }

    public int getHRVHeartRate() {
        return HRVHeartRate;
    }

    /**
     * Bubble-sorts the first number entries of a in place, then takes the middle value, or the
     * mean of the two middle values when number is even.
     */
    private double getMedian(double[] a, int number){

        int i, j;

        for (i = 1; i<number ; i++) {
            for (j = 0; j<number - i ; j++) {
                if (a[j] > a[j+1]) {
                    double temp = a[j];
                    a[j] = a[j+1];
                    a[j+1]= temp;
                }
            }
        }

        double getMedianVal;

        if (number % 2 == 0) {
            double val_1 = a[number /2 ] ;
            double val_2 = a[ (number/2) -1 ];

            getMedianVal = (val_1+val_2) / 2;
        } else {
            getMedianVal = a[number /2 ] ;
        }

        return getMedianVal;
    }


    /**
     * Returns NaN when l is 0.
     */
    private double getAvg(double[] d , int l){
        int length = l;
        double sumValue=0;
        for(int i=0;i<length;i++){
            sumValue +=d[i];
        }
        return sumValue/length;
    }


    private double getParamS(double[] d , int l){
        return getVar(d , l);
    }

    /**
     * Divides by l, not l - 1, and returns the square root, so it gives the population standard
     * deviation, not the variance.
     */
    private double getVar(double[] d , int l){
        int length = l;
        double avg = getAvg(d , l);
        double sumValue = 0;
        for(int i=0;i<l;i++){
            sumValue += (d[i]-avg)*(d[i]-avg);
        }
        double variance = sumValue / length ;

        return Math.sqrt(variance);
    }


    /**
     * Draws a straight line from arr[i-1] toward arr[i] over 10 samples for each interval, then
     * lets the last value fall toward 0 over a final 10 samples; output length is length * 10.
     */
    private void extraPolateHRVWave(int[] arr, int length){

        peakEnvelope = new double[length*10];
        for(int i = 1 ; i < length ; i++){
            double denominator = (i*10)-((i-1)*10);
            double numerator = (arr[i] - arr[i-1]);
            double slope = numerator/denominator ;

            for(int st = (i-1)*10  ; st < i*10 ; st++   ){

                peakEnvelope[st]=((st-((i-1)*10))*slope + arr[i - 1]) ;

            }

        }

        // last segment falls linearly towards zero
        int value2 = 0 ;
        double finalpoint = length*10 ;
        double denominator = finalpoint-((length - 1)*10);
        double numerator = (value2 - arr[length - 1]);
        double slope = numerator/denominator ;


        for(int m = (length-1)*10 ; m < length*10 ; m++   ){


                peakEnvelope[m]=((m-((length-1)*10))*slope + arr[length - 1]) ;

        }
        // The loop stops one tenth short of zero, so the last sample is set to 0 explicitly.
        peakEnvelope[(length*10)-1]=0;

    }

    /**
     * Sine at wLength cycles per 10 samples, with pi rounded to 3.14159; 0.1 gives a 100-sample
     * period.
     */
    private double[] genRefWave_ds(double wLength, int inputArraySize) // input freq
    {
        double[] refWave = new double[inputArraySize];
        int counter = inputArraySize ;

        double SAMPLINGFREQ = 10;
        double refwave_Frequency = wLength ;


        for(int i = 0 ; i < counter ; i++){
            double x = i;
            refWave[i] = Math.sin(2*3.14159*x*(refwave_Frequency/SAMPLINGFREQ));
        }

        return refWave;
    }


    /**
     * Returns the largest absolute Pearson correlation between input and refWave, taken over input
     * shifts of sec_shift samples in both directions.
     */
    private double getParamCCF(double[] input,double[] refWave,int inputArraySize, double StepSize)
    {
        int signal_Length  = inputArraySize ;
        int Xparam  ;
        int sampfrequency  = 10 ;
        int sec_shift = 0 ;
        double mean_Ref  = 0 ;
        int total_timeShift = 0 ;
        ArrayList<Double> hrv_mutArray = new ArrayList<Double>();
        double[] paramCCf_left ;
        double[] paramCCf_right ;
        ArrayList<Double> left_HRVArray = new ArrayList<Double>();
        ArrayList<Double> right_HRVArray = new ArrayList<Double>();
        double refWaveAVG = 0 ;

        Xparam = 10 ;

        // With the 0.2 step from getHRVZenIndex, each shift is 2 samples, and 10 / 0.2 shifts are
        // tried on each side.
        sec_shift = (int) (sampfrequency * StepSize);
        total_timeShift=(int) (Xparam/StepSize);


        paramCCf_left = new double[total_timeShift] ;
        paramCCf_right = new double[total_timeShift] ;

        logHrv_mutArray= new double[signal_Length];

        for(int i = 0  ; i < signal_Length ; i++){
        refWaveAVG = refWaveAVG + refWave[i] ;
        hrv_mutArray.add(input[i]);
        logHrv_mutArray[i]=input[i];

        }

        mean_Ref = refWaveAVG / signal_Length;


        ArrayList<Double> zero_array = new ArrayList<Double>();
        for(int i = 0 ; i < sec_shift ; i++){

            zero_array.add(0.0);

        }

        left_HRVArray.addAll(hrv_mutArray);

        // Each pass appends sec_shift zeros and moves the window start by sec_shift, so the input
        // slides left with zeros entering at its end.
        for(int m = 0 ; m < total_timeShift ; m++){


            if(m != 0) {
                left_HRVArray.addAll(zero_array);
            }

                double mean_new_HRV = 0 ;
                double signal_SQR = 0 ;
                double ref_SQR = 0 ;
                int refPTR = 0 ;

                double numerator = 0;

                for (int i = m * sec_shift; i < (m * sec_shift) + signal_Length; i++) {

                    mean_new_HRV = mean_new_HRV + left_HRVArray.get(i);

                }

                mean_new_HRV = mean_new_HRV / signal_Length;

                for (int j = m * sec_shift; j < (m * sec_shift) + signal_Length; j++) {

                    signal_SQR = signal_SQR + ((left_HRVArray.get(j) - mean_new_HRV) * (left_HRVArray.get(j) - mean_new_HRV));
                    ref_SQR = ref_SQR + ((refWave[refPTR] - mean_Ref) * (refWave[refPTR] - mean_Ref));
                    numerator = numerator + (((left_HRVArray.get(j) - mean_new_HRV) * (refWave[refPTR] - mean_Ref)));
                    refPTR++;

                }

                // A window with zero variance gives 0 / 0, so ratio becomes NaN.
                double denominator = Math.sqrt(signal_SQR * ref_SQR);
                double ratio = numerator / denominator ;
                double abs_ratio = ratio*ratio ;
            abs_ratio = Math.sqrt(abs_ratio);

            paramCCf_left[m] = abs_ratio;


        }


            right_HRVArray.addAll(hrv_mutArray);

            // Each pass inserts sec_shift zeros at the front and keeps the window at 0, so the
            // input is delayed; shift 0 repeats the left-side case.
            for(int m = 0 ; m < total_timeShift ; m++){


                if(m != 0){

                    for(int i = 0 ; i < sec_shift ; i++){


                        right_HRVArray.add(0, 0.0);

                    }

                }

                double mean_new_HRV = 0 ;
                double signal_SQR = 0 ;
                double ref_SQR = 0 ;
                int refPTR = 0 ;

                double numerator = 0;

                for (int i = 0; i < signal_Length; i++) {

                    mean_new_HRV = mean_new_HRV + right_HRVArray.get(i);

                }

                mean_new_HRV = mean_new_HRV / signal_Length;

                for (int j = 0; j < signal_Length; j++) {

                    signal_SQR = signal_SQR + ((right_HRVArray.get(j) - mean_new_HRV) * (right_HRVArray.get(j) - mean_new_HRV));
                    ref_SQR = ref_SQR + ((refWave[refPTR] - mean_Ref) * (refWave[refPTR] - mean_Ref));
                    numerator = numerator + (((right_HRVArray.get(j) - mean_new_HRV) * (refWave[refPTR] - mean_Ref)));
                    refPTR++;

                }

                double denominator = Math.sqrt(signal_SQR * ref_SQR);
                double ratio = numerator / denominator ;
                double abs_ratio = ratio*ratio ;
                abs_ratio = Math.sqrt(abs_ratio);

                paramCCf_right[m] = abs_ratio;


            }



            // sort works in place, so these logged arrays also end up sorted.
            logParamCCf_right = paramCCf_right;
            logParamCCf_left = paramCCf_left;

            paramCCf_right = sort(paramCCf_right, total_timeShift);
            paramCCf_left = sort(paramCCf_left, total_timeShift);

            // After the ascending sort, the last element of each side is its maximum; the larger
            // of the two is returned.
            return  paramCCf_left[paramCCf_left.length-1] > paramCCf_right[paramCCf_right.length-1] ? paramCCf_left[paramCCf_left.length-1] : paramCCf_right[paramCCf_right.length-1] ;



    }

    /**
     * Bubble-sorts the first number entries ascending in place and returns the same array.
     */
    public double[] sort(double a[],int number){

        int i,j;
        for(i=1;i<number;i++)
        {for(j=0;j<number-i;j++)
        {
            if(a[j]>a[j+1]){
                double temp = a[j];
                a[j] = a[j+1] ;
                a[j+1] = temp ;

            }
        }
        }


        return a ;

    }





    /**
     * Picks every stepSize-th sample, where stepSize is the integer quotient of the lengths; 95
     * samples scaled to 10 use indexes 0, 9, ..., 81.
     */
    private double[] resamplingHRV(double[]hrv , int scaleToSize ){

        int stepSize = (int)Math.ceil((hrv.length/scaleToSize)) ;

        int resamplingSize = stepSize * scaleToSize ;

        double[] resamplingHRVSignal = new double[scaleToSize];

        int ptr = 0 ;
        for(int i = 0 ; ptr < hrv.length && i < scaleToSize ; i++ , ptr = ptr+stepSize) {

              resamplingHRVSignal[i] = hrv[ptr] ;

        }

        return resamplingHRVSignal;

    }



    public double getZenParamF() {
        return ZenParamF;
    }

    public double getZenIndex() {
        return ZenIndex;
    }

    public double getZenParamS() {
        return ZenParamS;
    }

    public int getZenHeartRate() {
        return ZenHeartRate;
    }

    public double getLogMaxCCF() {
        return logMaxCCF;
    }

    public double getLogMaxCCFIndex() {
        return logMaxCCFIndex;
    }

    /**
     * These getters return the live fields, not copies.
     */
    public ArrayList<String> getLogParamCCF() {
        return logParamCCF;
    }

    public double[] getLogHRVWave() {
        return logHRVWave;
    }

    public double[] getLogHR() {
        return logHR;
    }

    public double[] getLogHeartrate() {
        return logHeartrate;
    }

    public double[] getLogP_P() {
        return logP_P;
    }

    public int[] getLogHR_time() {
        return logHR_time;
    }

    public ArrayList<Double> getLogXparamCCf() {
        return logXparamCCf;
    }

    public ArrayList<double[]> getLogRefWave() {
        return logRefWave;
    }

    public double[] getLogParamCCf_left() {
        return logParamCCf_left;
    }

    public double[] getLogParamCCf_right() {
        return logParamCCf_right;
    }

    public double[] getPeakEnvelope() {
        return peakEnvelope;
    }

    public double[] getLogHrv_mutArray() {
        return logHrv_mutArray;
    }



}
