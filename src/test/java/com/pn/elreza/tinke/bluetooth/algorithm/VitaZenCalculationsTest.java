/*
 * Feeds a generated pulse signal into VitaZenCalculations as parallel string arrays of samples. It
 * checks that a vita run for a 17-year-old yields health band 9 and health zone 99.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import static org.junit.Assert.assertEquals;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.sensor.PulseSignal;

@RunWith(RobolectricTestRunner.class)
public class VitaZenCalculationsTest {

	/** Seconds of pulse and of ambient light, as the measuring screen collects them. */
	private static VitaZenCalculations measure(PulseSignal signal, int seconds, int mode, int age) {
		// Takes one sample per call to the signal, seconds times the sampling rate, plus five
		// seconds of ambient samples held at constant values.
		int n = seconds * PulseSignal.SAMPLING_RATE;
		int ambient = 5 * PulseSignal.SAMPLING_RATE;
		String[] acIr = new String[n], acRed = new String[n], dcIr = new String[n], dcRed = new String[n];
		for (int i = 0; i < n; i++) {
			// Each step of the signal gives four values, stored in the order DC IR, AC IR, DC red,
			// AC red.
			int[] s = signal.next();
			dcIr[i] = String.valueOf(s[0]);
			acIr[i] = String.valueOf(s[1]);
			dcRed[i] = String.valueOf(s[2]);
			acRed[i] = String.valueOf(s[3]);
		}
		String[] acAmb = new String[ambient], dcAmb = new String[ambient];
		java.util.Arrays.fill(acAmb, "2048");
		java.util.Arrays.fill(dcAmb, "100");
		return new VitaZenCalculations(acIr, acRed, acAmb, dcIr, dcRed, dcAmb, 1, age, mode, false, "");
	}

	@Test
	public void vitaGivesNoScoreUnderEighteen() {
		VitaZenCalculations vita = measure(new PulseSignal(72, 97, 0), 20, globalVariables.VITA, 17);
		assertEquals(9, vita.getHealthBand());
		assertEquals(99, vita.getHealthZone());
	}
}
