/*
 * Holds one ad entry and converts it to and from a positional MitrVector. The vector constructor
 * reads fields by index, and toVector writes them back in the same order, so the two must change
 * together. The animation pair, when present, sits at indices 8 and 9, which moves the impressions
 * count from index 8 to index 10.
 */
package com.sydetix.struct;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class AddStructs extends MitrStruct
{
	public String type;
	public String imageName;
	public String id;
	public String displayText ;
	public String url;
	public String style;
	public String action;
	public String contentID;
	public MitrVector aniImgNames; 
	public MitrInteger aniTime; 
	/**
	 * Stays 1 when the input vector carries no impressions count.
	 */
	public int impressionsLeft= 1;

	public AddStructs()
	{
		
	}
	
public	AddStructs(MitrVector mVec)
	{
	  type = ((MitrString)mVec.elementAt(0)) .toString();
	  imageName =((MitrString)mVec.elementAt(1)) .toString();
	  id = ((MitrString)mVec.elementAt(2)) .toString();
	  displayText = ((MitrString)mVec.elementAt(3)) .toString();
	  url = ((MitrString)mVec.elementAt(4)) .toString();
	  style =((MitrString)mVec.elementAt(5)) .toString();
	  action = ((MitrString)mVec.elementAt(6)) .toString();
	  contentID = ((MitrString)mVec.elementAt(7)) .toString();
	  // A size above 9 means the animation pair is present: 11 elements give names at 8, time at 9
	  // and impressions at 10, while 10 elements leave impressionsLeft at 1. Exactly 9 elements
	  // take the else branch and read impressions from index 8.
	  if(mVec.size() > 9)
	  {
	  aniImgNames = ((MitrVector)mVec.elementAt(8)) ; 
	  aniTime = ((MitrInteger)mVec.elementAt(9)) ; 
	  if(mVec.size() > 10)
		  impressionsLeft = ((MitrInteger)mVec.elementAt(10)).intValue() ; 
	  }
	  else if(mVec.size() > 8)
	  impressionsLeft = ((MitrInteger)mVec.elementAt(8)).intValue() ; 
	  
	
	}
	 
	public MitrVector toVector() 
	{
		MitrVector data = new MitrVector();
		data.addElement(new MitrString(type));
		data.addElement(new MitrString(imageName ));
		data.addElement(new MitrString(id));
		data.addElement(new MitrString(displayText ));
		data.addElement(new MitrString(url ));
		data.addElement(new MitrString(style ));
		data.addElement(new MitrString(action));
		data.addElement(new MitrString(contentID ));
		// The animation pair is written only when the name vector is non-null, so the output has 9
		// elements without it and 11 with it, and the vector constructor picks the matching branch
		// on reading back.
		if(aniImgNames != null)
		{
		data.addElement(aniImgNames) ;
		data.addElement(aniTime);
		}
		data.addElement(new MitrInteger(impressionsLeft) );
		return data;
		
	}

	@Override
	public int getType() {
		return 10;
	}

	
}
