/*
 * Picks three phrase indices from a zone code when constructed, and on request estimates VO2max
 * from age, gender, BMI and an activity value. It grades that estimate 1 to 7 against age and
 * gender bands, then combines the grade with a vita value to give a ratio. The constructor fills
 * _userVO2, vitaZone and the phrase indices, while calculateVo2VitaRatio fills vo2_vita_ratio and
 * Vo2max, so the getters for those two read 0 until it has run.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

import android.util.Log;

import com.pn.elreza.tinke.bluetooth.BmiCalculation;

public class FitnessTips {

	/**
	 * Keeps the last ratio computed; a call whose VO2max grade is 0 leaves it at its earlier
	 * value.
	 */
	int vo2_vita_ratio = 0;
	int _userVO2 = 0;
	int vitaZone = 0;
	int phrase1_index = 0;
	int phrase2_index = 0;
	int phrase3_index = 0;
	/**
	 * Set only by calculateVo2VitaRatio, as the truncated estimate; distinct from the local VO2max
	 * in that method.
	 */
	int Vo2max = 0;
	boolean isMetric = false;
	
	/**
	 * Zones 6 and 7 map alike, as do 11 and 14; any zone code not tested below leaves all three
	 * indices at 0, the same as zones 90 and 99. Example: zone 4 gives indices 1, 4 and 11.
	 */
	public FitnessTips (int vita, int zone, boolean isMetric){
		this._userVO2=vita;
		this.vitaZone=zone;
		this.isMetric=isMetric;
		
		if(vitaZone==3){
			phrase1_index=1;
			phrase2_index=0;
			phrase3_index=0;
		}else if(vitaZone==4){
			phrase1_index=1;
			phrase2_index=4;
			phrase3_index=11;
		}else if(vitaZone==5){
			phrase1_index=1;
			phrase2_index=6;
			phrase3_index=0;
		}else if(vitaZone==6){
			phrase1_index=3;
			phrase2_index=0;
			phrase3_index=0;
		}else if(vitaZone==7){
			phrase1_index=3;
			phrase2_index=0;
			phrase3_index=0;
		}else if(vitaZone==90){
			phrase1_index=0;
			phrase2_index=0;
			phrase3_index=0;
		}else if(vitaZone==99){
			phrase1_index=0;
			phrase2_index=0;
			phrase3_index=0;
		}else if(vitaZone==1){
			phrase1_index=1;
			phrase2_index=5;
			phrase3_index=0;
		}else if(vitaZone==2){  ////vita zone 2
			phrase1_index=4;
			phrase2_index=10;
			phrase3_index=5;
		}else if(vitaZone==12){
			phrase1_index=2;
			phrase2_index=4;
			phrase3_index=9;
		}else if(vitaZone==11){
			phrase1_index=4;
			phrase2_index=10;
			phrase3_index=0;
		}else if(vitaZone==14){
			phrase1_index=4;
			phrase2_index=10;
			phrase3_index=0;
		}else if(vitaZone==8){
			phrase1_index=1;
			phrase2_index=4;
			phrase3_index=6;
		}else if(vitaZone==9){
			phrase1_index=11;
			phrase2_index=5;
			phrase3_index=0;
		}else if(vitaZone==10){
			phrase1_index=8;
			phrase2_index=11;
			phrase3_index=5;
		}else if(vitaZone==13){
			phrase1_index=5;
			phrase2_index=0;
			phrase3_index=0;
		}
		
	}

	/**
	 * Returns the VO2max-to-vita ratio (1 to 4) and also stores it in vo2_vita_ratio; the VO2max
	 * estimate itself goes to Vo2max.
	 */
	public int calculateVo2VitaRatio(int age, int gender, String height,
			String weight, int strVO2, int intVita) {

		//get BMI
		if(height.equalsIgnoreCase("")||weight.equalsIgnoreCase("")||strVO2<=0){
			// Returns the 9999 marker before any field is touched, so both getters keep their
			// earlier values; a null height or weight throws NullPointerException here instead.
			return 9999;
		}
		
		BmiCalculation calcBmi = new BmiCalculation();
		float BMI = (float) calcBmi.calcBMI(height, weight);

		// VO2max=56.363+(1.921 * activity)-(0.381 * age)-(0.754 *
		// BMI)+(10.987 * gender)
		int VO2max = (int) (56.363 + (1.921 * strVO2) - (0.381 * age)
				- (0.754 * BMI) + (10.987 * gender));
		// The int cast truncates toward zero, e.g. age 30, gender 1, activity 5, BMI 22 gives
		// 56.363+9.605-11.43-16.588+10.987 = 48.937, stored as 48. Gender enters the formula as
		// its raw number, so 1 adds 10.987 and 0 adds nothing.
		Vo2max = VO2max;

		Log.d("TT","VO2MAX: "+VO2max+ "/BMI:"+BMI);
		//ratio from VO2max score and vita
		int Score_vo2 = getVO2Score(VO2max,gender,age);
		//vitazone score
		switch(Score_vo2){
		// Vita splits into three bands: above 69, 50 to 69, and 49 or less. Grades 1 and 4 give
		// the same ratio in every band. Grade 0 (age 17 or under) matches no case and the earlier
		// ratio is returned. Example: grade 5 gives 1, 2 or 4 for vita 75, 60 or 40.
		case 1:
			if(intVita > 69){
				vo2_vita_ratio=3;
			}else if( intVita > 49){
				vo2_vita_ratio=3;
			}else{
				vo2_vita_ratio=3;
			}
			break;
		case 2:
			if(intVita > 69){
				vo2_vita_ratio=2;
			}else if( intVita > 49){
				vo2_vita_ratio=3;
			}else{
				vo2_vita_ratio=3;
			}
			break;
		case 3:
			if(intVita > 69){
				vo2_vita_ratio=2;
			}else if( intVita > 49){
				vo2_vita_ratio=3;
			}else{
				vo2_vita_ratio=3;
			}
			break;
		case 4:
			if(intVita > 69){
				vo2_vita_ratio=2;
			}else if( intVita > 49){
				vo2_vita_ratio=2;
			}else{
				vo2_vita_ratio=2;
			}
			break;	
		case 5:
			if(intVita > 69){
				vo2_vita_ratio=1;
			}else if( intVita > 49){
				vo2_vita_ratio=2;
			}else{
				vo2_vita_ratio=4;
			}
			break;	
		case 6:
			if(intVita > 69){
				vo2_vita_ratio=1;
			}else if( intVita > 49){
				vo2_vita_ratio=2;
			}else{
				vo2_vita_ratio=4;
			}
			break;	
		case 7:
			if(intVita > 69){
				vo2_vita_ratio=1;
			}else if( intVita > 49){
				vo2_vita_ratio=1;
			}else{
				vo2_vita_ratio=4;
			}
			break;	
		}
			
		return vo2_vita_ratio;
	}


	/**
	 * Age picks one of six bands (18-25, 26-35, 36-45, 46-55, 56-65, 66 and up); thresholds are
	 * tried from high to low and the first one exceeded sets the grade. Each band's last test
	 * covers every value the previous test rejected, so within a band the grade is never 0.
	 * Example: male, 30, VO2 48 is not above 56 or 48 but is above 42, giving 5.
	 */
	private int getVO2Score(int VO2, int gender, int age) {
		int vo2=VO2;

		//VO2max score (1~7)
		int Score_vo2=0;
		// Only gender 1 takes these tables; 0 and every other value fall through to the female
		// tables.
		if(gender==1){  //male 			
				// Ages of 17 or below match no band here or in the female branch, leaving the
				// grade at 0.
				if(age<26&&age>17){       // 18~25 range 7	
					if(vo2>60){
						Score_vo2=7;
					}else if(vo2>51){
						Score_vo2=6;
					}else if(vo2>46){
						Score_vo2=5;
					}else if(vo2>41){
						Score_vo2=4;
					}else if(vo2>36){
						Score_vo2=3;
					}else if(vo2>29){
						Score_vo2=2;
					}else if(vo2<30){
						Score_vo2=1;
					}
				}else if(age<36&&age>25){ // 26~35 7
					if(vo2>56){
						Score_vo2=7;
					}else if(vo2>48){
						Score_vo2=6;
					}else if(vo2>42){
						Score_vo2=5;
					}else if(vo2>39){
						Score_vo2=4;
					}else if(vo2>35){
						Score_vo2=3;
					}else if(vo2>29){
						Score_vo2=2;
					}else if(vo2<30){
						Score_vo2=1;
					}
				}else if(age<46&&age>35){ // 36~45 7
					if(vo2>51){
						Score_vo2=7;
					}else if(vo2>42){
						Score_vo2=6;
					}else if(vo2>38){
						Score_vo2=5;
					}else if(vo2>34){
						Score_vo2=4;
					}else if(vo2>30){
						Score_vo2=3;
					}else if(vo2>25){
						Score_vo2=2;
					}else if(vo2<26){
						Score_vo2=1;
					}
				}else if(age<56&&age>45){ // 46~55 7
					if(vo2>45){
						Score_vo2=7;
					}else if(vo2>38){
						Score_vo2=6;
					}else if(vo2>35){
						Score_vo2=5;
					}else if(vo2>31){
						Score_vo2=4;
					}else if(vo2>28){
						Score_vo2=3;
					}else if(vo2>24){
						Score_vo2=2;
					}else if(vo2<25){
						Score_vo2=1;
					}
				}else if(age<66&&age>55){ // 56~65 7
					if(vo2>41){
						Score_vo2=7;
					}else if(vo2>35){
						Score_vo2=6;
					}else if(vo2>32){
						Score_vo2=5;
					}else if(vo2>29){
						Score_vo2=4;
					}else if(vo2>25){
						Score_vo2=3;
					}else if(vo2>21){
						Score_vo2=2;
					}else if(vo2<22){
						Score_vo2=1;
					}
				}else if(age>65){ // 66+ 7
					if(vo2>37){
						Score_vo2=7;
					}else if(vo2>32){
						Score_vo2=6;
					}else if(vo2>28){
						Score_vo2=5;
					}else if(vo2>25){
						Score_vo2=4;
					}else if(vo2>21){
						Score_vo2=3;
					}else if(vo2>19){
						Score_vo2=2;
					}else if(vo2<20){
						Score_vo2=1;
					}
				}			
		}else{  //female
			// Same band layout as the male tables, with lower cut-offs, e.g. age 18-25 grade 7
			// needs above 56 rather than above 60.
			if(age<26&&age>17){    //////////////////////////18~25 range 7	
				if(vo2>56){
					Score_vo2=7;
				}else if(vo2>46){
					Score_vo2=6;
				}else if(vo2>41){
					Score_vo2=5;
				}else if(vo2>37){
					Score_vo2=4;
				}else if(vo2>32){
					Score_vo2=3;
				}else if(vo2>27){
					Score_vo2=2;
				}else if(vo2<28){
					Score_vo2=1;
				}
			}else if(age<36&&age>25){  //////////////////////////26~35 7//////////////////////////
				if(vo2>52){
					Score_vo2=7;
				}else if(vo2>44){
					Score_vo2=6;
				}else if(vo2>38){
					Score_vo2=5;
				}else if(vo2>34){
					Score_vo2=4;
				}else if(vo2>30){
					Score_vo2=3;
				}else if(vo2>25){
					Score_vo2=2;
				}else if(vo2<26){
					Score_vo2=1;
				}
			}else if(age<46&&age>35){   //////////////////////////36~45 7//////////////////////////
				if(vo2>45){
					Score_vo2=7;
				}else if(vo2>37){
					Score_vo2=6;
				}else if(vo2>33){
					Score_vo2=5;
				}else if(vo2>30){
					Score_vo2=4;
				}else if(vo2>26){
					Score_vo2=3;
				}else if(vo2>21){
					Score_vo2=2;
				}else if(vo2<22){
					Score_vo2=1;
				}
			}else if(age<56&&age>45){ //////////////////////////46~55 7//////////////////////////
				if(vo2>40){
					Score_vo2=7;
				}else if(vo2>33){
					Score_vo2=6;
				}else if(vo2>30){
					Score_vo2=5;
				}else if(vo2>27){
					Score_vo2=4;
				}else if(vo2>24){
					Score_vo2=3;
				}else if(vo2>19){
					Score_vo2=2;
				}else if(vo2<20){
					Score_vo2=1;
				}
			}else if(age<66&&age>55){ //////////////////////////56~65 7//////////////////////////
				if(vo2>37){
					Score_vo2=7;
				}else if(vo2>31){
					Score_vo2=6;
				}else if(vo2>27){
					Score_vo2=5;
				}else if(vo2>24){
					Score_vo2=4;
				}else if(vo2>21){
					Score_vo2=3;
				}else if(vo2>17){
					Score_vo2=2;
				}else if(vo2<18){
					Score_vo2=1;
				}
			}else if(age>65){//////////////////////////66+ 7//////////////////////////
				if(vo2>32){
					Score_vo2=7;
				}else if(vo2>27){
					Score_vo2=6;
				}else if(vo2>24){
					Score_vo2=5;
				}else if(vo2>21){
					Score_vo2=4;
				}else if(vo2>18){
					Score_vo2=3;
				}else if(vo2>16){
					Score_vo2=2;
				}else if(vo2<17){
					Score_vo2=1;
				}
			}			
		}
		// Stays 0 only when the age matched no band.
		return Score_vo2;
	}


	/**
	 * @return the vo2_vita_ratio
	 */
	public int getVo2_vita_ratio() {
		// Reads 0 before the first full calculation, and keeps the previous result after an early
		// 9999 return.
		return vo2_vita_ratio;
	}


	/**
	 * @return the _userVO2
	 */
	public int get_userVO2() {
		// Returns the vita value given to the constructor, not the VO2max estimate.
		return _userVO2;
	}


	/**
	 * @return the vitaZone
	 */
	public int getVitaZone() {
		// Returns the zone code exactly as passed in, even one that matched no branch in the
		// constructor.
		return vitaZone;
	}


	/**
	 * @return the phrase1_index
	 */
	public int getPhrase1_index() {
		return phrase1_index;
	}


	/**
	 * @return the phrase2_index
	 */
	public int getPhrase2_index() {
		return phrase2_index;
	}


	/**
	 * @return the phrase3_index
	 */
	public int getPhrase3_index() {
		return phrase3_index;
	}


	/**
	 * @return the vo2max
	 */
	public int getVo2max() {
		// Reads 0 until calculateVo2VitaRatio gets past its input check.
		return Vo2max;
	}

}
