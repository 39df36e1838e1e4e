package com.sydetix.themes.management;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.struct.MyThemeStruct;

/**
 * Merges server and user themes into stored theme lists.
 */
public class NewThemeHandler {
	
	public static int THEME_TYPE_PREBUNDLED = 0;
	public static int THEME_TYPE_NETWORK = 1;
	private ReferenceWrapper referenceWrapper;
	
	
	public  NewThemeHandler(ReferenceWrapper inReferenceWrapper)
	{
		referenceWrapper = inReferenceWrapper;
	}
	/**************************************************************
	 * This function is called whenever we get added themes from
	 * server. Each theme not yet present is stored under its own
	 * name key {THEME_NAME} and {THEME_NAME}_temp, and its icon,
	 * if sent, under {THEME_NAME}-icon.png.
	 * @param orignalData themes already known.
	 * @param eData title and theme data received from server.
	 * @return vector of title and merged themes.
	 */ 
	public MitrVector updateInternalDataStructure(MitrVector orignalData,  MitrVector eData)
	{
		
		MitrVector newThemesVec = new MitrVector();
		newThemesVec.addElement((MitrString)eData.elementAt(0));
		MitrVector dataVec = (MitrVector)eData.elementAt(1);
		if(dataVec == null)
			dataVec = new MitrVector();
		// we need to make structure here.
		MitrVector newDataVec = new MitrVector();
		
		for(int i=0;i<dataVec.size() ; i++)
		{
			MitrVector themeData =  (MitrVector) dataVec.elementAt(i);
			String name = ((MitrString)themeData.elementAt(0)).toString();
			boolean find = false;

			if(orignalData !=null && orignalData.size() > 0)
			{
				for(int j=0;j<orignalData.size();j++)
				{
					MyThemeStruct myThemeStruct =(MyThemeStruct)orignalData.elementAt(j);
				
					// Any match by name marks the server theme as known; the loop does not stop
					// early.
					if(myThemeStruct.name.equals(name))
					{	
					find = true;
					}
				}
			}
			// New themes need at least 5 elements since index 4 is stored.
			if(!find && themeData.size()>4)
			{
				String descrption = ((MitrString)themeData.elementAt(1)).toString();
				int hint = MitrInteger.parseInt(((MitrString)themeData.elementAt(2)).toString());
				String themeName = name;
				// A non-empty display name at index 3 replaces the stored name for display, while
				// storage and icon keys keep the original name.
				if( themeData.elementAt(3).toString().length() > 0)
				{
					 themeName = ((MitrString)themeData.elementAt(3)).toString();
				}
				MitrVector thData = makeStrucatForTheme(themeName, descrption, hint, 0, THEME_TYPE_NETWORK, new MitrVector(), ""
						, name+"-icon.png", name, 0);
				
				MyThemeStruct myThemeStruct = new MyThemeStruct(thData);
				newDataVec.addElement(myThemeStruct);
				// Word data is stored twice, under the name and name plus "_temp".
				ReferenceWrapper.getRef(null).getOs().addRecords(name, (MitrVector)themeData.elementAt(4));
				ReferenceWrapper.getRef(null).getOs().addRecords(name +"_temp", (MitrVector)themeData.elementAt(4));
				MitrResource res= null;
				if(themeData.size()>5)
				 res = (MitrResource)themeData.elementAt(5);
				if(res !=null)
				{
					ReferenceWrapper.getRef(null).getOs().addRecords(myThemeStruct.imageName,	res);
				}

			}
			
		}
		
		// New themes come before already-known ones; orignalData must not be null here even though
		// the check above allows it.
		for(int i=0;i<orignalData.size(); i++)
		{
			
			newDataVec.addElement(orignalData.elementAt(i));
			
		}
		newThemesVec.addElement(newDataVec);
		return newThemesVec;
	}
	
	public void updateData(MitrVector data)
	{
		
		MitrVector totalThemes = referenceWrapper.getThemeHandler().getTotalTheme();
		MitrVector originalVec ;
		MitrVector newThemesVec = new MitrVector();
		newThemesVec.addElement(totalThemes.elementAt(0));

		// Server block i-1 merges with stored block i for i equal to 1 only; later blocks start
		// from an empty list, keeping index 0 as the stored title.
		for(int i= 1; i<=data.size();i++)
		{

			if(i == 1)
				originalVec = (MitrVector)totalThemes.elementAt(i) ;
			else 
			{
				originalVec = new MitrVector();
				originalVec.addElement(new MitrVector());
				originalVec.addElement(new MitrVector());
				
			}
			MitrVector serverVec =(MitrVector)data.elementAt(i-1);

			MitrVector updatedData =	updateInternalDataStructure((MitrVector)originalVec.elementAt(1), serverVec );
			newThemesVec.addElement(updatedData);
		}
		referenceWrapper.getThemeHandler().updateTotalTheme(newThemesVec);

	}
	
