package com.pn.elreza.tinke.bluetooth.algorithm;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.bluetooth.model.RRDataModel;

import java.util.ArrayList;

/**
 * Estimates SpO2 from IR, Red and ambient PPG windows given through setInputData, which must come
 * before getSPO2. getSPO2 also fills the sigma, confidence, debug and log values read by the
 * getters.
 */
public class Spo2Estimation {
    public double logR = 0, logSpO2 = 0;
    public int logSigma = 0;


    public SignalProcessing sigProcess = new SignalProcessing();


    public double[] input_IR;
    public double[] input_Red;
    public double[] input_Amb;
    public double[] input_IR_dc;
    public double[] input_Red_dc;
    public double[] input_Amb_dc;

    public int[] peakIR;
    public int[] peakIR_5Hz;
    public int[] peakRed;
    public int[] peakAmb;
    public int[] valleyIR;
    public int[] valleyRed;
    public int[] valleyAmb;
    int peakIR_Count;
    public int valleyIR_Count;
    int peakRed_Count;
    public int valleyRed_Count;
    int peakAmb_Count;
    public int valleyAmb_Count;
    public int[] Force_IR;
    public int[] Force_Red;
    public int[] Force_Amb;
    public double[] IR_1D_MA;
    public double[] Red_1D_MA;
    public double[] Amb_1D_MA;
    public double[] IR_1D;
    public double[] Red_1D;
    public double[] Amb_1D;


    private int percentSigma = 0;
    private int confident = 0;


    /**
     * Gains one entry per accepted R on every call to getSPO2; entries from earlier calls are
     * kept.
     */
    ArrayList<RRDataModel> rrDataList = new ArrayList<>();


    public double stopConstant;


    String logIR_DC = "0";
    String logRED_DC = "0";
    String logAMB_DECAY = "0";

    private double Average_Amb_ac = 0;
    private double Average_Amb_dc = 0;
    private double Average_IR_ac = 0;
    private double Average_IR_dc = 0;
    private double Average_Red_ac = 0;
    private double Average_Red_dc = 0;


    /**
     * Keeps the caller's arrays themselves, so later changes by the caller are seen by getSPO2.
     * Also publishes the IR and ambient lengths in globalVariables.
     */
    public void setInputData(double[] IR, double[] Red,
                             double[] ir_DC, double[] red_DC,
                             double[] amb, double[] amb_DC) {
        globalVariables.LD3_DATA_SIZE = amb.length;
        globalVariables.DATA_SIZE = IR.length;

        this.input_IR = new double[globalVariables.DATA_SIZE];
        this.input_Red = new double[globalVariables.DATA_SIZE];
        this.input_Amb = new double[globalVariables.LD3_DATA_SIZE];
        this.input_IR_dc = new double[globalVariables.DATA_SIZE];
        this.input_Red_dc = new double[globalVariables.DATA_SIZE];
        this.input_Amb_dc = new double[globalVariables.LD3_DATA_SIZE];

        this.input_IR = IR;//IR signal
        this.input_Red = Red;  //Red signal
        this.input_Amb = amb;
        this.input_IR_dc = ir_DC;
        this.input_Red_dc = red_DC;
        this.input_Amb_dc = amb_DC;

    }

    /**
     * Sequence of operation
     * 1. calculate derivative for each PPG signal
     * 2. get peak and valley for each PPG derivative signal
     * 3. find the average of the two peaks enclosing each valley
     * 4. find AC value for each PPG wave --> absolute(average peak - valley)
     * 5. find DC value for each PPG wave --> average of the smoothed DC signal at the two enclosing peaks
     * 6. calculate R from the ambient compensated AC/DC ratios of Red and IR
     * 7. group the R values in a histogram, average the dominant groups and calculate sigma
     * 8. calculate the spo2 as 113.26 - 31.476 * R
     *
     * @return the SpO2 value, limited to 85..100
     * @throws Exception
     */

