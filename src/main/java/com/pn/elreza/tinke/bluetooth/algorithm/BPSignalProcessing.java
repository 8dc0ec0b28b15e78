package com.pn.elreza.tinke.bluetooth.algorithm;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import java.util.ArrayList;

/**
 * Stateless helpers over double arrays. The explicit length argument sets how many leading
 * elements each method reads.
 */
public class BPSignalProcessing {

	public BPSignalProcessing() {
		/*Default Constructor*/
	}


	/* 5-point moving average of the signal */
	public double[] movingAverage(double[] INPUTData,int INPUTDataLength) {
		// Centered mean for i from 2 to length-3. The two samples at each end copy the nearest
		// computed value. For example, 1,2,3,4,5,6 gives 3,3,3,4,4,4. With fewer than 5 samples
		// nothing is averaged.
		double[] OUTPUTData = new double[INPUTDataLength];
		for(int i=2; i< (INPUTDataLength - 2); i++)
		{
			double dpreValueY_2 = INPUTData[i-2];
			double dpreValueY_1 = INPUTData[i-1];
			double dcurrValue = INPUTData[i];
			double dnextValueY_1 = INPUTData[i+1];
			double dnextValueY_2 =INPUTData[i+2];
			OUTPUTData[i] = (dpreValueY_2 +
							dpreValueY_1 +
							dcurrValue  +
							dnextValueY_1 +
							dnextValueY_2) / 5;

		}
		OUTPUTData[1] = OUTPUTData[2];
		OUTPUTData[0] = OUTPUTData[1];
		OUTPUTData[INPUTDataLength-2] = OUTPUTData[INPUTDataLength-3];
		OUTPUTData[INPUTDataLength-1] = OUTPUTData[INPUTDataLength-2];
		return OUTPUTData;
	}
	/* Derivative of the signal */
	public double[] getDerivative(double[] INPUTData,int inputSize) { 
		// Central difference (x[i+1]-x[i-1])/2. For example, 1,4,9 gives 4 in the middle. Each end
		// copies its neighbour.
		double[] derivedWaveform = new double[inputSize];
		int INPUTDataLength = inputSize;
		for(int i=1; i< (INPUTDataLength - 1); i++)
		{
			double dpreValueY = INPUTData[i-1];

			double dnextValueY =INPUTData[i+1];
			
			derivedWaveform[i] = (dnextValueY - dpreValueY)/2;

		}
		derivedWaveform[0] = derivedWaveform[1];
		derivedWaveform[INPUTDataLength-1] = derivedWaveform[INPUTDataLength-2];
		return derivedWaveform;
	}
	/* Find the peaks in the signal - returns the x positions of the
	 * zero crossings preceding each threshold crossing
	 * */
	public int[] getPeakx(double[] inputWave,int waveSize) {

		//Define a dynamic size array
		ArrayList<Integer> ZeroCrossingPoints = new ArrayList<Integer>();
		// Skips the first second. Searches each 2-second window for its most negative value, then
		// reports the positive-to-non-positive crossing just before the signal reaches 2/3 of that
		// minimum. A window that holds no negative value, or that runs past the end, is skipped
		// whole.
		int Dnum;
		boolean thresholdReaced = false;
		int upperLimit;
		int lowerLimit;
		int beginPoint;
		int i;
		int currentWavel_Length = waveSize;
		double maxPeak = 0.0;
		double threshold = 0.0;
		upperLimit = currentWavel_Length;

		//set 1 sec threshold
		lowerLimit = 1 * globalVariables.SAMPLINGFREQ ; //make sure this must be > 0
		beginPoint = lowerLimit; // start counting after lowerlimit

		// After each hit, the next search starts half a second later.
		int jumpInterval = (int) (0.5 * globalVariables.SAMPLINGFREQ);
		while(beginPoint < upperLimit)
		{	maxPeak = 0.0;
			threshold = 0.0;

			// Find 2 sec of min peak of PAT
			for (i=beginPoint;i< ((2 * globalVariables.SAMPLINGFREQ) + beginPoint);i++)
			{
				if (i >= upperLimit) {
					threshold = -1.0;
					break;
				}
				if (inputWave[i] < maxPeak)
					maxPeak = inputWave[i];
			}

			if (  (threshold == -1.0) || (maxPeak == 0.0) ) {
				beginPoint = beginPoint + (2 * globalVariables.SAMPLINGFREQ);
				continue;
			}
			// For example, a window minimum of -0.9 gives a threshold of -0.6.
			threshold = 2 * maxPeak / 3;



			Dnum = beginPoint;
			thresholdReaced = false;

			//Find the point where the peak cross the threshold from left to right, then
			//set the point right before this point. Here, this peak is going from right to
			//left; therefore, threshold is defined as -1*threshold
			while ((!thresholdReaced) && (Dnum <=upperLimit)) 
			{
				double tempValue = inputWave[Dnum];
				// Negating both sides makes this test equal to tempValue <= threshold.
				if (tempValue < 0)
					if (( -1.0 * tempValue) >= (-1.0 * threshold)) {
						thresholdReaced = true;
						// Together with the Dnum++ below, this leaves Dnum on the first sample at
						// or under the threshold.
						Dnum = Dnum - 1;
					}
				Dnum++;
			}
			// from the set point find the peak
			while (inputWave[Dnum] <= 0 && Dnum >= beginPoint) {

				// Walks backwards. It stops at the first sample whose predecessor is positive, and
				// never goes before beginPoint.
				if ((inputWave[Dnum] <= 0) && (inputWave[Dnum - 1] > 0))
					{ 
						ZeroCrossingPoints.add(Dnum);
						break;
					}
				Dnum--;
			}
			beginPoint = Dnum + jumpInterval; 
		}
		int size = ZeroCrossingPoints.size() ;
		int[] peakX = new int[ZeroCrossingPoints.size()];
		for (i = 0;i < ZeroCrossingPoints.size();i++)
			peakX[i] = ZeroCrossingPoints.get(i);
		return peakX;
	}
	/**
	 * Same window and threshold search as getPeakx. It then walks forward to the last non-positive
	 * sample before the wave turns positive.
	 */
	public int[] getValleyx(double[] inputWave,int waveSize) {

		ArrayList<Integer> ZeroCrossingPoints = new ArrayList<Integer>();

		int Dnum;
		boolean thresholdReaced;
		int upperLimit;
		int lowerLimit;
		int beginPoint;
		int i;
		int currentWavel_Length = waveSize;
		double maxPeak = 0.0 , threshold =0.0;
		upperLimit = currentWavel_Length;
		lowerLimit = 1 * globalVariables.SAMPLINGFREQ;
		beginPoint = lowerLimit;
		int jumpInterval = (int) (0.5 * globalVariables.SAMPLINGFREQ);
		while(beginPoint < upperLimit)
		{
			maxPeak = 0.0;
			threshold = 0.0;
			for (i=beginPoint;i< ((2 * globalVariables.SAMPLINGFREQ) + beginPoint);i++)
			{
				if (i >= upperLimit) {
					threshold = -1.0;
					break;
				}
				if (inputWave[i] < maxPeak)
					maxPeak = inputWave[i];
			}
			if (  (threshold == -1.0) || (maxPeak == 0.0) ) {
				beginPoint = beginPoint + (2 * globalVariables.SAMPLINGFREQ);
				continue;
			}
			threshold = 2 * maxPeak / 3;

			Dnum = beginPoint;
			thresholdReaced = false;

			while ((!thresholdReaced) && (Dnum <=upperLimit)) 
			{
				double tempValue = inputWave[Dnum];
				if (tempValue < 0)
					if (( -1.0 * tempValue) >= (-1.0 * threshold)) {
						thresholdReaced = true;
						Dnum = Dnum - 1;
					}
				Dnum++;
			}
			while (inputWave[Dnum] <= 0 && Dnum < upperLimit - 1) {

				if ((inputWave[Dnum] <= 0) && (inputWave[Dnum + 1] > 0) )
					{ 
						ZeroCrossingPoints.add(Dnum);
						break;
					}
				Dnum++;
			}
			beginPoint = Dnum + jumpInterval; 
		}
		int size = ZeroCrossingPoints.size() ;
		int[] valleyX = new int[ZeroCrossingPoints.size()];
		for (i = 0;i < ZeroCrossingPoints.size();i++)
			valleyX[i] = ZeroCrossingPoints.get(i);
		return valleyX;
	}

