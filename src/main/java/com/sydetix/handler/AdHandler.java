/*
 * Chooses the ad to show on each request from two third-party pools (small and large), filled from
 * network responses, and a prebundled pool restored from storage. getAdv counts requests so that
 * every frequency-th one, and any request with no usable third-party ads, takes the next
 * prebundled ad; otherwise getValidAdv walks the matching pool round-robin, spending per-ad
 * impressions and a pool total. When a pool's total runs out, each of its ads gets one more
 * impression and a new fetch starts, guarded by a pending flag that responseRecieved clears.
 * currentAdvIndex and currentAdvType record the last ad served, and the click, log and image
 * methods act on that ad, so they belong after the getAdv call that produced it.
 */
package com.sydetix.handler;

import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.InitStorage;
import com.sydetix.hangman.spanish.MyConfig;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.listener.AdsListener;
import com.sydetix.struct.AddStructs;

import java.text.DateFormat;
import java.util.Date;

public class AdHandler {
   public ReferenceWrapper referenceWrapper;
   private MitrHashtable thirdPartySmallAdvImage;
   private MitrHashtable thirdPartyLargeAdvImage;
   private MitrVector thirdPartySmallAdvVec;
   private MitrVector thirdPartyLargeAdvVec;
   /**
    * Pool of the last third-party ad served; only read while currentAdvIndex is not -1.
    */
   private String currentAdvType="";
   private int currentAdvIndex=0;
   /**
    * Default share: with 4, one request in four gets a prebundled ad; getAdv replaces values of 1
    * or less with 4.
    */
   private int frequency=4;
   private MitrVector prebundledAdvVec=null;
   private MitrHashtable prebundledAdvImage=new MitrHashtable();
   private boolean reqAlreadySentForSmallAdv;
   private boolean reqAlreadySentForLargeAdv;
   private int leftImpressionForLargeAdv=0;
   private int leftImpressionForSmallAdv=0;
   private MitrHashtable addLogs=null;
   /**
    * Reset by each getAdv so a click can remove the current ad from its pool at most once.
    */
   boolean isCurrentAdRemoved=false;
   /**
    * Starts at 1 so the first request is not prebundled: with frequency 4, counts 1, 2 and 3 go to
    * third-party ads and count 4 to a prebundled one.
    */
   private int count=1;
   private int prebundledAdvIndex=0;
   private int thirdPartyLargeAdvIndex=0;
   private int thirdPartySmallAdvIndex = 0;
   public static String SMALL_ADV="SMALL_ADV";
   public static String LARGE_ADV="LARGE_ADV";
   /**
    * Set before the constructor body runs, so the constructor can read stored records through it.
    */
   public InitStorage os = ReferenceWrapper.getRef(null).getOs();

  
   
