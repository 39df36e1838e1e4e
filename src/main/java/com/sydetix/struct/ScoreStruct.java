/*
 * Holds win-streak and game counters and converts them to and from a MitrVector of integers, with
 * the vector constructor and toVector sharing one index order.
 */
package com.sydetix.struct;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class ScoreStruct
	extends MitrStruct
{
	/**
	 * Counters without initializers are 0 after the no-argument constructor.
	 */
	public int Continuos_win ;
	public int	Total_Games_Played;
	public int	Total_Games_Win;
	public int achieveSreak = 0;
	public int achieveWin = 0;
	public int goalStreak = 0;
	public int goalWin = 0;
	public int score= 0;

	public ScoreStruct() {
	}

	public ScoreStruct(MitrVector mVec) {
		Continuos_win = ((MitrInteger) mVec.elementAt(0)).intValue();
		Total_Games_Played = ((MitrInteger) mVec.elementAt(1)).intValue();
		Total_Games_Win = ((MitrInteger) mVec.elementAt(2)).intValue();
		// The vector order differs from the field declaration order, with achieveWin at index 6
		// after the two goals. toVector mirrors this, so both must change together.
		achieveSreak = ((MitrInteger) mVec.elementAt(3)).intValue();
		goalStreak = ((MitrInteger) mVec.elementAt(4)).intValue();
		goalWin = ((MitrInteger) mVec.elementAt(5)).intValue();
		achieveWin = ((MitrInteger) mVec.elementAt(6)).intValue();
		// score is optional: a seven-element vector leaves it at 0, while toVector always writes
		// it, giving eight entries.
		if(mVec.size() > 7)		
			score = ((MitrInteger) mVec.elementAt(7)).intValue();

	}

	public int getType() {
		return 101;
	}

	public MitrVector toVector() {
		MitrVector dataVec = new MitrVector();
		dataVec.addElement(new MitrInteger(Continuos_win));
		dataVec.addElement(new MitrInteger(Total_Games_Played));
		dataVec.addElement(new MitrInteger(Total_Games_Win));
		dataVec.addElement(new MitrInteger(achieveSreak));
		dataVec.addElement(new MitrInteger(goalStreak));
		dataVec.addElement(new MitrInteger(goalWin));
		dataVec.addElement(new MitrInteger(achieveWin));
		dataVec.addElement(new MitrInteger(score));

		return dataVec;
	}
}