	/**
	 * With alpha 1.0 each step yields InputData[i] itself. The output is the input shifted one
	 * place left, and the last two entries copy index length-3.
	 */
	public double[] lowPassFilter(double[] InputData,int inputWave_Length) {
		double[] lowPassData = new double[inputWave_Length];
		double alpha = 1.0;
		double lastDataIR=InputData[0];

		for (int i = 1; i < inputWave_Length; i++) {
			lastDataIR = lastDataIR + alpha * (InputData[i] - lastDataIR);
			lowPassData[i-1] = lastDataIR;
		}

		lowPassData[inputWave_Length-2]= lowPassData[inputWave_Length-3];
		lowPassData[inputWave_Length-1]= lowPassData[inputWave_Length-2];
		return lowPassData;
	}

	public double[] highPassFilter(double[] InputData,int inputWave_Length) {
		double[] highPassData = new double[inputWave_Length];
		double alpha = 1.0;

		double lastDataIR=InputData[0];

		for (int i = 1; i < inputWave_Length; i++) {
			// With alpha 1.0 this telescopes from InputData[0], so each output also equals
			// InputData[i].
			lastDataIR = alpha * (lastDataIR + InputData[i]-InputData[i-1]);
			highPassData[i-1] = lastDataIR;

		}
		highPassData[inputWave_Length-2]= highPassData[inputWave_Length-3];
		highPassData[inputWave_Length-1]= highPassData[inputWave_Length-2];
		return highPassData;
	}
	/* use a simple bubble sort technique to sort the signal */
	public double[] sort(double[] inputArray,int arrayLength) {
		// Sorts in place and returns the same array it was given.
		for (int i=1; i < arrayLength; i++ ) {
			for (int j=0; j < arrayLength - i; j++) {
				if (inputArray[j] > inputArray[j+1])
				{
					double temp = inputArray[j];
					inputArray[j] = inputArray[j+1];
					inputArray[j+1] = temp;
				}
			}
		}
		return inputArray;
	}

