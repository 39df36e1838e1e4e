package com.weltalin.mitr.framework.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reader for reading resources from the app assets */
public class ResourceReader 

{
	/** Storage for properties */
	Properties properties = null;

	/** For reading the asset files */
	private AssetManager assetManager;
	
	Resources resources = null;
	
	/** Constructor */
	public ResourceReader(Context context) throws IOException{
      // Only the asset manager is kept; properties and resources stay null here.
      assetManager = context.getAssets();
	}
	
	/** Read Resource InputStream */
	public InputStream readResourceAsStream(String txtFile) throws IOException
	{
		return assetManager.open(txtFile);
	}

	/** Read a Resource from the asset file */
	public byte[] readResource(String resourceName,String txtFile) throws IOException 
	{
		// The resourceName argument is ignored; only txtFile picks the asset.
		InputStream is = assetManager.open(txtFile);
		try
		{
			is.available();
			byte[] buffer = new byte[1000];
			// available() is only an initial buffer size; the loop reads until end of stream in
			// 1000-byte chunks, so short estimates still give the full content.
			ByteArrayOutputStream out = new ByteArrayOutputStream(is.available());
			int bytesRead = 0;
			
			while ((bytesRead=is.read(buffer))!=-1)
			{
				out.write(buffer,0,bytesRead);
			}
			
			return out.toByteArray();
		}
		finally
		{
			is.close();
		}
	}
}
