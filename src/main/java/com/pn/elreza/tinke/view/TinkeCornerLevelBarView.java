/*
 * Draws one vertical score bar as two stacked views whose LinearLayout weights split the height
 * between an empty space on top and a coloured level below. setType picks drawables, icons and
 * text size from a type string. setValue or setValueCompare store the score and call the
 * overridden invalidate, which turns the score into an extra weight in calculateWeight and moves
 * that weight from space to level through one of the factorWeight helpers. The result is applied
 * to a CustomLayout entry chosen by type. setType must come before any value is set, since
 * invalidate reads mType. Static flags carry state between instances: the vita and zen bars raise
 * two of them, the zen bar reads and clears them and may raise hideBHO, which the breath, heart
 * and oxygen bars read and the oxygen bar clears.
 */
package com.pn.elreza.tinke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.List;

public class TinkeCornerLevelBarView extends LinearLayout {

	/**
	 * Shared by every instance: set by factorWeightSub when a vita or zen level weight comes out
	 * zero, then read and reset by the zen branch of invalidate. The check in the zen branch
	 * reflects the current vita bar only if that bar was invalidated before the zen bar.
	 */
	static boolean zenLevel0 = false;
	static boolean vitaLevel0 = false;
	/**
	 * Raised by the zen bar when both vita and zen levels are zero. While it is set, the breath,
	 * heart and oxygen bars collapse their level to weight 0, and the oxygen bar lowers it again,
	 * so the hide reaches only bars invalidated between the zen bar and the oxygen bar.
	 */
	static boolean hideBHO = false;

	private View spaceView;
	private View levelView;
	private ImageView icsmallbar;
	private ImageView smallbar;

	private TextView scoreTypeTextView;
	private TextView scoreValueTextView;
	private String mType;
	private int mValue;

	/**
	 * Sixteen weight presets indexed by position, built once per instance. invalidate changes the
	 * weight of the chosen entry's params in place and reassigns them, so the same LayoutParams
	 * objects are reused on every update.
	 */
	List<CustomLayout> customLayouts = null;

	/**
	 * Second score, set only through setValueCompare; the vita branch reads it via
	 * getWeightExtraZen to learn whether the paired zen score is zero.
	 */
	int mValue2 = 0;
	/**
	 * Fixed weights that calculateWeight uses for small nonzero scores: entry 0 for vita, 1 for
	 * zen, 2 for breath and 3 for oxygen.
	 */
	float[] calWeights = null;

	public TinkeCornerLevelBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TinkeCornerLevelBarView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	public TinkeCornerLevelBarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// Field initializers have run before the constructor body, so both tables are null here
		// and are built once per instance.
		if (calWeights == null) {
			initCalWeights();
		}

		if (customLayouts == null) {
			initCustomLayouts();

		}
		setOrientation(VERTICAL);
		// Inflates into this view itself, so the layout must provide the six ids looked up below;
		// setupFonts dereferences the two text views straight away.
		LayoutInflater.from(context).inflate(R.layout.graph_level_bar, this);
		spaceView = (View) findViewById(R.id.space_vita);
		levelView = (View) findViewById(R.id.level_vita);
		smallbar = (ImageView) findViewById(R.id.imv_small_bar);
		icsmallbar = (ImageView) findViewById(R.id.imv_ic_bar);
		scoreTypeTextView = (TextView) findViewById(R.id.tv_vita_type);
		scoreValueTextView = (TextView) findViewById(R.id.tv_vita_value);

