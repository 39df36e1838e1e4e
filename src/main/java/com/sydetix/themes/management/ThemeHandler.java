/*
 * Keeps the ordered list of word-game themes, tracks which theme and subtheme the player has
 * selected, and persists that state through the record store behind referenceWrapper.getOs().
 * Navigation methods move themeIndex and subThemeIndex and rebuild currentThemeData as [name,
 * desc, optional subtheme name], and getWord turns that selection into a storage name for
 * Theme.getWord. TOTAL_THEMES holds groups whose slot 0 is a header string and whose slot 1 of
 * group 0 is this handler's themes vector; methods that change themes write it back there. A
 * separate rotating list of home-screen themes is loaded from the store or a bundled record, and
 * is refilled from server or pushed data.
 */
package com.sydetix.themes.management;

import android.content.res.AssetManager;
import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.hangman.spanish.GameScreenConfig;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.hangman.spanish.ScoreHandler;
import com.sydetix.struct.HangManWord;
import com.sydetix.struct.MyThemeStruct;
import com.sydetix.word.management.Theme;

import java.util.Random;

public class ThemeHandler {
	/**
	 * Static, so every ThemeHandler shares one order of theme indexes. The most recently played
	 * index is kept at the end; initalizeLastPlayedVec loads or seeds it and
	 * updateLastPlayedThemesStack reorders it.
	 */
	public static MitrVector lastPlayedThemesStack  = new MitrVector();

	
	public int lastPlayedGame = -1 ;
	public MitrVector themes, currentThemeData,currentSubThemesVector;
	public MyThemeStruct currentTheme,currentSubTheme;
	public MitrVector themesInfo,indexes; 
	/**
	 * Only lastPlayedGameSubTheme starts at -1 here; themeIndex, subThemeIndex and lastTheme take
	 * the int default 0, and the constructor then sets themeIndex to 0 and subThemeIndex to -1.
	 */
	public int themeIndex,subThemeIndex,lastTheme,lastPlayedGameSubTheme = -1;
	public String storageName;
	public static String displayName="Movies";
	public int lastThemeIndex = 3;
	/**
	 * Static, and set to the last theme built by storePushedTheme, so it stays visible to other
	 * instances.
	 */
	public static MyThemeStruct PushedGame = null;
	/**
	 * Cached copy of the TOTAL_THEMES record, filled lazily by getTotalTheme and replaced by
	 * updateTotalTheme.
	 */
	private MitrVector totalThemeVec = null;
	public MitrVector homeScreenADStheme;
	public int homeScreenAdvThemeIndex = 0; 
	private ReferenceWrapper referenceWrapper;
	public static final int DEFAULT_THEME_INDEX = 3;
	boolean toRemoveTheme = false;
	int clickOnIndex;
	
	/**
	 * Each row holds POSSIBLE_VALUES entries, and every entry lies between 1 and NO_OF_WEIGHTS.
	 */
	public static final int [][] diffs = {
		{ 1, 1, 2, 2, 3, 3, 4, 5 },
		{ 1, 2, 2, 3, 3, 4, 4, 5 },
		{ 1, 2, 3, 3, 4, 4, 5, 5 },
		{ 1, 1, 2, 2, 3, 3, 4, 5 }
	};	
	public static final int POSSIBLE_VALUES = 8;
	public static final int NO_OF_WEIGHTS   = 5;
	
	public ThemeHandler(ReferenceWrapper inReferenceWrapper){		
		this.referenceWrapper = inReferenceWrapper;
		themeIndex = 0;
		subThemeIndex = -1;
	}
	
	/**
	 * Needs themes to be set first, because the seeding loop reads themes.size(). A stored STACK
	 * record replaces the static vector. Otherwise the stack is seeded with 0..n-1 in list order,
	 * but only if it is still empty, and is then saved.
	 */
	public void initalizeLastPlayedVec(){
		MitrObject stack = referenceWrapper.getOs().getRecordObject("STACK");
		if(stack==null){
			if(lastPlayedThemesStack.size()==0)
				for(int i=0;i<themes.size();i++){
					lastPlayedThemesStack.addElement(new MitrInteger(i));
				}
			referenceWrapper.getOs().addRecords("STACK", lastPlayedThemesStack);
		} else{
			lastPlayedThemesStack = (MitrVector)stack;
		}
	}
	
	public void updateLastPlayedThemesStack(int index){
		// Walks backward so that removing an element does not shift an index the loop has yet to
		// visit. Any duplicates are removed, and the index is then appended as most recent. For
		// example, [0,1,2,3] with index 1 becomes [0,2,3,1].
		for(int i=lastPlayedThemesStack.size()-1;i>=0;i--){
			if(((MitrInteger)lastPlayedThemesStack.elementAt(i)).intValue() == index){
				lastPlayedThemesStack.removeElement(i);
			}
		}
		lastPlayedThemesStack.addElement(new MitrInteger(index));	
		referenceWrapper.getOs().addRecords("STACK", lastPlayedThemesStack);
	}
	
	
	// true when a visible theme exists before the current one
	public boolean checkThemeExist(){
		// Scans leftward from themeIndex and stops at the first theme whose hideStatus is not 1,
		// which clears val. It also stops when the index passes 0. The final line then inverts
		// val, so the found case returns true and the exhausted case returns false.
		boolean val = true;
		boolean done=true;
		int indx = themeIndex;
		while(done){
			indx--;
			if(indx>=0){
				MyThemeStruct th = (MyThemeStruct)themes.elementAt(indx);
				if(th.hideStatus !=1){ done=false; val = false; }
			}else{done = false; }
		}
		if(val) val = !val; else val = !val; return val;
		
	}
	
