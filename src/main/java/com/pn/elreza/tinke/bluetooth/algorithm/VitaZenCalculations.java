/*
 * Turns six optical sensor channels, passed in as decimal strings (IR, red and ambient, each as AC
 * and DC), into vital-sign numbers. All the work is done inside the constructor, and the results
 * are read afterwards through getters. In VITA mode the IR and red AC channels are motion-cleaned
 * and band-passed to count pulse peaks for heart rate, and the peak signal feeds RREstimation for
 * respiratory rate. A separately filtered and trimmed copy of all six channels goes to
 * Spo2Estimation, and FitnessIndex scores the three clamped results. In ZEN mode only the IR AC
 * channel is used, giving heart rate and an HRV-based zen index that is clamped and banded. When
 * saveLog is set, intermediate signals and results are appended to a CSV file under
 * Data_Collection on external storage.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import android.os.Environment;

import au.com.bytecode.opencsv.CSVWriter;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.bluetooth.model.RRDataModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VitaZenCalculations {

    private static String TAG = VitaZenCalculations.class.getSimpleName();

    private static int PADDING_REMOVE = 100;
    private int AMB_TRANSIENT_REMOVE = globalVariables.SAMPLINGFREQ * 2;//2s*sampling freq

    /**
     * Clamp range for the zen index in calculateZenIndex. Any value below 20 becomes 20, including
     * the 0 left when HRVEstimation reports no valid result; anything above 100 becomes 100.
     */
    private static final int LOW_ZEN_BOUNDARY = 20;
    private static final int HIGH_ZEN_BOUNDARY = 100;

    // make sure that heartrate is not lower than 40 and not highter than 180
    private static final int LOW_HR_BOUNDARY = 40;
    /**
     * The same heart-rate range is applied in both modes. In VITA mode 40 is also the fallback
     * when peak counting throws.
     */
    private static final int HIGH_HR_BOUNDARY = 180;

    /**
     * Respiratory-rate clamp range used only in VITA mode. The low bound 6 is also the value used
     * when the RR estimation throws.
     */
    private static final int HIGH_RR_BOUNDARY = 25;
    private static final int LOW_RR_BOUNDARY = 6;

    /**
     * SpO2 floor. It acts as the lower clamp in calculateSpO2 and as the fallback when the SpO2
     * pipeline throws. There is no upper clamp.
     */
    private static final int LOW_SPO2_BOUNDARY = 85;

    /**
     * Raw IR peak count before clamping. The clamped copy goes to heartRate, but this unclamped
     * value is what the RR digital filter receives.
     */
    private int heartRate1 = 0;
    private int heartRate2 = 0;
    /**
     * Clamped heart rate returned by getHeartRate. It is written by the VITA path or at the end of
     * calculateZenIndex.
     */
    private int heartRate = 0;
    private int spO2 = 0;
    private String spo2;

    /**
     * Respiratory rate after clamping to 6..25, set only in VITA mode.
     */
    private int rr = 0;

    /**
     * Set only in ZEN mode: the zen index truncated to int and clamped to 20..100, or 0 when the
     * IR AC input was empty.
     */
    private int totalPoints = 0;//ZEN-index

    /**
     * In VITA mode this is the RR, SpO2 and HR scores written as decimal digits one after another
     * and parsed back as one number.
     */
    private int totalScore = 0;
    /**
     * In VITA mode band, score and zone come from FitnessIndex. In ZEN mode band and zone are
     * derived from totalPoints, and healthScore keeps its default.
     */
    private int healthBand = 0;
    private int healthZone = 0;
    private int healthScore = 0;

    /**
     * In VITA mode this holds Spo2Estimation's percent sigma; calculateZenIndex overwrites it with
     * the SDNN value.
     */
    private double sigma = 0;
    private double freq = 0;
    private double coeff = 0;

    /**
     * Confidence reported by Spo2Estimation, set only in VITA mode.
     */
    private int percentConfident = 0;

    private int vita = 0;

    /**
     * Not computed here; only setSbp/setDbp write these values.
     */
    private int sbp;
    private int dbp;

    //for report data -----------------------------------------
    ArrayList<String> btProcessedSignal = new ArrayList<>();
    /**
     * Filled only when saveLog is set. They hold the band-passed IR/red AC and motion-cleaned
     * IR/red DC samples, which writeRRCSV writes as four parallel columns indexed by the IR AC
     * list's size.
     */
    ArrayList<String> rrBPProcessIR_AC = new ArrayList<>();
    ArrayList<String> rrBPProcessRed_AC = new ArrayList<>();
    ArrayList<String> rrBPProcessIR_DC = new ArrayList<>();
    ArrayList<String> rrBPProcessRed_DC = new ArrayList<>();
    /**
     * Raw ZEN input samples as received. calculateZenIndex records them whether or not logging is
     * on, and writeZENCSV writes them as the "Input" column.
     */
    ArrayList<String> zenHRVInput= new ArrayList<>();

    /**
     * Replaced by Spo2Estimation's list inside calculateSpO2. writeRRCSV runs only if this ends up
     * non-empty.
     */
    ArrayList<RRDataModel> rrDataList = new ArrayList<>();
    /**
     * HRV diagnostics copied from HRVEstimation in ZEN mode with non-empty input. The array fields
     * stay null otherwise, and the two lists stay as the empty lists created here.
     */
    private double logHeartrate[];
    private double logP_P[];

    double logHRVWave[];
    double logHR[];
    private double logZen = 0;
    private double logMaxCCF = 0;
    private double logMaxCCFIndex = 0;
    /**
     * R ratio, SpO2 and sigma values from Spo2Estimation, written as the summary row at the end of
     * the VITA CSV.
     */
    private double logR = 0;
    private double logSpO2=0;
    private int logSigma=0;
    private int logHR_time[];
    private ArrayList<double[]> logRefWave = new ArrayList<>();
    private ArrayList<Double> logXparamCCf = new ArrayList<>();
    private ArrayList<String> logParamCCF = new ArrayList<String>();
    private double[] logParamCCf_left;
    private double[] logParamCCf_right;

    /**
     * Set to true in the VITA path before calculateSpO2 runs, so that calculateSpO2 copies the
     * channel averages for the log.
     */
    private boolean isLog=false;

    //for test result service
    private double[] peakEnvelope ;
    private double[] logHrv_mutArray ;
    /**
     * Per-interval heart rates from SignalProcessing in ZEN mode. writeZENCSV writes only its
     * positive entries.
     */
    private double[] intervalHearthRateArrayLog;

    //data collection for check final signal processing----------
    private double Average_Amb_ac=0;
    private double Average_Amb_dc=0;
    private double Average_IR_ac=0;
    private double Average_IR_dc=0;
    private double Average_Red_ac=0;
    private double Average_Red_dc=0;
    String algorithmDebugString = "";
    /**
     * Averages of the two estimators for each RR method; only rr2 becomes the reported rate.
     */
    private String rr1;
    private String rr2;
    private double sdnn = 0;

    /**
     * Set only from a non-empty constructor argument. The CSV writers otherwise name the file
     * after the current timestamp.
     */
    private String logFileName;

    /**
     * Runs the whole computation. All six buffers must be non-null and measureMode must equal VITA
     * or ZEN; otherwise every result keeps its default. Sex and age affect only the VITA
     * heart-rate score. The VITA branch catches failures stage by stage and substitutes the
     * boundary values. The ZEN branch has no such guard, so an unparsable sample there propagates
     * out of the constructor.
     */
    public VitaZenCalculations(String[] buffer_IR_AC_TMP, String[] buffer_Red_AC_TMP, String[] buffer_Amb_AC_TMP, String[] buffer_IR_DC_TMP, String[] buffer_Red_DC_TMP, String[] buffer_Amb_DC_TMP, int sex, int age, int measureMode, boolean saveLog, String logFileName) {

        // VITA
        if (buffer_IR_AC_TMP != null && buffer_Red_AC_TMP != null && buffer_Amb_AC_TMP != null && buffer_IR_DC_TMP != null && buffer_Red_DC_TMP != null && buffer_Amb_DC_TMP != null&&measureMode==globalVariables.VITA) {
            String[] buffer_IR_AC;
            String[] buffer_Red_AC;
            String[] buffer_IR_DC;
            String[] buffer_Red_DC;
            String[] buffer_Amb_AC;
            String[] buffer_Amb_DC;

           buffer_IR_AC = new String[buffer_IR_AC_TMP.length];
            buffer_Red_AC = new String[buffer_Red_AC_TMP.length];
           buffer_IR_DC = new String[buffer_IR_DC_TMP.length];
            buffer_Red_DC = new String[buffer_Red_DC_TMP.length];
            buffer_Amb_AC = new String[buffer_Amb_AC_TMP.length];
            buffer_Amb_DC = new String[buffer_Amb_DC_TMP.length];

            // The motion-cleaned IR/red AC copies feed peak counting. The cleaned DC copies only
            // go to the report log, and the SpO2 stage further down starts again from the raw
            // buffers.
            String[] buffer_IR_AC_MOT_TMP = motionArtifactsRemoval(buffer_IR_AC_TMP);
            String[] buffer_Red_AC_MOT_TMP = motionArtifactsRemoval(buffer_Red_AC_TMP);
            String[] buffer_IR_DC_MOT_TMP = motionArtifactsRemoval(buffer_IR_DC_TMP);
            String[] buffer_Red_DC_MOT_TMP = motionArtifactsRemoval(buffer_Red_DC_TMP);
            buffer_Amb_AC = motionArtifactsRemoval(buffer_Amb_AC_TMP);
            buffer_Amb_DC = motionArtifactsRemoval(buffer_Amb_DC_TMP);

            //Calculate HR and RR ----------------------------------------------------------------------------------------------------------------------
            //heart rate
            SignalProcessing sp1 = new SignalProcessing();
            SignalProcessing sp2 = new SignalProcessing();

            // there are remove DC and Noise from bandPassFilter already
            String[] buffer_IR_AC_MOT_BP_TMP = bandPassFilter(buffer_IR_AC_MOT_TMP);
            String[] buffer_Red_AC_MOT_BP_TMP = bandPassFilter(buffer_Red_AC_MOT_TMP);

            //--- for save to report data
            if(saveLog) {
                this.isLog=saveLog;
                for (String s:buffer_IR_AC_MOT_BP_TMP) {
                    rrBPProcessIR_AC.add(s);
                }
                for (String s:buffer_Red_AC_MOT_BP_TMP) {
                    rrBPProcessRed_AC.add(s);
                }
                for (String s:buffer_IR_DC_MOT_TMP) {
                    rrBPProcessIR_DC.add(s);
                }
                for (String s:buffer_Red_DC_MOT_TMP) {
                    rrBPProcessRed_DC.add(s);
                }
            }
            //------------------------------------------------------------------------------------------------------------

            try {
                // Heart rate is the IR channel's peak count only. Any exception here, such as an
                // unparsable sample, sets it to the 40 floor instead.
                sp1.setOldSignalProcessing(buffer_IR_AC_MOT_BP_TMP,buffer_IR_AC_MOT_BP_TMP.length);//getting only peakCount
                sp2.setOldSignalProcessing(buffer_Red_AC_MOT_BP_TMP,buffer_Red_AC_MOT_BP_TMP.length);//getting only peakCount
                int irHr = sp1.getPeakCount();
                sp2.getPeakCount();
                heartRate1 = irHr;
            } catch (Exception e) {
                heartRate1 = LOW_HR_BOUNDARY;
                e.printStackTrace();
            }

            // make sure that heartrate is not lower than 40 and not highter than 180
            if (heartRate1 > HIGH_HR_BOUNDARY) {
                heartRate = HIGH_HR_BOUNDARY;
            } else if (heartRate1 < LOW_HR_BOUNDARY) {
                heartRate = LOW_HR_BOUNDARY;
            } else {
                heartRate = heartRate1;
            }

            //respiratory rate
            try {

                // RR est from signal peak envelope output
                RREstimation rre1 = new RREstimation();
                RREstimation rre2 = new RREstimation();
                int redRR1 = rre1.getRespiratoryRateEnvelopeDetector(SignalProcessing.getPeakSignal());
                int irRR1 = rre2.getRespiratoryRateEnvelopeDetector(SignalProcessing.getPeakSignal());

                // Each estimator's digital-filter method receives the interpolated series that
                // estimator holds after its own envelope call above, plus the unclamped IR peak
                // count.
                int redRR2 = rre1.getRespiratoryRateDigitalFilter(rre1.getInterpolatedRRStr(), heartRate1);
                int irRR2 = rre2.getRespiratoryRateDigitalFilter(rre2.getInterpolatedRRStr(), heartRate1);

                // Integer division truncates the mean, for example (14 + 15) / 2 = 14.
                rr1 = String.valueOf((redRR1 + irRR1) / 2);
                rr2 = String.valueOf((redRR2 + irRR2) / 2);

                // only the digital filter result is used as RR
                rr = Integer.valueOf(rr2);

            } catch (Exception e) {
                rr = LOW_RR_BOUNDARY;
                e.printStackTrace();
            }

            // Example: a digital-filter estimate of 30 is reported as 25 and 4 as 6. Exceptions
            // above already produced 6.
            if (rr > HIGH_RR_BOUNDARY) {
                rr = HIGH_RR_BOUNDARY;
            } else if (rr < LOW_RR_BOUNDARY) {
                rr = LOW_RR_BOUNDARY;
            }

            try {
                // The SpO2 path filters the raw buffers again rather than the motion-cleaned ones.
                String[] buffer_IR_AC_BP_TMP = bandPassFilter(buffer_IR_AC_TMP);
                String[] buffer_Red_AC_BP_TMP = bandPassFilter(buffer_Red_AC_TMP);
                String[] buffer_Amb_AC_BP_TMP = bandPassFilter(buffer_Amb_AC_TMP);

                /* Simply cut out first nChop data */
                int nChop = FIRFilter.BP_5Hz_cff_140912.length;

                String[] buffer_IR_AC_BP_CUT_TMP = new String[buffer_IR_AC_BP_TMP.length - nChop];
                String[] buffer_Red_AC_BP_CUT_TMP = new String[buffer_Red_AC_BP_TMP.length - nChop];
                String[] buffer_Amb_AC_BP_CUT_ACC_TMP = new String[buffer_Amb_AC_BP_TMP.length];

                int MOVING_AVERAGE_SIZE = 3;

                /* Apply Moving Average at here */
                buffer_IR_AC_BP_TMP = movingAverageFilter(buffer_IR_AC_BP_TMP, MOVING_AVERAGE_SIZE);
                buffer_Red_AC_BP_TMP = movingAverageFilter(buffer_Red_AC_BP_TMP, MOVING_AVERAGE_SIZE);
                buffer_Amb_AC_BP_TMP = movingAverageFilter(buffer_Amb_AC_BP_TMP, MOVING_AVERAGE_SIZE);

                System.arraycopy(buffer_IR_AC_BP_TMP, nChop, buffer_IR_AC_BP_CUT_TMP, 0, buffer_IR_AC_BP_CUT_TMP.length);
                System.arraycopy(buffer_Red_AC_BP_TMP, nChop, buffer_Red_AC_BP_CUT_TMP, 0, buffer_Red_AC_BP_CUT_TMP.length);
                System.arraycopy(buffer_Amb_AC_BP_TMP, 0, buffer_Amb_AC_BP_CUT_ACC_TMP, 0, buffer_Amb_AC_BP_CUT_ACC_TMP.length);


                /* Do the same for DC data */
                String[] buffer_IR_DC_BP_CUT_TMP = new String[buffer_IR_DC_TMP.length - nChop];
                String[] buffer_Red_DC_BP_CUT_TMP = new String[buffer_Red_DC_TMP.length - nChop];
                String[] buffer_Amb_DC_BP_CUT_ACC_TMP = new String[buffer_Amb_DC_TMP.length];

                String[] buffer_IR_DC_TMP_MOV = movingAverageFilter(buffer_IR_DC_TMP, MOVING_AVERAGE_SIZE);
                String[] buffer_Red_DC_TMP_MOV = movingAverageFilter(buffer_Red_DC_TMP, MOVING_AVERAGE_SIZE);
                String[] buffer_Amb_DC_TMP_MOV = movingAverageFilter(buffer_Amb_DC_TMP, MOVING_AVERAGE_SIZE);

                System.arraycopy(buffer_IR_DC_TMP_MOV, nChop, buffer_IR_DC_BP_CUT_TMP, 0, buffer_IR_DC_BP_CUT_TMP.length);
                System.arraycopy(buffer_Red_DC_TMP_MOV, nChop, buffer_Red_DC_BP_CUT_TMP, 0, buffer_Red_DC_BP_CUT_TMP.length);
                System.arraycopy(buffer_Amb_DC_TMP_MOV, 0, buffer_Amb_DC_BP_CUT_ACC_TMP, 0, buffer_Amb_DC_BP_CUT_ACC_TMP.length);



                // --- SpO2 calculation ---
                String[] buffer_Amb_AC_BP_CUT_ACC_INT_TMP;
                String[] buffer_Amb_DC_BP_CUT_ACC_INT_TMP;
                // Ambient AC has its first 300 samples replaced with zeros. Ambient DC is passed
                // through unchanged.
                buffer_Amb_AC_BP_CUT_ACC_INT_TMP = padding300Front(buffer_Amb_AC_BP_CUT_ACC_TMP);
                buffer_Amb_DC_BP_CUT_ACC_INT_TMP = buffer_Amb_DC_BP_CUT_ACC_TMP;

                // Returns at least 85 (see calculateSpO2). This call also fills rrDataList, sigma,
                // percentConfident and the log values.
                int SpO2Val = calculateSpO2(buffer_IR_AC_BP_CUT_TMP,
                        buffer_Red_AC_BP_CUT_TMP, buffer_Amb_AC_BP_CUT_ACC_INT_TMP,
                        buffer_IR_DC_BP_CUT_TMP, buffer_Red_DC_BP_CUT_TMP,
                        buffer_Amb_DC_BP_CUT_ACC_INT_TMP);

                spO2 = SpO2Val;


            } catch (Exception e) {
                // Any failure in the filtering, chopping or parsing falls back to the 85 floor.
                spO2 = LOW_SPO2_BOUNDARY;
                e.printStackTrace();
            }

            FitnessIndex fitnessIndex = new FitnessIndex();
            int HRScore = fitnessIndex.getHRScore(heartRate, sex, age);
            int RRScore = fitnessIndex.getRRScore(rr);
            int VO2Score = fitnessIndex.getSpO2Score(spO2);

            // Example: RR score 2, SpO2 score 3 and HR score 1 produce the string "231" and a
            // totalScore of 231.
            String totString = String.format("%d", RRScore);
            totString = totString.concat(String.format("%d", VO2Score));
            totString = totString.concat(String.format("%d", HRScore));

            totalScore = Integer.valueOf(totString);

            // The score and zone are read after getFitnessIndex(totalScore) has been called on the
            // same instance.
            healthBand = fitnessIndex.getFitnessIndex(totalScore);//return fitness index band
            healthScore = fitnessIndex.getFitnessIndexScore();
            healthZone = fitnessIndex.getFitnessIndexZone();

            // data collection for check final signal processing----------
            if(saveLog){
                // A null logFileName throws here. The catch swallows that, and then no CSV is
                // written.
                try {
                    if(logFileName.length()>0){
                        this.logFileName=logFileName;
                    }
                    if (rrDataList.size()>0) {
                        writeRRCSV(rrDataList, rrBPProcessIR_AC, rrBPProcessRed_AC, logR, logSpO2, logSigma);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        // ZEN
        else if (buffer_IR_AC_TMP != null &&  buffer_Red_AC_TMP != null &&  buffer_Amb_AC_TMP != null &&  buffer_IR_DC_TMP != null &&  buffer_Red_DC_TMP != null && buffer_Amb_DC_TMP != null&&measureMode == globalVariables.ZEN) {

            // Only the IR AC buffer is used; the other five only need to be non-null.
            calculateZenIndex(buffer_IR_AC_TMP);
            // data collection for check final signal processing----------
            if(saveLog){
                try {
                    if(logFileName.length()>0){
                        this.logFileName=logFileName;
                    }
                    if (zenHRVInput.size()>0) {
                        writeZENCSV(zenHRVInput);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Parses the six arrays, runs Spo2Estimation and copies its side results into fields. The
     * first loop indexes IR DC and both red arrays by the IR AC length, so they must be at least
     * that long; the chopped arrays from the constructor are. Ambient arrays are parsed in their
     * own loop because they are nTap samples longer.
     */
    private int calculateSpO2(String buffer_IR_AC[], String buffer_Red_AC[], String buffer_Amb_AC[], String buffer_IR_DC[], String buffer_Red_DC[], String buffer_Amb_DC[]) {
        double[] irac_Data = new double[buffer_IR_AC.length];
        double[] irdc_Data = new double[buffer_IR_DC.length];
        double[] redac_Data = new double[buffer_Red_AC.length];
        double[] reddc_Data = new double[buffer_Red_DC.length];
        double[] ambac_Data = new double[buffer_Amb_AC.length];
        double[] ambdc_Data = new double[buffer_Amb_DC.length];

        for (int i = 0; i < buffer_IR_AC.length; i++) {
            irac_Data[i] = Double.parseDouble(buffer_IR_AC[i]);
            irdc_Data[i] = Double.parseDouble(buffer_IR_DC[i]);
            redac_Data[i] = Double.parseDouble(buffer_Red_AC[i]);
            reddc_Data[i] = Double.parseDouble(buffer_Red_DC[i]);
        }
        for (int j = 0; j < buffer_Amb_AC.length; j++) {
            ambac_Data[j] = Double.parseDouble(buffer_Amb_AC[j]);
            ambdc_Data[j] = Double.parseDouble(buffer_Amb_DC[j]);
        }

        Spo2Estimation spo2 = new Spo2Estimation();

        spo2.setInputData(irac_Data, redac_Data, irdc_Data, reddc_Data, ambac_Data, ambdc_Data);
        // If getSPO2 throws, SPO2 stays 0 and the floor below turns it into 85.
        int SPO2 = 0;
        try {
            SPO2 = spo2.getSPO2();
        }catch (Exception e){
            e.printStackTrace();
        }

        //--- for save to report data -------------------------------------------------------------
        if(isLog){
            Average_Amb_ac = spo2.getAverage_Amb_ac();
            Average_Amb_dc = spo2.getAverage_Amb_dc();
            Average_IR_ac = spo2.getAverage_IR_ac();
            Average_IR_dc = spo2.getAverage_IR_dc();
            Average_Red_ac = spo2.getAverage_Red_ac();
            Average_Red_dc = spo2.getAverage_Red_dc();
        }
        //-----------------------------------------------------------------------------------------

        rrDataList = spo2.getRrDataList();
        sigma = spo2.getPercentSigma();
        percentConfident = spo2.getConfident();
//-----------for test result service
        logR = spo2.getLogR();
        logSpO2 = spo2.getLogSpO2();
        logSigma = spo2.getLogSigma();


        // Example: an estimate of 80 is returned as 85, while 99 passes unchanged.
        if (SPO2 < LOW_SPO2_BOUNDARY) {
            SPO2 = LOW_SPO2_BOUNDARY;
        }

        return SPO2;

    }

    /**
     * Computes ZEN-mode results into locals and copies them into the fields only at the end. Heart
     * rate comes from peak counting on the band-passed signal, and the zen index, frequency and
     * SDNN come from HRVEstimation on the unfiltered parsed samples.
     */
    private void calculateZenIndex(String BTSignal[]) {

        double freq = 0.0;//for display on screen
        double coeff = 0.0;//for display on screen
        double SDNN = 0.0;//for display on screen
        int HR = 0;//for display on screen
        int totalPoints = 0;
        // Every raw sample is also recorded in zenHRVInput for writeZENCSV. A non-numeric sample
        // throws here before any field changes.
        double[] hrvData = new double[BTSignal.length];
        for (int i = 0; i < BTSignal.length; i++) {
            hrvData[i] = Double.parseDouble(BTSignal[i]);
            zenHRVInput.add(BTSignal[i]);
        }
        // With empty input every local stays 0. The heart rate is then stored as 0 because the
        // clamp below is inside this block, and the band and zone fall to 4.
        if (hrvData.length > 0) {

            String[] buffer_IR_AC_TMP = new String[BTSignal.length];

            motionArtifactsRemoval(BTSignal);

            //heart rate ------------------------------------------------------------------------------------------------------------------------------
            SignalProcessing sp1 = new SignalProcessing();

            // Peak counting runs on the band-passed raw signal.
            String[] buffer_IR_AC_MOT_BP_TMP = bandPassFilter(BTSignal);

            sp1.setOldSignalProcessing(buffer_IR_AC_MOT_BP_TMP, buffer_IR_AC_MOT_BP_TMP.length);//getting only peakCount
            HR = sp1.getPeakCount();
            // writeZENCSV iterates this array. It is set whenever zenHRVInput is non-empty, which
            // is the only case in which that writer is called.
            intervalHearthRateArrayLog = sp1.getIntervalHearthRateArrayLog();

            HRVEstimation hrvEst = new HRVEstimation();
            hrvEst.setInputData(hrvData);

            // Frequency, coefficient and SDNN are taken only when the flag equals 1. Otherwise
            // they stay 0, and totalPoints is then clamped up to 20.
            int hrvFlag = hrvEst.getHRVZenIndex();
            // Scaled by 100 and truncated when stored, for example 0.127 becomes 12.7 and then 12.
            double paramF = (hrvEst.getZenParamF() * 100);
            if (hrvFlag == 1) {// show zen parameters only if flag is equal to 1
                freq = (int) paramF;
                coeff = hrvEst.getZenIndex();
                SDNN=hrvEst.getZenParamS();
            }

            // heart rate range
            if (HR > HIGH_HR_BOUNDARY) {
                HR = HIGH_HR_BOUNDARY;
            } else if (HR < LOW_HR_BOUNDARY) {
                HR = LOW_HR_BOUNDARY;
            }
            // Truncated and then clamped, for example 87.6 becomes 87, 150 becomes 100 and 12
            // becomes 20.
            totalPoints = (int) coeff;
            // Zen index range
            if (totalPoints > HIGH_ZEN_BOUNDARY) {
                totalPoints = HIGH_ZEN_BOUNDARY; //100
            } else if (totalPoints < LOW_ZEN_BOUNDARY) {
                totalPoints = LOW_ZEN_BOUNDARY;//20
            }

            logZen=coeff;//for write log
            logMaxCCF=hrvEst.getLogMaxCCF();//for write log
            logMaxCCFIndex=hrvEst.getLogMaxCCF();//for write log
            logParamCCF=hrvEst.getLogParamCCF();//for write log
            logHRVWave =hrvEst.getLogHRVWave();
            logHR=hrvEst.getLogHR();
            logHeartrate = hrvEst.getLogHeartrate();
            logP_P = hrvEst.getLogP_P();
            logHR_time = hrvEst.getLogHR_time();
            logXparamCCf = hrvEst.getLogXparamCCf();//array

            logRefWave = hrvEst.getLogRefWave();//array
            logParamCCf_left = hrvEst.getLogParamCCf_left();//array
            logParamCCf_right = hrvEst.getLogParamCCf_right();//array

            //------ for test result service
            peakEnvelope = hrvEst.getPeakEnvelope();
            logHrv_mutArray = hrvEst.getLogHrv_mutArray();

        }

        //setting healthZone only for display
        int healthBand = 0;
        int healthZone = 0;

        // Bands by totalPoints: 75 and above gives 1, 50–74 gives 2, 25–49 gives 3, and anything
        // lower gives 4. For example, 60 gives band and zone 2.
        if (totalPoints >= 75) {
            healthBand = 1;
            healthZone = 1;
        } else if (totalPoints > 49 && totalPoints < 75) {
            healthBand = 2;
            healthZone = 2;
        } else if (totalPoints > 24 && totalPoints < 50) {
            healthBand = 3;
            healthZone = 3;
        } else {
            healthBand = 4;
            healthZone = 4;
        }
        // sigma and sdnn both receive SDNN in ZEN mode.
        this.healthZone = healthZone;
        this.healthBand = healthBand;
        this.heartRate = HR;
        this.totalPoints = totalPoints;
        this.coeff = coeff;
        this.freq = freq;
        this.sigma=SDNN;
        this.sdnn = SDNN;

    }

    /*
     * motionArtifactsRemoval()
     * HR filter used to remove motion artifacts
     */
    private String[] motionArtifactsRemoval(String[] an) {
        int l = 0;
        String[] result = new String[an.length];
        KalmanFilter filter = new KalmanFilter();
        float[] tmpKalman = new float[(an.length)];
        float[] tmpinput = new float[(an.length)];
        for (int i = 0; i < tmpinput.length; i++) {
            tmpinput[i] = Float.valueOf(an[i]);
        }

        TimeDomainFilter td = new TimeDomainFilter();
        tmpinput = td.doMovingAverageFilter(tmpinput,20);
        IIRFilter iir = new IIRFilter();
        for (int i = 0; i < tmpinput.length; i++) {
            float d = tmpinput[i];
            tmpKalman[l] = (float) filter.update(d);
            l++;
        }
        tmpKalman = td.doMovingAverageFilter(tmpKalman,30);
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(tmpinput[i] - tmpKalman[i]);
            //low pass filter
            result[i] = String.valueOf(iir.iirLowPass(Double.valueOf(result[i])));
        }

        return result;
    }

    /*
     * padding300Front()
     * set the first 300 samples to zero and keep the rest of the signal
     */
    private String[] padding300Front(String[] s1) {
        // Input of 300 samples or fewer comes back all zeros. The length is unchanged.
        int paddingLen = 300;
        String[] tmp1 = new String[s1.length];
        for (int i = 0; i < tmp1.length; i++) {
            if (i < paddingLen) {
                tmp1[i] = "0";
            } else {
                tmp1[i] = s1[i];
            }
        }
        return tmp1;
    }

    /*
     * bandPassFilter()
     * Get padding signal before use bandPassFilter
     */
    private String[] bandPassFilter(String[] s1) {
        FIRFilter fir = new FIRFilter(FIRFilter.getBP_5Hz_cff_140912());

        int paddingLen = 100;// zero padding prepended before the real data

        String[] tmpWPadding1 = new String[s1.length + paddingLen];
		String[] tmpWPadding2 = new String[s1.length+paddingLen];

        String[] s2 = new String[s1.length];// output length = input length

        for (int i = 0; i < tmpWPadding1.length; i++) {
            if (i < paddingLen) {
                tmpWPadding1[i] = "0";
            } else {
                tmpWPadding1[i] = s1[i - paddingLen];
            }
        }
        int m = 0;// filter loop count
        for (String d : tmpWPadding1) {
			// A non-numeric sample throws NumberFormatException out of this method.
			tmpWPadding2[m] = String.valueOf(fir.filter(Double.valueOf(d).doubleValue()));
            m++;
        }

        System.arraycopy(tmpWPadding2, paddingLen, s2, 0, s2.length);// drop the padding from the output
        return s2;

    }


    /**
     * Runs the samples in order through a MovingAverage of the given window and returns each
     * running value as a string. Values pass through float, so precision is limited to float.
     */
    public String[] movingAverageFilter(String signalBuffer[], int averageSize) {
        float[] tmpMVAResult = new float[(signalBuffer.length)];
        String tmpMVAResultOut[] = new String[(signalBuffer.length)];
        MovingAverage movingAverage = new MovingAverage(averageSize);
        float[] tmpMVAResultIn = new float[signalBuffer.length];

        for (int i = 0; i < tmpMVAResultIn.length; i++) {

            tmpMVAResultIn[i] = Float.parseFloat(signalBuffer[i]);
        }
        for (int j = 0; j < signalBuffer.length; j++) {
            movingAverage.pushValue(tmpMVAResultIn[j]);
            tmpMVAResult[j] = movingAverage.getValue();
        }
        for (int k = 0; k < tmpMVAResultOut.length; k++) {
            tmpMVAResultOut[k] = String.valueOf(tmpMVAResult[k]);
        }
        return tmpMVAResultOut;
    }


    public int getHeartRate() {
        return heartRate;
    }

    public int getSpO2() {
        return spO2;
    }

    public int getRr() {
        return rr;
    }

    public int getVita() {
        return vita;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getHealthBand() {
        return healthBand;
    }

    public int getHealthZone() {
        return healthZone;
    }

    public int getHealthScore() {
        return healthScore;
    }

    public int getPercentConfident() {
        return percentConfident;
    }

    public double getSigma() {
        return sigma;
    }

    public double getFreq() {
        return freq;
    }

    /**
     * Floors the stored coefficient, for example 87.9 gives 87.
     */
    public int getCoeff() {
        return (int) Math.floor(this.coeff);
    }


    //for write data to file ----------------------------------------------------------------------
    private void writeRRCSV(ArrayList<RRDataModel> rrList, ArrayList<String> rrBPProcessIR_AC, ArrayList<String> rrBPProcessRed_AC, double logR, double logSpO2, int sigma) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String baseDir="Data_Collection";
        String fileName = dateFormat.format(date).concat(".csv");
        fileName = fileName.toString();

        if(logFileName != null && logFileName.length()>0){
            fileName=logFileName;
        }
        // mkdir creates only the last directory level. If it fails, opening the writer throws an
        // IOException, which is caught below.
        File direct = new File(Environment.getExternalStorageDirectory() + "/" + baseDir + "");
        if (!direct.exists()) {
            direct.mkdir();
        }

        try {
            CSVWriter rrcw = new CSVWriter(new FileWriter(Environment.getExternalStorageDirectory().getPath().concat("/").concat(baseDir).concat("/").concat(fileName), true), ',');
            // create new line
            String[] s = {" ", " ", " ", " ", " "};
            rrcw.writeNext(s);
            //for debug ----------------------------------------------------------------------------
            if (rrBPProcessIR_AC.size() > 0) {
                String[] titleRRBP = {"ACIR_MA", "ACRED_MA","DCIR_MA", "DCRED_MA"};
                rrcw.writeNext(titleRRBP);
                // The four lists are indexed together by the IR AC list's size. A shorter list
                // throws IndexOutOfBoundsException, which is not an IOException and reaches the
                // constructor's catch.
                for (int i = 0; i < rrBPProcessIR_AC.size(); i++) {
                    if (i < rrBPProcessIR_AC.size()) {
                        String[] entries = {rrBPProcessIR_AC.get(i), rrBPProcessRed_AC.get(i), rrBPProcessIR_DC.get(i), rrBPProcessRed_DC.get(i)};
                        rrcw.writeNext(entries);
                    }
                }
                rrcw.writeNext(s);
            }
            //--------------------------------------------------------------------------------------
            //for debug ----------------------------------------------------------------------------
            rrcw.writeNext(s);//create new line
            String[] titleSpO2 = {"Average AC", "Average DC"};
            rrcw.writeNext(titleSpO2);
            String[] rrIR = {"Average_IR_ac ", String.valueOf(Average_IR_ac), "Average_IR_dc ", String.valueOf(Average_IR_dc)};
            rrcw.writeNext(rrIR);
            String[] rrRED = {"Average_Red_ac ", String.valueOf(Average_Red_ac), "Average_Red_dc ", String.valueOf(Average_Red_dc)};
            rrcw.writeNext(rrRED);
            String[] rrAMB = {"Average_Amb_ac ", String.valueOf(Average_Amb_ac), "Average_Amb_dc ", String.valueOf(Average_Amb_dc)};
            rrcw.writeNext(rrAMB);

            rrcw.writeNext(s);
            //--------------------------------------------------------------------------------------

            String[] titleRR = {"IR_AC", "IR_DC", "Red_AC", "Red_DC", "R"};
            rrcw.writeNext(titleRR);
            for (int j = 0; j < rrList.size(); j++) {
                if (j < rrList.size()) {
                    String[] entries = {rrList.get(j).getAC_IR(), rrList.get(j).getDC_IR(), rrList.get(j).getAC_Red(), rrList.get(j).getDC_Red(), rrList.get(j).getR_Togg()};
                    rrcw.writeNext(entries);
                }
            }
            rrcw.writeNext(s);

            // sigma here is the logSigma value passed by the constructor, not the sigma field.
            String[] sR = {"R:", String.valueOf(logR), "SpO2:", String.valueOf(logSpO2), "Sigma:", String.valueOf(sigma)};
            rrcw.writeNext(sR);
            rrcw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the ZEN log to the same kind of file as writeRRCSV. It writes the raw input column,
     * the paramCCF column when HRVEstimation provided any, a summary row with CCF, zen index, SDNN
     * and heart rate, and then the positive per-interval heart rates.
     */
    private void writeZENCSV(ArrayList<String> zenHRVInput) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String baseDir = "Data_Collection";
        String fileName = dateFormat.format(date).concat(".csv");
        fileName = fileName.toString();

        if(logFileName != null && logFileName.length()>0){
            fileName=logFileName;
        }

        File direct = new File(Environment.getExternalStorageDirectory() + "/" + baseDir + "");

        if (!direct.exists()) {
            direct.mkdir();
        }

        try {
            CSVWriter rrcw = new CSVWriter(new FileWriter(Environment.getExternalStorageDirectory().getPath().concat("/").concat(baseDir).concat("/").concat(fileName), true), ',');
            String[] s = {" ", " ", " ", " ", " "};
            //for debug ----------------------------------------------------------------------------
            rrcw.writeNext(s);
            if (zenHRVInput.size() > 0) {

                String[] titleRRBP = {"Input", " ", " ", " "};
                rrcw.writeNext(titleRRBP);
                for (int i = 0; i < zenHRVInput.size(); i++) {
                    if (i < zenHRVInput.size()) {
                        String[] entries = {zenHRVInput.get(i), "", "", ""};
                        rrcw.writeNext(entries);
                    }
                }
                rrcw.writeNext(s);
            }
            //--------------------------------------------------------------------------------------
            //for debug ----------------------------------------------------------------------------
            if (logParamCCF.size() > 0) {

                String[] titleRRBP = {"paramCCF", " ", " ", " "};
                rrcw.writeNext(titleRRBP);
                for (int i = 0; i < logParamCCF.size(); i++) {
                    if (i < logParamCCF.size()) {
                        String[] entries = {logParamCCF.get(i), "", "", ""};
                        rrcw.writeNext(entries);
                    }
                }
                rrcw.writeNext(s);
            }
            //--------------------------------------------------------------------------------------



            //for debug ----------------------------------------------------------------------------
            rrcw.writeNext(s);//create new line
            String[] titleSpO2 = {"Max CCF ", String.valueOf(logMaxCCF), "Max CCF index ", String.valueOf(logMaxCCFIndex), "ZEN index ", String.valueOf(logZen), "SDNN ", String.valueOf(sdnn), " Heartrate "+String.valueOf(heartRate)};
            rrcw.writeNext(titleSpO2);
            rrcw.writeNext(s);//create new line
            String[] titleHeartRateList = {"Heart rate List "};
            rrcw.writeNext(titleHeartRateList);
            // Only positive entries are written. The other three cells of each row are left null.
            for (int i = 0; i < intervalHearthRateArrayLog.length; i++) {
                if(intervalHearthRateArrayLog[i]>0) {
                    String[] heartRateList = new String[4];
                    heartRateList[0] = String.valueOf(intervalHearthRateArrayLog[i]);
                    rrcw.writeNext(heartRateList);
                }
            }
            //--------------------------------------------------------------------------------------
            rrcw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    //for test result service -------------------------------------------------------------
    public double[] getLogHRVWave() {
        // Returns the stored reference itself. This is null unless the ZEN path ran on non-empty
        // input.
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

    public double getSdnn() {
        return sdnn;
    }

    public int getSbp() {
        return sbp;
    }

    /**
     * Blood-pressure values are only stored and returned; nothing in this class uses them.
     */
    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public String getAlgorithmDebugString() {
        return algorithmDebugString;
    }

}
