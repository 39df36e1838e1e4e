package com.sydetix.themes.management;

import android.content.Context;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.hangman.spanish.R;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.struct.MyThemeStruct;

/**
 * Builds the theme list and loads the selected theme position into ThemeHandler.
 */
public class MyThemeHandler {
	public MitrVector myThemes;
	private ReferenceWrapper referenceWrapper;
	public MyThemeHandler(ReferenceWrapper inReferenceWrapper)
	{
		referenceWrapper = inReferenceWrapper;
	}
	
	/*************************************************
	 *  <code>getMyThemes<code> function returns the theme vector
	 *  which we  need to show on screen, labelled "MY THEMES".
	 * @return Vectors of themes.
	 */
	public MitrVector getMyThemes()
	{
		// Pairs a section title with the current list; the list is null until getMyThemeVector has
		// run.
		MitrVector mythVector = new MitrVector();
		mythVector.addElement(new MitrString("MY THEMES"));
		mythVector.addElement(myThemes);
		return mythVector;
	}
	
	/*************************************************
	 * <code>getMyThemeVector</code> returns the myTheme vector which is being parsed
	 *  inside of this function. It calls other function also to set various 
	 *  parameter as in ThemeHandler. 
	 * @param ref referenceWrapper object
	 * @param context Android context object.
	 * @return theme vector.
	 */
	public MitrVector getMyThemeVector(ReferenceWrapper ref, Context context)
	{
		MitrVector totalThemes = (MitrVector)ref.getOs().getRecordObject("TOTAL_THEMES");
		ThemeHandler themeHandler = referenceWrapper.getThemeHandler();
		// Stored themes take priority; index 0 of TOTAL_THEMES is a title and list pair whose list
		// is used.
		if(totalThemes != null)
		{
			
			MitrVector mVec = (MitrVector)totalThemes.elementAt(0);
			myThemes = (MitrVector)mVec.elementAt(1);
		}
		else
		{
			
			myThemes = new MitrVector();
			String themeNameArray[] = context.getResources().getStringArray(R.array.themes);
			String descArray[] = context.getResources().getStringArray(R.array.des);
			String hintArray[] = context.getResources().getStringArray(R.array.hint_on_off);
			String storageNameArray[] = context.getResources().getStringArray(R.array.storage_name);
			// The resource arrays are read by the same index, so themes, des, hint_on_off and
			// storage_name must stay equal length or higher indexes throw.
			for(int i=0; i<themeNameArray.length;i++)
			{
				int hint = MitrInteger.parseInt(hintArray[i]); 
				MyThemeStruct myThemeStruct = new MyThemeStruct(themeHandler.makeStrucatForTheme(themeNameArray[i],
										descArray[i], hint ,0,NewThemeHandler.THEME_TYPE_PREBUNDLED, new MitrVector(), ""
										, "", storageNameArray[i],0));
				
				myThemes.addElement(myThemeStruct);
			}
			
			
			
			// User-added themes from NWThemes follow the prebundled ones, only when TOTAL_THEMES
			// is absent.
			MitrVector addedThemes = (MitrVector)referenceWrapper.getOs().getRecordObject("NWThemes");
			if(addedThemes != null && addedThemes.size()>0)
			{
				for(int x =0; x<addedThemes.size();x++)
				{

					MyThemeStruct themeData =(MyThemeStruct)addedThemes.elementAt(x);
					String name = themeData.name;
					myThemes.addElement(themeData);
				}
			}
		}
		referenceWrapper.getThemeHandler().themes = myThemes;
		themeHandler.themesInfo = (MitrVector) referenceWrapper.getOs().getRecordObject("THEMES_INFO");
		// With no saved info, the default selection is stored as 2 and used as theme index 2.
		if (themeHandler.themesInfo == null) {
			themeHandler.themesInfo = new MitrVector();
			themeHandler.themesInfo.addElement(new MitrInteger(ReferenceWrapper.currentLevel));
			themeHandler.indexes  = new MitrVector(); 
			themeHandler.indexes.addElement(new MitrInteger(2));
			themeHandler.indexes.addElement(new MitrInteger(-1));

			themeHandler.themesInfo.addElement(themeHandler.indexes);
			themeHandler.themeIndex = 2;
			themeHandler.subThemeIndex = -1;
		} else {
			// Saved theme index is stored one higher than it is used, so a stored 3 selects index
			// 2.
			themeHandler.indexes = (MitrVector) themeHandler.themesInfo.elementAt(1);
			themeHandler.themeIndex = ((MitrInteger) themeHandler.indexes
					.elementAt(0)).intValue()-1;
			themeHandler.subThemeIndex = ((MitrInteger) themeHandler.indexes
					.elementAt(1)).intValue();
			ReferenceWrapper.currentLevel = ((MitrInteger) themeHandler.themesInfo
					.elementAt(0)).intValue();


		}


		// Runs last so it sees the themes and indexes set above.
		themeHandler.getNextThemeNameDesc();
		
		return myThemes;
	}
	
	/******************************************
	 * <code>getNumberOfHidedThemes</code> returns the number of themes whose
	 * hide status is 0. The first two entries are not counted.
	 * @return number of theme.
	 */
	public int getNumberOfHidedThemes()
	{
		ThemeHandler themeHandler = referenceWrapper.getThemeHandler();
		MitrVector themeVector = themeHandler.themes;
		int count = 0;
		// Skipping the first two entries.
		for(int i = 2; i<themeVector.size(); i++)
		{
			MyThemeStruct myThemeStruct = (MyThemeStruct)themeVector.elementAt(i);
			if(myThemeStruct.hideStatus == 0)
				count ++;
		}
	
		return count;
	
	} 
}