    /**
     * Restores the prebundled image table, ad frequency and prebundled ad list from storage, using
     * empty or default values for any that are missing.
     */
    public AdHandler(ReferenceWrapper ref) {
        this.referenceWrapper=ref;
       
        addLogs=new MitrHashtable();
      
        
        MitrObject imgs=os.getRecordObject("IMAGE_ADS");
    	if(imgs!=null){
    		prebundledAdvImage=(MitrHashtable)imgs;
    	}else{
    		prebundledAdvImage=new MitrHashtable();
    	}
    	
    	
    	MitrInteger ourAdFreq=(MitrInteger)os.getRecordObject("OurAdFreq");
    	if(ourAdFreq!=null){
    		frequency=ourAdFreq.intValue();
    	}
    	
    	initPrebundledAdv();

    }
    private AddStructs getPrebundledAdv() {
       
        // -1 marks the current ad as prebundled: getImage and setImage then use the prebundled
        // images, and click handling and click logging do nothing.
        currentAdvIndex = -1;
        AddStructs adv = (AddStructs) prebundledAdvVec.elementAt(prebundledAdvIndex);
        prebundledAdvIndex++;
       
        if(prebundledAdvIndex>=prebundledAdvVec.size()){
        	prebundledAdvIndex=0;
        }
        return adv;

    }
    private AddStructs getSmallAdv()
    {
        AddStructs adv =getValidAdv(SMALL_ADV);
        // The chosen ad is still returned; when the pool total is used up, every ad is granted one
        // more impression and a fresh batch is requested.
        if(leftImpressionForSmallAdv<=0){
    		setImpressionAfterAllAdvShown(SMALL_ADV);
    		fetchSmallAdv();
    	}
        return adv;
    }
    private AddStructs getLargeAdv()
    {
        AddStructs adv =getValidAdv(LARGE_ADV);
        if(leftImpressionForLargeAdv<=0){
    		setImpressionAfterAllAdvShown(LARGE_ADV);
    		fetchLargeAdv();
    	}
        return adv;
    }
    public AddStructs getAdv(String advType){
    		
	    // Re-read on every request so a frequency saved by storePrebundledAdv takes effect at
	    // once.
	    MitrInteger ourAdFreq=(MitrInteger)os.getRecordObject("OurAdFreq");
    	if(ourAdFreq!=null){
    		frequency=ourAdFreq.intValue();
    	}
    	 
        AddStructs adv =null;
        isCurrentAdRemoved=false;
        if(frequency<=1){
        	frequency=4;
        }
        boolean thirdPartyAdvFound=thirdPartyAdvExist(advType);
        // every frequency-th request shows a prebundled ad instead of a third party one
        if (((count%frequency)!=0)&&thirdPartyAdvFound) {
        	 if(advType.equals(SMALL_ADV)){
        		 adv=getSmallAdv();
        	 }else if(advType.equals(LARGE_ADV)){
        		 // A large request can be routed here when only small ads exist; it then starts a
        		 // large fetch and serves a small ad meanwhile.
        		 if(thirdPartyLargeAdvExist()){
        			 adv=getLargeAdv();
        		 }else{
        			 fetchLargeAdv();
        			 adv=getSmallAdv();
        		 }
        	 }
        }else{
        	 
        	// Requests the missing pool only when the prebundled choice is due to having no
        	// third-party ads, not when it is the frequency turn.
        	if(!thirdPartyAdvFound){
        		 if(advType.equals(SMALL_ADV)){
        			 fetchSmallAdv();
        		 }else if(advType.equals(LARGE_ADV)){
        			 fetchLargeAdv();
        		 }
        	}
        	adv=getPrebundledAdv();
        }
        // getValidAdv returns null for an empty pool, so the prebundled pool is the last resort.
        if(adv==null){
        	adv=getPrebundledAdv();
        	
        }
        count++;
        return adv;
    }
    
    /**
     * Sums the impressions left on every ad of the pool, e.g. ads with 2, 0 and 5 give a total of
     * 7.
     */
    public void setIntailImpression(String type){
    	
    	int i=0;
    	if(type.equals(LARGE_ADV)){
    		leftImpressionForLargeAdv=0;
    		for( i=0;i<thirdPartyLargeAdvVec.size();i++){
    			AddStructs ad=(AddStructs)thirdPartyLargeAdvVec.elementAt(i);
    			leftImpressionForLargeAdv=leftImpressionForLargeAdv+ad.impressionsLeft;
    		}
    	}else if(type.equals(SMALL_ADV)){
    		leftImpressionForSmallAdv=0;
    		for( i=0;i<thirdPartySmallAdvVec.size();i++){
    			AddStructs ad=(AddStructs)thirdPartySmallAdvVec.elementAt(i);
    			leftImpressionForSmallAdv=leftImpressionForSmallAdv+ad.impressionsLeft;
    		}
    	}
    		
    }
    
