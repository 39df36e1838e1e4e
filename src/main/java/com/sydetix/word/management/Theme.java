/*
 * Picks a random hangman word for a theme and removes it from a stored record, so the same word is
 * not given again until the list is reloaded. The record is a vector of word lists, one per
 * difficulty weight from 0 to 4. getWord draws a weight from ThemeHandler.diffs for the current
 * level and reads the record. If the record is missing it loads it through loadAllWords, which
 * uses the "_temp" record or else the ".txt" file through saveInStore. When the list for that
 * weight is empty, getWords searches the neighbouring weights. The updatePageNumber flag passes
 * from loadAllWords to getWord.
 */
package com.sydetix.word.management;

import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.struct.HangManWord;
import com.sydetix.struct.MyThemeStruct;
import com.sydetix.struct.ScoreStruct;
import com.sydetix.themes.management.ThemeHandler;

import java.util.Random;

public class Theme {

	// Variables
	private int fetchedFromWeight;
	/**
	 * Set by loadAllWords when the words come from the "_temp" record; getWord acts on it once to
	 * advance the theme's page number and then clears it.
	 */
	private boolean updatePageNumber;
	public int winningStreak = 0, losingStreak = 0;
	/**
	 * While the theme's Total_Games_Played is at most totalStaticWords (5) and the weight's list
	 * holds more than 45 words, getWord picks only among positions 0 to 44.
	 */
	private int rangeOfStaticWords = 45;
	private int totalStaticWords = 5;
	private ReferenceWrapper referenceWrapper;
	private static final int MAXIMUM_REQUEST_COUNT = 3;
	String lastThemename = "";
	/**
	 * Starts at -1, is reset to 0 by getWord whenever the storage name changes, and goes up by one
	 * for each makeRequestForMoreWords call.
	 */
	int networkRequestCount = -1;
	String lastThemeDisplayName = "";
	
	

	public Theme(ReferenceWrapper inreferenceWrapper) {
		this.referenceWrapper = inreferenceWrapper;
	}

	/**
	 * Reads the "<storeName>.txt" record and lets the pack handler trim its first element, the
	 * word vector. It saves the result under storeName and saves the word count under
	 * "<storeName>_TOTALWORD", then returns the whole vector.
	 */
	private MitrVector saveInStore(String storeName) {
		Log.e("THEME NAME FROM TXT", storeName);
		MitrVector data = (MitrVector) referenceWrapper.getOs().getRecordObject(
				storeName + ".txt");

		// Removing not necessary word from the data
		MitrVector wordsVec = (MitrVector) data.elementAt(0);
		referenceWrapper.getPackHandler().removeWordsForRoundFigureWhenReadFromFile(wordsVec);
		data.setElementAt(wordsVec, 0);
		referenceWrapper.getOs().addRecords(storeName, data);
		referenceWrapper.getOs().addRecords(storeName + "_TOTALWORD",
				new MitrInteger(wordsVec.size()));

		return data;
	}


	/**
	 * Prefers the "<name>_temp" record, copying it to the main record name and flagging a
	 * page-number update; falls back to saveInStore when no temp record exists.
	 */
	MitrVector loadAllWords(String tempStorageName) {
		MitrVector data = (MitrVector) referenceWrapper.getOs().getRecordObject(
				tempStorageName + "_temp");
		MitrVector allLevelWords;
		if (data != null) {
			updatePageNumber = true;
			referenceWrapper.getOs().addRecords(tempStorageName, data);
			allLevelWords = data;
		} else {
			allLevelWords = saveInStore(tempStorageName);
		}

		return allLevelWords;
	}

	// Looks in the neighbouring weights when the requested one has no words left
	MitrVector getWords(int weight, MitrVector words, MitrVector allLevelWords) {

		// Probes alternate around the weight. For weight 2 they are 1, 3, 0, 4, then -1, 5, -2, 6,
		// -3 and 7, which fall outside 0..4 and are skipped. The loop stops on a non-empty or null
		// list, or once jump passes 10 on an out-of-range probe.
		int jump = 1;
		int tempWeight = weight;
		while (words != null && words.size() <= 0) {
			if (jump % 2 == 1) {
				tempWeight -= jump;
			} else {
				tempWeight += jump;
			}
			jump++;
			if (tempWeight > 4 || tempWeight < 0) {
				if (jump > 10)
					break;
				else
					continue;
			}
			// Records the neighbouring weight whose list was taken.
			fetchedFromWeight = tempWeight;
			words = (MitrVector) allLevelWords.elementAt(tempWeight);
			continue;
		}
		return words;
	}