	public boolean isLeftTheme(){
		if(themeIndex<1)
			return false;
		return checkThemeExist();
		}

	
	public boolean isLeftSubTheme(){
		if(subThemeIndex<1)
			return false;
		return true;
	}
	
	/**
	 * Compares only the position. A theme to the right that is hidden still counts.
	 */
	public boolean isRightTheme(){
		if(themeIndex<themes.size()-1)
			return true;
		return false;
	}
	
	public boolean isRightSubTheme(){
		if(subThemeIndex<currentSubThemesVector.size()-1)
			return true;
		return false;
	}
	/**
	 * Rebuilds the current theme and its data from the given position without changing themeIndex,
	 * so callers must keep themeIndex in step themselves. Themes with subthemes start at subtheme
	 * 0, and the subtheme name becomes slot 2. Themes without subthemes get subThemeIndex -1 and
	 * only two slots.
	 */
	public void serCuurnetThemeByIndex(int inx){
		currentTheme = ((MyThemeStruct)themes.elementAt(inx));
		currentThemeData = new MitrVector();
		currentThemeData.addElement(new MitrString(currentTheme.name));
		currentThemeData.addElement(new MitrString(currentTheme.desc));
		if (currentTheme.subthemes!=null && currentTheme.subthemes.size()>0){
			subThemeIndex=0;
			currentSubThemesVector =  currentTheme.subthemes;
			currentSubTheme = (MyThemeStruct)(currentSubThemesVector.elementAt(subThemeIndex));
			currentThemeData.addElement(new MitrString(currentSubTheme.name));
		} else subThemeIndex = -1;
	}

		
	public MitrVector getNextThemeNameDesc(){
		boolean done = true;
		themeIndex ++;
		while(done){
		currentTheme = ((MyThemeStruct)themes.elementAt(themeIndex));
		// Each pass skips one hidden theme. There is no bounds check, so a visible theme must
		// exist somewhere to the right of the starting index.
		if(currentTheme.hideStatus==1) {
			themeIndex++;
		    currentTheme = ((MyThemeStruct)themes.elementAt(themeIndex));
		}else done =false;
		}
		currentThemeData = new MitrVector();
		currentThemeData.addElement(new MitrString(currentTheme.name));
		currentThemeData.addElement(new MitrString(currentTheme.desc));
		if (currentTheme.subthemes!=null && currentTheme.subthemes.size()>0){
			subThemeIndex=0;
			currentSubThemesVector =  currentTheme.subthemes;
			currentSubTheme = (MyThemeStruct)(currentSubThemesVector.elementAt(subThemeIndex));
			currentThemeData.addElement(new MitrString(currentSubTheme.name));
		} else subThemeIndex = -1;
		return currentThemeData;
	}
	
	/**
	 * If the advance lands on the last theme, it steps back to the previous visible one. For
	 * example, with 5 themes and themeIndex 3, the next call reaches 4, which is the last index,
	 * so getPrevThemeNameDesc moves back to 3 if 3 is visible.
	 */
	public MitrVector getNextThemeGame(){
		MitrVector themeData = getNextThemeNameDesc();
		if(themeIndex==themes.size()-1)
		  themeData = getPrevThemeNameDesc();
		return themeData; 
		
	}
	
	/**
	 * Mirrors getNextThemeNameDesc, but steps left past themes whose hideStatus is 1 and then
	 * rebuilds currentThemeData the same way.
	 */
	public MitrVector getPrevThemeNameDesc(){
		boolean done = true;
		themeIndex--;
		while(done){
		currentTheme = ((MyThemeStruct)themes.elementAt(themeIndex));
		if(currentTheme.hideStatus==1) {
			themeIndex--;
			if(themeIndex<0)
				done = false;
		     currentTheme = ((MyThemeStruct)themes.elementAt(themeIndex));
	       }
		else done =false;
		}
		currentThemeData = new MitrVector();
		currentThemeData.addElement(new MitrString(currentTheme.name));
		currentThemeData.addElement(new MitrString(currentTheme.desc));
		if (currentTheme.subthemes!=null && currentTheme.subthemes.size()>0){
			subThemeIndex=0;
			currentSubThemesVector =  currentTheme.subthemes;
			currentSubTheme = (MyThemeStruct)(currentSubThemesVector.elementAt(subThemeIndex));
			currentThemeData.addElement(new MitrString(currentSubTheme.name));
		} else subThemeIndex = -1;
		return currentThemeData;
	}
	
	
	
