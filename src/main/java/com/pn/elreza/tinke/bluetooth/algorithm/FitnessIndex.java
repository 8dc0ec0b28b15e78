/*
 * Turns three readings into small integer scores, then looks up a combined score in a fixed table
 * to get an index score, a zone and a band. getRRScore, getSpO2Score and getHRScore each map one
 * reading through a chain of thresholds. Every key in getFitnessIndex's table has the form RR
 * score × 10000 + SpO2 score × 100 + HR score, so outputs 40, 91 and 10 meet at key 409110.
 * getFitnessIndex returns a band from 1 to 9 and stores the looked-up score and zone in two
 * fields, which the two getters read back. The getters return 0 until getFitnessIndex has run, and
 * afterwards they reflect only the latest call.
 */
package com.pn.elreza.tinke.bluetooth.algorithm;

public class FitnessIndex {

	/**
	 * Score picked from the table by the last getFitnessIndex call; a key with no row leaves 0
	 * here, not the internal 111 marker.
	 */
	private int FitnessIndexScore;
	/**
	 * Zone from the same table row as the score, or 99 for rows whose score is 0 and for keys with
	 * no row. It is copied as it stands and is not tied to the band that getFitnessIndex returns.
	 */
	private int FitnessIndexZone;
	
	/**
	 * Both fields start at 0, so reading them before any getFitnessIndex call yields 0.
	 */
	public FitnessIndex(){
		
		FitnessIndexScore = 0;
		FitnessIndexZone = 0;
	}
	
	/**
	 * Tests descending thresholds and the first match wins: 25 and above gives 99, 21 to 24 gives
	 * 40, 15 to 20 gives 30, 10 to 14 gives 20, and 6 to 9 gives 10. Anything 5 or below also
	 * gives 99, so both extremes share one code and lead to the same 99xxxx table rows. For
	 * example, 16 fails > 24 and > 20, passes > 14, and returns 30.
	 */
	public int getRRScore(int RR){
		int Score_RR;
		
		if (RR > 24) {
			Score_RR = 99;
		}
		else if (RR > 20) {
			Score_RR = 40;
		}
		else if (RR > 14) {
			Score_RR = 30;
		}
		else if (RR > 9) {
			Score_RR = 20;
		}
		else if (RR > 5) {
			Score_RR = 10;
		}
		else {
			Score_RR = 99;;
		}
			
		
		return Score_RR;
	}
	
	/**
	 * Has three outcomes only: above 94 gives 95, 91 to 94 gives 91, and 90 or below gives 90.
	 * These are the middle two digits of a table key, so 93 becomes 91 and lands in the x91xx
	 * rows.
	 */
	public int getSpO2Score(int SpO2){
		
		 int SPO2 = SpO2;
		 int Score_SPO2;
		  
		 if(SPO2 > 94){
			 Score_SPO2 = 95;
		 }
		 else if(SPO2 > 90){
			 Score_SPO2 = 91;
		 }
		 else{
			 Score_SPO2 = 90;
		 }
		 
		 return Score_SPO2;
		
	}
	
