/*
 * Describes one theme entry and converts it to and from a positional MitrVector. The vector
 * constructor needs the ten entries at indices 0 to 9. It derives storageName from them and reads
 * indices 11 to 16 only when the vector is long enough. toVector writes all seventeen positions,
 * with storageName at index 10, and the constructor skips that index and recomputes the value.
 */
package com.sydetix.struct;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class MyThemeStruct
extends MitrStruct {
	public String imageName;
	public String name;
	public String desc;
	public int hint;
	public int hideStatus;
	public int themeType;
	public MitrVector subthemes;
	public String virtualThemeName;
	public int themeAdded;
	public String parentTheme;
	public String storageName;
	/**
	 * The fields from currentpageNumber onward are optional on input and keep the Java defaults
	 * (0, false, null) when the vector is shorter.
	 */
	public int currentpageNumber;
	public boolean toFetchMoreWords;
	public int storedPageNo;
	public String tagLine;
	public int type;
	public String homeScreenIconName;
	
	public MyThemeStruct(MitrVector mVec)
	{
		imageName = ((MitrString)mVec.elementAt(0)).toString();
		name = ((MitrString)mVec.elementAt(1)).toString();
		desc = ((MitrString)mVec.elementAt(2)).toString();
		hint = ((MitrInteger)mVec.elementAt(3)) .intValue();
		hideStatus = ((MitrInteger)mVec.elementAt(4)).intValue();
		themeType = ((MitrInteger)mVec.elementAt(5)).intValue();
		subthemes = ((MitrVector)mVec.elementAt(6));
		virtualThemeName = ((MitrString)mVec.elementAt(7)).toString();
		// The parent is read into a local and copied to the field only after themeAdded, and the
		// local is what the storage-name test below uses.
		String parentTheme =((MitrString)mVec.elementAt(8)).toString();
		themeAdded = ((MitrInteger)mVec.elementAt(9)).intValue();
		this.parentTheme = parentTheme;
		// A non-empty parent is joined with an underscore: parent "Sports" and virtual name "World
		// Cup" give "Sports_World Cup", which the space replacement below turns into
		// "Sports_World_Cup". An empty parent yields just the virtual name.
		if(parentTheme != null && !parentTheme.equalsIgnoreCase(""))
		{
			storageName =  parentTheme + "_"+virtualThemeName;
		}
		else {
			storageName = virtualThemeName;
		}
		if(imageName !=null)
			imageName = imageName.replace(' ', '_');
		if(storageName != null)
		storageName = storageName.replace(' ', '_');
		
		// Index 10 is never read here. Each later field is taken only when its index exists, so a
		// 13-element vector fills currentpageNumber and toFetchMoreWords but not storedPageNo.
		if(mVec.size()>11)
		currentpageNumber =  ((MitrInteger)mVec.elementAt(11)).intValue();
		// Any non-zero integer maps to true, which matches the 1 or 0 that toVector writes.
		if(mVec.size()>12)
		toFetchMoreWords =  ((MitrInteger)mVec.elementAt(12)).intValue()!=0;
		if(mVec.size()>13)
			storedPageNo=  ((MitrInteger)mVec.elementAt(13)).intValue();
		if(mVec.size()>14)
			tagLine = ((MitrString)mVec.elementAt(14)).toString();
		if(mVec.size()>15)
			type=  ((MitrInteger)mVec.elementAt(15)).intValue() ;
		if(mVec.size()>16)
			homeScreenIconName = ((MitrString)mVec.elementAt(16)).toString() ;
			
	}
	public int getType() {
		
		return 116;
	}
	public MitrVector toVector() {
		MitrVector dataVec = new MitrVector();
		dataVec.addElement(new MitrString(imageName));
		dataVec.addElement(new MitrString(name));
		dataVec.addElement(new MitrString(desc));
		dataVec.addElement(new MitrInteger(hint));
		dataVec.addElement(new MitrInteger(hideStatus));
		dataVec.addElement(new MitrInteger(themeType));
		dataVec.addElement(subthemes);
		dataVec.addElement(new MitrString(virtualThemeName));
		dataVec.addElement(new MitrString(parentTheme));
		dataVec.addElement(new MitrInteger(themeAdded));
		dataVec.addElement(new MitrString(storageName));
		dataVec.addElement(new MitrInteger(currentpageNumber));
		int i =toFetchMoreWords?1:0;
		dataVec.addElement(new MitrInteger(i));
		dataVec.addElement(new MitrInteger(storedPageNo));
		// Null text fields are replaced by empty strings before writing, and the empty string is
		// also stored back into the field.
		if(tagLine == null)
			tagLine = "";
		dataVec.addElement(new  MitrString(tagLine)); 
		dataVec.addElement(new MitrInteger(type)) ;
		if(homeScreenIconName ==null)
			homeScreenIconName = "";
		dataVec.addElement(new MitrString(homeScreenIconName)) ;
		return dataVec;
		
	}

}