	/**
	 * Writes slot 2 of currentThemeData, so it relies on the current theme having subthemes; the
	 * three-element form is only built then. Callers check isRightSubTheme before advancing.
	 */
	public String getNextSubThemeName(){
		subThemeIndex++;
		currentSubTheme = (MyThemeStruct)currentSubThemesVector.elementAt(subThemeIndex);
		currentThemeData.setElementAt(new MitrString(currentSubTheme.name), 2);
		return currentSubTheme.name;
	}
	public String getprevSubThemeName(){
		subThemeIndex--;
		currentSubTheme = (MyThemeStruct)currentSubThemesVector.elementAt(subThemeIndex);
		currentThemeData.setElementAt(new MitrString(currentSubTheme.name), 2);
		return currentSubTheme.name;
	}
	
	public MitrVector getCurrentThemeData(){
		return currentThemeData ;
		
	}
	
	public String getThemeName(int index){
		if(index<themes.size() && index>=0)
			return ((MyThemeStruct)themes.elementAt(index)).name;
		return null;
		
	}
	
	public void resetSubThemeIndexAfterScrolling()
	{
		// Only acts when the player is back on the last played theme but showing a different
		// subtheme. It restores that subtheme and rebuilds currentThemeData from it.
		if((lastPlayedGame==themeIndex)&&(lastPlayedGameSubTheme!=subThemeIndex) && lastPlayedGameSubTheme>=0) 
		{
			subThemeIndex = lastPlayedGameSubTheme;
			currentTheme = ((MyThemeStruct)themes.elementAt(themeIndex));
			
			currentThemeData = new MitrVector();
			currentThemeData.addElement(new MitrString(currentTheme.name));
			currentThemeData.addElement(new MitrString(currentTheme.desc));
			if(currentTheme.subthemes!=null && currentTheme.subthemes.size()>0){
				
				currentSubThemesVector =  currentTheme.subthemes;
				currentSubTheme = (MyThemeStruct)(currentSubThemesVector.elementAt(subThemeIndex));
				currentThemeData.addElement(new MitrString(currentSubTheme.name));
				}
			else {subThemeIndex = -1;}
		
		
		}
	}
	/**
	 * Returns the selection to the last played theme and subtheme whenever the player scrolled to
	 * another theme. It clears the subtheme fields when that theme has none.
	 */
	public void resetIndexAfterScrolling(){
		if(lastPlayedGame!=themeIndex)
		{
			themeIndex = lastPlayedGame;
			subThemeIndex = lastPlayedGameSubTheme;			
			currentTheme = ((MyThemeStruct)themes.elementAt(themeIndex));
			
			currentThemeData = new MitrVector();
			currentThemeData.addElement(new MitrString(currentTheme.name));
			currentThemeData.addElement(new MitrString(currentTheme.desc));
			if(currentTheme.subthemes!=null && currentTheme.subthemes.size()>0){
				
				currentSubThemesVector =  currentTheme.subthemes;
				currentSubTheme = (MyThemeStruct)(currentSubThemesVector.elementAt(subThemeIndex));
				currentThemeData.addElement(new MitrString(currentSubTheme.name));
				}
			else {
				subThemeIndex = -1;
				currentSubThemesVector = null;
				currentSubTheme = null;
				}
		}
		
	}
	
	public String getCurrentThemeName(){
		if(themes!=null){
			MyThemeStruct theme = ((MyThemeStruct)themes.elementAt(themeIndex));
			return theme.name;
		}
		return null;
		
	}
	
	
	/**
	 * Switching to a different theme than the one last played resets the continuous-win score of
	 * the old theme, looked up by name. It then records the current theme and subtheme as last
	 * played, and that record is what isSettingChange and the reset methods compare against.
	 */
	public void newClassicGame(ScoreHandler scoreHandler){
		if(themeIndex!=lastPlayedGame && (lastPlayedGame!=-1)){
			scoreHandler.scoreUpdate(getThemeName(lastPlayedGame), ScoreHandler.UPDATE_TYPE_RESET_CONTINOUS_WIN, 0);
		}
		lastPlayedGame=themeIndex;
		lastPlayedGameSubTheme  = subThemeIndex;
	}
	
	
	public boolean isSettingChange(){
		boolean isChange = false;
		if(lastPlayedGame!=themeIndex){
			isChange = true;
		}
		return isChange;
	}
	
	/**
	 * The vector is positional: image, name, desc, hint, hideStatus, fromWhere, subthemes,
	 * virtualThemeName, parentTheme, themeAdded. Note that virtualThemeName is stored before
	 * parentTheme, the reverse of the parameter order.
	 */
	public MitrVector makeStrucatForTheme(String name,String desc, int hint,int hideStatus,int fromWhere,MitrVector subTheme,String parentTheme,String imageName,String virtualThemeName,int themeAdded){
		MitrVector theme =  new MitrVector();
		theme.addElement(new MitrString(imageName));
		theme.addElement(new MitrString(name));		
		theme.addElement(new MitrString(desc));
		theme.addElement(new MitrInteger(hint));
		theme.addElement(new MitrInteger(hideStatus));
		theme.addElement(new MitrInteger(fromWhere));
		theme.addElement(subTheme);
		theme.addElement(new MitrString(virtualThemeName));
		theme.addElement(new MitrString(parentTheme));
		theme.addElement(new MitrInteger(themeAdded));
		return theme;
	}