    public int getSPO2() throws Exception {


        int spo2_Confidence = 0;
        double sigma_window = 0;

        double R_new = 0;
        double IR_AverageAC;
        double IR_AverageDC;
        double Red_AverageAC = 0;
        double Red_AverageDC;
        double Amb_averageAC = 0;
        double Amb_averageDC = 0;


        double[] Red_DC_lowPass = new double[input_Red_dc.length];
        double[] Amb_DC_lowPass = new double[input_Amb_dc.length];
        double[] IR_DC_lowPass = new double[input_IR_dc.length];

        double[] IR_DC_lowPass_smooth = new double[input_IR_dc.length];
        double[] Red_DC_lowPass_smooth = new double[input_Red_dc.length];
        double[] Amb_DC_lowPass_smooth = new double[input_Amb_dc.length];


        // Fixed capacities. More than 1000 IR or Red pulses, or more than 100 ambient pulses, in
        // one call throws ArrayIndexOutOfBoundsException.
        double[] avgPeak_IR = new double[1000];
        double[] avgPeak_Red = new double[1000];
        double[] avgPeak_Amb = new double[100];
        double[] avgAC_IR = new double[1000];
        double[] avgAC_Red = new double[1000];
        double[] avgAC_Amb = new double[100];
        double[] avgDC_IR = new double[1000];
        double[] avgDC_Red = new double[1000];
        double[] avgDC_Amb = new double[100];

        ArrayList<Integer> R_array;

        new Statistics();
        R_array = new ArrayList<>();

        /* Generate Low pass signal for given data**/
        sigProcess.movingAverage(IR_DC_lowPass, input_IR_dc, input_IR_dc.length);
        sigProcess.movingAverage(Red_DC_lowPass, input_Red_dc, input_Red_dc.length);
        sigProcess.movingAverage(Amb_DC_lowPass, input_Amb_dc, input_Amb_dc.length);

        /* Smooth the low pass signal**/
        sigProcess.movingAverage(IR_DC_lowPass_smooth, IR_DC_lowPass, input_IR_dc.length);
        sigProcess.movingAverage(Red_DC_lowPass_smooth, Red_DC_lowPass, input_Red_dc.length);
        sigProcess.movingAverage(Amb_DC_lowPass_smooth, Amb_DC_lowPass, input_Amb_dc.length);


        int i, j;

        int IRpulseCount = 0;
        int RedpulseCount = 0;

        // 1. calculate derivative for each PPG signals
        IR_1D = new double[input_IR.length];
        Red_1D = new double[input_Red.length];
        Amb_1D = new double[input_Amb.length];


        //generate derivative for original ppg data
        sigProcess.GetDerivative(IR_1D, input_IR);
        sigProcess.GetDerivative(Red_1D, input_Red);
        sigProcess.GetDerivative(Amb_1D, input_Amb);


        // Zeroing both ends keeps the edge samples from adding slope to the peak and valley
        // search.
        IR_1D[0] = 0;
        Red_1D[0] = 0;
        Amb_1D[0] = 0;


        IR_1D[IR_1D.length - 1] = 0;
        Red_1D[Red_1D.length - 1] = 0;
        Amb_1D[Amb_1D.length - 1] = 0;


        ArrayList<Integer> peak_IR = new ArrayList<>();
        ArrayList<Integer> peak_Red = new ArrayList<>();
        ArrayList<Integer> peak_Amb = new ArrayList<>();

        ArrayList<Integer> valley_IR = new ArrayList<>();
        ArrayList<Integer> valley_Red = new ArrayList<>();
        ArrayList<Integer> valley_Amb = new ArrayList<>();


        //2. get peak and valley for each PPG derivative signals
        sigProcess.GetPeak(peak_IR, IR_1D);
        sigProcess.GetPeak(peak_Red, Red_1D);
        sigProcess.GetPeak(peak_Amb, Amb_1D);

        sigProcess.GetValleyx(valley_IR, IR_1D);
        sigProcess.GetValleyx(valley_Red, Red_1D);
        sigProcess.GetValleyx(valley_Amb, Amb_1D);


        int minCount;


        peakIR = new int[peak_IR.size()];
        peakRed = new int[peak_Red.size()];
        peakAmb = new int[peak_Amb.size()];

        valleyIR = new int[valley_IR.size()];
        valleyRed = new int[valley_Red.size()];
        valleyAmb = new int[valley_Amb.size()];

        for (i = 0; i < peak_IR.size(); i++)
            peakIR[i] = peak_IR.get(i);
        for (i = 0; i < peak_Red.size(); i++)
            peakRed[i] = peak_Red.get(i);
        for (i = 0; i < peak_Amb.size(); i++)
            peakAmb[i] = peak_Amb.get(i);

        for (i = 0; i < valley_IR.size(); i++)
            valleyIR[i] = valley_IR.get(i);
        for (i = 0; i < valley_Red.size(); i++)
            valleyRed[i] = valley_Red.get(i);
        for (i = 0; i < valley_Amb.size(); i++)
            valleyAmb[i] = valley_Amb.get(i);


        //find out the minimum count for looping
        if (peak_IR.size() < valley_IR.size())
            minCount = peak_IR.size();
        else
            minCount = valley_IR.size();


        int peak_limit;
        /* Get Average for peak and valley IR**/
        j = 0;//valley

        // Needs at least four peaks and four valleys. Otherwise IRpulseCount stays 0, pulseCount
        // below is 0, and no R value is produced.
        if (minCount > 3) {
            //if the first valley comes before the first peak, start from the next valley
            if (peakIR[0] - valleyIR[0] > 0)
                j++;
            // One less than minCount so that peakIR[i + 1] stays in range.
            peak_limit = minCount - 1;

            for (i = 0; i < peak_limit; i++, j++) {
                if (j >= minCount)
                    break;
                int ndiff = peakIR[i] - valleyIR[j];
                // Only a valley after peak i forms a pulse. i and j still advance together when it
                // does not.
                if (ndiff < 0)//peak comes before valley
                {
                    double IR_T1 = input_IR[peakIR[i]];
                    double IR_T2 = input_IR[valleyIR[j]];
                    double IR_T3 = input_IR[peakIR[i + 1]];
                    // Example: peaks 900 and 940 around valley 880 give an average peak of 920 and
                    // an AC of 40.
                    avgPeak_IR[IRpulseCount] = (IR_T1 + IR_T3) / 2;
                    avgAC_IR[IRpulseCount] = Math.abs(avgPeak_IR[IRpulseCount] - IR_T2);

                    // DC is read from the twice-smoothed DC signal at the two peaks, not at the
                    // valley.
                    avgDC_IR[IRpulseCount] = (IR_DC_lowPass_smooth[peakIR[i]] + IR_DC_lowPass_smooth[peakIR[i + 1]]) / 2;

                    IRpulseCount++;
                }
            }

            IR_AverageAC = GetAvg(avgAC_IR, IRpulseCount);//AC for only test region
            IR_AverageDC = GetAvg(avgDC_IR, IRpulseCount);//DC for only test region

            //for debug
            Average_IR_ac = IR_AverageAC;
            Average_IR_dc = IR_AverageDC;
        }
        /* Get Average for peak and valley RED**/

        if (peak_Red.size() < valley_Red.size())
            minCount = peak_Red.size();
        else
            minCount = valley_Red.size();

        j = 0;
        if (minCount > 3) {
            //if the first valley comes before the first peak, start from the next valley
            if (peakRed[0] - valleyRed[0] > 0)
                j++;
            peak_limit = minCount - 1;
            for (i = 0; i < peak_limit; i++, j++) {
                if (j >= minCount)
                    break;
                int ndiff = peakRed[i] - valleyRed[j];
                if (ndiff < 0) {
                    double Red_T1 = input_Red[peakRed[i]];
                    double Red_T2 = input_Red[valleyRed[j]];
                    double Red_T3 = input_Red[peakRed[i + 1]];
                    avgPeak_Red[RedpulseCount] = (Red_T1 + Red_T3) / 2;
                    avgAC_Red[RedpulseCount] = Math.abs((avgPeak_Red[RedpulseCount]) - (Red_T2));


                    avgDC_Red[RedpulseCount] = (Red_DC_lowPass_smooth[peakRed[i]] + Red_DC_lowPass_smooth[peakRed[i + 1]]) / 2;


                    RedpulseCount++;
                }
            }
            Red_AverageAC = GetAvg(avgAC_Red, RedpulseCount);//AC for only test region
            Red_AverageDC = GetAvg(avgDC_Red, RedpulseCount);

            //for debug
            Average_Red_ac = Red_AverageAC;
            Average_Red_dc = Red_AverageDC;


        }
        /*start of AMB calculation**/

        int AmbPulseCount = 0;
        if (peakAmb_Count < valleyAmb_Count) minCount = peakAmb_Count;
        else minCount = valleyAmb_Count;

        if (peak_Amb.size() < valley_Amb.size())
            minCount = peak_Amb.size();
        else
            minCount = valley_Amb.size();


        if (peak_Amb.size() < valley_Amb.size()) peak_limit = peak_Amb.size();
        else peak_limit = valley_Amb.size();

        j = 0;
        //amb needs at least two peaks and two valleys
        if (peak_limit > 1) {
            if (peakAmb[0] - valleyAmb[0] > 0) //amb valley comes before peak
            {
                j++;
            }
            for (i = 0; i < peak_limit; i++, j++) {
                if (j >= minCount) break;

                int ndiff = peakAmb[i] - valleyAmb[j];//negative when the peak comes before the valley

                if (ndiff < 0) {

                    // The loop bound is not reduced by one, so this check keeps peakAmb[i + 1] in
                    // range.
                    if (i < peakAmb.length - 1) {
                        double Amb_T1 = input_Amb[peakAmb[i]];
                        double Amb_T2 = input_Amb[valleyAmb[j]];
                        double Amb_T3 = input_Amb[peakAmb[i + 1]];
                        avgPeak_Amb[AmbPulseCount] = (Amb_T1 + Amb_T3) / 2;
                        avgAC_Amb[AmbPulseCount] = Math.abs((avgPeak_Amb[AmbPulseCount] - Amb_T2));
                        avgDC_Amb[AmbPulseCount] = (Amb_DC_lowPass_smooth[peakAmb[i]] + Amb_DC_lowPass_smooth[peakAmb[i + 1]]) / 2;

                        AmbPulseCount++;
                    }
                }
            }
            Amb_averageAC = GetAvg(avgAC_Amb, AmbPulseCount);
            Amb_averageDC = GetAvg(avgDC_Amb, AmbPulseCount);


            //for debug
            Average_Amb_ac = Amb_averageAC;
            Average_Amb_dc = Amb_averageDC;
        }


        // calculate R
        int pulseCount;

        // Red pulse k is paired with IR pulse k, so only the shorter count can be used.
        if (IRpulseCount < RedpulseCount)
            pulseCount = IRpulseCount;
        else
            pulseCount = RedpulseCount;

        // Sized for the case where every paired pulse passes the R limits.
        double[] R_Togg = new double[pulseCount];
        double PD_crrFactr_R;
        double R_avg_Togg = 0;
        double PD_crrFactr_IR = 0.63;
        double PD_crrFactr_Amb = 0.63;
        int RCounter = 0;
        double PD_comp_R;

        PD_crrFactr_R = 0.87;
        double R_max = 0.9;
        double R_min = 0.3;

        for (int k = 0; k < pulseCount; k++) {
            // Red AC is scaled by 0.87, IR and ambient AC by 0.63, and the window averages of
            // ambient AC and DC are subtracted from every Red and IR pulse. R is the Red ratio over
            // the IR ratio. Example with no ambient: Red AC 4.35, DC 1000 and IR AC 6.3, DC 1000
            // give (5/1000)/(10/1000) = 0.5.
            PD_comp_R = ((avgAC_Red[k] / PD_crrFactr_R) - (Amb_averageAC / PD_crrFactr_Amb))
                    / (avgDC_Red[k] - Amb_averageDC)
                    / (((avgAC_IR[k] / PD_crrFactr_IR) - (Amb_averageAC / PD_crrFactr_Amb)) / (avgDC_IR[k] - Amb_averageDC));
            // Only R strictly between 0.3 and 0.9 is kept. So only histogram groups 1 to 6 can
            // ever be filled, and R of exactly 0.3 or 0.9 is dropped.
            if ((PD_comp_R < R_max) && (PD_comp_R > R_min)) {
                R_Togg[RCounter] = PD_comp_R;
                R_avg_Togg += R_Togg[RCounter];

                RRDataModel tmpRRData = new RRDataModel(avgAC_IR[k], avgAC_Red[k], avgDC_IR[k], avgDC_Red[k], R_Togg[RCounter]);
                rrDataList.add(tmpRRData);
                RCounter++;
            }
        }
        // With RCounter 0 this is 0/0 = NaN. In that case R_array is empty, the 30% count below
        // matches its zero size, and the include-all branch takes its fallback.
        R_avg_Togg /= RCounter;

        /*generate a R value histogram**/
        int no_of_groups;

        no_of_groups = 11;
        int counter_R_group_MAX = 0;
        boolean R_DOUBLE_MAX = false;
        int max_no_PPG = 40;
        int[] groupBuffer = new int[no_of_groups];
        int[] counter_GRP = new int[no_of_groups];
        // Each group holds at most 40 values; a 41st value in one group throws
        // ArrayIndexOutOfBoundsException.
        double[][] R_GRP = new double[no_of_groups][max_no_PPG];

        int z;
        if (no_of_groups == 11) {
            // Groups are 0.1 wide with an inclusive lower edge, and the index is the tenths minus
            // 2. For example, R 0.57 goes to group 3.
            for (z = 0; z < RCounter; z++) {
                if ((R_Togg[z] < 1.3) && (R_Togg[z] >= 1.2)) {
                    R_GRP[10][counter_GRP[10]] = R_Togg[z];
                    counter_GRP[10] += 1;
                } else if ((R_Togg[z] < 1.2) && (R_Togg[z] >= 1.1)) {
                    R_GRP[9][counter_GRP[9]] = R_Togg[z];
                    counter_GRP[9] += 1;
                } else if ((R_Togg[z] < 1.1) && (R_Togg[z] >= 1.0)) {
                    R_GRP[8][counter_GRP[8]] = R_Togg[z];
                    counter_GRP[8] += 1;
                } else if ((R_Togg[z] < 1.0) && (R_Togg[z] >= 0.9)) {
                    R_GRP[7][counter_GRP[7]] = R_Togg[z];
                    counter_GRP[7] += 1;
                } else if ((R_Togg[z] < 0.9) && (R_Togg[z] >= 0.8)) {
                    R_GRP[6][counter_GRP[6]] = R_Togg[z];
                    counter_GRP[6] += 1;
                } else if ((R_Togg[z] < 0.8) && (R_Togg[z] >= 0.7)) {
                    R_GRP[5][counter_GRP[5]] = R_Togg[z];
                    counter_GRP[5] += 1;
                } else if ((R_Togg[z] < 0.7) && (R_Togg[z] >= 0.6)) {
                    R_GRP[4][counter_GRP[4]] = R_Togg[z];
                    counter_GRP[4] += 1;
                } else if ((R_Togg[z] < 0.6) && (R_Togg[z] >= 0.5)) {
                    R_GRP[3][counter_GRP[3]] = R_Togg[z];
                    counter_GRP[3] += 1;
                } else if ((R_Togg[z] < 0.5) && (R_Togg[z] >= 0.4)) {
                    R_GRP[2][counter_GRP[2]] = R_Togg[z];
                    counter_GRP[2] += 1;
                } else if ((R_Togg[z] < 0.4) && (R_Togg[z] >= 0.3)) {
                    R_GRP[1][counter_GRP[1]] = R_Togg[z];
                    counter_GRP[1] += 1;
                } else if ((R_Togg[z] < 0.3) && (R_Togg[z] >= 0.2)) {
                    R_GRP[0][counter_GRP[0]] = R_Togg[z];
                    counter_GRP[0] += 1;
                }
            }//end of for loop
        }


        int maxFreq_index = 0;
        for (z = 0; z < no_of_groups; z++) {
            if (counter_GRP[z] != 0)
                R_array.add(counter_GRP[z]);

            // maxFreq_index stays on the first group with the highest count. R_DOUBLE_MAX reflects
            // only the latest equal group: it is true when that group lies fewer than three groups
            // after the index. A strictly higher count clears it.
            if (counter_GRP[z] > counter_R_group_MAX) {
                counter_R_group_MAX = counter_GRP[z];
                R_DOUBLE_MAX = false;
                maxFreq_index = z;
            } else if (counter_GRP[z] == counter_R_group_MAX) {
                if (z - maxFreq_index >= 3)
                    R_DOUBLE_MAX = false;
                else
                    R_DOUBLE_MAX = true;
            }
        }//finding groups with max Frequency

        //find the R value and sigma:
        //A. if one group holds at least 70% of all R values, use only that group
        //B. if every group holds at most 30% of all R values, use all R values
        //C. otherwise use the max frequency group plus each adjacent group holding at least 30% of its count
        //D. if two close groups share the max frequency, use the max group and the next one,
        //   or all R values when two more groups follow
        //E. calculate SPO2 from the R calculated

        boolean include_All_entries = false;
        boolean R_count_above70percent = false;
        double adjacentGroupFreq_low;
        double adjacentGroupFreq_high;


        double sigma_window_tmp = 0;
        double avg_R_window = 0;
        int _30percent_Counter = 0;


        if (!R_DOUBLE_MAX) {
            for (z = 0; z < R_array.size(); z++) {
                int R_freq = R_array.get(z);
                int R_freq_H = R_array.get(z);
                // Integer percent, truncated. 7 of 10 R values give 70 and select that group
                // alone; 20 of 29 give 68 and do not.
                R_freq = (R_freq * 100) / (RCounter);
                int groupSearchNo = 0;
                int no_of_R;
                //check if the R frequency is more than 70% and grab the R value and get the average of it
                //use the same for sigma calculation


                if (R_freq >= 70) {
                    R_count_above70percent = true;
                    //now find the frequency group
                    for (i = 0; i < counter_GRP.length; i++) {
                        // At 70% or more only one group can hold this count, so matching by count
                        // finds that group.
                        if (R_freq_H == counter_GRP[i]) {
                            groupSearchNo = i;
                            break;
                        }
                    }

                    no_of_R = counter_GRP[groupSearchNo];
                    for (int mm = 0; mm < no_of_R; mm++) {
                        avg_R_window += R_GRP[groupSearchNo][mm];//sum the R values.. have to devide with no of R  later
                    }
                    avg_R_window /= no_of_R; //get the average.


                    //get the sigma for same window
                    for (int k = 0; k < no_of_R; k++) {
                        sigma_window_tmp += (R_GRP[groupSearchNo][k] - avg_R_window) * (R_GRP[groupSearchNo][k] - avg_R_window);
                    }
                    // Population standard deviation of R, times 100. Values 0.50 and 0.54 have
                    // mean 0.52 and give sigma 2.
                    sigma_window = Math.sqrt(sigma_window_tmp / no_of_R) * 100;
                    break;//no need to continue

                } else if (R_freq <= 30 && R_freq != 0) {
                    _30percent_Counter++;
                }
            }

            // no group holds more than 30% of the R values
            if (_30percent_Counter == R_array.size())
                include_All_entries = true;


            if (!R_count_above70percent && !include_All_entries) {

                adjacentGroupFreq_low = 0;
                adjacentGroupFreq_high = 0;
                int startGroup = 0;
                int endGroup = 0;
                int totGroup = 0;

                // Each neighbour's count is taken as a truncated integer percent of the max group.
                // 3 against 10 gives 30, so that neighbour joins. The index checks keep groups 0
                // and 10 from reading outside the array.
                if (maxFreq_index != 0)
                    adjacentGroupFreq_low = counter_GRP[maxFreq_index - 1] * 100 / counter_GRP[maxFreq_index];
                if (maxFreq_index != 10)
                    adjacentGroupFreq_high = counter_GRP[maxFreq_index + 1] * 100 / counter_GRP[maxFreq_index];


                totGroup = 1;//for max freq group
                // The window runs from startGroup to endGroup: the max group plus at most one
                // group on each side.
                startGroup = endGroup = maxFreq_index;


                int tot_no_of_R = 0; //to track total number of R inside PD window

                if (adjacentGroupFreq_low >= 30 && adjacentGroupFreq_low != 0) {
                    totGroup += 1;
                    startGroup = maxFreq_index - 1;

                }
                if (adjacentGroupFreq_high >= 30 && adjacentGroupFreq_high != 0) {
                    endGroup = maxFreq_index + 1;

                }


                int no_of_R;
                tot_no_of_R = 0;
                //get the average of R values for all these groups
                for (int L = startGroup; L <= endGroup; L++) {
                    no_of_R = counter_GRP[L];
                    for (int mm = 0; mm < no_of_R; mm++) {
                        avg_R_window += R_GRP[L][mm];
                        tot_no_of_R++; //to track total number of R inside PD window
                    }
                }
                avg_R_window /= tot_no_of_R; //get the average.

                //get the sigma for same window
                for (int L = startGroup; L <= endGroup; L++) {
                    no_of_R = counter_GRP[L];
                    for (int k = 0; k < no_of_R; k++) {
                        sigma_window_tmp += (R_GRP[L][k] - avg_R_window) * (R_GRP[L][k] - avg_R_window);
                    }
                }


                sigma_window = Math.sqrt(sigma_window_tmp / tot_no_of_R) * 100;

            }

        } else {
            //two close groups share the max frequency: use the max group and the next one,
            //or all R values when two more groups follow the max group

            int startGroup;
            int endGroup;
            int totGroup;
            int max_Index = maxFreq_index;
            totGroup = 1;
            endGroup = 0;
            startGroup = maxFreq_index;

            int max_Index_Limit = 0;

            if (no_of_groups == 11) {
                max_Index_Limit = 10;
            } else if (no_of_groups == 22) {
                max_Index_Limit = 21;
            }


            // The loop runs at most twice. For maxFreq_index up to 8, totGroup reaches 3 and all
            // accepted R values are used. Index 9 pairs groups 9 and 10. Index 10 leaves endGroup
            // 0, so only the max group is averaged.
            for (; max_Index < max_Index_Limit; max_Index++) {
                totGroup += 1;
                endGroup = startGroup + 1;
                if (totGroup >= 3) {
                    include_All_entries = true;
                    break;
                }
            }

            if (!include_All_entries) {
                int no_of_R = counter_GRP[startGroup];

                int tot_no_of_R = 0; //to track total number of R inside PD window

                //get average for max freq group
                for (int mm = 0; mm < no_of_R; mm++) {
                    avg_R_window += R_GRP[startGroup][mm];
                    tot_no_of_R++; //to track total number of R inside PD window
                }

                // endGroup 0 means there is no second group. When a second group is set it is
                // always startGroup + 1, so it is never 0.
                if (endGroup != 0) {
                    no_of_R = counter_GRP[endGroup];
                    for (int mm = 0; mm < no_of_R; mm++) {
                        avg_R_window += R_GRP[endGroup][mm];
                        tot_no_of_R++; //to track total number of R inside PD window
                    }
                }

                avg_R_window /= tot_no_of_R;//devide it with total no of R
                no_of_R = counter_GRP[startGroup];
                //get avg for STD
                for (int k = 0; k < no_of_R; k++) {
                    sigma_window_tmp += (R_GRP[startGroup][k] - avg_R_window) * (R_GRP[startGroup][k] - avg_R_window);
                }

                no_of_R = counter_GRP[endGroup];
                if (endGroup != 0) {
                    for (int k = 0; k < no_of_R; k++) {
                        sigma_window_tmp += (R_GRP[endGroup][k] - avg_R_window) * (R_GRP[endGroup][k] - avg_R_window);
                    }
                }


                //get the sigma for same window
                sigma_window = Math.sqrt(sigma_window_tmp / tot_no_of_R) * 100;
            }
        }


        if (include_All_entries) {
            if (RCounter != 0) {
                R_new = R_avg_Togg;
                //get sigma
                for (int k = 0; k < RCounter; k++) {
                    sigma_window_tmp += (R_Togg[k] - R_avg_Togg) * (R_Togg[k] - R_avg_Togg);
                }
                sigma_window = Math.sqrt(sigma_window_tmp / RCounter) * 100;
            } else {
                // No accepted R: the fixed R 0.95 gives 113.26 - 29.9022 = 83.36, so SpO2 is 83
                // before the lower limit of 85 applies.
                R_new = 0.95;
                sigma_window = 99;
            }

        } else {
            R_new = avg_R_window;
        }

        //calculate the spo2 from R
        double SPO2_window = 113.26 - (31.476 * R_new);
        // Rounds half up. Floor 97 and IEEEremainder(97.522, 97) = 0.522 give 98, while 97.3 stays
        // 97. The remainder equals the fractional part because the quotient is just above 1.
        int SPo2 = (int)Math.floor(SPO2_window);
        float iPart;
        iPart = (float) Math.IEEEremainder(SPO2_window, (float) SPo2);
        if(iPart >= 0.5f)
            SPo2++;
        // Ambient AC as a rounded percent of Red AC: 12 over 40 gives 30. For a ratio below 1 the
        // cast gives 0, IEEEremainder by 0 is NaN, and no rounding up happens.
        double confidenceRatio = Red_AverageAC > 0 ? 100 * (Amb_averageAC / Red_AverageAC) : Double.POSITIVE_INFINITY;
        int irp = (int)confidenceRatio;
        iPart = (float) Math.IEEEremainder(confidenceRatio, (float) irp);
        if(iPart >= 0.5f)
            irp++;

        // Higher ambient DC caps the best level. Below 251 all three levels are possible, up to
        // 400 medium is the best, and above 400 low is the best. Above 400 with irp 71 or more,
        // spo2_Confidence stays 0.
        if(Amb_averageDC < 251){
            if(irp < 31) spo2_Confidence = globalVariables.GOOD_CONFIDENCE;
            else if(irp > 30 && irp < 61) spo2_Confidence = globalVariables.MEDIUM_CONFIDENCE;
            else if(irp > 60 && irp < 71) spo2_Confidence = globalVariables.LOW_CONFIDENCE;
            else spo2_Confidence = globalVariables.LOW_CONFIDENCE;
        }
        else if(Amb_averageDC > 250 && Amb_averageDC < 401){
            if(irp < 61) spo2_Confidence = globalVariables.MEDIUM_CONFIDENCE;
            else if(irp > 60 && irp < 71) spo2_Confidence = globalVariables.LOW_CONFIDENCE;
            else spo2_Confidence = globalVariables.LOW_CONFIDENCE;
        }
        else if(Amb_averageDC > 400){
            if(irp < 71) spo2_Confidence = globalVariables.LOW_CONFIDENCE;
        }


        // Sigma is rounded up, so 2.3 becomes 3. percentSigma ends in 1..100: zero, negative,
        // above 100 and NaN (which casts to 0) all give 100.
        int sigmaFinal = (int) (Math.ceil((float) sigma_window));
        percentSigma = sigmaFinal <= 0 ? 100 : sigmaFinal > 100 ? 100 : sigmaFinal;
        confident = spo2_Confidence;

        if (SPo2 < 85)
            SPo2 = 85;


        //For Logging
        logSigma = (int) (Math.ceil((float) sigma_window));
        logR = R_new;
        logSpO2 = SPo2 > 100 ? 100 :SPo2;
        if(SPo2 > 100)
            SPo2 = 100;
        return SPo2;


    }