	/* This function returns the avg for the rest of the function */
	/* This function is called from getVar() */
	public double getAvg(double[] data,int dataLength) {
		int len = dataLength;

		double sum = 0.0;
		for(int i=0; i<len; i++) {
			sum += data[i];
		}
		return sum / len;
	} 
	/* This function finds the standard deviation of the data */
	public double getVar(double[] data,int dataLength) {
		int len = dataLength;
		// The mean and the squared deviations cover only the first dataLength elements. The
		// result is the population standard deviation (divided by len), not the
		// variance.
		double avg = getAvg(data,dataLength);
		double sum = 0.0;
		for(int i=0; i<dataLength; i++) {
			sum += (data[i]-avg) * (data[i]-avg);
		}
		double variance = sum/len;
		return Math.sqrt(variance); 
	} 
	/* get the double[] data point and the number of element in the data set
	 * gives the standard deviation of the signal which can be used to give a possible lower 
	 * threshold for the peak/valley detection
	 *
	 */
	public double getParams(double[] data,int dataLength) {
		return getVar(data,dataLength);
	} 
	public double[] normalizePPG(double[] inputWave,int waveLength) {
		// The largest value starts at 0, so input with no positive sample divides by zero and
		// yields Infinity or NaN.
		double maxPPG = 0;
		double[] outputWave = new double[waveLength];
		for (int i =0;i < waveLength;i++)
			if (inputWave[i] > maxPPG) maxPPG = inputWave[i];
		for (int i =0;i < waveLength;i++)
			outputWave[i] = inputWave[i]/maxPPG;
		return outputWave;
	}

	/**
	 * Area of the normalized wave, in seconds, above the straight line joining its first and last
	 * samples. A trapezoid sum is reduced by the triangle between the endpoints and the rectangle
	 * under the lower endpoint.
	 */
	public double returnAreaforPPG(double[] inputWave,int dataLength) {

		double[] PPGwave = new double[dataLength];
		double[] ds = new double[dataLength];
		double area,finalArea,area_belowPPG,area_Tria,minY;
		int ppgStartPoint,ppgEndPoint;
		PPGwave = normalizePPG(inputWave,dataLength);
		ppgStartPoint=0;
		ppgEndPoint = dataLength-1;
		area = (PPGwave[ppgStartPoint]+PPGwave[ppgEndPoint])/2;
		for (int i=1;i<ppgEndPoint;i++)  area += PPGwave[i];
		area =area/ globalVariables.SAMPLINGFREQ;
		double height = Math.abs(PPGwave[ppgStartPoint] - PPGwave[ppgEndPoint]); 
		double base = dataLength - 1 ;
		area_Tria = 0.5*height*(base/ globalVariables.SAMPLINGFREQ);
		minY = Math.min(PPGwave[ppgStartPoint] , PPGwave[ppgEndPoint]);
		area_belowPPG = (base * minY)/ globalVariables.SAMPLINGFREQ;
		finalArea = area - area_Tria-area_belowPPG;
		return finalArea;

	} 
	/*  Windows the signal to + or - sigma standard deviations of the input data.
	 * 
	 */
	public double[] window(double[] input,int dataSize, int sigma) {

		// compute the mean and the sd of the data
		double mean = getAvg(input , dataSize);
		double SD = getVar(input , dataSize);
		double[] output = new double[dataSize];
		// determine the upper and lower limit
		double uppLimit =  (mean + ( sigma * SD) );
		double lowLimit =  (mean - ( sigma * SD) ); 
		// Values inside mean ± sigma·SD are packed at the front of output. The remaining slots
		// stay 0, and the kept count is not returned.
		int newCounter = 0;
		for (int ab=0;ab < dataSize;ab++) {

			if ( (input[ab] >= lowLimit) && (input[ab] <= uppLimit) ) {
				output[newCounter] = input[ab];
				newCounter++;
			}

		}
		return output;
	}
}