	public MitrVector makeStrucatForPremiumTheme(String name,String desc, int hint,int hideStatus,int fromWhere,MitrVector subTheme,String parentTheme,String imageName,String virtualThemeName,int themeAdded,int creadits){
		MitrVector theme =  new MitrVector();
		theme.addElement(new MitrString(imageName));
		theme.addElement(new MitrString(name));		
		theme.addElement(new MitrString(desc));
		theme.addElement(new MitrInteger(hint));
		theme.addElement(new MitrInteger(hideStatus));
		theme.addElement(new MitrInteger(fromWhere));
		theme.addElement(subTheme);
		theme.addElement(new MitrString(virtualThemeName));
		theme.addElement(new MitrString(parentTheme));
		theme.addElement(new MitrInteger(themeAdded));
		// Appends the credit count as an eleventh element, stored as text rather than as a
		// MitrInteger.
		theme.addElement(new MitrString(""+creadits));
		return theme;
	} 
	/**
	 * When no TOTAL_THEMES record exists, it builds one whose only group is MyThemeHandler's own
	 * theme group, and saves it.
	 */
	public MitrVector totalThemeVector(){
		MitrVector allThemes = (MitrVector)referenceWrapper.getOs().getRecordObject("TOTAL_THEMES");
		if(allThemes == null){
			allThemes =  new MitrVector();
			MyThemeHandler myThemeHandler =referenceWrapper.getMyThemeHandler(); 
			allThemes.addElement(myThemeHandler.getMyThemes());
			 referenceWrapper.getOs().addRecords("TOTAL_THEMES", allThemes);			
		}
		return  allThemes;
		
	}
	
	
	/**
	 * Copies the list into a new vector before appending, so any earlier reference to themes keeps
	 * the old contents. It then marks the new theme as most recently played and writes the list
	 * into slot 1 of group 0 of TOTAL_THEMES.
	 */
	public void updateThemes(MyThemeStruct thStruct){
		
		MitrVector newThemes = new MitrVector();
		for(int i=0;i<themes.size();i++){
			newThemes.addElement(themes.elementAt(i));
		}
		newThemes.addElement(thStruct);
		themes = newThemes;
		updateLastPlayedThemesStack(themes.size()-1);
		// update the total theme vector.
		MitrVector themeVec   = getTotalTheme();
		if(themeVec!=null){
			
			
			   MitrVector myThemes = 	(MitrVector)themeVec.elementAt(0); 
			   myThemes.setElementAt(themes, 1);
			 
			   themeVec.setElementAt(myThemes, 0);
			   updateTotalTheme(themeVec);
			
		}
		
	}
	
	public MitrVector getNamesOfAllthemes(){
		MitrVector names = new MitrVector(); 
		for(int i=0;i<themes.size();i++){
			names.addElement(new MitrString(((MyThemeStruct)themes.elementAt(i)).name));
		}
		return names;
	}
	
	/**
	 * Always moves themeIndex to the top of the played stack first. It also calls
	 * getMixSorageName, which can change the static displayName as a side effect.
	 */
	public HangManWord getWord(boolean delete,AssetManager assetManager,boolean onlyCheck){
		HangManWord word;
		updateLastPlayedThemesStack(themeIndex);	
		storageName = getMixSorageName(-1);
				
		// The check mode only reports availability. It returns null when slot 0 of the stored
		// record is an empty vector, and otherwise returns an empty HangManWord as a non-null
		// signal, including when no record exists yet.
		if(onlyCheck){
			MitrVector mVec = (MitrVector)referenceWrapper.getOs().getRecordObject(storageName);
			if(mVec!=null){
				MitrVector vec = (MitrVector)mVec.elementAt(0);
				
				int vecSize = vec.size();
				 Log.e("SIZE AT CLASSIC LANDING",""+vecSize);
				if(vecSize==0){
					word = null;
				}else{
					word = new HangManWord();
				}
			}
			else{
				word = new HangManWord();
			}
		}
		else{
			
			// Both branches pass the same arguments, so the chosen subtheme reaches Theme only
			// through storageName. The level and indexes are saved after each real fetch.
			Theme themeClass = referenceWrapper.getTheme();
			
			if(subThemeIndex!=-1 ){
				word = themeClass.getWord(themeIndex,storageName,this,themes);
			}else
				word = themeClass.getWord(themeIndex,storageName,this,themes);
			updateThemeInfo();
		}
		return word;
	}
	

	/**
	 * Needs themesInfo and indexes to be set before the call. The record stores the current level
	 * at slot 0 and [themeIndex, subThemeIndex] at slot 1.
	 */
	public void updateThemeInfo(){
		// for storing which level it is at
		Log.e("Theme Index+++++",""+this.themeIndex);
		themesInfo.setElementAt(new MitrInteger(ReferenceWrapper.currentLevel), 0);
		indexes.setElementAt(new MitrInteger(themeIndex), 0);
		indexes.setElementAt(new MitrInteger(subThemeIndex), 1);
		themesInfo.setElementAt(indexes, 1);
		referenceWrapper.getOs().addRecords("THEMES_INFO", themesInfo);
	}
	
