/*
 * Holds the single set of notification content: header, message, link, action and optional image.
 * Default content is set at construction, including the icon copied from CrossPromotion at that
 * moment. setData then overwrites the content from a server vector. isDataNull tells whether the
 * last setData call brought content.
 */
package com.veltafen.android.crosspromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

public class SchedulerData {

	private String header;
	private String message;
	private String link;
	private int action;
	private int icon;
	public static final int ACTION_LINK_OPEN = 1;
	public static final int ACTION_APP_OPEN = 2;

	private MitrResource imagRes;
	private static SchedulerData instance = null;
	/**
	 * True until setData receives a non-empty vector, and true again after setDataNull or an empty
	 * or null setData.
	 */
	private boolean isDataNull =true;
	private SchedulerData() {
		this.setDefaultData();
	}

	public static SchedulerData getInstance() {
		if (instance == null) {
			instance = new SchedulerData();
		}
		return instance;
	}

	/**
	 * Expects the header, message and link as strings, then the action as an integer and the image
	 * as a resource. A null or empty vector only sets the flag and keeps the previous content.
	 */
	public void setData(MitrVector mvData) {
		if (mvData != null && mvData.size() > 0) {
			this.isDataNull =false;
			
			
			this.header = ((MitrString) mvData.elementAt(0)).toString();
			this.message = ((MitrString) mvData.elementAt(1)).toString();
			this.link = ((MitrString) mvData.elementAt(2)).toString();
			this.action = ((MitrInteger) mvData.elementAt(3)).intValue();
			this.imagRes = ((MitrResource) mvData.elementAt(4));
			

		} else {
			this.isDataNull =true;

		}
	}
	
	public boolean isDataNull(){
		return this.isDataNull;
	}
	
	public void setDataNull(){
		this.isDataNull = true;
	}
	private void setDefaultData() {
		this.icon = CrossPromotion.getInstance().getIcon();
		this.header = "Love Jigsaw!";
		this.message = "Bet you will love our Color Flood game too!";
		this.link = "market://details?id=com.example.floodgame";
		this.action = ACTION_APP_OPEN;
		this.imagRes = null;
		
	}

	public String getHeader() {
		return header;
	}

	public String getMessage() {
		return message;
	}

	public int getAction() {
		return action;
	}

	public int getIcon() {
		return icon;
	}

	public MitrResource getImagRes() {
		return imagRes;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Prefers the image sent by the server, decoded from its bytes. Without one it decodes the
	 * icon resource id, and returns null when the icon is -1.
	 */
	public Drawable getIconDrawable(Context context) {
		BitmapDrawable bd;
		Bitmap bmp;

		if (this.imagRes != null) {
			// set image
			byte[] imageBytes = this.imagRes.getData();

			bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			bd = new BitmapDrawable(bmp);

		} else if (this.icon == -1) {
			bd = null;
		} else {
			// getting drawable
			bmp = BitmapFactory.decodeResource(context.getResources(), icon);

			bd = new BitmapDrawable(bmp);
		}

		return bd;
	}
}