	/**
	 * Picks one of twelve threshold tables by gender and a ten-year age band, then walks it from
	 * low rates to high. Lower rates score higher, from 19 down to 10. gender 1 selects the first
	 * set and every other value selects the second. Within a table the last test is always true
	 * when reached, so every rate gets 10 to 19 once a band matches. Ages 17 and below match no
	 * band and return 0, which forms a key with no table row.
	 */
	public int getHRScore(int HR, int gender, int age){
		
		int hrScore = 0, hr;
		hr = HR;
		int Score_HR;
		
		// Male tables use cut-offs a few beats lower than the matching female ones: at age 20 a
		// rate of 45 scores 18 here but 19 in the other branch.
		if(gender == 1){//male	
				// The bands are open at both ends: 18–25, 26–35, 36–45, 46–55, 56–65, then 66 and
				// up.
				if((age < 26) && (age > 17)){
					// Example: a rate of 64 fails < 42, < 49, < 56 and < 62, then passes < 66 and
					// scores 15.
					if (hr < 42){
						hrScore = 19;
					}
					else if (hr < 49){
						hrScore = 18;
					}
					else if (hr < 56){
						hrScore = 17;
					}
					else if (hr < 62){
						hrScore = 16;
					}
					else if (hr < 66){
						hrScore = 15;
					}
					else if (hr < 70){
						hrScore = 14;
					}
					else if (hr < 74){
						hrScore = 13;
					}
					else if (hr < 82){
						hrScore = 12;
					}
					else if (hr < 91){
						hrScore = 11;
					}
					else if (hr > 90){
						hrScore = 10;
					}
				}
				else if((age < 36) && (age > 25)){
					if (hr < 42){
						hrScore = 19;
					}
					else if (hr < 49){
						hrScore = 18;
					}
					else if (hr < 55){
						hrScore = 17;
					}
					else if (hr < 62){
						hrScore = 16;
					}
					else if (hr < 66){
						hrScore = 15;
					}
					else if (hr < 71){
						hrScore = 14;
					}
					else if (hr < 75){
						hrScore = 13;
					}
					else if (hr < 82){
						hrScore = 12;
					}
					else if (hr < 91){
						hrScore = 11;
					}
					else if (hr > 90){
						hrScore = 10;
					}
				}
				else if((age < 46) && (age > 35)){
					// The cut-offs shift by about a beat per age band. At 36–45 the top cut-off
					// moves from 91 to 92, so a rate of 91 scores 11 here but 10 at 26–35.
					if (hr < 43){
						hrScore = 19;
					}
					else if (hr < 50){
						hrScore = 18;
					}
					else if (hr < 57){
						hrScore = 17;
					}
					else if (hr < 63){
						hrScore = 16;
					}
					else if (hr < 67){
						hrScore = 15;
					}
					else if (hr < 71){
						hrScore = 14;
					}
					else if (hr < 76){
						hrScore = 13;
					}
					else if (hr < 83){
						hrScore = 12;
					}
					else if (hr < 92){
						hrScore = 11;
					}
					else if (hr > 91){
						hrScore = 10;
					}
				}
				else if((age < 56) && (age > 45)){
					if (hr < 43){
						hrScore = 19;
					}
					else if (hr < 50){
						hrScore = 18;
					}
					else if (hr < 58){
						hrScore = 17;
					}
					else if (hr < 64){
						hrScore = 16;
					}
					else if (hr < 68){
						hrScore = 15;
					}
					else if (hr < 72){
						hrScore = 14;
					}
					else if (hr < 77){
						hrScore = 13;
					}
					else if (hr < 84){
						hrScore = 12;
					}
					else if (hr < 93){
						hrScore = 11;
					}
					else if (hr > 92){
						hrScore = 10;
					}
				}
				else if((age < 66) && (age > 55)){
					if (hr < 44){
						hrScore = 19;
					}
					else if (hr < 51){
						hrScore = 18;
					}
					else if (hr < 57){
						hrScore = 17;
					}
					else if (hr < 62){
						hrScore = 16;
					}
					else if (hr < 68){
						hrScore = 15;
					}
					else if (hr < 72){
						hrScore = 14;
					}
					else if (hr < 76){
						hrScore = 13;
					}
					else if (hr < 82){
						hrScore = 12;
					}
					else if (hr < 91){
						hrScore = 11;
					}
					else if (hr > 90){
						hrScore = 10;
					}
				}
				else if(age > 65){
					if (hr < 43){
						hrScore = 19;
					}
					else if (hr < 50){
						hrScore = 18;
					}
					else if (hr < 56){
						hrScore = 17;
					}
					else if (hr < 62){
						hrScore = 16;
					}
					else if (hr < 66){
						hrScore = 15;
					}
					else if (hr < 70){
						hrScore = 14;
					}
					else if (hr < 74){
						hrScore = 13;
					}
					else if (hr < 80){
						hrScore = 12;
					}
					else if (hr < 89){
						hrScore = 11;
					}
					else if (hr > 88){
						hrScore = 10;
					}
				}
				
		}
		else{// female		
			
			// Any gender value other than 1 reaches this branch, including 0 and out-of-range
			// numbers.
			if((age < 26) && (age > 17)){
				if (hr < 47){
					hrScore = 19;
				}
				else if (hr < 54){
					hrScore = 18;
				}
				else if (hr < 61){
					hrScore = 17;
				}
				else if (hr < 66){
					hrScore = 16;
				}
				else if (hr < 70){
					hrScore = 15;
				}
				else if (hr < 74){
					hrScore = 14;
				}
				else if (hr < 79){
					hrScore = 13;
				}
				else if (hr < 85){
					hrScore = 12;
				}
				else if (hr < 94){
					hrScore = 11;
				}
				else if (hr > 93){
					hrScore = 10;
				}
			}
			else if((age < 36) && (age > 25)){
				if (hr < 47){
					hrScore = 19;
				}
				else if (hr < 54){
					hrScore = 18;
				}
				else if (hr < 60){
					hrScore = 17;
				}
				else if (hr < 65){
					hrScore = 16;
				}
				else if (hr < 69){
					hrScore = 15;
				}
				else if (hr < 73){
					hrScore = 14;
				}
				else if (hr < 77){
					hrScore = 13;
				}
				else if (hr < 83){
					hrScore = 12;
				}
				else if (hr < 92){
					hrScore = 11;
				}
				else if (hr > 91){
					hrScore = 10;
				}
			}
			else if((age < 46) && (age > 35)){
				if (hr < 47){
					hrScore = 19;
				}
				else if (hr < 54){
					hrScore = 18;
				}
				else if (hr < 60){
					hrScore = 17;
				}
				else if (hr < 65){
					hrScore = 16;
				}
				else if (hr < 70){
					hrScore = 15;
				}
				else if (hr < 74){
					hrScore = 14;
				}
				else if (hr < 79){
					hrScore = 13;
				}
				else if (hr < 85){
					hrScore = 12;
				}
				else if (hr < 94){
					hrScore = 11;
				}
				else if (hr > 93){
					hrScore = 10;
				}
			}
			else if((age < 56) && (age > 45)){
				if (hr < 47){
					hrScore = 19;
				}
				else if (hr < 54){
					hrScore = 18;
				}
				else if (hr < 61){
					hrScore = 17;
				}
				else if (hr < 66){
					hrScore = 16;
				}
				else if (hr < 70){
					hrScore = 15;
				}
				else if (hr < 74){
					hrScore = 14;
				}
				else if (hr < 78){
					hrScore = 13;
				}
				else if (hr < 84){
					hrScore = 12;
				}
				else if (hr < 93){
					hrScore = 11;
				}
				else if (hr > 92){
					hrScore = 10;
				}
			}
			else if((age < 66) && (age > 55)){
				if (hr < 47){
					hrScore = 19;
				}
				else if (hr < 54){
					hrScore = 18;
				}
				else if (hr < 60){
					hrScore = 17;
				}
				else if (hr < 65){
					hrScore = 16;
				}
				else if (hr < 69){
					hrScore = 15;
				}
				else if (hr < 74){
					hrScore = 14;
				}
				else if (hr < 78){
					hrScore = 13;
				}
				else if (hr < 84){
					hrScore = 12;
				}
				else if (hr < 93){
					hrScore = 11;
				}
				else if (hr > 92){
					hrScore = 10;
				}
			}
			else if(age > 65){
				if (hr < 47){
					hrScore = 19;
				}
				else if (hr < 54){
					hrScore = 18;
				}
				else if (hr < 60){
					hrScore = 17;
				}
				else if (hr < 65){
					hrScore = 16;
				}
				else if (hr < 69){
					hrScore = 15;
				}
				else if (hr < 73){
					hrScore = 14;
				}
				else if (hr < 77){
					hrScore = 13;
				}
				else if (hr < 85){
					hrScore = 12;
				}
				else if (hr < 94){
					hrScore = 11;
				}
				else if (hr > 93){
					hrScore = 10;
				}
			}
		}
				
		
		// hrScore keeps its initial 0 when no age band matched.
		Score_HR = hrScore;
		
		return Score_HR;
		
	}
	