	/**
	 * Returns null only when no record can be loaded. Otherwise it builds the word from the chosen
	 * entry and writes the shortened list back under tempStorageName.
	 */
	public HangManWord getWord(int indx, String tempStorageName,
			ThemeHandler themeHandler, MitrVector themeData) {

		MyThemeStruct myThemeStruct = (MyThemeStruct) themeData.elementAt(indx);
		// A new storage name restarts the network request count for that theme.
		if(!lastThemename.equals(tempStorageName)){
			networkRequestCount = 0;
			lastThemename = tempStorageName;
		}
		
		// Update the referrence object with current theme, This is for scoring
		if(!lastThemeDisplayName.equals(referenceWrapper.getThemeHandler().currentTheme.name)){
			referenceWrapper.getScoreHandler().getScoreStruct(referenceWrapper.getThemeHandler().currentTheme.name,true);
			referenceWrapper.getScoreHandler().getScoreStruct(referenceWrapper.getThemeHandler().currentTheme.name,false);
			if(lastThemeDisplayName.equals("")){
				lastThemeDisplayName = referenceWrapper.getThemeHandler().currentTheme.name;
			}else{
				referenceWrapper.getScoreHandler().getScoreStruct(lastThemeDisplayName,true);
				referenceWrapper.getScoreHandler().getScoreStruct(lastThemeDisplayName,false);
				lastThemeDisplayName = referenceWrapper.getThemeHandler().currentTheme.name;
			}
			
			
		}

		{
			Random random = new Random();
			// The draw picks a column of the current level's diffs row, whose values are
			// one-based. For example, an entry of 3 gives weight 2.
			int wght = random.nextInt(ThemeHandler.POSSIBLE_VALUES);
			wght = ThemeHandler.diffs[ReferenceWrapper.currentLevel][wght];
			wght = wght - 1;
			fetchedFromWeight = wght;

			// Read words from the store
			MitrVector allLevelWords = (MitrVector) referenceWrapper.getOs()
					.getRecordObject(tempStorageName);
			MitrVector words = null;
			if (allLevelWords != null)
				words = (MitrVector) allLevelWords.elementAt(wght);

			// The record is loaded lazily on first use; an empty or missing load ends the call
			// with null.
			if (allLevelWords == null) {
				allLevelWords = loadAllWords(tempStorageName);
				if (allLevelWords != null && allLevelWords.size() > 0) {
					words = (MitrVector) allLevelWords.elementAt(wght);
				} else {
					return null;
				}
			}

			words = getWords(wght, words, allLevelWords);
			
			// If the words are still used up, reload them and search again
			if (words != null && words.size() <= 0) {
				allLevelWords = loadAllWords(tempStorageName);
				// After a reload the search starts again from the originally drawn weight.
				words = (MitrVector) allLevelWords.elementAt(wght);
				words = getWords(wght, words, allLevelWords);
			}

			int randomPosition = 0;

			// For the first games of a theme, pick from a fixed range of words
			ScoreStruct glsc  = referenceWrapper.getScoreHandler().getScoreStruct(referenceWrapper.getThemeHandler().currentTheme.name,true);
			if (glsc.Total_Games_Played <= totalStaticWords
					&& rangeOfStaticWords < words.size()) {
				randomPosition = random.nextInt(rangeOfStaticWords);
			} else {
				randomPosition = random.nextInt(words.size());
			}

			// "Mixed" themes advance the page of the storage name passed in, and other themes
			// advance their own storageName.
			if (updatePageNumber) {
				if (myThemeStruct.storageName.equals("Mixed")) {
					referenceWrapper.getThemeHandler().upadteCurrentPageNumber(
							tempStorageName);
				} else {
					referenceWrapper.getThemeHandler().upadteCurrentPageNumber(
							myThemeStruct.storageName);
				}

				updatePageNumber = false;
			}

			HangManWord hm = new HangManWord();
			MitrVector wordData;
			wordData = referenceWrapper.getPackHandler().getPackWord(words,
					randomPosition);

			hm.word = ((MitrString) wordData.elementAt(0)).toString();
			hm.hint = ((MitrString) wordData.elementAt(1)).toString();
			// A theme hint value of 0 means the hint is always shown.
			hm.hintAlwaysOn = myThemeStruct.hint == 0 ? true : false;
			hm.level = "" + wght;
			hm.theme = myThemeStruct.name;
			
			// Words drawn for the "All" theme report the current theme's name instead.
			if (myThemeStruct.name.equalsIgnoreCase("All")) {
				hm.theme = themeHandler.currentTheme.name;
			}

			hm.imageName = myThemeStruct.imageName;

			// Remove the used word so it is not given again
			words.removeElement(randomPosition);
			// Writing the vector back under the same record name makes the removal last, so later
			// calls read the shortened list.
			allLevelWords.setElementAt(words, wght);
			referenceWrapper.getOs().addRecords(tempStorageName,
					allLevelWords);

			Log.e("Word", hm.word);
			Log.e("Hint", hm.hint);
			return hm;
		}
	}

	// Requests another page of words for the given theme from the server.
	private void makeRequestForMoreWords(MyThemeStruct myThemeStruct) {

		// The request holds, in this order, the storage name, the parent theme (or an empty string
		// when it is null) and the current page number. It is sent under the "MORE_WORDS" tag.
		networkRequestCount++;
		MitrVector requestVec = new MitrVector();
		requestVec.addElement(new MitrString(myThemeStruct.storageName));
		requestVec.addElement(new MitrString(myThemeStruct.parentTheme == null ? "" : myThemeStruct.parentTheme));
		requestVec.addElement(new MitrInteger(myThemeStruct.currentpageNumber));
		
		ReferenceWrapper.getNetworkOS().getGprsData("MORE_WORDS", "MORE_WORDS", requestVec);
	}

	
}
