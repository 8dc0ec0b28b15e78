/*
 * Smooths, filters and finds landmarks in sampled waveforms. setOldSignalProcessing takes a block
 * of text samples, reverses it, runs it through an IIR low-pass and a TimeDomainFilter moving
 * average, and then has TimeDomainFilter detect peaks and record beat intervals. The results are
 * read back through the getters. The other public methods are independent array helpers: a 5-point
 * average, a central-difference derivative, zero-crossing peak and valley finders, linear
 * interpolation between marked indices, and one-pole low/high-pass filters that share
 * filterConstant. The static buffers are overwritten by every instance's call.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import java.util.ArrayList;

public class SignalProcessing {
	static final String TAG = SignalProcessing.class.getSimpleName();

	/**
	 * Static, so every instance shares these buffers, and each call to setOldSignalProcessing
	 * replaces what an earlier call left in them.
	 */
	static float[] filteredSignal;
	static float[] peakSignal;
	static float[] signalBuf;

	private String[] tmpBufferSignal;

	int peakCount = 0;

	/**
	 * Resized to the input length on each setOldSignalProcessing call, so the default applies only
	 * before the first call.
	 */
	static int FILTER_WINDOWS = 2048;
	
	/**
	 * Window size handed to TimeDomainFilter.doMovingAverageFilter.
	 */
	private static int MAF_VAL = 30;
	private int FS = globalVariables.SAMPLINGFREQ;

	// Filter Parameter
	private double filterConstant;
	private double[] intervalHearthRateArrayLog;

	float[] processedSignal;
	float[] processedPeakSignal;

	double[] movingAverageWaveform;
	double[] derivedWaveform;

	ArrayList<Integer> peakX;

	private IIRFilter iir = new IIRFilter();


	/**
	 * Mutates the caller's array: on return inputSignal holds its samples in reverse order. Each
	 * entry must parse as a double, or Double.parseDouble throws NumberFormatException.
	 */
	public void setOldSignalProcessing(String[] inputSignal, int dataRange) {
		
		FILTER_WINDOWS = inputSignal.length;
		signalBuf = new float[FILTER_WINDOWS];
		processedSignal = new float[FILTER_WINDOWS];

		
		tmpBufferSignal = new String[inputSignal.length];
		
		// reverse the sample order in place
		int i;
		// For length 3, i runs 3, 2, 1, so tmp[0]=in[2], tmp[1]=in[1] and tmp[2]=in[0].
		for (i = inputSignal.length; i > 0; i--) {
			tmpBufferSignal[inputSignal.length - i] = inputSignal[i - 1];
		}
		System.arraycopy(tmpBufferSignal, 0, inputSignal, 0, tmpBufferSignal.length);

		for (i = 0; i < inputSignal.length; i++) {
			// iir keeps its own state across samples, so samples are fed in reversed order, one at
			// a time.
			signalBuf[i] = (float) iir.iirLowPass(Double.parseDouble(inputSignal[i]));
		}

		int M = signalBuf.length;
		TimeDomainFilter tdmf = new TimeDomainFilter();
		filteredSignal = new float[M];
		peakSignal = new float[M];

		filteredSignal = tdmf.lowpassFilter(signalBuf);
		filteredSignal = tdmf.bandpassFilter(filteredSignal);

		filteredSignal = signalBuf;
		
		// get moving average filtered signal
		filteredSignal = tdmf.doMovingAverageFilter(filteredSignal, MAF_VAL);

		// Peak count and interval log are read from the same tdmf right after detection, so they
		// describe this signal only.
		peakSignal = tdmf.detectPPGPeak(filteredSignal);

		peakCount = tdmf.getPeakCount();

		intervalHearthRateArrayLog = tdmf.getIntervalHearthRateArrayLog();
		processedSignal = filteredSignal;

	}

	public int getPeakCount() {
		return peakCount;
	}

	public float[] getProcessedSignal() {
		return processedSignal;
	}

	public static float[] getPeakSignal() {
		return peakSignal;
	}

	/**
	 * Centred 5-point mean; with inputs 1,2,3,4,5, OUTPUTData[2] is 15/5 = 3. The two samples at
	 * each end have no full window, so they copy their nearest computed neighbour. Keeps a
	 * reference to the caller's array in movingAverageWaveform, not a copy.
	 */
	public void movingAverage(double[] OUTPUTData, double[] INPUTData, int INPUTDataLength) {
		if (OUTPUTData.length > 2) {
			for (int i = 2; i < INPUTDataLength - 2; i++) {
				double dpreValueY_2 = INPUTData[i - 2];
				double dpreValueY_1 = INPUTData[i - 1];
				double dcurrValue = INPUTData[i];
				double dnextValueY_1 = INPUTData[i + 1];
				double dnextValueY_2 = INPUTData[i + 2];
				OUTPUTData[i] = (dpreValueY_2 + dpreValueY_1 + dcurrValue + dnextValueY_1 + dnextValueY_2) / 5;
			}
			OUTPUTData[1] = OUTPUTData[2];
			OUTPUTData[0] = OUTPUTData[1];
			OUTPUTData[INPUTDataLength - 2] = OUTPUTData[INPUTDataLength - 3];
			OUTPUTData[INPUTDataLength - 1] = OUTPUTData[INPUTDataLength - 2];
		}
		movingAverageWaveform = OUTPUTData;
	}

	/**
	 * Same averaging as movingAverage, but without the length guard, so a length under 3 throws,
	 * and the output array is returned.
	 */
	public double[] movingAverage2(double[] OUTPUTData, double[] INPUTData, int INPUTDataLength) {

		for (int i = 2; i < INPUTDataLength - 2; i++) {
			double dpreValueY_2 = INPUTData[i - 2];
			double dpreValueY_1 = INPUTData[i - 1];
			double dcurrValue = INPUTData[i];
			double dnextValueY_1 = INPUTData[i + 1];
			double dnextValueY_2 = INPUTData[i + 2];
			OUTPUTData[i] = (dpreValueY_2 + dpreValueY_1 + dcurrValue + dnextValueY_1 + dnextValueY_2) / 5;
		}
		OUTPUTData[1] = OUTPUTData[2];
		OUTPUTData[0] = OUTPUTData[1];
		OUTPUTData[INPUTDataLength - 2] = OUTPUTData[INPUTDataLength - 3];
		OUTPUTData[INPUTDataLength - 1] = OUTPUTData[INPUTDataLength - 2];

		return OUTPUTData;
	}

	/**
	 * Central difference: with inputs 2,4,8 the middle value is (8-2)*0.5 = 3. The first entry is
	 * the raw first sample, and the last repeats its neighbour. Needs at least 2 samples. The
	 * result is copied into the caller's array and also kept for getDerivedWaveform.
	 */
	public void GetDerivative(double[] derivedWaveform, double[] INPUTData) {
		int INPUTDataLength = INPUTData.length;
		double[] outPut = new double[INPUTDataLength];
		double dpreValueY;
		double dnextValueY;
		outPut[0] = INPUTData[0];
		for (int i = 1; i < INPUTDataLength - 1; i++) {
			dpreValueY = INPUTData[i - 1];
			dnextValueY = INPUTData[i + 1];
			outPut[i] = (dnextValueY - dpreValueY) * 0.5;
		}
		outPut[INPUTDataLength - 1] = outPut[INPUTDataLength - 2];

		this.derivedWaveform = outPut;

		System.arraycopy(outPut, 0, derivedWaveform, 0, INPUTDataLength);
	}

	public double[] GetDerivative2(double[] derivedWaveform, double[] INPUTData) {
		double dpreValueY;
		double dnextValueY;
		int INPUTDataLength = INPUTData.length;
		double[] outPut = new double[INPUTDataLength];
		outPut[0] = INPUTData[0];
		for (int i = 1; i < INPUTDataLength - 1; i++) {
			dpreValueY = INPUTData[i - 1];
			dnextValueY = INPUTData[i + 1];
			outPut[i] = (dnextValueY - dpreValueY) * 0.5;
		}
		outPut[INPUTDataLength - 1] = outPut[INPUTDataLength - 2];

		this.derivedWaveform = outPut;

		System.arraycopy(outPut, 0, derivedWaveform, 0, INPUTDataLength);

		return outPut;
	}

	/**
	 * Works on signed data such as a derivative. Each pass takes a 2*FS-sample window from
	 * beginPoint, finds its most negative value and halves it as a threshold. It then walks
	 * forward to the first sample at or below that threshold and back to where the signal last
	 * crossed down through zero, recording that index. With FS=100 and 1000 samples, only indices
	 * 100 to 899 are searched.
	 */
	public void GetPeak(ArrayList<Integer> peakX, double[] inputWave) {

		int currentWavel_Length = inputWave.length;
		int upperLimit = currentWavel_Length - globalVariables.SAMPLINGFREQ * 1;
		int lowerLimit = globalVariables.SAMPLINGFREQ * 1;
		int beginPoint = lowerLimit;
		int stPoint;
		double maxPeak;
		double absTemp;
		double absThreshold;

		// A window with no negative sample, or one that runs into upperLimit, is skipped by a
		// whole 2*FS.
		while (beginPoint < upperLimit) {
			maxPeak = 0;
			double threshold = 0;
			for (int i = beginPoint; i < globalVariables.SAMPLINGFREQ * 2 + beginPoint; i++) {
				if (i >= upperLimit) {
					threshold = -1;
					break;
				}
				if (inputWave[i] < maxPeak) {
					maxPeak = inputWave[i];
				}
			}
			if (threshold == -1 || maxPeak == 0) {
				beginPoint = beginPoint + globalVariables.SAMPLINGFREQ * 2;
				continue;
			}
			threshold = maxPeak / 2;
			stPoint = beginPoint;

			boolean thresholdReaced = false;
			while ((thresholdReaced == false) && (stPoint <= upperLimit)) {
				double tempValue = inputWave[stPoint];
				if (tempValue < 0) {
					absTemp = -1 * tempValue;
					absThreshold = -1 * threshold;
					if (absTemp >= absThreshold) {
						thresholdReaced = true;
						// This decrement cancels the increment below, so stPoint stays on the
						// first sample past the threshold.
						stPoint--;
					}
				}
				stPoint++;
			}

			// If no positive sample is met before beginPoint, nothing is added, and the next
			// search starts from wherever the walk stopped.
			while ((inputWave[stPoint] <= 0 && stPoint >= beginPoint)) {
				if (inputWave[stPoint] <= 0 && inputWave[stPoint - 1] > 0) {
					peakX.add(stPoint);
					break;
				}
				stPoint--;
			}
			// Jumps half a second past the found point, so one crossing is not found twice.
			beginPoint = stPoint + (int) (globalVariables.SAMPLINGFREQ * 0.5);

		}

	}

	/**
	 * Same search as GetPeak; also returns the list it appended to.
	 */
	public ArrayList<Integer> GetPeak2(ArrayList<Integer> peakX, double[] inputWave) {

		int currentWavel_Length = inputWave.length;
		int upperLimit = currentWavel_Length - globalVariables.SAMPLINGFREQ * 1;
		int lowerLimit = globalVariables.SAMPLINGFREQ * 1;
		int beginPoint = lowerLimit;
		int stPoint;
		double maxPeak;
		double absTemp;
		double absThreshold;

		while (beginPoint < upperLimit) {
			maxPeak = 0;
			double threshold = 0;
			for (int i = beginPoint; i < globalVariables.SAMPLINGFREQ * 2 + beginPoint; i++) {
				if (i >= upperLimit) {
					threshold = -1;
					break;
				}
				if (inputWave[i] < maxPeak) {
					maxPeak = inputWave[i];
				}
			}
			if (threshold == -1 || maxPeak == 0) {
				beginPoint = beginPoint + globalVariables.SAMPLINGFREQ * 2;
				continue;
			}
			threshold = maxPeak / 2;
			stPoint = beginPoint;

			boolean thresholdReaced = false;
			while ((thresholdReaced == false) && (stPoint <= upperLimit)) {
				double tempValue = inputWave[stPoint];
				if (tempValue < 0) {
					absTemp = -1 * tempValue;
					absThreshold = -1 * threshold;
					if (absTemp >= absThreshold) {
						thresholdReaced = true;
						stPoint--;
					}
				}
				stPoint++;
			}

			while ((inputWave[stPoint] <= 0 && stPoint >= beginPoint)) {
				if (inputWave[stPoint] <= 0 && inputWave[stPoint - 1] > 0) {
					peakX.add(stPoint);
					break;
				}
				stPoint--;
			}
			beginPoint = stPoint + (int) (globalVariables.SAMPLINGFREQ * 0.5);

		}

		return peakX;

	}

	/**
	 * Finds each threshold sample as GetPeak does, then walks forward to the last non-positive
	 * sample before the signal turns positive, appending that index.
	 */
	public void GetValleyx(ArrayList<Integer> valleyX, double[] inputWave) {

		int currentWavel_Length = inputWave.length;
		int upperLimit = currentWavel_Length - globalVariables.SAMPLINGFREQ * 1;
		int lowerLimit = globalVariables.SAMPLINGFREQ * 1;
		int beginPoint = lowerLimit;
		int stPoint;
		double maxPeak;
		double absTemp;
		double absThreshold;
		double threshold = 0;
		boolean thresholdReaced;
		double tempValue;

		while (beginPoint < upperLimit) {
			maxPeak = 0;
			threshold = 0;
			for (int i = beginPoint; i < globalVariables.SAMPLINGFREQ * 2 + beginPoint; i++) {
				if (i >= upperLimit) {
					threshold = -1;
					break;
				}
				if (inputWave[i] < maxPeak) {
					maxPeak = inputWave[i];
				}
			}
			if (threshold == -1 || maxPeak == 0) {
				beginPoint = beginPoint + globalVariables.SAMPLINGFREQ * 2;
				continue;
			}
			threshold = maxPeak / 2;
			stPoint = beginPoint;

			thresholdReaced = false;
			while ((thresholdReaced == false) && (stPoint <= upperLimit)) {
				tempValue = inputWave[stPoint];
				if (tempValue < 0) {
					absTemp = -1 * tempValue;
					absThreshold = -1 * threshold;
					if (absTemp >= absThreshold) {
						thresholdReaced = true;
						stPoint--;
					}
				}
				stPoint++;
			}

			// Stops at upperLimit without adding, since stPoint + 1 is read on each step.
			while ((inputWave[stPoint] <= 0 && stPoint < upperLimit)) {
				if (inputWave[stPoint] <= 0 && inputWave[stPoint + 1] > 0) {
					valleyX.add(stPoint);
					break;
				}
				stPoint++;
			}

			beginPoint = stPoint + (int) (globalVariables.SAMPLINGFREQ * 0.5);
		}

		return;
	}

	/**
	 * Fills outputWave by drawing straight lines between inputData values at the indices in
	 * inputWave, which must increase. With anchors 10 and 20 holding 0 and 5, the gradient is 0.5
	 * and index 14 gets 2.0. Samples before the first anchor take its value, and samples from the
	 * last anchor up to globalVariables.DATA_BUFFER_SIZE take the last anchor's value.
	 */
	public void InterpolateWave(int[] inputWave, int inputWave_Length, double[] outputWave, double[] inputData) {
		double gradient;
		int k;
		for (k = 0; k < inputWave[0]; k++) {
			outputWave[k] = inputData[inputWave[0]];
		}
		for (int peakNum = 1; peakNum < inputWave_Length; peakNum++) {
			outputWave[inputWave[peakNum - 1]] = inputData[inputWave[peakNum - 1]];

			gradient = (inputData[inputWave[peakNum]] - inputData[inputWave[peakNum - 1]])
					/ (inputWave[peakNum] - inputWave[peakNum - 1]);

			for (int i = inputWave[peakNum - 1]; i < inputWave[peakNum]; i++) {
				outputWave[i] = (i - inputWave[peakNum - 1]) * gradient + inputData[inputWave[peakNum - 1]];

			}
		}
		for (int j = inputWave[inputWave_Length - 1]; j < globalVariables.DATA_BUFFER_SIZE; j++) {
			outputWave[j] = inputData[inputWave[inputWave_Length - 1]];
		}

	}

	/**
	 * Same interpolation as the other overload, with the data array given before the output array,
	 * and the tail filled up to outputSize instead of the global buffer size.
	 */
	public void InterpolateWave(int[] pointX, int totPoint, double[] inputWave, double[] outputWave, int outputSize) {
		double gradient;
		int k;

		for (k = 0; k < pointX[0]; k++) {
			outputWave[k] = inputWave[pointX[0]];
		}

		for (int peakNum = 1; peakNum < totPoint; peakNum++) {
			outputWave[pointX[peakNum - 1]] = inputWave[pointX[peakNum - 1]];

			gradient = (inputWave[pointX[peakNum]] - inputWave[pointX[peakNum - 1]])
					/ (pointX[peakNum] - pointX[peakNum - 1]);

			for (int i = pointX[peakNum - 1]; i < pointX[peakNum]; i++) {
				outputWave[i] = (i - pointX[peakNum - 1]) * gradient + inputWave[pointX[peakNum - 1]];

			}
		}

		for (int j = pointX[totPoint - 1]; j < outputSize; j++) {
			outputWave[j] = inputWave[pointX[totPoint - 1]];
		}
	}

	/**
	 * At 100 Hz with cutoff 1, dt is 0.01, RC is 1, and filterConstant is 0.01/1.01, about 0.0099.
	 */
	public void initWithSampleRate(double samplingrate, double cutOfffreq) {
		// signal filter initialized
		double dt = 1.0 / samplingrate;
		double RC = 1.0 / cutOfffreq;
		filterConstant = dt / (dt + RC);

	}

	/**
	 * Exponential smoothing: each output moves filterConstant of the way toward the new sample.
	 * The output is shifted one place, so lowPassData[i-1] holds the state after sample i, and the
	 * last two entries repeat earlier ones. Needs at least 3 samples.
	 */
	public void LowPassFilte(double[] InputData, int inputWave_Length, double[] lowPassData) {
		double dlastDataIR;
		double alpha = filterConstant;

		dlastDataIR = InputData[0];
		for (int i = 1; i < inputWave_Length; i++) {
			dlastDataIR = dlastDataIR + alpha * (InputData[i] - dlastDataIR);
			lowPassData[i - 1] = dlastDataIR;
		}
		lowPassData[inputWave_Length - 2] = lowPassData[inputWave_Length - 3];
		lowPassData[inputWave_Length - 1] = lowPassData[inputWave_Length - 2];
	}

	/**
	 * One-pole high-pass using 1 - filterConstant. Its state starts at the raw first sample, not
	 * zero, so early outputs carry that offset while it decays. Output is shifted and padded as in
	 * LowPassFilte.
	 */
	public void HighPassFilter(double[] InputData, int inputWave_Length, double[] highPassData) {
		double dlastDataIR;
		double alpha = 1.0 - filterConstant;

		dlastDataIR = InputData[0];
		for (int i = 1; i < inputWave_Length; i++) {
			dlastDataIR = alpha * (dlastDataIR + InputData[i] - InputData[i - 1]);
			highPassData[i - 1] = dlastDataIR;
		}
		highPassData[inputWave_Length - 2] = highPassData[inputWave_Length - 3];
		highPassData[inputWave_Length - 1] = highPassData[inputWave_Length - 2];

	}

	/**
	 * Holds the result of the latest GetDerivative or GetDerivative2 call, or null before either
	 * runs.
	 */
	public double[] getDerivedWaveform() {
		return derivedWaveform;
	}

	public ArrayList<Integer> getPeakX() {
		return peakX;
	}

	public double[] getIntervalHearthRateArrayLog() {
		return intervalHearthRateArrayLog;
	}

}