	/**
	 * An index of -1 means use the current selection. A non-negative index names a theme with
	 * subthemes, and one of its subthemes is picked at random. The method also sets the static
	 * displayName, except in the non-negative-index branch, where the caller's displayName stays.
	 */
	private String getMixSorageName(int index){
		Random ran = new Random();
		String storageName;
		// A theme named "Mixed" delegates to a random eligible theme. If that theme has subthemes,
		// it recurses with its index to choose a random subtheme's storage, and displayName stays
		// the parent theme's name.
		if(subThemeIndex==-1 && index ==-1){
			if(currentTheme.name.equalsIgnoreCase("Mixed"))
			{
				
				int random =  getRandomTheme();
				
				MyThemeStruct th = (MyThemeStruct)themes.elementAt(random);
				displayName = th.name;
				if(th.subthemes!=null && th.subthemes.size()>0){
					storageName = getMixSorageName(random);
				}else 
				
				{
					storageName = th.storageName;
				}
			}
			else{
				displayName = currentTheme.name;
				storageName = currentTheme.storageName;
			}
		}
			
		else 
		if(index>=0){
			
			MyThemeStruct th = (MyThemeStruct)themes.elementAt(index);
			
			int size = th.subthemes.size();
			int random = ran.nextInt(size);
			
			
			storageName = ((MyThemeStruct)th.subthemes.elementAt(random)).storageName;
			
		}
			else 
		if(subThemeIndex!=-1){
			// A subtheme named "All" draws its storage from a random entry of the current theme's
			// subthemes, and shows the parent theme's name.
			if(currentSubTheme.name.equalsIgnoreCase("All")){
				
				int size = currentTheme.subthemes.size();
				int random = ran.nextInt(size);
		
				storageName = ((MyThemeStruct)currentTheme.subthemes.elementAt(random)).storageName;
				displayName = currentTheme.name;
			}
			else{
			displayName = currentSubTheme.name;
			storageName = currentSubTheme.storageName;
			}
		}else
		{
			// This branch is reached only with no subtheme and a negative index other than -1.
			storageName = currentTheme.storageName;
			displayName = currentTheme.name;
		}
		return storageName;
	}

