package com.pn.elreza.tinke.bluetooth.signalquality;

import org.apache.commons.math3.stat.StatUtils;

// class to do signal quality checking, every checking function will return boolean (true(passed) or false at as a result)
public class SignalQualityCheckingProcess {

	// class variable
	private int packetLossCount = 0; // counting the number of packets lost, if more than the threshold
									// means not passed
	private double DATA_PACKET_LOSS_THRESHOLD = 100; // packet lost threshold as a parameter
													 // passing from a caller
	private int lastSequenceNumber = 0; // to keep last sequence number

	private int STEP_SIZE = 2; // expected increase of the sequence number between packets
	private int MAXIMUM_SEQUENCE_VALUE = 98; // maximum sequence data
	private double IR_DC_AVG = 0; // an average of IR
	
	// constants
	private static final double IR_RED_RANGE_THRESHOLD = 40; // acceptable IR Red range
	private static final double AMBIENT_DRIFT_THRESHOLD = 100; // acceptable ambient drift
	private static final double FINGER_DETECT_THRESHOLD = 50; // threshold data for finger detection

	// packet lost checking function
	public boolean dataLossChecking(int sequenceNumber, int threshold){
		DATA_PACKET_LOSS_THRESHOLD = threshold;	
		// Gaps of 2 (normal step), 98 (wrap between 98 and 0) or 0 (repeat) count as no loss. The
		// first packet is compared with 0, so it counts as a loss unless it is 0, 2 or 98.
		if(Math.abs(sequenceNumber - this.lastSequenceNumber) == STEP_SIZE || Math.abs(sequenceNumber - this.lastSequenceNumber) == MAXIMUM_SEQUENCE_VALUE || Math.abs(sequenceNumber - this.lastSequenceNumber) == 0){
			// A 98 is stored as 0, so 98 followed by 0 gives a gap of 0. For example 96 to 98 is a
			// gap of 2, then 0 to 2 is a gap of 2.
			if(sequenceNumber == MAXIMUM_SEQUENCE_VALUE) sequenceNumber = 0;
		} else {
			this.packetLossCount++;
		}
		this.lastSequenceNumber = sequenceNumber;
		return (this.packetLossCount <= DATA_PACKET_LOSS_THRESHOLD) ? true:false;
	}
	
	// finger detection
	// criteria:
	// to make sure the user is normal setting the finger or not
	// if the condition of the finger are not tested the user will be prompted to check their finger
	public boolean fingerDetect(String[] IR_DC){
		boolean isFingerDetect = false;
		int tmpCount = 0;
		double tmpSum = 0;

		// The first call only sets the baseline average and always reports a finger. parseInt
		// throws on any non-integer string.
		if(IR_DC_AVG <= 0){
			for (int i = 0; i < IR_DC.length; i++) {
				tmpSum += Integer.parseInt(IR_DC[i]);
				tmpCount = tmpCount + 1;
			}
			IR_DC_AVG = tmpSum/tmpCount;
			isFingerDetect = true;
		} else {
			
			for (int i = 0; i < IR_DC.length; i++) {
				// Every sample must be within 50 of the stored average. With an average of 1000,
				// 1040 passes and 1060 fails.
				if(Math.abs(IR_DC_AVG - Integer.parseInt(IR_DC[i])) <= FINGER_DETECT_THRESHOLD){
					isFingerDetect = true;
				} else {
					isFingerDetect = false;
					break;
				}
			}
			// recalculate the new average every time function is called
			for (int i = 0; i < IR_DC.length; i++) {
				tmpSum += Integer.parseInt(IR_DC[i]);
				tmpCount++;
			}
			IR_DC_AVG = tmpSum / tmpCount;
			
		}
		return isFingerDetect;
	}
	
	// criteria:
	// IR and RED data have to have the same signal quality / close to each other (single distribution, not having leading and lagging)
	public boolean irRedCheck(String[] IR_DC, String[] Red_DC) {
		boolean isClose = false;

		// An empty array on either side returns false. Red_DC must be at least as long as IR_DC,
		// because it is indexed with IR_DC's positions.
		if (IR_DC.length > 0 && Red_DC.length > 0) {
			for (int i = 0; i < IR_DC.length; i++) {
				if ((Math.abs(Double.parseDouble(IR_DC[i]) - Double.parseDouble(Red_DC[i]))) <= IR_RED_RANGE_THRESHOLD) {
					isClose = true;
				} else { // if the range between two is not in the range, stop
							// the checking and returning false
					isClose = false;
					break;
				}
			}
		}
		return isClose;
	}

	// saturation check function
	// Criteria: 
	// if the input contains the same single value, the AC signal must be saturated on the limit of the device
	public boolean acSaturationCheck(String[] IR_AC) {
		double[] IR_AC_BUF = new double[IR_AC.length];
		boolean isSaturation = false;
		
		for(int i = 0; i < IR_AC.length; i++){ // building the IR_AC_BUF double variable
			IR_AC_BUF[i] = Double.parseDouble(IR_AC[i]);
		}
		// using variance to detect saturation, so the value will be returned false only when the variance of all elements are zero
		isSaturation = (StatUtils.variance(IR_AC_BUF) == 0) ? false : true;
		return isSaturation;
	}
	
	// checking ambient value (DC)
	// Criteria: 
	// this plug in is to check the drift of the background light (DC part of Ambient signal)
	// beginning and end should not be drifted about 100 unit
	public boolean ambientDcDriftCheck(String[] beginAmbient, String[] endAmbient){
		double Avg_Beg, Avg_End;
		double[] beginTmp = new double[beginAmbient.length];
		double[] endTmp = new double[endAmbient.length];
		boolean isAmbientDrift = false;
		
		for (int i = 0; i < beginTmp.length; i++) {
			beginTmp[i] = Double.parseDouble(beginAmbient[i]);
		}
		
		for (int i = 0; i < endTmp.length; i++) {
			endTmp[i] = Double.parseDouble(endAmbient[i]);
		}
		
		Avg_Beg = StatUtils.mean(beginTmp);
		Avg_End = StatUtils.mean(endTmp);
		
		// True means the drift is within 100. Empty input gives a NaN mean, so the result is
		// false.
		isAmbientDrift = (Math.abs(Avg_Beg - Avg_End) <= AMBIENT_DRIFT_THRESHOLD) ? true : false;
		
		return isAmbientDrift;
	}
}