	/**
	 * Looks up the exact key in a fixed chain of 150 rows: ten HR scores from 10 to 19 for each of
	 * fifteen RR and SpO2 prefixes. Each row gives a score from 0 to 99 and a zone. The score is
	 * then banded: 96–99 → 1, 90–95 → 2, 80–89 → 3, 70–79 → 4, 60–69 → 5, 50–59 → 6, 40–49 → 7,
	 * 1–39 → 8, and 0 or anything else → 9. Score and zone are saved to the fields and the band is
	 * returned.
	 */
	public int getFitnessIndex(int totalScore){
		
		// These are the band numbers this method returns; only these nine values can come back.
		int Extremely_healthy = 1, Better_than_healthy = 2, Healthy = 3,
				Average = 4, Can_improve = 5, Need_to_improve = 6, Very_unhealthy = 7,
				Critical = 8, Impossible = 9;
		int  score;
		int zone = 0;
		
		// Worked example: key 999010 yields score 16 and zone 6, and 16 falls in 1–39, so the band
		// is 8 (Critical).
		if (totalScore == 999010){
			
			score = 16;
			zone = 6;
		}
		else if(totalScore == 999011){
			
			score = 25;
			zone = 6;			
		}
		else if(totalScore == 999012){
			
			score = 33;
			zone = 5;			
		}
		else if(totalScore == 999013){
			
			score = 38;
			zone = 5;			
		}
		else if(totalScore == 999014){
			
			// Rows with score 0 and zone 99 are holes in the table; a score of 0 always bands to 9
			// (Impossible).
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 999015){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 999016){
			
			score = 48;
			zone = 7;			
		}
		else if(totalScore == 999017){
			
			score = 50;
			zone = 7;			
		}
		else if(totalScore == 999018){
			
			score = 50;
			zone = 7;			
		}
		else if(totalScore == 999019){
			
			score = 50;
			zone = 7;			
		}
		else if (totalScore == 999110){
			
			score = 25;
			zone = 6;
		}
		else if(totalScore == 999111){
			
			score = 34;
			zone = 6;			
		}
		else if(totalScore == 999112){
			
			score = 42;
			zone = 5;			
		}
		else if(totalScore == 999113){
			
			score = 47;
			zone = 5;			
		}
		else if(totalScore == 999114){
			
			score = 52;
			zone = 5;			
		}
		else if(totalScore == 999115){
			
			score = 55;
			zone = 5;			
		}
		else if(totalScore == 999116){
			
			score = 58;
			zone = 7;			
		}
		else if(totalScore == 999117){
			
			score = 59;
			zone = 7;			
		}
		else if(totalScore == 999118){
			
			score = 59;
			zone = 7;			
		}
		else if(totalScore == 999119){
			
			score = 59;
			zone = 7;			
		}
		else if (totalScore == 999510){
			
			// Zone numbers are not ordered with score: here score 35 carries zone 12, while 409012
			// with score 42 carries zone 8.
			score = 35;
			zone = 12;
		}
		else if(totalScore == 999511){
			
			score = 44;
			zone = 12;			
		}
		else if(totalScore == 999512){
			
			score = 51;
			zone = 4;			
		}
		else if(totalScore == 999513){
			
			score = 57;
			zone = 4;			
		}
		else if(totalScore == 999514){
			
			score = 62;
			zone = 3;			
		}
		else if(totalScore == 999515){
			
			score = 65;
			zone = 3;			
		}
		else if(totalScore == 999516){
			
			score = 68;
			zone = 3;			
		}
		else if(totalScore == 999517){
			
			score = 69;
			zone = 3;			
		}
		else if(totalScore == 999518){
			
			score = 69;
			zone = 3;			
		}
		else if(totalScore == 999519){
			
			score = 69;
			zone = 3;			
		}
		else if (totalScore == 409010){
			
			score = 25;
			zone = 5;
		}
		else if(totalScore == 409011){
			
			score = 34;
			zone = 5;			
		}
		else if(totalScore == 409012){
			
			score = 42;
			zone = 8;			
		}
		else if(totalScore == 409013){
			
			score = 47;
			zone = 8;			
		}
		else if(totalScore == 409014){
			
			score = 52;
			zone = 14;			
		}
		else if(totalScore == 409015){
			
			score = 55;
			zone = 14;			
		}
		else if(totalScore == 409016){
			
			score = 58;
			zone = 14;			
		}
		else if(totalScore == 409017){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 409018){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 409019){
			
			score = 0;
			zone = 99;			
		}
		else if (totalScore == 409110){
			
			score = 34;
			zone = 5;
		}
		else if(totalScore == 409111){
			
			score = 43;
			zone = 5;			
		}

		else if(totalScore == 409112){
			
			score = 50;
			zone = 8;			
		}
		else if(totalScore == 409113){
			
			score = 56;
			zone = 8;			
		}
		else if(totalScore == 409114){
			
			score = 61;
			zone = 14;			
		}
		else if(totalScore == 409115){
			
			score = 64;
			zone = 14;			
		}
		else if(totalScore == 409116){
			
			score = 67;
			zone = 7;			
		}
		else if(totalScore == 409117){
			
			score = 69;
			zone = 7;			
		}
		else if(totalScore == 409118){
			
			score = 69;
			zone = 7;			
		}
		else if(totalScore == 409119){
			
			score = 69;
			zone = 7;			
		}
		else if (totalScore == 409510){
			
			score = 44;
			zone = 1;
		}
		else if(totalScore == 409511){
			
			score = 53;
			zone = 1;			
		}
		else if(totalScore == 409512){
			
			score = 60;
			zone = 1;			
		}
		else if(totalScore == 409513){
			
			score = 66;
			zone = 3;			
		}
		else if(totalScore == 409514){
			
			score = 71;
			zone = 3;			
		}
		else if(totalScore == 409515){
			
			score = 74;
			zone = 3;			
		}
		else if(totalScore == 409516){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 409517){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 409518){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 409519){
			
			score = 0;
			zone = 99;			
		}
		else if (totalScore == 309010){
			
			// Zone 90 occurs only in rows with the 309 prefix.
			score = 35;
			zone = 90;
		}
		else if(totalScore == 309011){
			
			score = 44;
			zone = 90;			
		}
		else if(totalScore == 309012){
			
			score = 51;
			zone = 2;			
		}
		else if(totalScore == 309013){
			
			score = 57;
			zone = 2;			
		}
		else if(totalScore == 309014){
			
			score = 47;
			zone = 90;			
		}
		else if(totalScore == 309015){
			
			score = 48;
			zone = 90;			
		}
		else if(totalScore == 309016){
			
			score = 49;
			zone = 90;			
		}
		else if(totalScore == 309017){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 309018){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 309019){
			
			score = 0;
			zone = 99;			
		}
		else if (totalScore == 309110){
			
			score = 44;
			zone = 2;
		}
		else if(totalScore == 309111){
			
			score = 53;
			zone = 2;			
		}

		else if(totalScore == 309112){
			
			score = 60;
			zone = 2;			
		}
		else if(totalScore == 309113){
			
			score = 66;
			zone = 2;			
		}
		else if(totalScore == 309114){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 309115){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 309116){
			
			score = 58;
			zone = 90;			
		}
		else if(totalScore == 309117){
			
			score = 59;
			zone = 90;			
		}
		else if(totalScore == 309118){
			
			score = 59;
			zone = 90;			
		}
		else if(totalScore == 309119){
			
			score = 59;
			zone = 90;			
		}
		else if (totalScore == 309510){
			
			// In the 30951x block the score rises steadily with the HR score, from 53 at 10 to 93
			// at 19.
			score = 53;
			zone = 12;
		}
		else if(totalScore == 309511){
			
			score = 59;
			zone = 12;			
		}
		else if(totalScore == 309512){
			
			score = 69;
			zone = 10;			
		}
		else if(totalScore == 309513){
			
			score = 76;
			zone = 9;			
		}
		else if(totalScore == 309514){
			
			score = 81;
			zone = 9;			
		}
		else if(totalScore == 309515){
			
			score = 85;
			zone = 9;			
		}
		else if(totalScore == 309516){
			
			score = 88;
			zone = 9;			
		}
		else if(totalScore == 309517){
			
			score = 89;
			zone = 9;			
		}
		else if(totalScore == 309518){
			
			score = 91;
			zone = 9;			
		}
		else if(totalScore == 309519){
			
			score = 93;
			zone = 9;			
		}
		else if (totalScore == 209010){
			
			score = 38;
			zone = 2;
		}
		else if(totalScore == 209011){
			
			score = 47;
			zone = 2;			
		}
		else if(totalScore == 209012){
			
			score = 54;
			zone = 2;			
		}
		else if(totalScore == 209013){
			
			score = 59;
			zone = 2;			
		}
		else if(totalScore ==  209014){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209015){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209016){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209017){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209018){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209019){
			
			score = 0;
			zone = 99;			
		}
		else if (totalScore == 209110){
			
			score = 47;
			zone = 2;
		}
		else if(totalScore == 209111){
			
			score = 56;
			zone = 2;			
		}

		else if(totalScore == 209112){
			
			score = 63;
			zone = 2;			
		}
		else if(totalScore == 209113){
			
			score = 69;
			zone = 2;			
		}
		else if(totalScore == 209114){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 209115){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 209116){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 209117){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209118){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore ==  209119){
			
			score = 0;
			zone = 99;			
		}
		else if (totalScore == 209510){
			
			score = 56;
			zone = 10;
		}
		else if(totalScore == 209511){
			
			score = 66;
			zone = 10;			
		}
		else if(totalScore == 209512){
			
			score = 73;
			zone = 10;			
		}
		else if(totalScore == 209513){
			
			score = 79;
			zone = 9;			
		}
		else if(totalScore == 209514){
			
			score = 84;
			zone = 9;			
		}
		else if(totalScore == 209515){
			
			score = 88;
			zone = 9;			
		}
		else if(totalScore == 209516){
			
			// Zone 13 appears only with scores from 91 to 99, in the 20951x and 10951x rows.
			score = 91;
			zone = 13;			
		}
		else if(totalScore == 209517){
			
			score = 93;
			zone = 13;			
		}
		else if(totalScore == 209518){
			
			score = 95;
			zone = 13;			
		}
		else if(totalScore == 209519){
			
			score = 96;
			zone = 13;			
		}
		else if (totalScore == 109010){
			
			score = 31;
			zone = 7;
		}
		else if(totalScore == 109011){
			
			score = 39;
			zone = 7;			
		}
		else if(totalScore == 109012){
			
			score = 48;
			zone = 4;			
		}
		else if(totalScore == 109013){
			
			score = 53;
			zone = 4;			
		}
		else if(totalScore == 109014){
			
			score = 58;
			zone = 5;			
		}
		else if(totalScore == 109015){
			
			score = 61;
			zone = 5;			
		}
		else if(totalScore == 109016){
			
			// Scores in this block drop at HR score 16 and above (61 at 15, 38 at 16), so a higher
			// HR score does not always give a higher result.
			score = 38;
			zone = 11;			
		}
		else if(totalScore == 109017){
			
			score = 39;
			zone = 11;			
		}
		else if(totalScore == 109018){
			
			score = 39;
			zone = 11;			
		}
		else if(totalScore == 109019){
			
			score = 39;
			zone = 11;			
		}
		else if (totalScore == 109110){
			
			score = 40;
			zone = 7;
		}
		else if(totalScore == 109111){
			
			score = 49;
			zone = 7;			
		}
		else if(totalScore == 109112){
			
			score = 56;
			zone = 4;			
		}
		else if(totalScore == 109113){
			
			score = 62;
			zone = 4;			
		}
		else if(totalScore == 109114){
			
			score = 67;
			zone = 5;			
		}
		else if(totalScore == 109115){
			
			score = 70;
			zone = 5;			
		}
		else if(totalScore == 109116){
			
			score = 48;
			zone = 11;			
		}
		else if(totalScore == 109117){
			
			score = 49;
			zone = 11;			
		}
		else if(totalScore == 109118){
			
			score = 49;
			zone = 11;			
		}
		else if(totalScore == 109119){
			
			score = 49;
			zone = 11;			
		}
		else if (totalScore == 109510){
			
			score = 0;
			zone = 99;
		}
		else if(totalScore == 109511){
			
			score = 0;
			zone = 99;			
		}
		else if(totalScore == 109512){
			
			score = 75;
			zone = 10;			
		}
		else if(totalScore == 109513){
			
			score = 81;
			zone = 9;			
		}
		else if(totalScore == 109514){
			
			score = 86;
			zone = 9;			
		}
		else if(totalScore == 109515){
			
			score = 90;
			zone = 9;			
		}
		else if(totalScore == 109516){
			
			score = 93;
			zone = 13;			
		}
		else if(totalScore == 109517){
			
			score = 95;
			zone = 13;			
		}
		else if(totalScore == 109518){
			
			score = 97;
			zone = 13;			
		}
		else if(totalScore == 109519){
			
			// 99 is the table's highest score. Only 209519, 109518 and this key score 96 or above
			// and so reach band 1.
			score = 99;
			zone = 13;			
		}
		else{
			
			// This is the fallback for keys with no row, such as any key built with an HR score of
			// 0. 111 lies outside every band range, so it falls to band 9 before being reset to 0
			// below.
			score = 111;
			zone = 99;
		}
		
		int Healthband;
		
		// The bands use exclusive bounds on both sides, so they tile 1 to 99 with no gaps. 0 is
		// handled first, and values of 100 and up or below 0 reach the final else.
		if(score == 0){
			
			Healthband = Impossible; 
		}
		else if ((score > 95) && (score < 100)){
			
			Healthband = Extremely_healthy;
		}
		else if ((score > 89) && (score < 96)){
			
			Healthband = Better_than_healthy;
		}
		else if ((score > 79) && (score < 90)){
			
			Healthband = Healthy;
		}
		else if ((score > 69) && (score < 80)){
			
			Healthband = Average;
		}
		else if ((score > 59) && (score < 70)){
			
			Healthband = Can_improve;
		}
		else if ((score > 49) && (score < 60)){
			
			Healthband = Need_to_improve;
		}
		else if ((score > 39) && (score < 50)){
			
			Healthband = Very_unhealthy;
		}
		else if ((score < 40) && (score > 0)){
			
			Healthband = Critical;
		}
		else{
			
			Healthband = Impossible;
		}
		
		// 111 marks a total score with no table entry; it is stored as 0
		if (score == 111){
			
			score = 0;
		}
		
		// The fields are written after banding, so an unmatched key is banded from 111 while the
		// field gets 0; the zone keeps 99.
		FitnessIndexScore = score;
		FitnessIndexZone = zone;
		
		// The return value is the band, not the score; callers read score and zone through the
		// getters afterwards.
		return Healthband;
	}
	
	/**
	 * Returns the zone from the latest getFitnessIndex call, or 0 if none has run.
	 */
	public int getFitnessIndexZone(){
		
		return FitnessIndexZone;
	}
	
	/**
	 * Returns 0 before any lookup, and also after a key that had no row or a row with score 0.
	 */
	public int getFitnessIndexScore(){
		
		return FitnessIndexScore;
	}
}
