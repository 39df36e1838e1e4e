/*
 * Holds a player's score summary and converts it to and from a positional MitrVector. The vector
 * constructor needs indices 0 to 7 and reads the two trailing fields only if they are present.
 * toVector always writes all ten entries in the same order.
 */
package com.sydetix.struct;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class ScoreDetailStruct extends MitrStruct {
	/**
	 * The defaults give an empty record for the no-argument constructor. dailypack and
	 * NumberOfValidGames also keep theirs when the input stops at index 7.
	 */
	public int Score  = 0;
	public int Correct = 0;
	public int TotalNumberOfGame  = 0;
	public MitrVector Word = new MitrVector();
	public int Rating  = 0;
	public String Percentile ="";
	public MitrString TopWord = new MitrString("");
	public String topHeader ="";
	public MitrVector dailypack = new MitrVector();
	public int NumberOfValidGames = 0;

	public ScoreDetailStruct() {

	}

	public ScoreDetailStruct(MitrVector mVec) {
		Score = ((MitrInteger) mVec.elementAt(0)).intValue();
		Correct = ((MitrInteger) mVec.elementAt(1)).intValue();
		TotalNumberOfGame = ((MitrInteger) mVec.elementAt(2)).intValue();
		Word = ((MitrVector) mVec.elementAt(3));
		Rating = ((MitrInteger)mVec.elementAt(4)).intValue(); 
		Percentile = ((MitrString) mVec.elementAt(5)).toString();
		TopWord = ((MitrString) mVec.elementAt(6));
		topHeader = ((MitrString)mVec.elementAt(7)).toString();
		
		// The two trailing fields are nested: an 8-element vector keeps both defaults, 9 elements
		// fill dailypack only, and 10 fill both.
		if(mVec.size() > 8)
		{
		dailypack =  ((MitrVector)mVec.elementAt(8));
			if(mVec.size() > 9)
			{
			 NumberOfValidGames = ((MitrInteger)mVec.elementAt(9)).intValue(); 
				
			}
		}

	}

	public int getType() {
		return 11;
	}

	public MitrVector toVector() {
		MitrVector dataVec = new MitrVector();
		dataVec.addElement(new MitrInteger(Score));
		dataVec.addElement(new MitrInteger(Correct));
		dataVec.addElement(new MitrInteger(TotalNumberOfGame));
		// Word, TopWord and dailypack are placed back as the objects themselves, not rebuilt from
		// values like the other fields. Since ten entries are always emitted, reading the output
		// back takes the full branch.
		dataVec.addElement(Word);
		dataVec.addElement(new MitrInteger(Rating));
		dataVec.addElement(new MitrString(Percentile));
		dataVec.addElement(TopWord);
		dataVec.addElement(new MitrString(topHeader));
		dataVec.addElement(dailypack);
		dataVec.addElement(new MitrInteger(NumberOfValidGames));

		return dataVec;
	}
}