    /**
     * Gives each ad exactly one more showing and sets the total to the pool size, so a three-ad
     * pool gets a total of 3.
     */
    public void setImpressionAfterAllAdvShown(String type){
    	int i=0;
    	if(type.equals(LARGE_ADV)){
    		leftImpressionForLargeAdv=thirdPartyLargeAdvVec.size();
    		for( i=0;i<thirdPartyLargeAdvVec.size();i++){
    			AddStructs ad=(AddStructs)thirdPartyLargeAdvVec.elementAt(i);
    			ad.impressionsLeft=1;
    		}
    	}else if(type.equals(SMALL_ADV)){
    		leftImpressionForSmallAdv=thirdPartySmallAdvVec.size();
    		for( i=0;i<thirdPartySmallAdvVec.size();i++){
    			AddStructs ad=(AddStructs)thirdPartySmallAdvVec.elementAt(i);
    			ad.impressionsLeft=1;
    		}
    	}
    		
    }
    /**
     * Visits at most one full lap from the saved index, taking the first ad with impressions left
     * and leaving the index just past it; e.g. size 3, index 2, ad 2 at zero and ad 0 at one gives
     * ad 0 and index 1. If no ad has impressions left, the last ad inspected is returned
     * unchanged.
     */
    public AddStructs getValidAdv(String type){
    	AddStructs adv=null;
    	int countLoop=0;
    	boolean adFound=false;
    	
    	if(type.equals(LARGE_ADV)){
    		while((!adFound)&&(countLoop<thirdPartyLargeAdvVec.size())){
    			adv=(AddStructs)thirdPartyLargeAdvVec.elementAt(thirdPartyLargeAdvIndex);
    			if(adv.impressionsLeft>0){
    				adFound=true;
    				currentAdvIndex=thirdPartyLargeAdvIndex;
    				currentAdvType=LARGE_ADV;
    				adv.impressionsLeft=adv.impressionsLeft-1;
    				leftImpressionForLargeAdv=leftImpressionForLargeAdv-1;
    			}
    			thirdPartyLargeAdvIndex=thirdPartyLargeAdvIndex+1;
    			if(thirdPartyLargeAdvIndex>=thirdPartyLargeAdvVec.size()){
    				thirdPartyLargeAdvIndex=0;
    			}
    			countLoop=countLoop+1;
    		}
    	}else if(type.equals(SMALL_ADV)){
    		while((!adFound)&&(countLoop<thirdPartySmallAdvVec.size())){
    			adv=(AddStructs)thirdPartySmallAdvVec.elementAt(thirdPartySmallAdvIndex);
    			if(adv.impressionsLeft>0){
    				adFound=true;
    				currentAdvIndex=thirdPartySmallAdvIndex;
    				currentAdvType=SMALL_ADV;
    				adv.impressionsLeft=adv.impressionsLeft-1;
    				leftImpressionForSmallAdv=leftImpressionForSmallAdv-1;
    			}
    			thirdPartySmallAdvIndex=thirdPartySmallAdvIndex+1;
    			if(thirdPartySmallAdvIndex>=thirdPartySmallAdvVec.size()){
    				thirdPartySmallAdvIndex=0;
    			}
    			countLoop=countLoop+1;
    		}
    	}
    	
    	return adv;
    }
    
    /**
     * Removes the clicked third-party ad from its pool and subtracts its unused impressions from
     * the pool total; the index wraps to 0 if it now points past the end.
     */
    public void updateAdvClick(AddStructs adv){
    	
    	if(currentAdvIndex!=-1){
    		if(currentAdvType.equals(LARGE_ADV)&&(!isCurrentAdRemoved)){
    			isCurrentAdRemoved=true;
    			leftImpressionForLargeAdv=leftImpressionForLargeAdv-adv.impressionsLeft;
    			thirdPartyLargeAdvVec.removeElement(currentAdvIndex);
    			if(thirdPartyLargeAdvIndex>=thirdPartyLargeAdvVec.size()){
    				thirdPartyLargeAdvIndex=0;
    			}
    		}else if(currentAdvType.equals(SMALL_ADV)&&(!isCurrentAdRemoved)){
    			isCurrentAdRemoved=true;
    			leftImpressionForSmallAdv=leftImpressionForSmallAdv-adv.impressionsLeft;
    			thirdPartySmallAdvVec.removeElement(currentAdvIndex);
    			if(thirdPartySmallAdvIndex>=thirdPartySmallAdvVec.size()){
    				thirdPartySmallAdvIndex=0;
    			}
    		}
    	}
    }
  
    public void actionOnADClick(AddStructs currentAd){
    }
    
    /**
     * Keeps one log vector per ad id holding content id, click count, date and ad id, bumping the
     * count on repeat clicks, and saves the whole table under "addLogs"; clicks on prebundled ads
     * are not logged.
     */
    public void LogOnAdvClick(String AddID,String contentid){
    	if(currentAdvIndex!=-1){
	    	MitrVector onelog=(MitrVector)addLogs.get(AddID);
	    	
	    	// The date is formatted with the default date-only style of the device locale.
	    	String currentDateTimeString = DateFormat.getDateInstance().format(new Date());
	    	MitrString date = new MitrString(currentDateTimeString);
	    	if(onelog!=null){
	    		int i=((MitrInteger)onelog.elementAt(1)).intValue();
	    		i=i+1;
	    		onelog.setElementAt(new MitrInteger(i),1);
	    		onelog.setElementAt(date,2);
	    		onelog.setElementAt(new MitrString(AddID),3);
	    	}else{
	    		onelog=new MitrVector();
	    		onelog.addElement(new MitrString(contentid));
	    		onelog.addElement(new MitrInteger(1));
	    		onelog.addElement(date);
	    		onelog.addElement(new MitrString(AddID));
	    	}
	    	addLogs.put(AddID,onelog);
	    	os.addRecords("addLogs", addLogs);
	    	
    	}
    }
    public boolean thirdPartyAdvExist(String advType)
    {
       
    	// The small pool counts for both types because a large request can fall back to a small
    	// ad.
    	boolean thirdPartySmallAdv = thirdPartySmallAdvExist();
        if(thirdPartySmallAdv){
        	return true;
        }else if(advType.equals(LARGE_ADV)){
        	return thirdPartyLargeAdvExist();
        }else{
        	return false;
        }
    }
    public boolean thirdPartySmallAdvExist()
    {
        if (thirdPartySmallAdvVec!=null && thirdPartySmallAdvVec.size()!=0) {
            return true;
        }else{
        	return false;
        }
       
    }
    public boolean thirdPartyLargeAdvExist()
    {
        if (thirdPartyLargeAdvVec!=null && thirdPartyLargeAdvVec.size()!=0) {
            return true;
        }else{
        	return false;
        }
       
    }