    /**
     * 1..100 after getSPO2, 0 before the first call.
     */
    public int getPercentSigma() {
        return percentSigma;
    }

    /**
     * One of the globalVariables confidence levels, or 0 before the first call or when no level
     * was chosen.
     */
    public int getConfident() {
        return confident;
    }

    /**
     * Mean of the first dataLength entries; a length of 0 gives NaN.
     */
    private double GetAvg(double[] data, int dataLength) {
        int len = dataLength;
        double AC_average = 0;
        for (int i = 0; i < len; i++)
            AC_average += data[i];
        return AC_average / len;
    }

    public ArrayList<RRDataModel> getRrDataList() {
        return rrDataList;
    }

    public double getLogR() {
        return logR;
    }

    public double getLogSpO2() {
        return logSpO2;
    }

    public int getLogSigma() {
        return logSigma;
    }

    public String getLogIR_DC() {
        return logIR_DC;
    }

    public String getLogRED_DC() {
        return logRED_DC;
    }

    public String getLogAMB_DECAY() {
        return logAMB_DECAY;
    }

    /**
     * 0 until a call to getSPO2 finds enough ambient pulses. A later call that skips that block
     * keeps the earlier value.
     */
    public double getAverage_Amb_ac() {
        return Average_Amb_ac;
    }

    public double getAverage_Amb_dc() {
        return Average_Amb_dc;
    }

    /**
     * Same rule as the ambient values, applied to the IR block; the Red values follow it as well.
     */
    public double getAverage_IR_ac() {
        return Average_IR_ac;
    }

    public double getAverage_IR_dc() {
        return Average_IR_dc;
    }

    public double getAverage_Red_ac() {
        return Average_Red_ac;
    }

    public double getAverage_Red_dc() {
        return Average_Red_dc;
    }
}
