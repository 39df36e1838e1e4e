/*
 * Holds one hangman word with its hint, theme and level, and converts it to and from a
 * four-element MitrVector of strings.
 */
package com.sydetix.struct;

import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class HangManWord
extends MitrStruct
{
	/**
	 * These defaults apply only to the no-argument constructor, since the vector constructor
	 * overwrites all four strings.
	 */
	public String word = "DISTRIBUTION";

	public String hint = "DISTRIBUTION";

	public String theme = "Business";

	public String level = "DISTRIBUTION";
	/**
	 * The vector constructor and toVector never read or write imageName or hintAlwaysOn, so both
	 * keep these defaults after a round trip.
	 */
	public String imageName = "business-icon.png";

	public boolean hintAlwaysOn = false;

	public HangManWord() {
	}

	public int getType() {
		return 1010;
	}

	public HangManWord(MitrVector mVec) {
		word = ((MitrString) mVec.elementAt(0)).toString();
		hint = ((MitrString) mVec.elementAt(1)).toString();
		// Same order as toVector writes: theme at 2 and level at 3; keep both sides in step when
		// changing either.
		theme = ((MitrString) mVec.elementAt(2)).toString();
		level = ((MitrString) mVec.elementAt(3)).toString();
		
	}

	public MitrVector toVector() {
		MitrVector dataVec = new MitrVector();
		dataVec.addElement(new MitrString(word));
		dataVec.addElement(new MitrString(hint));
		dataVec.addElement(new MitrString(theme));
		dataVec.addElement(new MitrString(level));

		return dataVec;
	}

	/**
	 * A hint counts as present when it is non-null and is not the marker BLANK in any letter case,
	 * so "blank" gives false.
	 */
	public boolean hasHint() {
		return hint != null
				&& !hint.equalsIgnoreCase("BLANK");
	}

	public boolean defaultHintOn() {
		return hintAlwaysOn;
	}
}