		setupFonts(context);

	}

	/**
	 * Each entry's space weight starts at a per-type base and its level at 2.5 (main breath, heart
	 * and oxygen use 0.9 and 0.1, the catch-all 5.5 and 1.5). With weight fixed at 0 these are
	 * only starting values, because invalidate overwrites both weights of every entry it applies.
	 */
	private void initCustomLayouts() {
		int weight = 0;
		customLayouts = new ArrayList<CustomLayout>();
		// breathspacelevelbar : 0
		CustomLayout customTemp = new CustomLayout();
		customTemp.nameType = "breath";
		// The base space weight of each entry (10, 9, 10.5, 3.5, 1) is the same number invalidate
		// passes to the helpers for that type, which keep space plus level equal to base plus 2.5
		// for a nonzero weight.
		customTemp.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 10
						- (weight));
		customTemp.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(0, customTemp);
		// heartspacelevelbar : 1

		CustomLayout customTemp1 = new CustomLayout();
		customTemp1.nameType = "heart";
		customTemp1.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 9
						- (weight));
		customTemp1.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(1, customTemp1);
		// oxygenspacelevelbar : 2

		CustomLayout customTemp2 = new CustomLayout();
		customTemp2.nameType = "oxygen";
		customTemp2.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 10.5f
						- (weight));
		customTemp2.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(2, customTemp2);
		// vitaspacelevelbar : 3

		CustomLayout customTemp3 = new CustomLayout();
		customTemp3.nameType = "vita";
		customTemp3.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 3.5f
						- (weight));
		customTemp3.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(3, customTemp3);
		// zenspacelevelbar : 4

		CustomLayout customTemp4 = new CustomLayout();
		customTemp4.nameType = "zen";
		customTemp4.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		customTemp4.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(4, customTemp4);
		// mainvita spacelevel bar : 5
		CustomLayout customTemp5 = new CustomLayout();
		customTemp5.nameType = "mainvita";
		// invalidate reads only visible and type from the main entries; it writes the value text
		// from mValue directly.
		customTemp5.visible = View.VISIBLE;
		customTemp5.type = "VITA";
		customTemp5.value = "" + mValue;
		customTemp5.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 3.5f
						- (weight));
		customTemp5.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(5, customTemp5);
		// mainzen: 6
		CustomLayout customTemp6 = new CustomLayout();
		customTemp6.nameType = "mainzen";
		customTemp6.visible = View.VISIBLE;
		customTemp6.type = "ZEN";
		customTemp6.value = "" + mValue;
		customTemp6.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		customTemp6.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(6, customTemp6);

		// mainbreath space level bar : 7
		CustomLayout customTemp7 = new CustomLayout();
		customTemp7.nameType = "mainbreath";
		// GONE hides the type label entirely for the main breath, heart and oxygen bars, so only
		// the number shows beside the icon.
		customTemp7.visible = View.GONE;
		customTemp7.value = "" + mValue;
		customTemp7.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.9f);
		customTemp7.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.1f);
		customLayouts.add(7, customTemp7);

		// mainheart space level bar : 8
		CustomLayout customTemp8 = new CustomLayout();
		customTemp8.nameType = "mainheart";
		customTemp8.visible = View.GONE;
		customTemp8.value = "" + mValue;
		customTemp8.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.9f);
		customTemp8.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.1f);
		customLayouts.add(8, customTemp8);

		// mainoxygen space level bar : 9
		CustomLayout customTemp9 = new CustomLayout();
		customTemp9.nameType = "mainoxygen";
		customTemp9.visible = View.GONE;
		customTemp9.value = "" + mValue;
		customTemp9.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.9f);
		customTemp9.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.1f);
		customLayouts.add(9, customTemp9);
		// worldscore mainvita spacelevel bar : 10
		CustomLayout customTemp10 = new CustomLayout();
		customTemp10.nameType = "worldvita";
		customTemp10.visible = View.VISIBLE;
		customTemp10.type = "VITA";
		customTemp10.value = "" + mValue;
		customTemp10.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 3.5f
						- (weight));
		customTemp10.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(10, customTemp10);
		// worldscore mainzen: 11
		CustomLayout customTemp11 = new CustomLayout();
		customTemp11.nameType = "worldzen";
		customTemp11.visible = View.VISIBLE;
		customTemp11.type = "ZEN";
		customTemp11.value = "" + mValue;
		customTemp11.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		customTemp11.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2.5f
				+ (weight));
		customLayouts.add(11, customTemp11);

		// worldscore mainbreath space level bar : 12
		CustomLayout customTemp12 = new CustomLayout();
		customTemp12.nameType = "worldbreath";
		customTemp12.visible = View.GONE;
		customTemp12.value = "" + mValue;
		customTemp12.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.9f);
		customTemp12.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.1f);
		customLayouts.add(12, customTemp12);

		// worldscore mainheart space level bar : 13
		CustomLayout customTemp13 = new CustomLayout();
		customTemp13.nameType = "worldheart";
		customTemp13.visible = View.GONE;
		customTemp13.value = "" + mValue;
		customTemp13.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.9f);
		customTemp13.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.1f);
		customLayouts.add(13, customTemp13);

		// worldscore mainoxygen space level bar : 14
		CustomLayout customTemp14 = new CustomLayout();
		customTemp14.nameType = "worldoxygen";
		customTemp14.visible = View.GONE;
		customTemp14.value = "" + mValue;
		customTemp14.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.9f);
		customTemp14.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.1f);
		customLayouts.add(14, customTemp14);

		// worldscore alone space level bar : 15
		CustomLayout customTemp15 = new CustomLayout();
		// Catch-all entry used by invalidate for any type string not matched earlier; no name,
		// label or visibility is set on it.
		customTemp15.space = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 5.5f
						- (weight));
		customTemp15.level = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.5f
				+ (weight));
		customLayouts.add(15, customTemp15);

	}

	private void setupFonts(Context context) {

		Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Book.otf");
		Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueBold.ttf");

		// Only the bold face is applied, to both the type and value labels; every construction
		// loads the fonts from assets again.
		scoreTypeTextView.setTypeface(fHelveticaNeueBold);
		scoreValueTextView.setTypeface(fHelveticaNeueBold);
	}

	

	/**
	 * Only styles the views for the given type and does not recompute weights, so a later setValue
	 * is needed to size the bar. An unmatched string leaves every view as it was, and a null type
	 * throws on equals.
	 */
	public void setType(String type) {

		mType = type;
		if (mType.equals("vita") || mType.equals("zen")
				|| mType.equals("breath")) {
			if (mType.equals("vita")) {
				levelView.setBackgroundResource(R.drawable.roundcolor_vita);
				icsmallbar.setVisibility(View.INVISIBLE);
				smallbar.setVisibility(View.INVISIBLE);
			} else if (mType.equals("zen")) {
				levelView.setBackgroundResource(R.drawable.roundcolor_zen);
				icsmallbar.setVisibility(View.INVISIBLE);
				smallbar.setVisibility(View.INVISIBLE);
			} else if (mType.equals("breath")) {

				icsmallbar.setVisibility(View.INVISIBLE);
				smallbar.setVisibility(View.VISIBLE);
				smallbar.setImageResource(R.drawable.his_27);
			}
		} else if (mType.equals("heart")) {
			icsmallbar.setVisibility(View.INVISIBLE);
			smallbar.setVisibility(View.VISIBLE);
			smallbar.setImageResource(R.drawable.his_29);
		} else if (mType.equals("oxygen")) {
			icsmallbar.setVisibility(View.INVISIBLE);
			smallbar.setVisibility(View.VISIBLE);
			smallbar.setImageResource(R.drawable.his_31);
		} else if (mType.equals("mainvita")) {
			icsmallbar.setVisibility(View.INVISIBLE);
			levelView.setBackgroundResource(R.drawable.roundcolor_vita_main);
			smallbar.setVisibility(View.INVISIBLE);
		} else if (mType.equals("mainzen")) {
			icsmallbar.setVisibility(View.INVISIBLE);
			levelView.setBackgroundResource(R.drawable.roundcolor_zen_main);
			smallbar.setVisibility(View.INVISIBLE);
		} else if (mType.equals("mainbreath") || mType.equals("mainheart")
				|| mType.equals("mainoxygen") || mType.equals("worldvita")) {
			if (mType.equals("mainbreath")) {
				// Text size is in scaled pixels. The main and world breath, heart and oxygen bars
				// shrink the value to 8 and show a type icon in place of the small bar, which is
				// removed from layout with GONE.
				scoreValueTextView.setTextSize(8);
				levelView
						.setBackgroundResource(R.drawable.roundcolor_breath);
				icsmallbar.setVisibility(View.VISIBLE);
				icsmallbar.setImageResource(R.drawable.his_42);
				smallbar.setVisibility(View.GONE);
			} else if (mType.equals("mainheart")) {
				scoreValueTextView.setTextSize(8);
				levelView.setBackgroundResource(R.drawable.roundcolor_heart);
				icsmallbar.setVisibility(View.VISIBLE);
				icsmallbar.setImageResource(R.drawable.his_44);
				smallbar.setVisibility(View.GONE);
			} else if (mType.equals("mainoxygen")) {
				scoreValueTextView.setTextSize(8);
				levelView.setBackgroundResource(R.drawable.roundcolor_h2o);
				icsmallbar.setVisibility(View.VISIBLE);
				icsmallbar.setImageResource(R.drawable.his_45);
				smallbar.setVisibility(View.GONE);
			} else if (mType.equals("worldvita")) {
				// worldvita only changes the background and hides the icon; the small bar keeps
				// whatever visibility it had before.
				levelView
						.setBackgroundResource(R.drawable.roundcolor_worldvita);
				icsmallbar.setVisibility(View.INVISIBLE);

			}

		} else if (mType.equals("worldzen")) {
			levelView.setBackgroundResource(R.drawable.roundcolor_worldzen);
			icsmallbar.setVisibility(View.INVISIBLE);
		} else if (mType.equals("worldbreath")) {
			scoreValueTextView.setTextSize(8);
			levelView.setBackgroundResource(R.drawable.roundcolor_breath);
			icsmallbar.setVisibility(View.VISIBLE);
			icsmallbar.setImageResource(R.drawable.his_42);
			smallbar.setVisibility(View.GONE);
		} else if (mType.equals("worldheart")) {
			scoreValueTextView.setTextSize(8);
			levelView.setBackgroundResource(R.drawable.roundcolor_heart);
			icsmallbar.setVisibility(View.VISIBLE);
			icsmallbar.setImageResource(R.drawable.his_44);
			smallbar.setVisibility(View.GONE);
		} else if (mType.equals("worldoxygen")) {
			scoreValueTextView.setTextSize(8);
			levelView.setBackgroundResource(R.drawable.roundcolor_h2o);
			icsmallbar.setVisibility(View.VISIBLE);
			icsmallbar.setImageResource(R.drawable.his_45);
			smallbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores this bar's score and the paired zen score read by the vita branch, then recomputes
	 * the layout through invalidate.
	 */
	public void setValueCompare(int value, int value2) {

		mValue = value;
		mValue2 = value2;
		invalidate();

	}

	/**
	 * Leaves mValue2 unchanged, so a vita bar keeps the paired zen score from the last
	 * setValueCompare, or 0 if there was none.
	 */
	public void setValue(int value) {

		mValue = value;
		invalidate();
	}

	/**
	 * Used only by the catch-all type. A zero weight yields 0 for both space and level. Otherwise
	 * sw subtracts the weight from the base and lw adds it: weight 0.8 gives space 5.5 - 0.8 = 4.7
	 * and level 2.5 + 0.8 = 3.3. Any other code returns 0.
	 */
	private float factorWeight(String type, float weightExportFunc, float value) {
		float factor = 0;
		if (weightExportFunc != 0) {
			if (type.equals("sw")) {
				factor = value - weightExportFunc;
			} else if (type.equals("lw")) {
				factor = value + weightExportFunc;
			}
		}
		return factor;

	}

	/**
	 * For the breath, heart and oxygen bars. A zero weight gives a fixed minimal split of space 8
	 * and level 1.5; otherwise the weight moves from space to level. Breath score 10 gives weight
	 * 1 - 10/25 = 0.6, so space 10 - 0.6 = 9.4 and level 2.5 + 0.6 = 3.1, about a quarter of the
	 * height.
	 */
	private float factorWeightMainSub(String type, float weightExportFunc,
			float value) {
		float factor = 0;
		if (weightExportFunc == 0) {
			if (type.equals("sw")) {
				factor = 8;
			} else if (type.equals("lw")) {
				factor = 1.5f;
			}
		} else {
			if (type.equals("sw")) {
				factor = value - weightExportFunc;
			} else if (type.equals("lw")) {
				factor = value + weightExportFunc;
			}
		}
		return factor;

	}

	/**
	 * For the mainvita and mainzen bars. A zero weight gives a fixed split: vita 3 and 3, zen
	 * space 0.5 and level 3, and 0 for unknown codes. Otherwise the sw codes subtract and the lw
	 * codes add: a mainvita score of 80 gives weight 0.8, space 3.5 - 0.8 = 2.7 and level 2.5 +
	 * 0.8 = 3.3.
	 */
	private float factorWeightMain(String type, float weightExportFunc,
			float value) {
		float factor = 3;
		if (weightExportFunc == 0) {
			if (type.equals("vsw") || type.equals("vlw")) {
				factor = 3;
			} else if (type.equals("zsw")) {
				factor = 0.5f;
			} else if (type.equals("zlw")) {
				factor = 3;
			} else {
				factor = 0;
			}

		} else {
			factor = 0;
			if (type.equals("vsw") || type.equals("zsw")) {
				factor = value - weightExportFunc;
			} else if (type.equals("vlw") || type.equals("zlw")) {
				factor = value + weightExportFunc;
			}
		}
		return factor;

	}

	/**
	 * For the vita and zen bars. A zero weight gives 0 for space and level, and for the level
	 * codes it also raises vitaLevel0 or zenLevel0 so the zen branch of invalidate can react. A
	 * nonzero weight moves from space to level as in the other helpers. Calling it with vlw or zlw
	 * has this side effect even when only the returned value is wanted.
	 */
	private float factorWeightSub(String type, float weightExportFunc,
			float value) {
		float factor = 0;
		if (weightExportFunc == 0) {
			if (type.equals("vsw")) {
				factor = 0;
			} else if (type.equals("vlw")) {

				factor = 0;
				vitaLevel0 = true;
			} else if (type.equals("zsw")) {
				factor = 0;

			} else if (type.equals("zlw")) {
				factor = 0;
				zenLevel0 = true;

			}

		} else {
			// vita/zen space/level bar
			if (type.equals("vsw") || type.equals("zsw")) {
				factor = value - weightExportFunc;
			} else if (type.equals("vlw") || type.equals("zlw")) {
				factor = value + weightExportFunc;
			}

		}

		return factor;

	}

	private float getWeightExtraVita() {
		float weight = 0;
		if (mValue >= 51) {
			weight = mValue / 100f;

		} else if (mValue == 0) {
			weight = 0;
		} else if (mValue <= 50) {
			weight = 0.5f;
		}
		return weight;

	}

	/**
	 * Same banding as the vita and zen cases of calculateWeight, but on mValue2: 51 and above
	 * gives mValue2 / 100, exactly 0 gives 0, and anything else, negatives included, gives 0.5.
	 * Its caller only tests the result for zero.
	 */
	private float getWeightExtraZen() {
		float weight = 0;
		if (mValue2 >= 51) {
			weight = mValue2 / 100f;
		} else if (mValue2 == 0) {
			weight = 0;
		} else if (mValue2 <= 50) {
			weight = 0.5f;
		}
		return weight;

	}

	/**
	 * Overrides View.invalidate so each redraw request first rebuilds the space and level weights
	 * from mType and mValue. Each branch picks its CustomLayout entry, sets both weights and
	 * applies them to spaceView and levelView, and the main types also update the labels.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void invalidate() {

		LayoutParams spaceTemp;
		LayoutParams levelTemp;
		float weight = calculateWeight();
		if (mType.equals("breath")) {
			// space - level
			int index = 0;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			// When the zen bar found both vita and zen levels zero, this bar is flattened to space
			// only.
			if (hideBHO) {
				spaceTemp.weight = 1;
				levelTemp.weight = 0;
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);

			} else {
				spaceTemp.weight = factorWeightMainSub("sw", weight, 10);
				levelTemp.weight = factorWeightMainSub("lw", weight, 2.5f);
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			}

		} else if (mType.equals("heart")) {
			// space - level
			int index = 1;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			if (hideBHO) {
				spaceTemp.weight = 1;
				levelTemp.weight = 0;
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			} else {
				spaceTemp.weight = factorWeightMainSub("sw", weight, 9);
				levelTemp.weight = factorWeightMainSub("lw", weight, 2.5f);
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			}
		} else if (mType.equals("oxygen")) {
			// space - level
			int index = 2;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			if (hideBHO) {
				spaceTemp.weight = 1;
				levelTemp.weight = 0;
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
				// Oxygen clears the flag after collapsing, so on a later update the breath and
				// heart bars show again unless the zen bar raises it anew.
				hideBHO = false;
			} else {

				spaceTemp.weight = factorWeightMainSub("sw", weight, 10.5f);
				levelTemp.weight = factorWeightMainSub("lw", weight, 2.5f);
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			}

		} else if (mType.equals("vita")) {
			// vita
			int index = 3;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;

			levelTemp = (LayoutParams) customTemp.level;

			// Both calls go through factorWeightSub, so a zero vita weight sets vitaLevel0 for the
			// zen bar to see.
			spaceTemp.weight = factorWeightSub("vsw", weight, 3.5f);
			levelTemp.weight = factorWeightSub("vlw", weight, 2.5f);
			float vita = levelTemp.weight;

			// Needed only for its zero test and its side effect: with the paired score mValue2 at
			// 0, this call also raises zenLevel0 before the zen bar runs.
			float zenvita = factorWeightSub("zlw", getWeightExtraZen(), 2.5f);

			// A zero vita level beside a nonzero zen score gets an even 3 and 3 split instead of a
			// collapsed bar. For setValueCompare(0, 40): vita weight 0, zen extra 0.5, zenvita 2.5
			// + 0.5 = 3.0, so this case applies.
			if (vita == 0 && zenvita != 0) {
				spaceTemp.weight = 3;
				levelTemp.weight = 3;
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			} else {
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			}

		} else if (mType.equals("zen")) {
			int index = 4;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;

			spaceTemp.weight = factorWeightSub("zsw", weight, 1);
			levelTemp.weight = factorWeightSub("zlw", weight, 2.5f);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

			// The flags come from this bar and from the vita bar invalidated before it. Vita zero
			// alone leaves the computed weights; zen zero alone gives this bar a fixed 0.5 and 3
			// split; both zero keep the 0 and 0 weights and raise hideBHO for the breath, heart
			// and oxygen bars.
			if (vitaLevel0 == true && zenLevel0 == false) {
				// hidevita
			} else if (vitaLevel0 == false && zenLevel0 == true) {
				spaceTemp = (LayoutParams) customLayouts.get(4).space;
				spaceTemp.weight = 0.5f;
				levelTemp = (LayoutParams) customLayouts.get(4).level;
				levelTemp.weight = 3;
				spaceView.setLayoutParams(spaceTemp);
				levelView.setLayoutParams(levelTemp);
			} else if (vitaLevel0 == true && zenLevel0 == true) {
				hideBHO = true;
			}

			// Only the zen branch resets these flags, so the next vita and zen round starts from
			// false.
			vitaLevel0 = false;
			zenLevel0 = false;

		} else if (mType.equals("mainvita") || mType.equals("worldvita")) {
			int index = 5;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			// mainvita and worldvita share entry 5; it also supplies the visible VITA label, and
			// the raw score becomes the value text.
			spaceTemp.weight = factorWeightMain("vsw", weight, 3.5f);
			levelTemp.weight = factorWeightMain("vlw", weight, 2.5f);
			scoreTypeTextView.setVisibility(customTemp.visible);
			scoreTypeTextView.setText(customTemp.type);
			scoreValueTextView.setText("" + mValue);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

		} else if (mType.equals("mainzen") || mType.equals("worldzen")) {

			int index = 6;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			spaceTemp.weight = factorWeightMain("zsw", weight, 1);
			levelTemp.weight = factorWeightMain("zlw", weight, 2.5f);
			scoreTypeTextView.setVisibility(customTemp.visible);
			scoreTypeTextView.setText(customTemp.type);
			scoreValueTextView.setText("" + mValue);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

		} else if (mType.equals("mainbreath") || mType.equals("worldbreath")) {

			int index = 7;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			// The main and world breath, heart and oxygen variants share entries 7 to 9 and use
			// the same base weights as the plain bars, but skip the hideBHO check.
			spaceTemp.weight = factorWeightMainSub("sw", weight, 10);
			levelTemp.weight = factorWeightMainSub("lw", weight, 2.5f);
			// Entry visibility is GONE, so the type label is hidden and only the number is set.
			scoreTypeTextView.setVisibility(customTemp.visible);
			 scoreValueTextView.setText("" + mValue);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

		} else if (mType.equals("mainheart") || mType.equals("worldheart")) {

			int index = 8;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			spaceTemp.weight = factorWeightMainSub("sw", weight, 9);
			levelTemp.weight = factorWeightMainSub("lw", weight, 2.5f);
			scoreTypeTextView.setVisibility(customTemp.visible);
			scoreValueTextView.setText("" + mValue);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

		} else if (mType.equals("mainoxygen") || mType.equals("worldoxygen")) {

			int index = 9;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			spaceTemp.weight = factorWeightMainSub("sw", weight, 10.5f);
			levelTemp.weight = factorWeightMainSub("lw", weight, 2.5f);
			scoreTypeTextView.setVisibility(customTemp.visible);
			scoreValueTextView.setText("" + mValue);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

		} else {

			// calculateWeight returns 0 for every type that reaches this branch, so factorWeight
			// sets both space and level weights to 0 here.
			int index = 15;
			CustomLayout customTemp = customLayouts.get(index);
			spaceTemp = (LayoutParams) customTemp.space;
			levelTemp = (LayoutParams) customTemp.level;
			spaceTemp.weight = factorWeight("sw", weight, 5.5f);
			levelTemp.weight = factorWeight("lw", weight, 2.5f);
			// The label is the type string upper-cased with the device's default locale.
			scoreTypeTextView.setText(mType.toUpperCase());
			scoreValueTextView.setText("" + mValue);
			spaceView.setLayoutParams(spaceTemp);
			levelView.setLayoutParams(levelTemp);

		}

		// Schedules the redraw after the new layout params are in place.
		super.invalidate();
	}

	private void initCalWeights() {

		calWeights = new float[7];
		calWeights[0] = 0.5f;
		calWeights[1] = 0.5f;
		calWeights[2] = 0.8f;
		calWeights[3] = 0.5833334f;
		calWeights[4] = 0.7f;
		calWeights[5] = 0.5f;
		calWeights[6] = 0.5f;

	}

	/**
	 * Maps the score to the weight moved from space to level, per type family; an unlisted type
	 * gives 0. A score of exactly 0 gives 0, which the helpers treat as a special case.
	 */
	private float calculateWeight() {

		float weight = 0;

		if (mType.equals("vita") || mType.equals("mainvita")
				|| mType.equals("worldvita")) {
			if (mValue >= 51) {
				weight = mValue / 100f;
			} else if (mValue == 0) {
				weight = 0;
			} else if (mValue <= 50) {
				// Scores 1 to 50, and any negative score, get a fixed weight; 51 and above scale
				// linearly, so 75 gives 0.75.
				weight = calWeights[0];
			}
		} else if (mType.equals("zen") || mType.equals("mainzen")
				|| mType.equals("worldzen")) {
			if (mValue >= 51) {
				weight = mValue / 100f;
			} else if (mValue == 0) {
				weight = 0;
			} else if (mValue <= 50) {
				weight = calWeights[1];
			}
		} else if (mType.equals("breath") || mType.equals("mainbreath")
				|| mType.equals("worldbreath")) {
			if (mValue >= 6) {
				// Breath weight shrinks as the score rises: 10 gives 1 - 10/25 = 0.6, and 25 gives
				// exactly 0 and takes the helpers' zero-weight path. Above 25 the weight turns
				// negative, moving height from level to space; 30 gives -0.2, space 10.2 and level
				// 2.3. Scores 1 to 5 use the fixed 0.8.
				weight = 1 - (mValue / 25f);
			} else if (mValue == 0) {
				weight = 0;
			} else if (mValue <= 5) {
				weight = calWeights[2];
			}
		} else if (mType.equals("heart") || mType.equals("mainheart")
				|| mType.equals("worldheart")) {
			// Heart weight rises with the score up to 50 (30 gives 30/120 = 0.25), then falls from
			// 51: 60 gives 1 - 60/120 = 0.5, and 120 gives 0 and takes the zero-weight path.
			if (mValue >= 51) {
				weight = 1 - (mValue / 120f);
			} else if (mValue == 0) {
				weight = 0;
			} else if (mValue <= 50) {
				weight = mValue / 120f;
			}
		} else if (mType.equals("oxygen") || mType.equals("mainoxygen")
				|| mType.equals("worldoxygen")) {
			if (mValue >= 71) {
				weight = mValue / 100f;
			} else if (mValue == 0) {
				weight = 0;
			} else if (mValue <= 70) {
				// Oxygen scores 1 to 70, and negative scores, share a fixed weight; 71 and above
				// scale linearly, so 98 gives 0.98.
				weight = calWeights[3];
			}
		}
		return weight;

	}

}
