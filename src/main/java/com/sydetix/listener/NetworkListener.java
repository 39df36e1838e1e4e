/*
 * Handles network callbacks by call name and writes the results into the persistent record store
 * and shared state held by ReferenceWrapper. A positive server directive routes the response to
 * one branch: ad control, the "update" settings table, paged theme words, or downloaded resources.
 * Several branches compare a server tag with a stored tag and only overwrite stored data when they
 * differ, so a repeated response with the same tag changes nothing. Some settings are also
 * mirrored into MyConfig statics, so other code sees them without reading the store.
 */
package com.sydetix.listener;

import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.EventData;
import com.weltalin.mitr.j2me.framework.NetworkCallback;
import com.sydetix.hangman.spanish.MyConfig;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.struct.AddStructs;
import com.sydetix.struct.HangManWord;
import com.sydetix.struct.MyThemeStruct;
import com.sydetix.struct.ScoreDetailStruct;
import com.sydetix.struct.ScoreStruct;

public class NetworkListener implements NetworkCallback {

    ReferenceWrapper referenceWrapper;

    public NetworkListener(ReferenceWrapper referenceWrapper) {
        this.referenceWrapper = referenceWrapper;
    }

    // Maps the server's struct type codes to the matching struct classes
    public MitrStruct makeStruct(int structCode, MitrVector fieldVector) {

        if (structCode == 1010) {
            return new HangManWord(fieldVector);
        } else if (structCode == 101) {
            return new ScoreStruct(fieldVector);
        } else if (structCode == 11) {
            return new ScoreDetailStruct(fieldVector);
        } else if (structCode == 116) {
            return new MyThemeStruct(fieldVector);
        } else if (structCode == 10) {
              return new AddStructs(fieldVector);
        }  else {
            // Any unrecognised code yields null rather than a struct.
            return null;
        }
    }

