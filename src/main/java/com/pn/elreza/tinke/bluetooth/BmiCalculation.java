package com.pn.elreza.tinke.bluetooth;

import android.util.Log;

import java.text.DecimalFormat;

/**
 * This Class is used to CalcBMI by using Weight & Height Values.
 * Height ends with a unit letter (F = feet/inches, otherwise cm),
 * Weight ends with a unit letter (L = pounds/ounces, otherwise kg).
 */

public class BmiCalculation {

	public double calcBMI(String Height, String Weight) {
		double tmpBMI = 0.0;
		try {
			double tmpHeight = SumHeight(Height);
			double tmpWeight = SumWeight(Weight);

			// Height is in centimetres, so multiplying by 100 * 100 gives kg per square metre: 70
			// kg at 175 cm gives 700000 / 30625 ≈ 22.857.
			tmpBMI = (tmpWeight * 100 * 100) / (tmpHeight * tmpHeight);
			DecimalFormat myFormatter = new DecimalFormat("#0.00");
			String tmpBMI1 = myFormatter.format(tmpBMI);
			// The formatter follows the default locale, which may write a comma as the decimal
			// separator. Swapping it for a dot lets Double.parseDouble read the value, e.g. 22.86.
			tmpBMI1 = tmpBMI1.replace(",", ".");
			tmpBMI = Double.parseDouble(tmpBMI1);

		} catch (Exception Ex) {
			Log.d(Ex.getMessage(), "BmiCalculation");
			// Any failure, such as an empty string or a part that is not a number, makes the
			// result 0.0.
			tmpBMI = 0.0;
		}
		return tmpBMI;
	}

	private double SumHeight(String Height) {

		double tmp1 = 0.0;
		double tmp2 = 0.0;
		double devider = 10.0;

		int decimalLen = 1;

		String tmpHeightStr = Height;

		// Strip the trailing unit letter
		Height = Height.trim().substring(0, Height.trim().length() - 1);

		if (Height.contains(".")) {

			// The part before the dot is the whole unit and the part after it is the fraction,
			// e.g. "5.11" gives 5 and 11.
			String[] tmpVal = Height.split("\\.");

			if (tmpVal[0] != null)
				tmp1 = Integer.parseInt(tmpVal[0].toString());
			else
				tmp1 = 0.0;

			if (tmpVal.length > 1) {
				if (tmpVal[1] != null) {
					decimalLen = tmpVal[1].length();
					tmp2 = Integer.parseInt(tmpVal[1].toString());
				} else
					tmp2 = 0.0;
			}
		} else {
			tmp1 = Integer.parseInt(Height);
		}

		// One fraction digit scales by 10 and two by 100; longer fractions scale by the matching power of 10. For
		// example, "170.5C" gives 170 + 5 / 10 = 170.5 cm.
		if (decimalLen == 1) {
			devider = 10.0;
		} else if (decimalLen == 2) {
			devider = 100.0;
		} else {
			devider = Math.pow(10, decimalLen);
		}

		double result;

		// With F, the number after the dot is whole inches, not a decimal: "5.11F" gives 5 * 12 *
		// 2.54 + 11 * 2.54 = 152.4 + 27.94 = 180.34 cm.
		if (tmpHeightStr.contains("F")) {
			// Feet and inches to centimetres
			tmp1 = 12 * tmp1 * 2.54;
			tmp2 = tmp2 * 2.54;
			result = tmp1 + tmp2;
		} else if (tmpHeightStr.contains("C")) {
			tmp2 = (tmp2 / devider);
			result = tmp1 + tmp2;
		} else {
			tmp2 = (tmp2 / devider);
			result = tmp1 + tmp2;
		}

		return result;

	}

	private double SumWeight(String Weight) {

		double tmp1 = 0.0;
		double tmp2 = 0.0;

		double devider = 10.0;

		int decimalLen = 1;

		String tmpWeightStr = Weight;

		// Strip the trailing unit letter
		Weight = Weight.trim().substring(0, Weight.trim().length() - 1);

		if (Weight.contains(".")) {

			String[] tmpVal = Weight.split("\\.");

			if (tmpVal[0] != null)
				tmp1 = Integer.parseInt(tmpVal[0].toString());
			else
				tmp1 = 0.0;

			if (tmpVal.length > 1) {
				if (tmpVal[1] != null) {
					decimalLen = tmpVal[1].length();
					tmp2 = Integer.parseInt(tmpVal[1].toString());
				} else
					tmp2 = 0.0;
			}
		} else {
			tmp1 = Integer.parseInt(Weight);
		}

		if (decimalLen == 1) {
			devider = 10.0;
		} else if (decimalLen == 2) {
			devider = 100.0;
		} else {
			devider = Math.pow(10, decimalLen);
		}

		double result;
		if (tmpWeightStr.contains("L")) {
			// Pounds and ounces to kilograms
			tmp1 = (tmp1 / 2.2046);
			tmp2 = (tmp2 / 35.274);
			result = tmp1 + tmp2;
		} else if (tmpWeightStr.contains("K")) {
			tmp2 = (tmp2 / devider);
			result = tmp1 + tmp2;
		} else {
			tmp2 = (tmp2 / devider);
			result = tmp1 + tmp2;
		}

		return result;

	}

}