	/**************************************************
	 * This function is called whenever we need information of more new themes.
	 * This function first look into <b><code>MORE_THEMES</code></b> key. If the data 
	 * is not present at <code>MORE_THEMES</code>, then it stores an empty
	 * "Recommended" theme list under that key and returns it.
	 * 
	 * @return vector of vector.
	 */
	public MitrVector getNewThemes()
	{
		MitrVector moreThemsInfo = (MitrVector)ReferenceWrapper.getRef(null).getOs().getRecordObject("MORE_THEMES");
		// When nothing is stored, an empty "Recommended" list is saved, so later calls return it
		// without rebuilding.
		if(moreThemsInfo == null)
		{
			
			MitrVector newThemeVectorOverAll = new MitrVector();
			MitrVector newThemeVector = new MitrVector();
			newThemeVector.addElement(new MitrString("Recommended"));
			MitrVector revisedThemeVec = new MitrVector();
			if(revisedThemeVec.size() == 0)
			{
				MitrVector recommendedThemes = new MitrVector ();
				// Inside this branch moreThemsInfo is always null, so the loop never runs.
				if(moreThemsInfo !=null && moreThemsInfo.size()>0)
				
				for(int i = 0 ; i< moreThemsInfo.size();i++)
				{
				
					MitrVector themeInfo = (MitrVector) moreThemsInfo.elementAt(i);
					String name = ((MitrString)themeInfo.elementAt(0)).toString();
					String desc = ((MitrString)themeInfo.elementAt(1)).toString();
					int hint = MitrInteger.parseInt(((MitrString)themeInfo.elementAt(2)).toString()); 
					int hideStatus = MitrInteger.parseInt(((MitrString)themeInfo.elementAt(3)).toString());
					String diplayName = ((MitrString)themeInfo.elementAt(4)).toString();
					String themeName = name;
					if(diplayName.length() > 0) 
					{
						themeName = diplayName;
					}
					MitrVector themeVector = makeStrucatForTheme(themeName, desc, hint ,hideStatus, THEME_TYPE_PREBUNDLED, new MitrVector(), ""
									, name+"-icon.png", name,0);

					
					MyThemeStruct myThemeStruct = new MyThemeStruct(themeVector);
					
					recommendedThemes.addElement(myThemeStruct);
					
			
				}
				newThemeVector.addElement(recommendedThemes);
			}
			
			newThemeVectorOverAll.addElement(newThemeVector);
			ReferenceWrapper.getRef(null).getOs().addRecords("MORE_THEMES", newThemeVectorOverAll);
			moreThemsInfo = newThemeVectorOverAll;
		}
				
		return moreThemsInfo;
	}
	
	/*****************
	 * As name suggest this function is called whenever we have to make new theme.
	 * @param name Name of theme.
	 * @param desc Desctipiton of theme.
	 * @param hint All words have hint or not.
	 * @param hideStatus Hide status of theme.
	 * @param fromWhere Type of theme, prebundled or network.
	 * @param subThemes Sub themes of this theme.
	 * @param parentTheme Name of parent theme.
	 * @param imageName name of image.
	 * @param virtualThemeName Theme name used for storage.
	 * @param themeAdded This theme has been added or not. 
	 * @return MitrVector of theme.
	 */
	public MitrVector makeStrucatForTheme(String name, String desc, int hint, int hideStatus, int fromWhere, MitrVector subThemes, String parentTheme
			,String imageName, String virtualThemeName,int themeAdded)
	{
		// Element order here is what the MyThemeStruct constructor reads from indexes 0 to 9.
		MitrVector themeData = new MitrVector();
		themeData.addElement(new MitrString(imageName));
		themeData.addElement(new MitrString(name));
		themeData.addElement(new MitrString(desc));
		themeData.addElement(new MitrInteger(hint));
		themeData.addElement(new MitrInteger(hideStatus));
		themeData.addElement(new MitrInteger(fromWhere));
		themeData.addElement(subThemes);
		themeData.addElement(new MitrString(virtualThemeName));
		themeData.addElement(new MitrString(parentTheme));
		themeData.addElement(new MitrInteger(themeAdded));
		
		return themeData;
	}

	/*********************************************************
	 * Merge a new theme which has been added by user 
	 * @param mergedThemeStruct Theme which has been added by user
	 * @return result of the operation. if operation succeed then we return true.
	 */
	public boolean mergeNewTheme( MyThemeStruct mergedThemeStruct)
	{
		boolean result = true;
		if(mergedThemeStruct != null)
		{
			// The added theme is appended to NWThemes and saved again before ThemeHandler is
			// updated; a null argument returns false with nothing stored.
			MitrVector addedThemes = (MitrVector)ReferenceWrapper.getRef(null).getOs().getRecordObject("NWThemes");
			if(addedThemes == null)		
				addedThemes = new MitrVector();
			addedThemes.addElement(mergedThemeStruct);
			ReferenceWrapper.getRef(null).getOs().addRecords("NWThemes", addedThemes);
			
			// we have to update theme in the theme handler as well.
			ThemeHandler themeHandler = referenceWrapper.getThemeHandler();
			themeHandler.updateThemes(mergedThemeStruct);
		}
		else{
			result = false;
		}
		
		return result;
	}
}