    public void connectionInterrupt(EventData eventData) {

        // Only a directive above zero carries data to apply; zero and negative directives fall to
        // the else branch at the end.
        if (eventData.getServerDirective() > 0) {
            if (eventData.getCallName().equals("ADS_CONTROL")) {
                MitrVector response = (MitrVector) eventData.getData();
                if (response != null && response.size() > 0) {
                    // Index 0 of the response is a tag, compared with the tag kept in the store
                    // under "AdS_CONTROL_TAG".
                    String storeTag = ((MitrString) referenceWrapper.getOs().getRecordObject("AdS_CONTROL_TAG")).toString();
                    String serverTag = ((MitrString) response.elementAt(0)).toString();

                    if (!storeTag.equals(serverTag)) {
                        // Index 1 is the ad control mode; it is persisted as "adsControl" before
                        // ads_type is set.
                        String adsControl = ((MitrString) response.elementAt(1)).toString();
                        referenceWrapper.getOs().addRecords("adsControl", new MitrString(adsControl));
                        // The match is case-sensitive: only exactly "Self" gives ADS_SELF, and
                        // every other value, "self" included, gives ADS_OTHER.
                        if(adsControl.equals("Self")) {
                            referenceWrapper.ads_type=ReferenceWrapper.ADS_SELF;
                        }
                        else
                            referenceWrapper.ads_type=ReferenceWrapper.ADS_OTHER;                    
                        // The ad URL at index 2 is optional, so a two-element response leaves any
                        // stored "AD_URL" unchanged.
                        if (response.size() > 2 ) {
                          MitrString adUrl=(MitrString) response.elementAt(2);
                          if(adUrl != null)
                            referenceWrapper.getOs().addRecords("AD_URL",adUrl);
                        }
                    }
                }
            } else if (eventData.getCallName().equals("update")) {

                // Each key in the update table is optional; a missing key leaves its stored record
                // and config value unchanged.
                MitrHashtable mHash = (MitrHashtable) eventData.getData();
                if (mHash != null) {
                    // Popup counts and page settings are both persisted and copied into MyConfig;
                    // login type, app id and push email below are only persisted.
                    MitrInteger fb_like = (MitrInteger) mHash.get("FB_LIKE_POP_AFTER");
                    if (fb_like != null) {
                        referenceWrapper.getOs().addRecords("FACEBOOK_POPUP_COUNT", fb_like);
                        MyConfig.FACEBOOK_POPUP_COUNT = fb_like.intValue();
                    }
                    MitrString facebook_login_type = (MitrString) mHash.get("FACEBOOK_LOGIN_TYPE");
                    if (facebook_login_type != null) {
                        referenceWrapper.getOs().addRecords("FACEBOOK_LOGIN_TYPE", facebook_login_type);
                    }

                    MitrString like_url = (MitrString) mHash.get("URL_FB_LIKE");
                    if (like_url != null) {
                        MyConfig.FACEBOOK_PAGE_URL = like_url.toString();
                        referenceWrapper.getOs().addRecords("FACEBOOK_PAGE_URL", like_url);
                    }
                    MitrInteger reviewcount = (MitrInteger) mHash.get("REVIEW_POPUP_COUNT");
                    if (reviewcount != null) {
                        referenceWrapper.getOs().addRecords("REVIEW_POPUP_COUNT", reviewcount);
                        MyConfig.REVIEW_POPUP_COUNT = reviewcount.intValue();
                    }
                    MitrString page_id = (MitrString) mHash.get("FACEBOOK_PAGE_ID");
                    if (page_id != null) {
                        MyConfig.FACEBOOK_PAGE_ID = page_id.toString();
                        referenceWrapper.getOs().addRecords("FACEBOOK_PAGE_ID", page_id);
                    }
                    MitrString app_id = (MitrString) mHash.get("FACEBOOK_APP_ID");
                    if (app_id != null) {
                        referenceWrapper.getOs().addRecords("FACEBOOK_APP_ID", app_id);
                    }
                    MitrString fb_login_url = (MitrString) mHash.get("FB_LOGIN_URL");
                    if (fb_login_url != null) {
                        MyConfig.FB_LOGIN_URL = fb_login_url.toString();
                        // The store key is "FB_LOGIN", not the "FB_LOGIN_URL" key used in the
                        // table.
                        referenceWrapper.getOs().addRecords("FB_LOGIN", fb_login_url);
                    }
                    MitrString resTag = (MitrString) mHash.get("RES_TAG");
                    // A changed resource tag is saved and the cached "RES_HASH" map is deleted, so
                    // resources stored under the old tag are discarded.
                    if(resTag!=null && !(((MitrString)referenceWrapper.os.getRecordObject("TAG_RES")).toString()).equals(resTag.toString())) {
                      referenceWrapper.getOs().addRecords("TAG_RES", resTag);
                      referenceWrapper.os.deleteRecordObject("RES_HASH");
                    }
                    MitrVector newPopupsData = (MitrVector) mHash.get("NEW_SERVER_POPUP");      //newServerPopupsData
                    if (newPopupsData != null && newPopupsData.size() > 0) {
                        // Element 0 of the popup vector is its tag, saved on its own, while the
                        // whole vector, tag included, is saved as the popup data.
                        MitrString serverTag = (MitrString) newPopupsData.elementAt(0);
                        referenceWrapper.getOs().addRecords("NEW_SERVER_POPUP", serverTag);
                        referenceWrapper.getOs().addRecords("NEW_SERVER_POPUP_DATA", newPopupsData);
                    }
                    MitrString pushEmailid = (MitrString) mHash.get("PUSH_EMAIL_ID");
                    if (pushEmailid != null) {
                        referenceWrapper.getOs().addRecords("PUSH_EMAIL", pushEmailid);
                    }

                    String storeaddapptag = ((MitrString) referenceWrapper.getOs().getRecordObject("ADDTAG")).toString();

                    MitrVector adVec = (MitrVector) mHash.get("PRE_ADD");

                    // "PRE_ADD" holds a tag at index 0 and the prebundled app list at index 1;
                    // tags are compared ignoring case.
                    String responseaddapptag = ((MitrString) adVec.elementAt(0)).toString();
                    
                    if (!storeaddapptag.equalsIgnoreCase(responseaddapptag)) {

                        MitrVector addAppVec = (MitrVector) adVec.elementAt(1);
                        if (addAppVec != null && addAppVec.size() > 0) {
                            referenceWrapper.getAdHandler().storePrebundledAdv(addAppVec);
                             // The new tag is saved only after a non-empty list is stored, so an
                             // empty list leaves the old tag and the same update is tried again
                             // next time.
                             referenceWrapper.getOs().addRecords("ADDTAG", new MitrString(responseaddapptag));
                        }
                    }
                    MitrInteger GlobalScore_mitr = (MitrInteger) mHash.get("GLOBAL_SCORE");
                    // The global score only ever rises: with a local 120, a server 150 calls
                    // setGlobalScoreAfterLogin(150), while a server 100 is ignored.
                    if(GlobalScore_mitr != null && GlobalScore_mitr.intValue() > referenceWrapper.GLOBAL_SCORE) {
                       referenceWrapper.setGlobalScoreAfterLogin(GlobalScore_mitr.intValue());
                    }
                }
            } else if (eventData.getCallName().equals("MORE_WORDS")) {
                MitrVector moreWords = (MitrVector) eventData.getData();
                // More than one element is needed, because index 0 is the page number and index 1
                // the word list.
                if (moreWords != null && moreWords.size() > 1) {
                    int pageNumber = ((MitrInteger) moreWords.elementAt(0)).intValue();
                    MitrVector words = (MitrVector) moreWords.elementAt(1);
                    if (words != null) {
                        // The theme and parent theme names come from the request's post data, not
                        // from the response.
                        MitrVector postData = (MitrVector) eventData.getPostData();

                        String ThemeName = ((MitrString) postData.elementAt(0)).toString();
                        String parentThemeName = ((MitrString) postData.elementAt(1)).toString();

                        referenceWrapper.getThemeHandler().storeNetworkWords(ThemeName, words, pageNumber, parentThemeName);
                    }
                }
            } else if(eventData.getCallName().equals("RES")){
                MitrVector mVec=(MitrVector)eventData.getData();
                if(mVec!=null && mVec.size()>0 ){
                    MitrResource mr=(MitrResource)mVec.elementAt(0);
                 
                  if(mr!=null) {
                   // The first resource's name, with underscores turned into spaces, keys the
                   // whole vector; "Old_West" becomes "Old West".
                   String theme_name=mr.getName();
                    String newName = theme_name.replace('_', ' ');
                  referenceWrapper.backgrounfImage.put(newName, mVec);
                    // The whole background map is persisted after each addition, replacing the
                    // earlier "RES_HASH" record.
                    referenceWrapper.os.addRecords("RES_HASH",referenceWrapper.backgrounfImage);
                  }
                
                }
            }
            else
            {
                // For any other call name the data is read and discarded.
                eventData.getData();
            }

        }
        else {
            // Putting the literal first means a null call name gives false rather than an
            // exception.
            if ("upgrade".equals(eventData.getCallName())) {
                referenceWrapper.dataHasBeenUpdated=true;
            }

        }

    }
}
