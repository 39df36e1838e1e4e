/*
 * Tracks per-theme game statistics in two tables of ScoreStruct values keyed by theme name. The
 * session table starts empty in each constructor call. The global table is loaded from the record
 * store under "GLOBAL_HASH" and written back each time a global entry changes. scoreUpdate fetches
 * both structs for a theme, changes their counters, then stores both. getClassicScoreData flattens
 * the global table into vectors, updateClassicScoreData rebuilds entries from such vectors, and
 * logoutScore clears both tables and the stored record.
 */
package com.sydetix.hangman.spanish;

import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.struct.ScoreStruct;

/**
 * Keeps per-theme ScoreStruct tables: current_hash for this session only, global_hash persisted
 * under the record key "GLOBAL_HASH".
 */
public class ScoreHandler {
	public static MitrHashtable global_hash;
	public static MitrHashtable current_hash;
	public static int UPDATE_TYPE_GAME_PLAYED = 1;
	public static int UPDATE_TYPE_GAME_WIN = 2;
	public static int UPDATE_TYPE_CONTINOUS_WIN = 3;
	public static int UPDATE_TYPE_RESET_CONTINOUS_WIN = 4;
	java.util.logging.Logger logger;
	ReferenceWrapper refWrapper = null;
	static MitrVector goalVecStreak;
	static MitrVector goalVecwin;

	public ScoreHandler(ReferenceWrapper wrapper) {
		current_hash = new MitrHashtable();
		refWrapper = wrapper;
		initializeAchivementHash();
		// A stored table from an earlier storeStruct or updateClassicScoreData call is reused, so
		// totals survive restarts; with no record the global table starts empty.
		MitrObject storedHash = ReferenceWrapper.getRef(null).getOs()
				.getRecordObject("GLOBAL_HASH");
		if (storedHash == null) {
			global_hash = new MitrHashtable();
		} else if (storedHash != null) {
			global_hash = (MitrHashtable) storedHash;
		}
	}

	/**
	 * This must run before getScoreStruct, which reads the first element of each goal vector; the
	 * constructor calls it first.
	 */
	public void initializeAchivementHash() {

		/* GOAL HASH */
		goalVecStreak = new MitrVector();
		goalVecStreak.addElement(new MitrInteger(5));
		goalVecStreak.addElement(new MitrInteger(10));
		goalVecStreak.addElement(new MitrInteger(20));

		goalVecwin = new MitrVector();
		goalVecwin.addElement(new MitrInteger(25));
		goalVecwin.addElement(new MitrInteger(50));
		goalVecwin.addElement(new MitrInteger(100));
	}

	public ScoreStruct getScoreStruct(String themeName, boolean isGlobal) {
		ScoreStruct sc = null;
		if (isGlobal) {
			sc = (ScoreStruct) global_hash.get(themeName);
		} else
			sc = (ScoreStruct) current_hash.get(themeName);

		// A new struct starts with goalStreak 5 and goalWin 25, but it is not put into either
		// table here, so a caller must pass it to storeStruct to keep it.
		if (sc == null) {
			// theme play for first time
			sc = new ScoreStruct();
			sc.goalStreak = ((MitrInteger) goalVecStreak.elementAt(0)).intValue();
			sc.goalWin = ((MitrInteger) goalVecwin.elementAt(0)).intValue();
		}

		return sc;
	}

	public void storeStruct(ScoreStruct scoreStruct, boolean isglobal, String theme) {
		if (isglobal) {
			// The "" + concatenation turns a null theme into the key "null" rather than failing.
			// Each global store rewrites the whole table to the record store.
			global_hash.put("" + theme, scoreStruct);
			refWrapper.os.addRecords("GLOBAL_HASH", global_hash);
		} else
			current_hash.put("" + theme, scoreStruct);
	}

	// updates the session and the stored global score of a theme
	public void scoreUpdate(String theme, int updateType, int score) {
		ScoreStruct sc = getScoreStruct(theme, false);
		ScoreStruct gc = getScoreStruct(theme, true);

		if (updateType == UPDATE_TYPE_GAME_PLAYED) {
			sc.Total_Games_Played++;
			gc.Total_Games_Played++;
		} else if (updateType == UPDATE_TYPE_GAME_WIN) {
			sc.Total_Games_Win++;
			gc.Total_Games_Win++;

			sc.Continuos_win++;
			// The global streak holds the best session streak seen: if the session streak reaches
			// 3 while the global one is 5, the global value stays 5; at 6 it becomes 6.
			if (sc.Continuos_win >= gc.Continuos_win)
				gc.Continuos_win = sc.Continuos_win;
			sc.score += score;
			gc.score += score;
		} else if (updateType == UPDATE_TYPE_RESET_CONTINOUS_WIN)
			sc.Continuos_win = 0;

		// Both stores are needed because a struct freshly made by getScoreStruct is not yet in its
		// table.
		storeStruct(sc, false, theme);
		storeStruct(gc, true, theme);

	}

	/* save only interesting field in vector */
	public MitrVector getClassicScoreData() {
		MitrVector themeResultVector = new MitrVector();
		MitrVector keyVector = global_hash.keyVector();
		// Each theme becomes [name, Continuos_win, Total_Games_Played, Total_Games_Win,
		// achieveSreak, goalStreak, goalWin, achieveWin], in that order.
		for (int index = 0; index < keyVector.size(); index++) {
			String key = keyVector.elementAt(index).toString();
			ScoreStruct sc = (ScoreStruct) global_hash.get(key);
			MitrVector tempThemeVec = new MitrVector();
			tempThemeVec.addElement(new MitrString(key));
			tempThemeVec.addElement(new MitrInteger(sc.Continuos_win));
			tempThemeVec.addElement(new MitrInteger(sc.Total_Games_Played));
			tempThemeVec.addElement(new MitrInteger(sc.Total_Games_Win));
			tempThemeVec.addElement(new MitrInteger(sc.achieveSreak));
			tempThemeVec.addElement(new MitrInteger(sc.goalStreak));
			tempThemeVec.addElement(new MitrInteger(sc.goalWin));
			tempThemeVec.addElement(new MitrInteger(sc.achieveWin));
			themeResultVector.addElement(tempThemeVec);
		}
		return themeResultVector;
	}

	public void updateClassicScoreData(MitrVector resultData) {
		if (resultData != null) {
			for (int index = 0; index < resultData.size(); index++) {
				MitrVector tempThemeVec = (MitrVector) resultData.elementAt(index);
				// The key is read before the entry vector is altered, and that same vector is then
				// handed to the ScoreStruct constructor, so the caller's resultData entries are
				// changed too.
				String key = tempThemeVec.elementAt(0).toString();
				tempThemeVec.removeElement(0);
				ScoreStruct scoreStruct = new ScoreStruct(tempThemeVec);
				global_hash.put(key, scoreStruct);
			}
			// The table is persisted once after all entries; null input leaves the table and the
			// record untouched.
			refWrapper.os.addRecords("GLOBAL_HASH", global_hash);
		}
	}

	public void logoutScore() {
		global_hash = new MitrHashtable();
		current_hash = new MitrHashtable();
		// After this, getScoreStruct returns fresh default structs for every theme until new
		// scores are stored.
		ReferenceWrapper.getRef(null).getOs().deleteRecordObject("GLOBAL_HASH");
	}
}