    /**
     * Expects the ad list at element 0, an optional image table at 1 and an optional frequency at
     * 2; new ads reset the click logs, while an empty or unusable input, or an exception, leaves
     * the saved logs to be reloaded.
     */
    public void storePrebundledAdv(MitrVector adVec) {
    	boolean reloadOldlogs=true;
    	 try{
	    	if((adVec!=null)&&(adVec.size()>0)&&(((MitrVector)adVec.elementAt(0)).size()>0)){
	    		if(adVec.size()>1){
	    			MitrHashtable hash=(MitrHashtable)adVec.elementAt(1);
	    			if(hash==null){
	    				hash=new MitrHashtable();
	    			}
	    			os.addRecords("IMAGE_ADS", hash);
	    			prebundledAdvImage=hash;
	    		}
	    		if(adVec.size()>2){
	    			// Stored one higher than received: a value of 3 gives frequency 4, one
	    			// prebundled ad in four requests.
	    			frequency=((MitrInteger)adVec.elementAt(2)).intValue()+1;
	    			os.addRecords("OurAdFreq", new MitrInteger(frequency));
	    		}
	    		
	    		os.addRecords("ADS", adVec.elementAt(0));
	    		addLogs=new MitrHashtable();
	    		prebundledAdvVec=(MitrVector)adVec.elementAt(0);
	    		prebundledAdvIndex=0;
	    		os.addRecords("addLogs", addLogs);
	    		reloadOldlogs=false;
	    	}
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
    	if(reloadOldlogs){
    		addLogs=(MitrHashtable)os.getRecordObject("addLogs");
        	
        	if(addLogs==null){
        		addLogs=new MitrHashtable();
        	}
    	}
    }

    /**
     * Needs both the ad list (element 0) and the image table (element 1); the image table is
     * cleared even when the input is rejected, and the pool total is recomputed from the new ads.
     */
    public void storeSmallAdv(MitrVector adVec) {
        thirdPartySmallAdvImage=new MitrHashtable();
        if((adVec!=null)&&(adVec.size()>1)){
	        MitrObject imageObject=adVec.elementAt(1);
	        if(imageObject!=null)
	        	thirdPartySmallAdvImage=(MitrHashtable)adVec.elementAt(1);
	        else
	        		thirdPartySmallAdvImage=new MitrHashtable();
	        thirdPartySmallAdvVec=(MitrVector)adVec.elementAt(0);
	        thirdPartySmallAdvIndex=0;
	        setIntailImpression(SMALL_ADV );
        }
    }
     public void storeLargeAdv(MitrVector adVec) {
        thirdPartyLargeAdvImage=new MitrHashtable();
        if((adVec!=null)&&(adVec.size()>1)){
	        MitrObject imageObject=adVec.elementAt(1);
	        if(imageObject!=null)
	        	thirdPartyLargeAdvImage=(MitrHashtable)adVec.elementAt(1);
	        else
	        		thirdPartyLargeAdvImage=new MitrHashtable();
	        thirdPartyLargeAdvVec=(MitrVector)adVec.elementAt(0);
	        thirdPartyLargeAdvIndex=0;
	        setIntailImpression(LARGE_ADV);
        }
    }
    /**
     * Prefers the ad list saved under "ADS"; otherwise builds it from the "adds.txt" record and
     * saves the result, so later starts skip the parsing.
     */
    protected void initPrebundledAdv() {
        MitrObject storedAds=os.getRecordObject("ADS");
        MitrVector prebundledAdd;
        if(storedAds!=null){
        	prebundledAdd=(MitrVector)storedAds;
        }else{
        prebundledAdd = new MitrVector();
        MitrVector addVec=(MitrVector)ReferenceWrapper.getRef(null).getOs().getRecordObject("adds.txt");
         if (addVec != null) {
            for (int i = 0; i < addVec.size(); i++) {
                MitrVector mVec=(MitrVector)addVec.elementAt(i);

                // Fields 10 and 9 of each row arrive as strings and are turned into integers
                // before AddStructs reads the row.
                String time=(((MitrString)mVec.elementAt(10)).toString());
                int inttime =MitrInteger.parseInt(time);
                mVec.setElementAt(new MitrInteger(inttime), 10);
                 time=(((MitrString)mVec.elementAt(9)).toString());
                 inttime =MitrInteger.parseInt(time);
                mVec.setElementAt(new MitrInteger(inttime), 9);
                AddStructs add = new AddStructs(mVec);
                if(add.id==null)
                    add.contentID="null";
                prebundledAdd.addElement(add);
            }
        }
        os.addRecords("ADS", prebundledAdd);
        }
        prebundledAdvVec = prebundledAdd;
    }

    /**
     * Sends at most one request at a time; the flag stays set until responseRecieved, and nothing
     * is sent when no service URL is configured.
     */
    public void fetchSmallAdv() {
        String URL = MyConfig.SERVICE_ADS_URL;
        
        if(URL!=null&&!reqAlreadySentForSmallAdv) {
        	reqAlreadySentForSmallAdv=true;
        	Log.e("AD URL", URL);
        	ReferenceWrapper.getNetworkOS().fetchAd(URL,
        			"adtest", "Hangman", new AdsListener(referenceWrapper),
        			ReferenceWrapper.getNetworkOS(),this.referenceWrapper.screenHeight, this.referenceWrapper.screenWidth, ReferenceWrapper.userAgent);
            
        }
    }
    public void fetchLargeAdv(){
    	String URL = MyConfig.SERVICE_ADS_URL;
        
        if(URL!=null&&!reqAlreadySentForLargeAdv) {
        	// The image ad type parameter is what separates a large ad request from a small one.
        	URL = URL + "&adtype=image";
        	reqAlreadySentForLargeAdv=true;
        	Log.e("AD URL", URL);
        	ReferenceWrapper.getNetworkOS().fetchAd(URL,
        			"adtest", "Hangman", new AdsListener(referenceWrapper),
        			ReferenceWrapper.getNetworkOS(),this.referenceWrapper.screenHeight, this.referenceWrapper.screenWidth, ReferenceWrapper.userAgent);
        }
    }
    /**
     * Any type other than SMALL_ADV clears the large-ad flag.
     */
    public void responseRecieved(String type) {
    	if(type.equals(SMALL_ADV)){
    		reqAlreadySentForSmallAdv = false;
    	}else{
    		reqAlreadySentForLargeAdv=false;
    	}
       
    }

    /**
     * Looks the name up in the image table of the source of the last served ad; returns null when
     * the table or the entry is absent.
     */
    public MitrResource getImage(String image) {
        MitrResource res = null;
        if (currentAdvIndex==-1) {
        	 if(prebundledAdvImage!=null){
        		 res = (MitrResource)prebundledAdvImage.get(image);
            	 }
        }else if (currentAdvType.equals(SMALL_ADV)) {
            	 if(thirdPartySmallAdvImage!=null)
            		res = (MitrResource)thirdPartySmallAdvImage.get(image);
        } else if(currentAdvType.equals(LARGE_ADV)){
    	
        	 if(thirdPartyLargeAdvImage!=null)
        		res = (MitrResource)thirdPartyLargeAdvImage.get(image);
        	}
        
                
        
        return res;
    }
    
    /**
     * Copies the named image of the current ad's source into storage, skipping names that source
     * lacks.
     */
    public void setImage(String image){
    	if (currentAdvIndex == -1) {
            if(prebundledAdvImage!=null&&prebundledAdvImage.get(image)!=null){
           	 os.addDataRecords(image,(MitrResource) prebundledAdvImage.get(image) );
           }
       } else if (currentAdvType.equals(SMALL_ADV)) {
               if(thirdPartySmallAdvImage!=null&&thirdPartySmallAdvImage.get(image)!=null){
            	   os.addDataRecords(image,(MitrResource) thirdPartySmallAdvImage.get(image));
            }
       }else if(currentAdvType.equals(LARGE_ADV)){
  	
       	 if(thirdPartyLargeAdvImage!=null&&thirdPartyLargeAdvImage.get(image)!=null){
       		os.addDataRecords(image,(MitrResource)thirdPartyLargeAdvImage.get(image));
       }
      	}
    	
    }
  

}