	private int getRandomTheme(){
		int size = themes.size()-1;        	
    	MitrVector themesAllowedToShown = new MitrVector();
    	// Candidates are the visible themes, with hideStatus 0, strictly between the first and
    	// last positions. For example, with 6 themes only indexes 1 to 4 are considered. With no
    	// candidate, nextInt(0) throws IllegalArgumentException.
    	for(int i=1;i<size;i++){
    		MyThemeStruct themeObj = (MyThemeStruct)themes.elementAt(i);
    		if(themeObj.hideStatus==0){
    			themesAllowedToShown.addElement(new MitrInteger(i));	
    		}
    	}
    	size = themesAllowedToShown.size();
    	Random randm = new Random();
        int random = randm.nextInt(size);
    	int randomIndex = ((MitrInteger)themesAllowedToShown.elementAt(random)).intValue();
    	MyThemeStruct struct = ((MyThemeStruct)themes.elementAt(randomIndex));
		return randomIndex;
	}
	
	
	/**
	 * Loads the list on first use, from the HomeScreenTheme record if present and otherwise from
	 * the bundled data. Each call returns the next entry in rotation.
	 */
	public MyThemeStruct getHomeScreenAdvTheme(){
		MyThemeStruct homeScreentheme;
		if(homeScreenADStheme==null || homeScreenADStheme.size()==0){
			MitrObject storedThemes = referenceWrapper.getOs().getRecordObject("HomeScreenTheme");
			if(storedThemes!=null){
				homeScreenADStheme = (MitrVector)storedThemes;
			}else{
				loadPrebundleHomeScreenTheme();	
			}
			
		}
		// The index advances after the read and wraps to 0. For example, with 3 entries, calls
		// return 0, 1, 2, 0. addTheme later reads this advanced index.
		homeScreentheme = 	(MyThemeStruct)homeScreenADStheme.elementAt(homeScreenAdvThemeIndex);
		homeScreenAdvThemeIndex++;
		
		if(homeScreenAdvThemeIndex>=homeScreenADStheme.size()){
			homeScreenAdvThemeIndex = 0;
		}
		
		return homeScreentheme;
		
		
	}
	/**
	 * Returns 0 both for the first entry and when no name matches, so the two cases look the same
	 * to callers.
	 */
	public int getIndex(String name){
		for(int i=0;i<homeScreenADStheme.size();i++){
			MyThemeStruct homeScreentheme = 	(MyThemeStruct)homeScreenADStheme.elementAt(i);
			if(homeScreentheme.name.equals(name)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Each bundled row gives name, desc, hint and tagline at 0 to 3, and type, display name, tag
	 * icon and image base at 5 to 8; slot 4 is not read. A non-empty display name replaces the
	 * theme name.
	 */
	public void loadPrebundleHomeScreenTheme(){
		homeScreenADStheme = new MitrVector();
		
		
		MitrVector fulldata = (MitrVector)referenceWrapper.getOs().getRecordObject("homeScreenTheme.txt");
		for(int i=0;i<fulldata.size();i++){
			MitrVector data =  (MitrVector)fulldata.elementAt(i);
			String name = ((MitrString)data.elementAt(0)).toString();
			String desc = ((MitrString)data.elementAt(1)).toString();
			String hint = ((MitrString)data.elementAt(2)).toString();
			String tagLine = ((MitrString)data.elementAt(3)).toString();
			// The word list is read from the record named after the theme plus ".txt", then saved
			// under both the plain name and name + "_temp".
			MitrVector words = (MitrVector)referenceWrapper.getOs().getRecordObject(name + ".txt");
			MitrString type = (MitrString)data.elementAt(5);
			String displayName = ((MitrString)data.elementAt(6)).toString();
			String tagIcon = ((MitrString)data.elementAt(7)).toString();
			String imageName = ((MitrString)data.elementAt(8)).toString(); 
			
			String themeName  = name;
			if(displayName.length()>0)
				themeName = displayName;
			
			if(data.size()>3){
				int intHint = MitrInteger.parseInt(hint);
				MitrVector thData = makeStrucatForTheme(themeName, desc, intHint, 0,  NewThemeHandler.THEME_TYPE_NETWORK,  new MitrVector(), "", imageName+"-icon.png",name, 0);						
				MyThemeStruct myThemeStruct = new MyThemeStruct(thData);
				myThemeStruct.tagLine = tagLine;
				myThemeStruct.type = MitrInteger.parseInt(type.toString());
				myThemeStruct.homeScreenIconName = tagIcon;
					homeScreenADStheme.addElement(myThemeStruct);
					referenceWrapper.getOs().addRecords(name, words);
					referenceWrapper.getOs().addRecords(name+"_temp", words);
				
			}
			
		}
		referenceWrapper.getOs().addRecords("HomeScreenTheme", homeScreenADStheme);
	}
	
	
	
	
	/**
	 * Each header is slot 0 of a theme group. Without a TOTAL_THEMES record, the headers come from
	 * the handler's own group followed by each server group from NewThemeHandler.
	 */
	public MitrVector getThemeNameForHeader(){
		MitrVector totalThemes = (MitrVector)referenceWrapper.getOs().getRecordObject("TOTAL_THEMES");
		MitrVector headervector = new MitrVector();
		
	if(totalThemes==null){
		MyThemeHandler myThemeHandler =referenceWrapper.getMyThemeHandler(); 
		MitrVector myTheme = myThemeHandler.getMyThemes();
		String myThemeHeader = ((MitrString)myTheme.elementAt(0)).toString();
			headervector.addElement(new MitrString(myThemeHeader));	
			
			
		
		
		NewThemeHandler newThemeHandler = referenceWrapper.getNewThemeHandler();
		MitrVector newThemesFromServer = newThemeHandler.getNewThemes();
		for(int i=0;i<newThemesFromServer.size();i++){
			MitrVector themeGroup =  (MitrVector)newThemesFromServer.elementAt(i);
			String themeHeader = ((MitrString)themeGroup.elementAt(0)).toString();
			headervector.addElement(new MitrString(themeHeader));
		}
		} else {
			for(int i=0;i<totalThemes.size();i++){
				MitrVector themeGroup =  (MitrVector)totalThemes.elementAt(i);
				String themeHeader = ((MitrString)themeGroup.elementAt(0)).toString();
				headervector.addElement(new MitrString(themeHeader));
			}
		}
		return headervector;
	}
	
	/**
	 * Only the first theme whose storageName matches is updated. Its stored page number becomes
	 * the current one, and the list is then persisted through TOTAL_THEMES.
	 */
	public void upadteCurrentPageNumber(String Themename)
	{
		for(int i=0;i<themes.size();i++)
		{
			MyThemeStruct theme = (MyThemeStruct)themes.elementAt(i);
			if(theme.storageName.equals(Themename))
			{
				theme.currentpageNumber = theme.storedPageNo;
				MitrVector themeVec   = getTotalTheme();
				
					  MitrVector myThemes = (MitrVector)themeVec.elementAt(0); 
					   myThemes.setElementAt(themes, 1);
					   themeVec.setElementAt(myThemes, 0);
					   updateTotalTheme(themeVec);
					
				break;
			}
		}
	}
	
	public void updateTotalTheme(MitrVector totalTheme){
		if(totalTheme!=null) {
			totalThemeVec = totalTheme;
			referenceWrapper.getOs().addRecords("TOTAL_THEMES", totalThemeVec);
		}
		
	}
	
	public MitrVector getTotalTheme(){
		if(totalThemeVec==null){
			totalThemeVec = (MitrVector)referenceWrapper.getOs().getRecordObject("TOTAL_THEMES");
			if(totalThemeVec==null)
			 totalThemeVec = totalThemeVector();
		}
		return totalThemeVec;
		
	}
	
	/**
	 * Stops further word fetching for the matching theme, records the page index, persists the
	 * list, and keeps the received words under storageName + "_temp".
	 */
	public void storeNetworkWords(String Themename, MitrVector words,int index,String parentTheme){
		
		for(int i=0;i<themes.size();i++){
			MyThemeStruct myThemeStruct = (MyThemeStruct)themes.elementAt(i);
			if(myThemeStruct.storageName.equals(Themename)){
				myThemeStruct.toFetchMoreWords = false;
				myThemeStruct.storedPageNo = index;
				MitrVector themeVec   = getTotalTheme();
				   MitrVector myThemes = (MitrVector)themeVec.elementAt(0);
				   myThemes.setElementAt(themes, 1);
				   themeVec.setElementAt(myThemes, 0);
				   updateTotalTheme(themeVec);
				   referenceWrapper.getOs().addRecords(myThemeStruct.storageName+"_temp", words);
				break;
			}
		}
	}
	
	
	/**
	 * Sets toRemoveTheme and remembers the home rotation position that the storing methods later
	 * overwrite. It also issues the server request before checking for duplicates, so the request
	 * goes out even when the theme is already in the list.
	 */
	public int addTheme(MyThemeStruct requestedTheme){
		toRemoveTheme = true;
		
		clickOnIndex = homeScreenAdvThemeIndex; 
		makeRequest();
		
		for(int i=0;i<themes.size();i++){
			 MyThemeStruct theme = (MyThemeStruct)themes.elementAt(i);
			 if(requestedTheme.name.equals(theme.name)){
				 return i;
			 }
		}
		// Unlike updateThemes, this appends to the existing vector in place. The new theme then
		// becomes the most recently played, and its index is returned.
		themes.addElement(requestedTheme);
		 
		updateLastPlayedThemesStack(themes.size()-1);
		
		MitrVector totalThemes = getTotalTheme();
		if(totalThemes!=null){
			MitrVector myThemes =  (MitrVector)totalThemes.elementAt(0);
			myThemes.setElementAt(themes, 1);
			totalThemes.setElementAt(myThemes,0);
			updateTotalTheme(totalThemes);
		}
		return themes.size()-1;
	}
	
	/**
	 * Without a stored HOME_THEME_TAG_INDEX, it sends a default three-element payload. Otherwise
	 * it resends the tag and index last saved by storeHomeScreenTheme.
	 */
	public void makeRequest(){// make Request to server...
		
		MitrVector vec = (MitrVector)referenceWrapper.getOs().getRecordObject("HOME_THEME_TAG_INDEX");
		if(vec==null){
			vec = new MitrVector();
			vec.addElement(new MitrString("1000"));
			vec.addElement(new MitrInteger(0));
			vec.addElement(new MitrString(GameScreenConfig.LAYOUT_TYPE));
		} 
		ReferenceWrapper.getNetworkOS().getGprsData("HOME_SCREEN_THEME","HOME_SCREEN_THEME",vec);	
	}
	
	/**
	 * Expects [tag, index, rows]. The tag and index are saved first so that the next makeRequest
	 * sends them, and the rows are then turned into home-screen themes.
	 */
	public void storeHomeScreenTheme(MitrVector themedata){
		boolean saveWords = true;
		MitrString tag = (MitrString)themedata.elementAt(0);
		MitrInteger index = (MitrInteger)themedata.elementAt(1);
		
		MitrVector tagData = new MitrVector();
		tagData.addElement(tag);
		tagData.addElement(index);
		tagData.addElement(new MitrString(GameScreenConfig.LAYOUT_TYPE));
		referenceWrapper.getOs().addRecords("HOME_THEME_TAG_INDEX", tagData);
		
		MitrVector fulldata = (MitrVector)themedata.elementAt(2);
		if(fulldata!=null && fulldata.size()>0){
			for(int i=0;i<fulldata.size();i++){
				saveWords = true;
				MitrVector data =  (MitrVector)fulldata.elementAt(i);
				String name = ((MitrString)data.elementAt(0)).toString();
				String desc = ((MitrString)data.elementAt(1)).toString();
				String hint = ((MitrString)data.elementAt(2)).toString();
				String tagLine = ((MitrString)data.elementAt(3)).toString();
				MitrResource res = (MitrResource)data.elementAt(4);
				MitrResource icon = (MitrResource)data.elementAt(5);
				MitrVector words = (MitrVector)data.elementAt(6);
				MitrInteger type = (MitrInteger)data.elementAt(7);
				
				String displayName = ((MitrString)data.elementAt(8)).toString();
				
				String themeName  = name;
				if(displayName.length()>0)
					themeName = displayName;
				
				if(data.size()>3){
					int intHint = MitrInteger.parseInt(hint);
					MitrVector thData = makeStrucatForTheme(themeName, desc, intHint, 0,  NewThemeHandler.THEME_TYPE_NETWORK,  new MitrVector(), "", name+"-icon.png",name, 0);						
					MyThemeStruct myThemeStruct = new MyThemeStruct(thData);
					myThemeStruct.tagLine = tagLine;
					myThemeStruct.type = type.intValue();
					// For type 3, the words are not rewritten when a record already exists under
					// the name or under name + "_temp".
					if(myThemeStruct.type == 3 ){
						MitrObject themeObj = referenceWrapper.getOs().getRecordObject(name);
						if(themeObj==null){
							themeObj = referenceWrapper.getOs().getRecordObject(name+"_temp");
						}
						if(themeObj==null){
							saveWords = true;
						}else{
							saveWords = false;
						}
					}
					
					// Themes are matched by display-resolved name. A new theme replaces the entry
					// at clickOnIndex by removing it and appending the new one at the end, so the
					// list size stays the same.
					boolean themeNameAlreadyAdded = false;
					for(int j=0;j<homeScreenADStheme.size();j++){
						MyThemeStruct homeTheme = (MyThemeStruct)homeScreenADStheme.elementAt(j);
							if(homeTheme.name.equals(themeName)){
								themeNameAlreadyAdded = true;
							}
						
					}
					if(!themeNameAlreadyAdded){
					homeScreenADStheme.removeElement(clickOnIndex);
					homeScreenADStheme.addElement(myThemeStruct);
					}
					// Words and the list icon are saved only for a theme that is newly added and
					// needs its words. A home icon from the row is stored whenever one is present.
					if(saveWords && !themeNameAlreadyAdded){
						myThemeStruct.homeScreenIconName = res==null?"":name+"-Homeicon.png";
						referenceWrapper.getOs().addRecords(name, words);
						referenceWrapper.getOs().addRecords(name+"_temp", words);
						if(icon!=null)
						referenceWrapper.getOs().addRecords(myThemeStruct.imageName, icon);
					}
					if(res!=null)
					referenceWrapper.getOs().addRecords(name+"-Homeicon.png", res);
					
					
				}
			}
			referenceWrapper.getOs().addRecords("HomeScreenTheme", homeScreenADStheme);
		}
		
	}
	
	/**
	 * Calling getHomeScreenAdvTheme to load the list also advances the rotation index.
	 */
	public boolean storePushedTheme(MitrVector fulldata){
		if(homeScreenADStheme==null){
			getHomeScreenAdvTheme();
		}
		boolean isValidPush = false;
		if(fulldata!=null && fulldata.size()>0){
			isValidPush = true;
			for(int i=0;i<fulldata.size();i++){
				
				// Each pushed row removes one entry, starting at clickOnIndex and wrapping to 0
				// from the second row on, and then appends the pushed theme. For example, 2 rows
				// with clickOnIndex 4 in a list of 5 remove index 4, wrap to 0, then remove index
				// 0.
				if(i==0){
					homeScreenADStheme.removeElement(clickOnIndex);
					clickOnIndex++;
				}else{
					if(clickOnIndex>homeScreenADStheme.size()-1)
						clickOnIndex = 0;
					homeScreenADStheme.removeElement(clickOnIndex);
					clickOnIndex++;
				}
				MitrVector data =  (MitrVector)fulldata.elementAt(i);
				String name = ((MitrString)data.elementAt(0)).toString();
				String desc = ((MitrString)data.elementAt(1)).toString();
				String hint = ((MitrString)data.elementAt(2)).toString();
				String tagLine = ((MitrString)data.elementAt(3)).toString();
				MitrResource res = (MitrResource)data.elementAt(4);
				MitrResource icon = (MitrResource)data.elementAt(5);
				MitrVector words = (MitrVector)data.elementAt(6);
				MitrInteger type = (MitrInteger)data.elementAt(7);
				String displayName = ((MitrString)data.elementAt(8)).toString();
				
				String themeName  = name;
				if(displayName.length()>0)
					themeName = displayName;
				boolean saveWords = true;
				if(data.size()>3){
					int intHint = MitrInteger.parseInt(hint);
					MitrVector thData = makeStrucatForTheme(themeName, desc, intHint, 0,  NewThemeHandler.THEME_TYPE_NETWORK,  new MitrVector(), "", name+"-icon.png",name, 0);						
					String storageName  = themeName.replace(' ','_');
					MyThemeStruct myThemeStruct = new MyThemeStruct(thData);
					myThemeStruct.tagLine = tagLine;
					myThemeStruct.type = type.intValue();
					if(myThemeStruct.type == 3 ){
						MitrObject themeObj = referenceWrapper.getOs().getRecordObject(name);
						if(themeObj==null){
							themeObj = referenceWrapper.getOs().getRecordObject(name+"_temp");
						}
						if(themeObj==null){
							saveWords = true;
						}else{
							saveWords = false;
						}
					}
					
					// Each row overwrites the static PushedGame, so it ends as the last pushed
					// theme.
					PushedGame = myThemeStruct;
					homeScreenADStheme.addElement(myThemeStruct);
					if(saveWords){
						// The home icon is saved under name + "Homeicon" through addDataRecords, a
						// different key and call from storeHomeScreenTheme. The returned flag is
						// true whenever any rows arrived.
						myThemeStruct.homeScreenIconName = res==null?"":name + "Homeicon";
						referenceWrapper.getOs().addRecords(name, words);
						referenceWrapper.getOs().addRecords(name+"_temp", words);
						if(res!=null)
						referenceWrapper.getOs().addDataRecords(myThemeStruct.homeScreenIconName, res);
						if(icon!=null)
						referenceWrapper.getOs().addDataRecords(myThemeStruct.imageName, icon);
					}
					
					
				}
			}
			referenceWrapper.getOs().addRecords("HomeScreenTheme", homeScreenADStheme);
		}
		return isValidPush;
	}
	
}
