package stubs.sensor;

/**
 * Stand-in for the Tinke sensor's optics (part of the sensor device stand-in, not the real
 * device): a synthetic photoplethysmogram at 83 samples a second. Each beat is a systolic peak
 * with a smaller dicrotic bump; the red channel's pulse is scaled so that the ratio of ratios
 * gives the chosen SpO2; the beat rate may sway with breathing, as a heart's does.
 */
public class PulseSignal {

	public static final int SAMPLING_RATE = 83;
	public static final int DC_IR = 2000;
	public static final int DC_RED = 2000;
	public static final int AC_OFFSET = 2048;
	private static final double IR_AMPLITUDE = 300;

	private final double beatsPerSecond;
	private final double redAmplitude;
	private final double sway;
	private double phase;
	private long sampleIndex;

	/**
	 * @param heartRate beats a minute
	 * @param spo2 the oxygen saturation, in percent, that the red channel encodes
	 * @param sway how far the beat rate swings with each breath, 0 for a steady rate
	 */
	public PulseSignal(int heartRate, int spo2, double sway) {
		this.beatsPerSecond = heartRate / 60.0;
		double ratio = (113.26 - spo2) / 31.476;
		this.redAmplitude = IR_AMPLITUDE * ratio * (0.87 / 0.63) * ((double) DC_RED / DC_IR);
		this.sway = sway;
	}

	/** The next sample: {dcIr, acIr, dcRed, acRed}. */
	public int[] next() {
		double t = (double) sampleIndex++ / SAMPLING_RATE;
		double rate = beatsPerSecond * (1 + sway * Math.sin(2 * Math.PI * 0.1 * t));
		phase = (phase + rate / SAMPLING_RATE) % 1.0;
		double pulse = bump(phase, 0.18, 0.07) + 0.35 * bump(phase, 0.45, 0.10);
		return new int[] { DC_IR, (int) Math.round(AC_OFFSET + IR_AMPLITUDE * pulse), DC_RED,
				(int) Math.round(AC_OFFSET + redAmplitude * pulse) };
	}

	private static double bump(double x, double centre, double width) {
		double d = (x - centre) / width;
		return Math.exp(-d * d / 2);
	}
}
