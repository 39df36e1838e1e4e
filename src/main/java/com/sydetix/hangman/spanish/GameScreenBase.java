/*
 * Runs one hangman round on an Android screen. It lays out blank tiles for the word, takes letter
 * taps from a 26-button keypad, and reveals matching letters or advances the gallows drawing. The
 * round ends when every tile is revealed or on the ninth wrong guess. onCreate builds the screen
 * in a fixed order (layout, theme icon, fonts, gallows board, overridable hooks, cached theme
 * background) and fills the ad strip last. Guess state lives in the counters and the two
 * Hashtables, which in classic mode are also published to static ReferenceWrapper fields. When a
 * round ends, a background thread ticks a Handler every 300 ms; the Handler plays a short end
 * animation and then opens GameOverScreen with a win or loss result.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.InitStorage;
import com.sydetix.ads.AdsHandler;
import com.sydetix.ads.AdsObject;
import com.sydetix.ads.AdsProfile;
import com.sydetix.handler.AdHandler;
import com.sydetix.struct.AddStructs;
import com.sydetix.struct.HangManWord;
import com.sydetix.themes.management.ThemeHandler;

import java.util.Hashtable;

public class GameScreenBase extends Activity 
{
	
	/**
	 * Shared by every instance of the class. The first setAds call builds it and later calls reuse
	 * it, so the configuration in initAdsHandler runs once per process.
	 */
	static AdsHandler adsHandler;
	/**
	 * Ad container most recently found by setAds. Because it is static, it points at the view of
	 * whichever activity called setAds last.
	 */
	static LinearLayout frame;
	/**
	 * Hobo font loaded by setFonts. updateGameScreen draws revealed letters with it, so setFonts
	 * must run before any letter is revealed.
	 */
	Typeface typeface ;
	/**
	 * Value of ReferenceWrapper game_type that selects classic mode. Several branches record wrong
	 * and right letters for later use only when the game type equals it.
	 */
	public final int CLASSIC = 0;
	/**
	 * Number of tiles the player must reveal to win. setWordLayout adds one per non-space
	 * character and takes one back per character outside A–Z. It counts up from the current value,
	 * so it must be 0 before the layout is built.
	 */
	public int wordLength = 0;
	
	public int index = 0;
	/**
	 * Wrong guesses plus hint uses so far. The gallows stage follows this count, and reaching 9
	 * loses the round.
	 */
	public  int wrongGuesses = 0;
	/**
	 * End-animation state read by the handler. The loss sequence is 0, 1, 4, 5 and the win
	 * sequence is 2, 3; 6 means the game-over screen has been started.
	 */
	public int hangmanStatus =0;
	/**
	 * Revealed letter positions, counted once per occurrence of a letter. The round is won when
	 * this equals wordLength.
	 */
	public int rightClicked = 0;
	
	
	
	Bitmap bMap;
	Bitmap bMap2;
	Bitmap bMap3; 
	View vi;
	
	
	
	public ThemeHandler themeHandler;
	public String themeName;
	public String levelName;
	ReferenceWrapper ref;
	public String word ;
	public String hint;
	public boolean isUltraMode = false;
	/**
	 * Keeps startThread looping; the handler clears it when it opens the game-over screen.
	 */
	public boolean isRunning = true;
	/**
	 * Set when the round is won or lost. After that, clickOnKeyPad and the keypad listener ignore
	 * every tap.
	 */
	public boolean checkForComplete = false;
	/**
	 * Set by the first letter tap or the first hint use.
	 */
	public boolean gameStarted = false;
	public boolean isHelpAndAchievPress = false;
	
	//variable for word completion
	public boolean lastClassicAttmpted;
	public boolean isWordComplete = false; // if word completed
	public MitrVector wordScoreVec;
	
	protected static int dailyGamePackSize = 20; 
	/**
	 * Letters guessed correctly, each mapped to 2. A letter already present is not revealed again,
	 * and fillTheAllWord skips it when revealing the rest of the word.
	 */
	public Hashtable hash = new Hashtable();
	/**
	 * Wrong letters in classic mode, each mapped to 2. Tapping a letter already present here adds
	 * no further wrong guess.
	 */
	public Hashtable keyAlreadyPressedClassic = new Hashtable();
	
	
	public InitStorage mitr = null;
	public HangManWord currentWord = new HangManWord();
	
	
	public ScoreHandler scoreHandler = null;
	public static int scoreFactor = 1;
	public static int scoreFactorForDefaultDailyTheme = 1;
	public static int scoreFactorForDictionary = 1;
	public static int scoreFactorForKids = 1; 	
	
	public AddStructs adstruct = null;
	
	/**
	 * Saved instance state handed to onCreate. It is cleared when the round is won or lost.
	 */
	public Bundle previousBun = null;
	
	
	public void setGameUltra(){
		isUltraMode = true; 
	}
	
    
@Override
public void onStart() {
	  super.onStart();
	  // Opens an analytics session each time the activity starts; onStop ends it, keeping the two
	  // calls paired.
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

@Override
public void onStop() {
  super.onStop();
  FlurryAgent.onEndSession(this);
}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Reset here and set to true only when a cached background image is found further down.
        isBackgroundShow = false;
        
        // ReferenceWrapper.getRef supplies shared app state. setContentView must come before any
        // findViewById below, or those lookups find nothing.
        ref = ReferenceWrapper.getRef(this);
        setContentView(R.layout.gamescreennew);
        
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.relativeLayout1);
        isWordComplete = false;
      
        // Registers this activity as the current classic game. onKeyDown undoes this with
        // setGameClassicNull when back is pressed in classic mode.
        this.ref.setGameClassic(this);
        if (savedInstanceState != null) {
            previousBun = savedInstanceState;
        }
     	themeHandler = ref.getThemeHandler();
    	
    	themeName = themeHandler.getCurrentThemeName();
    	// Concatenating with an empty string turns the level number into text.
    	levelName = ""+ref.currentLevel;
    	
    	// From here the steps run in a fixed order: createGameLayout, theme icon, score handler,
    	// fonts, bare gallows board, then restore. setFonts also gives the keys their selector
    	// backgrounds. A subclass override of any public hook runs at its place in this order.
    	createGameLayout();
    	
    	setThemeIcon(themeHandler.currentTheme.storageName);
    	scoreHandler = ReferenceWrapper.getRef(this).getScoreHandler();
    	
    	setFonts();
    	setHangman();
    	restore();
    	
    	//Show popup on review
    	if (ReferenceWrapper.getRef(this).showReviewPopup) {
    		showFaceBookLikePopup();
    	}
    	showGlobalScore();
    	
		// The background view starts hidden. It is shown only when a cached image for the current
		// theme is found below.
		ImageView mainLayout = (ImageView)findViewById(R.id.background);
		mainLayout.setVisibility(View.GONE);
		
		if (ref.game_type == CLASSIC) {
			// Background images are keyed by theme name plus ".jpg", and only the first resource
			// in the vector is used.
			MitrVector backgroundImageVec = (MitrVector) ReferenceWrapper.getRef(this).backgrounfImage.get(themeName+".jpg");
			
			if (backgroundImageVec != null && backgroundImageVec.size() > 0) {
				MitrResource mr = (MitrResource)backgroundImageVec.elementAt(0);
				if (mr != null) {
					isBackgroundShow = true;
					mainLayout.setVisibility(View.VISIBLE);


					BitmapFactory.Options options = new BitmapFactory.Options();
					// A 16 KB scratch buffer for the decoder; every decode in this class uses the
					// same size.
					options.inTempStorage = new byte[16 * 1024];

					byte[] bte = mr.getData(); 
					bMap = BitmapFactory.decodeByteArray(bte, 0, bte.length, options);
					// Clears any background set by the layout before the decoded bitmap is
					// applied, so the cached image replaces it.
					mainLayout.setBackgroundResource(0);


					BitmapDrawable bitmapDrawable= new BitmapDrawable(bMap);   
	        		mainLayout.setBackgroundDrawable(bitmapDrawable);
				} 
			}
			// Asks the server for the theme's background when none is cached; a later game
			// layout shows it.
			ref.getLogger().backgroundImageFetchingGprsCall();
		}

        // Fills the ad strip last, after the layout holding adLayout is in place.
        addHandlingOnScreen();
    }
    
    /**
     * True only while a theme background image is on screen.
     */
    boolean isBackgroundShow =false;
    public void showGlobalScore(){
    	
    	
    	
    }
    
    /**
     * Shows the shared GLOBAL_SCORE value as a short toast. The empty-string concatenation turns
     * the number into text.
     */
    public void globalScore() {
    	Toast.makeText(getApplicationContext(), "" + ref.getRef(this).GLOBAL_SCORE, Toast.LENGTH_SHORT).show();
    }
    
    private void initGameScreen(){
    	
    }
    
    public void showFaceBookLikePopup(){
    	
    }
    
    public void restore(){
    	
    }
    
    public void createGameLayout() {
    	
    }
    
    /**
     * Chooses the ad source from the static ads_type setting. ADS_SELF draws the app's own ad from
     * AdHandler; any other value uses the shared AdsHandler through setAds.
     */
    public void addHandlingOnScreen() {
    	if(ReferenceWrapper.ads_type ==ReferenceWrapper.ADS_SELF){
	    	adSelf();
    	}
    	else{
    		adOther();
    	}
    }
    /**
     * Builds the in-house small ad. A text ad inflates the textads layout into adLayout and sets
     * its text. Any other type becomes an ImageView showing the stored image, or the built-in
     * inner drawable when no image is stored.
     */
    public void adSelf(){
    	
    	LayoutInflater linflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	ReferenceWrapper ref = ReferenceWrapper.getRef(this);
    	AdHandler adHandler = ref.getAdHandler();
    	// Kept in the adstruct field because the keypad listener opens its url when adLayout is
    	// tapped.
    	adstruct = adHandler.getAdv(AdHandler.SMALL_ADV);
    	TextView view = (TextView)GameScreenBase.this.findViewById(R.id.adTextView);
    	
    	Log.e("AD TYPE",adstruct.type);
    	// The type match ignores case, so "Text" and "TEXT" also take the text branch.
    	if (adstruct.type.equalsIgnoreCase("text")){
    		Log.e("AD TYPE",adstruct.displayText);
    		Log.e("AD TYPE",adstruct.action);
    		Log.e("AD TYPE",adstruct.id);
    		Log.e("AD TYPE",adstruct.url);
    	
    		LinearLayout frame = (LinearLayout)GameScreenBase.this.findViewById(R.id.adLayout);
    		// Cleared first so repeated calls never stack ads in the strip.
    		frame.removeAllViews();
    		
    		View textAd = linflater.inflate(R.layout.textads, null);
			frame.addView(textAd);
			TextView text = (TextView)textAd.findViewById(R.id.adTextView);
			if (text!=null) {
				text.setText(adstruct.displayText);
			}
    	}
    	else{
    		Log.e("AD TYPE","Ads");
    		LinearLayout frame = (LinearLayout)GameScreenBase.this.findViewById(R.id.adLayout);
    		frame.removeAllViews();
    		ImageView imageView = new ImageView(GameScreenBase.this);
    		
			MitrResource mr = adHandler.getImage(adstruct.imageName);
			// When the handler has no stored image under adstruct.imageName, the built-in drawable
			// is shown instead.
			if (mr!=null) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inTempStorage = new byte[16 * 1024];
				
				byte[] bte = mr.getData(); 
				bMap2 = BitmapFactory.decodeByteArray(bte, 0, bte.length, options);
				
				BitmapDrawable bitmapDrawable= new BitmapDrawable(bMap2);   
				
				if (bitmapDrawable!=null) {
					imageView.setImageDrawable(bitmapDrawable);
				}
			}else{
				imageView.setImageResource(R.drawable.inner);
			}
			imageView.setFocusable(true);
			frame.addView(imageView);
    	}
    }
    
    /**
     * Delegates to the static setAds with the small ad size.
     */
    public void adOther()
    {
    	Log.e("adOther", "adOther");
    	
    	setAds(GameScreenBase.this, AdsHandler.SMALL_ADV);
    }
    

    /**
     * Static so any activity can fill its own adLayout; the first call also builds the shared
     * handler. The given activity's content view must contain a LinearLayout with id adLayout.
     */
    public static void setAds(Activity context, String adSize){
		
		if (adsHandler == null) {
			initAdsHandler(context, adSize);
		}
		
		// Cleared before getAdLayout fills it, so refilling the same screen replaces the old ad.
		frame = (LinearLayout)context.findViewById(R.id.adLayout);
		frame.removeAllViews();

		
		adsHandler.getAdLayout(frame, "Ad", true, adSize, 0, "YOUR_AD_UNIT_ID","YOUR_AD_SECONDARY_ID");
		frame.setGravity(Gravity.CENTER_HORIZONTAL);		
	}

	/**
	 * Builds and configures the shared AdsHandler. It sets the service endpoints, the app name
	 * without spaces, one animation, refresh interval 50, and one prebundled image ad on the ad
	 * object for the given size.
	 */
	private static void initAdsHandler(Activity context, String adSize){
		adsHandler = null;
		
		String AD_CONTROL_URL = "http://adcontrol.example:8080/AdControlService/ser";
		String AD_URL = "http://ads.example:8080/AdService/AdService";
		
		// The replace call removes spaces, so "Hangman Spanish" is passed as "HangmanSpanish".
		adsHandler = AdsHandler.getAdsHandler(context, AD_URL, AD_CONTROL_URL, "Hangman Spanish".replace(" ", ""), "123", "123"); 
		adsHandler.setVersion("2.0");
		adsHandler.setAdsAnimationCount(1);
		adsHandler.setRefreshInterval(50);
		
		// Only the size passed on the first setAds call gets the prebundled ad, because this
		// method runs once while adsHandler stays set.
		AdsObject smallAdsObject = adsHandler.getAdsObject(adSize);
		smallAdsObject.setPrebundledAdsPeriod(4); 
		
		// A single prebundled entry: an image ad whose image name is inner-add-1.png.
		MitrVector preBundledAds = new MitrVector();
		MitrAdStruct ad = new MitrAdStruct();
		ad.setType("image");
		ad.setAction("");
		ad.setAdId("1");
		ad.setAdUrl("http://vendor.example");
		ad.setContentId("12345");
		ad.setImageName("inner-add-1.png");
		ad.setImgUrl("");
		
		preBundledAds.addElement(ad);
		smallAdsObject.storePreBundledAds(preBundledAds);
		
		AdsObject largeAdsObject = adsHandler.getAdsObject(AdsHandler.SMALL_ADV);
		AdsProfile adsProfileForLarge = largeAdsObject.getAdsProfile();
		adsProfileForLarge.setAppName("Hangman Spanish".replace(" ", ""));
	}
    
    public void endDailyPack(int status) {
    	
    }
    
    
    
    
    //------------------------------------------
    //GAME FUNCTIONALITY
  
    
    
    //---------------------------------------------
    //----fill all words
    public void fillTheAllWord(){
	    // Walks the word by position. Tile ids equal character positions because setWordLayout
	    // gave each tile setId(i).
	    for(int i = 0; i < word.length() ; i++ ){
	    	String z = "" + word.charAt(i);
	    	
	    	// Skips letters already revealed and spaces, which have no tile. Every other position
	    	// gets its letter, so after a loss the whole word is visible.
	    	if(hash.get(z) == null && word.charAt(i) != ' ')
	    	{
	    		FrameLayout frame = (FrameLayout)findViewById(i);
	    
	    	updateGameScreen(word.charAt(i),frame);
	    	}
	    }
	}
    
    /**
     * Win frame of the end animation. It redraws the gallows from scratch as the board, the
     * right-leg image and a happy face, replacing whatever was drawn before.
     */
    private void successTimeHang()
    {
    	    FrameLayout frameLayout =  (FrameLayout)findViewById(R.id.gameFrame);
    		frameLayout.removeAllViews();
    		   		
    		ImageView img = new ImageView(this );
    		img.setBackgroundResource(R.drawable.board); 
    		frameLayout.addView(img);
    		
    		img = new ImageView(this );
    		img.setBackgroundResource(R.drawable.rightleg);
    		frameLayout.addView(img);
    		
    		img = new ImageView(this );
    		img.setBackgroundResource(R.drawable.happyface);  
    		frameLayout.addView(img);  	    	
	    }

    /**
     * First loss frame: clears the gallows and shows the cut board with hangblack1. The handler
     * follows it with secondTimeHang and thirdTimeHang, 300 ms apart.
     */
    private void firstTimeHang()
	{
		   
		   FrameLayout frameLayout =  (FrameLayout)findViewById(R.id.gameFrame);
		   frameLayout.removeAllViews();
		   
		   ImageView img = new ImageView(this );
		   img.setBackgroundResource(R.drawable.cutboradhang); 
		   frameLayout.addView(img);
		   
		   img = new ImageView(this );
		   img.setBackgroundResource(R.drawable.hangblack1); 
		   frameLayout.addView(img);
		  
	}
    
    /**
     * Second loss frame: the same cut board with hangblack2.
     */
    private void secondTimeHang()
	    {
	    	  FrameLayout frameLayout =  (FrameLayout)findViewById(R.id.gameFrame);
	    	  frameLayout.removeAllViews();
	    	  
	    	 
	    		ImageView img = new ImageView(this );
	    		img.setBackgroundResource(R.drawable.cutboradhang); 
	    		frameLayout.addView(img);
	    		img = new ImageView(this );
	    		img.setBackgroundResource(R.drawable.hangblack2); 
	    		frameLayout.addView(img);
	    	    	
	    }
    
    
    
   /**
    * Third loss frame; the game-over screen opens on the following tick.
    */
   private void thirdTimeHang()
	    {
	    	 FrameLayout frameLayout =  (FrameLayout)findViewById(R.id.gameFrame);
	    	 frameLayout.removeAllViews();
	    	
	    		ImageView img = new ImageView(this );
	    		img.setBackgroundResource(R.drawable.cutboradhang); 
	    		frameLayout.addView(img);
	    		 img = new ImageView(this );
	    		img.setBackgroundResource(R.drawable.hangblackthird); 
	    		frameLayout.addView(img);
	    	
	    	    	
	    }
   
   /**
    * Adds the letter as centred black text in the Hobo font to a tile, on top of the blank
    * placeholder that setWordLayout put there. Only A–Z set any text; any other character adds a
    * TextView with no text.
    */
   public void updateGameScreen(char name, FrameLayout framelayout) {
	    	TextView charactorClickTextView = new TextView(this);
	    	
	    	if(name == 'A'){
	    		charactorClickTextView.setText("A");
			}
			else if(name == 'B'){
				charactorClickTextView.setText("B");
			}
			else if(name == 'C'){
				
				charactorClickTextView.setText("C");
			}
			else if(name == 'D'){
				charactorClickTextView.setText("D");
				
			}
			else if(name == 'E'){
				charactorClickTextView.setText("E");
			}
			else if(name == 'F'){
				charactorClickTextView.setText("F");
			}
			else if(name == 'G'){
				charactorClickTextView.setText("G");
			}
			else if(name == 'H'){
				charactorClickTextView.setText("H");
			}
			else if( name == 'I'){
				charactorClickTextView.setText("I");
			}
			else if(name == 'J'){
				charactorClickTextView.setText("J");
			}
			else if(name == 'K'){
				charactorClickTextView.setText("K");
			}
			else if(name == 'L'){
				charactorClickTextView.setText("L");
			}
			else if(name == 'M'){
				charactorClickTextView.setText("M");
			}
			else if(name == 'N'){
				charactorClickTextView.setText("N");
			}
			else if(name == 'O'){
				charactorClickTextView.setText("O");
			}
			else if(name == 'P'){
				charactorClickTextView.setText("P");
			}
			else if(name == 'Q'){
				charactorClickTextView.setText("Q");
			}
			else if(name == 'R'){
				charactorClickTextView.setText("R");
			}
			else if(name == 'S'){
				charactorClickTextView.setText("S");
			}
			else if(name == 'T'){
				charactorClickTextView.setText("T");
			}
			else if(name == 'U'){
				charactorClickTextView.setText("U");
			}
			else if(name == 'V'){
				charactorClickTextView.setText("V");
			}
			else if(name == 'W'){
				charactorClickTextView.setText("W");
			}
			else if(name == 'X'){
				charactorClickTextView.setText("X");
			}
			else if(name == 'Y'){
				charactorClickTextView.setText("Y");
			}
			else if(name == 'Z'){
				charactorClickTextView.setText("Z");
			}
	    	
	    	// The size is in sp, taken from GameScreenConfig.FONT_SIZE, so it follows the user's
	    	// font scale setting.
	    	charactorClickTextView.setTextColor(Color.BLACK);
	    	charactorClickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
	    	charactorClickTextView.setTypeface(typeface);
	    	FrameLayout.LayoutParams chractorLayoutAfterPressing= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    	chractorLayoutAfterPressing.gravity = Gravity.CENTER;
	    	charactorClickTextView.setGravity(Gravity.CENTER);
	    	charactorClickTextView.setLayoutParams(chractorLayoutAfterPressing);
	    	framelayout.addView(charactorClickTextView);
	    }
   /**
    * Attaches one shared listener to the 26 letter buttons, the hint area and the ad strip. The
    * listener tells them apart by view id.
    */
   public void registerKeypadButtons() 
   {
     
	
       //a
  	
    	ImageButton keypadiImageButton = (ImageButton)findViewById(R.id.imageButton_A);
  		keypadiImageButton.setOnClickListener(keypadListener);

  		//b
  		ImageButton keypadiImageButton1 = (ImageButton)findViewById(R.id.imageButton_B);
  		keypadiImageButton1.setOnClickListener(keypadListener);
  		
  		//c
  		ImageButton keypadiImageButton2 = (ImageButton)findViewById(R.id.imageButton_C);
  		keypadiImageButton2.setOnClickListener(keypadListener);
  		
  		//d
  		ImageButton keypadiImageButton3 = (ImageButton)findViewById(R.id.imageButton_D);
  		keypadiImageButton3.setOnClickListener(keypadListener);
  		
  		//e
  		ImageButton keypadiImageButton4 = (ImageButton)findViewById(R.id.imageButton_E);
  		keypadiImageButton4.setOnClickListener(keypadListener);
  		
  		//f
  		ImageButton keypadiImageButton5 = (ImageButton)findViewById(R.id.imageButton_F);
  		keypadiImageButton5.setOnClickListener(keypadListener);
  		
  		//g
  		ImageButton keypadiImageButton6 = (ImageButton)findViewById(R.id.imageButton_G);
  		keypadiImageButton6.setOnClickListener(keypadListener);
  		
  		//h
  		ImageButton keypadiImageButton7 = (ImageButton)findViewById(R.id.imageButton_H);
  		keypadiImageButton7.setOnClickListener(keypadListener);
  		
  		//i
  		ImageButton keypadiImageButton8 = (ImageButton)findViewById(R.id.imageButton_I);
  		keypadiImageButton8.setOnClickListener(keypadListener);
  		
  		//j
  		ImageButton keypadiImageButton9 = (ImageButton)findViewById(R.id.imageButton_J);
  		keypadiImageButton9.setOnClickListener(keypadListener);
  		
  		//k
  		ImageButton keypadiImageButton10 = (ImageButton)findViewById(R.id.imageButton_K);
  		keypadiImageButton10.setOnClickListener(keypadListener);
  		
  		//l
  		ImageButton keypadiImageButton11 = (ImageButton)findViewById(R.id.imageButton_L);
  		keypadiImageButton11.setOnClickListener(keypadListener);
  		
  		//m
  		ImageButton keypadiImageButton12 = (ImageButton)findViewById(R.id.imageButton_M);
  		keypadiImageButton12.setOnClickListener(keypadListener);
  		
  		//n
  		ImageButton keypadiImageButton13 = (ImageButton)findViewById(R.id.imageButton_N);
  		keypadiImageButton13.setOnClickListener(keypadListener);
  		
  		//o
  		ImageButton keypadiImageButton14 = (ImageButton)findViewById(R.id.imageButton_O);
  		keypadiImageButton14.setOnClickListener(keypadListener);
  		
  		//p
  		ImageButton keypadiImageButton15 = (ImageButton)findViewById(R.id.imageButton_P);
  		keypadiImageButton15.setOnClickListener(keypadListener);
  		
  		//q
  		ImageButton keypadiImageButton16 = (ImageButton)findViewById(R.id.imageButton_Q);
  		keypadiImageButton16.setOnClickListener(keypadListener);
  		
  		//r
  		ImageButton keypadiImageButton17 = (ImageButton)findViewById(R.id.imageButton_R);
  		keypadiImageButton17.setOnClickListener(keypadListener);
  		
  		//s
  		ImageButton keypadiImageButton18 = (ImageButton)findViewById(R.id.imageButton_S);
  		keypadiImageButton18.setOnClickListener(keypadListener);
  		
  		//t
  		ImageButton keypadiImageButton19 = (ImageButton)findViewById(R.id.imageButton_T);
  		keypadiImageButton19.setOnClickListener(keypadListener);
  		
  		//u
  		ImageButton keypadiImageButton20 = (ImageButton)findViewById(R.id.imageButton_U);
  		keypadiImageButton20.setOnClickListener(keypadListener);
  		
  		//v
  		ImageButton keypadiImageButton21 = (ImageButton)findViewById(R.id.imageButton_V);
  		keypadiImageButton21.setOnClickListener(keypadListener);
  		
  		//w
  		ImageButton keypadiImageButton22 = (ImageButton)findViewById(R.id.imageButton_W);
  		keypadiImageButton22.setOnClickListener(keypadListener);
  		
  		//x
  		ImageButton keypadiImageButton23 = (ImageButton)findViewById(R.id.imageButton_X);
  		keypadiImageButton23.setOnClickListener(keypadListener);
  		
  		//y
  		ImageButton keypadiImageButton24 = (ImageButton)findViewById(R.id.imageButton_Y);
  		keypadiImageButton24.setOnClickListener(keypadListener);
  		
  		//z
  		ImageButton keypadiImageButton25 = (ImageButton)findViewById(R.id.imageButton_Z);
  		keypadiImageButton25.setOnClickListener(keypadListener);
  		
  		
  		RelativeLayout hintLayout = (RelativeLayout)findViewById(R.id.hintLayout);
  		hintLayout.setOnClickListener(keypadListener);
  		
 
  		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
  		adLayout.setOnClickListener(keypadListener);
 				
	}
   
   /**
    * Handles one letter guess. A negative indexOf is a miss, counted once per letter; a hit
    * reveals every position of that letter in one call. Example: for "CASA", wordLength is 4.
    * Tapping A reveals positions 1 and 3 and adds 2 to rightClicked; then C and S bring it to 4,
    * which wins.
    */
   public void clickOnKeyPad(String name,View v) {
		 int guess;
	    // The match is case-sensitive; setWordLayout counts only A–Z as tiles to guess.
	    guess = word.indexOf(name);
	   
		    // Nothing happens once the round has ended.
		    if(!checkForComplete)
		    {
		    if(! gameStarted)
		    {

		    	gameStarted = true;
		    }
		    
		    if(guess < 0){
				
				// Outside classic mode this stays a new empty table, so repeating a wrong letter
				// counts again. In classic mode it is the shared record of wrong letters.
				Hashtable pressedKeys = new Hashtable();
				if (ReferenceWrapper.getRef(this).game_type == CLASSIC) {
					pressedKeys = keyAlreadyPressedClassic;
				} 
				if((pressedKeys.get(name)== null))
				{	        	    
		   	   
		    		
					 	wrongGuesses++ ;
						
						
						// The ninth wrong guess ends the round as a loss. Example: after 8 misses
						// the stage-8 drawing shows; the next miss makes 9 and skips the drawing
						// update.
						if( wrongGuesses >= 9)
						{// losses   
							 
							
							// The loss steps run in this order: score update, mark the key, clear
							// saved state, completion hook, block input, reveal the rest, log.
							// Then the thread starts from hangmanStatus 0, plays three frames and
							// opens GameOverScreen with RESULT 0.
							ReferenceWrapper.getRef(this).updateDailyClassicCombinedScore(false);
							ImageButton img = (ImageButton)findViewById(v.getId());
							img.setBackgroundResource(R.drawable.wrong);
							previousBun = null;
							actionOnWordCompletion(false);
							checkForComplete=true;
								
							
							fillTheAllWord();
							
							sendLog(false);
							isWordComplete = true;
				  	        new startThread().start();
						}
						else
						{
							  if (ReferenceWrapper.getRef(this).game_type == CLASSIC) {
									// The static field receives the same Hashtable object, so
									// later puts are also visible through ReferenceWrapper.
									keyAlreadyPressedClassic.put(name, 2);
									ReferenceWrapper.restoreKeyPressedClassic = keyAlreadyPressedClassic;
								}
							
							// Draws the stage for the new count, then marks the key as wrong and
							// disables it so it cannot be tapped again.
							updateHangmanCharactor(wrongGuesses);
							ImageButton img = (ImageButton)findViewById(v.getId());
				    		img.setBackgroundResource(R.drawable.wrong);
				    		img.setClickable(false);
						}
				}
		    	
		    }
		    else if (hash.get(name)==null) {
				for(int i = 0; i < word.length() ; i++ ) {
					if(word.charAt(i) == name.charAt(0))
					{
			    		FrameLayout frame = (FrameLayout)findViewById(i);
			    		updateGameScreen(word.charAt(i),frame);
			    		
				    		// Pins the layout params to the button's current width and height
				    		// before its background is removed, so the size stays as measured; the
				    		// key is then disabled.
				    		ImageButton img = (ImageButton)findViewById(v.getId());
				    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)img.getLayoutParams();
				    		lp.width = img.getWidth();
				    		lp.height = img.getHeight();
				    		img.setBackgroundDrawable(null);
				    		img.setLayoutParams(lp);
				    		img.setClickable(false);
				    		
				    		// The put runs inside the loop, but the hash check above runs once
				    		// before the loop, so every occurrence is still revealed on the same
				    		// tap.
				    		hash.put(name, 2);
				    		
				    		if (ReferenceWrapper.getRef(this).game_type == CLASSIC) {
				    			ReferenceWrapper.restoreRightKeyPressedClassic = hash;
				    		}
				    		
				    		
					   		rightClicked ++;
				    		// Published on every hit in every mode, whereas the table above is
				    		// published only in classic mode.
				    		ReferenceWrapper.restoreIndexClassic  = rightClicked;
				    		
				    		// rightClicked grows by one per revealed position, and wordLength
				    		// counts only A–Z positions. Both therefore reach the same total when
				    		// the last letter is revealed.
				    		if(rightClicked == wordLength)
				    		{
				    			ReferenceWrapper.getRef(this).updateDailyClassicCombinedScore(true);
				    			previousBun = null;
				    			actionOnWordCompletion(true);
            	    		   	checkForComplete=true;
   	    		                // Status 2 makes the handler play the win frame, then open
   	    		                // GameOverScreen with RESULT 1 on the next tick.
   	    		                hangmanStatus = 2;
   	    		       		    
    	    		    		    sendLog(true);
    	    		    		    isWordComplete = true;
    	    					    new startThread().start();
				    		}
		    	    		   
			    	   }
			    	}
				}

		}
    }
    
   
   
   /**
    * Called with true on a win and false on a loss, before sendLog and before the animation thread
    * starts.
    */
   public void actionOnWordCompletion(boolean win) {
	   
   }
     public void sendLog(boolean win) {
    	 
     }
  /**
   * Resets the gallows to the bare board; does nothing when the current layout has no gameFrame.
   */
  public void setvisiblty()
  {
			    	FrameLayout frameLayout =  (FrameLayout)findViewById(R.id.gameFrame);
			    	if(frameLayout != null){
			    		frameLayout.removeAllViews();
			    		ImageView img = new ImageView(this );
			    		img.setBackgroundResource(R.drawable.board); 
			    		frameLayout.addView(img);	
			    		
			    	}
	    	

  }
    //------------------------------------------------------------------------------
    //   update hangman
    public void updateHangmanCharactor(int postion) 
    {
    	 FrameLayout fra = (FrameLayout)findViewById(R.id.gameFrame);
    	fra.removeAllViews();
        // Stage by count: 1 shows the stand and 2 the rope. Counts 3 to 8 show the rope plus one
        // part image: face, body, left hand, right hand, left leg, right leg. Any other count,
        // including 0 and 9, adds one ImageView with no image. Example: count 5 leaves two views,
        // rope then lefthand.
        int count = postion;
        
        ImageView img = new ImageView(this );
        // The same gameFrame view as fra, looked up a second time.
        FrameLayout fraLayout =(FrameLayout)findViewById(R.id.gameFrame);
       
        switch (count) {
		
        
        
			case 1:
				img.setBackgroundResource(R.drawable.stand);
				break;
			case 2:
				
				img.setBackgroundResource(R.drawable.rope);
				break;
			case 3:
				img.setBackgroundResource(R.drawable.rope);
				fraLayout.addView(img);
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.face);
				break;
			case 4:
				img.setBackgroundResource(R.drawable.rope);
				fraLayout.addView(img);
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.body);
				break;
			case 5:
				img.setBackgroundResource(R.drawable.rope);
				fraLayout.addView(img);
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.lefthand);
				
				break;
			case 6:
				img.setBackgroundResource(R.drawable.rope);
				fraLayout.addView(img);
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.righthand);
				
				break;
			case 7:
				img.setBackgroundResource(R.drawable.rope);
				fraLayout.addView(img);
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.leftleg);
				
				break;
			case 8:
				img.setBackgroundResource(R.drawable.rope);
				fraLayout.addView(img);
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.rightleg);
				
				break;
			
			default:
				break;
		}
     
        fraLayout.addView(img);
    }   
             
    /**
     * Picks the theme icon. Twelve built-in names map to bundled drawables. Any other name loads
     * "<name>-icon.png" from storage and scales it by screen density. If that record is missing or
     * fails to decode, the icon is left unchanged.
     */
    public void setThemeIcon(String themeName)
    {
    	ImageView imageView = (ImageView)findViewById(R.id.icontheme);
    	// equals is case-sensitive, so a name such as "kids" falls through to the stored-icon
    	// lookup.
    	if(themeName.equals("Mixed")){
    		imageView.setBackgroundResource(R.drawable.mixedicon);
		}else if(themeName.equals("Kids")){
			imageView.setBackgroundResource(R.drawable.kidsicon);
		}else if(themeName.equals("Places")){
			imageView.setBackgroundResource(R.drawable.placesicon);
		}else if(themeName.equals("Soccer")){
			imageView.setBackgroundResource(R.drawable.soccericon);
		}
		else if(themeName.equals("WomenSpecial")){
			imageView.setBackgroundResource(R.drawable.womensicon);
		}
		else if(themeName.equals("People")){
			imageView.setBackgroundResource(R.drawable.peopleicon);
		}
		else if(themeName.equals("Music")){
			imageView.setBackgroundResource(R.drawable.musicicon);
		}
		else if(themeName.equals("Hollywood")){
			imageView.setBackgroundResource(R.drawable.hollywoodicon);
		}
		else if(themeName.equals("Brazil")){
			imageView.setBackgroundResource(R.drawable.brazilicon);
		}
		else if(themeName.equals("Dictionary")){
			imageView.setBackgroundResource(R.drawable.dictionaryicon);
		}
		else if(themeName.equals("Spain")){
			imageView.setBackgroundResource(R.drawable.spainicon);
		}
		else if(themeName.equals("SpanishCinema")){
			imageView.setBackgroundResource(R.drawable.moviesicon);
		}
		else {
			MitrResource mr = (MitrResource) ReferenceWrapper.getRef(this).getOs().getRecordObject(themeName+"-icon.png");
			if (mr != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inTempStorage = new byte[16 * 1024];
				
				byte[] bte = mr.getData(); 
				Bitmap bMap3 = BitmapFactory.decodeByteArray(bte, 0, bte.length, options);
				if (bMap3 != null) {
					// Example: a 40×40 stored icon on a screen with density 1.5 becomes 60×60.
					float scale = getApplicationContext().getResources().getDisplayMetrics().density;  
					
					int newHeight = (int)(bMap3.getHeight()*scale);
					int newWidth = (int)(bMap3.getWidth()*scale);
					Bitmap bmapNew = getResizedBitmap(bMap3, newWidth, newHeight);
					imageView.setImageBitmap(bmapNew);
				}
				
			}
		}
    }
    
    /**
     * Scales bm to exactly newWidth by inHeight using a Matrix with filtering, then recycles bm,
     * so callers must not use the source bitmap afterwards. Example: 40×40 to 60×60 gives scale
     * factors of 1.5 on both axes.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int inHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) ;
		float scaleHeight = ((float) inHeight);
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth / width, scaleHeight / height);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		bm.recycle();
		return resizedBitmap;
	}
    
    
  
    
    /**
     * Sets one keypad button's background. name must be a single upper-case letter A–Z, the only
     * values matched. id -1 removes the background; any other value is used as a drawable resource
     * id.
     */
    public void setRestore(String name,int id)
    {
    	
    	ImageButton keypadImageButton = null;
    	
    	if(name.equals("A")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_A);
		}
		else if(name.equals("B")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_B);
		}
		else if(name.equals("C")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_C);
		}
		else if(name.equals("D")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_D);
		}
		else if(name.equals("E")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_E);
		}
		else if(name.equals("F")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_F);
		}
		else if(name.equals("G")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_G);
		}
		else if(name.equals("H")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_H);
		}
		else if(name.equals("I")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_I);
		}
		else if(name.equals("J")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_J);
		}
		else if(name.equals("K")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_K);
		}
		else if(name.equals("L")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_L);
		}
		else if(name.equals("M")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_M);
		}
		else if(name.equals("N")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_N);
		}
		else if(name.equals("O")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_O);
		}
		else if(name.equals("P")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_P);
		}
		else if(name.equals("Q")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_Q);
		}
		else if(name.equals("R")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_R);
		}
		else if(name.equals("S")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_S);
		}
		else if(name.equals("T")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_T);
		}
		else if(name.equals("U")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_U);
		}
		else if(name.equals("V")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_V);
		}
		else if(name.equals("W")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_W);
		}
		else if(name.equals("X")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_X);
		}
		else if(name.equals("Y")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_Y);
		}
		else if(name.equals("Z")){
			keypadImageButton = (ImageButton)findViewById(R.id.imageButton_Z);
		}
    	
    	if (id == -1) {
    		keypadImageButton.setBackgroundResource(0);
		}
    	else {
    		keypadImageButton.setBackgroundResource(id);
		}
    	
    }

    
     
    
    /**
     * Sizes the gallows frame to HANGMAN_WIDTH by HANGMAN_HEIGHT from GameScreenConfig, pins it to
     * the left above the keypad, and draws the bare board.
     */
    public void setHangman(){
    	RelativeLayout.LayoutParams rlayParams = new RelativeLayout.LayoutParams(
				GameScreenConfig.HANGMAN_WIDTH,GameScreenConfig.HANGMAN_HEIGHT);
		rlayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlayParams.addRule(RelativeLayout.ABOVE, R.id.keypadLayout);
		FrameLayout gameFrame = (FrameLayout)findViewById(R.id.gameFrame);
		gameFrame.removeAllViews();
		gameFrame.setLayoutParams(rlayParams);
		gameFrame = (FrameLayout)findViewById(R.id.gameFrame);
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.board);
		gameFrame.addView(imageView);
		
    }
    
    /**
     * URL from the last server popup, held in a field so the Yes listener reads it when tapped; a
     * later popup replaces it.
     */
    String UpgradeUrl = null;
	/**
	 * dataVec holds MitrStrings: element 0 is the message, 1 the URL and 2 the title. Yes opens
	 * the URL in a viewing activity; No only dismisses the dialog.
	 */
	public void startServerPopup(MitrVector dataVec) {
    	
    	Log.e("SERVER POPUP+++++++++++++", "SHOW");
    	
		UpgradeUrl = ((MitrString)dataVec.elementAt(1)).toString();
		new AlertDialog.Builder(this).setIcon(R.drawable.logo).setTitle(((MitrString)dataVec.elementAt(2)).toString()).setMessage(((MitrString)dataVec.elementAt(0)).toString())
		.setPositiveButton(getResources().getString(R.string.yes_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(UpgradeUrl));                				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		})
		.setNegativeButton(getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				
				dialog.dismiss();
					

			}
		}).show();      
	}
    
    /**
     * Ticker for the end animation: sends a message with what 0 to the handler every 300 ms while
     * isRunning is true. The flag is checked before each sleep, so one more message can arrive
     * after it is cleared. Status 6 matches no branch, so that message has no effect.
     */
    public class startThread extends Thread {
           
           public void run() {

                 while (isRunning) {
                        try {
                              Thread.sleep(300);
                              Message msg = new Message();
                              msg.what = 0;
                              handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                              // Interruption only prints the stack trace; the loop keeps running
                              // while isRunning is true.
                              e.printStackTrace();
                        }

                 }

          }

    }

    /**
     * Loads the Hobo font into typeface and applies it, at the configured size, to the 26 key
     * labels. It then gives each key its selector background. onCreate calls it before any letter
     * can be revealed.
     */
    public void setFonts() {
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
		
		TextView keypadTextView = (TextView)findViewById(R.id.textView_A);
		keypadTextView.setTypeface(typeface);
		keypadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView1 = (TextView)findViewById(R.id.textView_B);
		keypadTextView1.setTypeface(typeface);
		keypadTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView2 = (TextView)findViewById(R.id.textView_C);
		keypadTextView2.setTypeface(typeface);
		keypadTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView3 = (TextView)findViewById(R.id.textView_D);
		keypadTextView3.setTypeface(typeface);
		keypadTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView4 = (TextView)findViewById(R.id.textView_E);
		keypadTextView4.setTypeface(typeface);
		keypadTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);

		TextView keypadTextView5 = (TextView)findViewById(R.id.textView_F);
		keypadTextView5.setTypeface(typeface);
		keypadTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView6 = (TextView)findViewById(R.id.textView_G);
		keypadTextView6.setTypeface(typeface);
		keypadTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView7 = (TextView)findViewById(R.id.textView_H);
		keypadTextView7.setTypeface(typeface);
		keypadTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView8 = (TextView)findViewById(R.id.textView_I);
		keypadTextView8.setTypeface(typeface);
		keypadTextView8.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView9 = (TextView)findViewById(R.id.textView_J);
		keypadTextView9.setTypeface(typeface);
		keypadTextView9.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView10 = (TextView)findViewById(R.id.textView_K);
		keypadTextView10.setTypeface(typeface);
		keypadTextView10.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);

		TextView keypadTextView11 = (TextView)findViewById(R.id.textView_L);
		keypadTextView11.setTypeface(typeface);
		keypadTextView11.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView12 = (TextView)findViewById(R.id.textView_M);
		keypadTextView12.setTypeface(typeface);
		keypadTextView12.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView13 = (TextView)findViewById(R.id.textView_N);
		keypadTextView13.setTypeface(typeface);
		keypadTextView13.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView14 = (TextView)findViewById(R.id.textView_O);
		keypadTextView14.setTypeface(typeface);
		keypadTextView14.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView15 = (TextView)findViewById(R.id.textView_P);
		keypadTextView15.setTypeface(typeface);
		keypadTextView15.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView16 = (TextView)findViewById(R.id.textView_Q);
		keypadTextView16.setTypeface(typeface);
		keypadTextView16.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView17 = (TextView)findViewById(R.id.textView_R);
		keypadTextView17.setTypeface(typeface);
		keypadTextView17.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView18 = (TextView)findViewById(R.id.textView_S);
		keypadTextView18.setTypeface(typeface);
		keypadTextView18.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView19 = (TextView)findViewById(R.id.textView_T);
		keypadTextView19.setTypeface(typeface);
		keypadTextView19.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView20 = (TextView)findViewById(R.id.textView_U);
		keypadTextView20.setTypeface(typeface);
		keypadTextView20.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView21 = (TextView)findViewById(R.id.textView_V);
		keypadTextView21.setTypeface(typeface);
		keypadTextView21.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView22 = (TextView)findViewById(R.id.textView_W);
		keypadTextView22.setTypeface(typeface);
		keypadTextView22.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView23 = (TextView)findViewById(R.id.textView_X);
		keypadTextView23.setTypeface(typeface);
		keypadTextView23.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView24 = (TextView)findViewById(R.id.textView_Y);
		keypadTextView24.setTypeface(typeface);
		keypadTextView24.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		TextView keypadTextView25 = (TextView)findViewById(R.id.textView_Z);
		keypadTextView25.setTypeface(typeface);
		keypadTextView25.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
		
		// Keys get their normal look here. A wrong guess later swaps in the wrong drawable, and a
		// right guess removes the background.
		setButtonFocusable();
    	
    	
	}
    
    public void setButtonFocusable() {
   	    
    	ImageButton keypadiImageButton = (ImageButton)findViewById(R.id.imageButton_A);
  		keypadiImageButton.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton1 = (ImageButton)findViewById(R.id.imageButton_B);
  		keypadiImageButton1.setBackgroundResource(R.drawable.selector);
		
  		ImageButton keypadiImageButton2 = (ImageButton)findViewById(R.id.imageButton_C);
  		keypadiImageButton2.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton3 = (ImageButton)findViewById(R.id.imageButton_D);
  		keypadiImageButton3.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton4 = (ImageButton)findViewById(R.id.imageButton_E);
  		keypadiImageButton4.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton5 = (ImageButton)findViewById(R.id.imageButton_F);
  		keypadiImageButton5.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton6 = (ImageButton)findViewById(R.id.imageButton_G);
  		keypadiImageButton6.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton7 = (ImageButton)findViewById(R.id.imageButton_H);
  		keypadiImageButton7.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton8 = (ImageButton)findViewById(R.id.imageButton_I);
  		keypadiImageButton8.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton9 = (ImageButton)findViewById(R.id.imageButton_J);
  		keypadiImageButton9.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton10 = (ImageButton)findViewById(R.id.imageButton_K);
  		keypadiImageButton10.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton11 = (ImageButton)findViewById(R.id.imageButton_L);
  		keypadiImageButton11.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton12 = (ImageButton)findViewById(R.id.imageButton_M);
  		keypadiImageButton12.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton13 = (ImageButton)findViewById(R.id.imageButton_N);
  		keypadiImageButton13.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton14 = (ImageButton)findViewById(R.id.imageButton_O);
  		keypadiImageButton14.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton15 = (ImageButton)findViewById(R.id.imageButton_P);
  		keypadiImageButton15.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton16 = (ImageButton)findViewById(R.id.imageButton_Q);
  		keypadiImageButton16.setBackgroundResource(R.drawable.selector);

  		ImageButton keypadiImageButton17 = (ImageButton)findViewById(R.id.imageButton_R);
  		keypadiImageButton17.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton18 = (ImageButton)findViewById(R.id.imageButton_S);
  		keypadiImageButton18.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton19 = (ImageButton)findViewById(R.id.imageButton_T);
  		keypadiImageButton19.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton20 = (ImageButton)findViewById(R.id.imageButton_U);
  		keypadiImageButton20.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton21 = (ImageButton)findViewById(R.id.imageButton_V);
  		keypadiImageButton21.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton22 = (ImageButton)findViewById(R.id.imageButton_W);
  		keypadiImageButton22.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton23 = (ImageButton)findViewById(R.id.imageButton_X);
  		keypadiImageButton23.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton24 = (ImageButton)findViewById(R.id.imageButton_Y);
  		keypadiImageButton24.setBackgroundResource(R.drawable.selector);
  		
  		ImageButton keypadiImageButton25 = (ImageButton)findViewById(R.id.imageButton_Z);
  		keypadiImageButton25.setBackgroundResource(R.drawable.selector);
  		
	}
    
    
    
  /**
   * Set to 1 when the in-house ad is tapped.
   */
  int isAdClicked = 0;
  
  /**
   * In classic mode, back first clears the current classic game in ReferenceWrapper; then the
   * default key handling runs for every key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  
		  if (ref.game_type == CLASSIC) {
				Bundle extras =getIntent().getExtras();

				ref.setGameClassicNull();
			}
	  }
	  return super.onKeyDown(keyCode, event); 
	  } 
  
 //------------------------------------------------------
     //Button For alphabets		
     private View.OnClickListener keypadListener = new View.OnClickListener() {
			
			 // Dispatches by view id while the round is running. Letter keys pass their letter to
			 // clickOnKeyPad, and the hint area and ad strip have their own cases. All taps are
			 // ignored once checkForComplete is set.
			 public void onClick(View v) {
				
				 RelativeLayout re =(RelativeLayout)findViewById(R.id.hintLayout);
				  re.getHeight();
	    		  int buttonLayoutTopHeight = re.getMeasuredHeight();
	    		  
				 LinearLayout bt =(LinearLayout)findViewById(R.id.bottomLayout); 
	    		  bt.getHeight();
	    		 int buttonLayoutBottomHeight = bt.getMeasuredHeight();
	    		     		  
	    		 RelativeLayout key =(RelativeLayout)findViewById(R.id.keypadLayout);
	    		  key.getHeight();
	    		 int keypadLayoutHeight = key.getMeasuredHeight();
	    		  
	    		 LinearLayout ad =(LinearLayout)findViewById(R.id.adLayout);
	    		 ad.getHeight();
	    		
				 int AdLayoutHeight = ad.getMeasuredHeight();
				  
	    		 LinearLayout wordLayout =(LinearLayout)findViewById(R.id.wordLayout);
	    		 wordLayout.getHeight();
				 int worldLayoutHeight = wordLayout.getMeasuredHeight();
				
				
				if (!checkForComplete) {
					System.out.println(v.getId());
					switch (v.getId()) {

					case R.id.imageButton_A:
						clickOnKeyPad("A", v);
						break;

						case R.id.imageButton_B:
						clickOnKeyPad("B", v);

						break;
						case R.id.imageButton_C:
						clickOnKeyPad("C", v);
						break;
						case R.id.imageButton_D:
						clickOnKeyPad("D", v);
						break;
						case R.id.imageButton_E:
						clickOnKeyPad("E", v);
						break;
						case R.id.imageButton_F:
						clickOnKeyPad("F", v);
						break;
						case R.id.imageButton_G:
						clickOnKeyPad("G", v);
						break;
						case R.id.imageButton_H:
						clickOnKeyPad("H", v);
						break;
						case R.id.imageButton_I:
						clickOnKeyPad("I", v);
						break;
						case R.id.imageButton_J:
						clickOnKeyPad("J", v);
						break;
						case R.id.imageButton_K:
						clickOnKeyPad("K", v);
						break;
						case R.id.imageButton_L:
						clickOnKeyPad("L", v);
						break;
						case R.id.imageButton_M:
						clickOnKeyPad("M", v);
						break;
						case R.id.imageButton_N:
						clickOnKeyPad("N", v);
						break;
						case R.id.imageButton_O:
					    clickOnKeyPad("O", v);
						break;
						case R.id.imageButton_P:
						clickOnKeyPad("P", v);
						break;
						case R.id.imageButton_Q:
						clickOnKeyPad("Q", v);
						break;
						case R.id.imageButton_R:
						clickOnKeyPad("R", v);
						break;
						case R.id.imageButton_S:
						clickOnKeyPad("S", v);
						break;
						case R.id.imageButton_T:
						clickOnKeyPad("T", v);
						break;
						case R.id.imageButton_U:
						clickOnKeyPad("U", v);
						break;
						case R.id.imageButton_V:
						clickOnKeyPad("V", v);
						break;
						case R.id.imageButton_W:
						clickOnKeyPad("W", v);
						break;
						case R.id.imageButton_X:
						clickOnKeyPad("X", v);
						break;
						case R.id.imageButton_Y:
						clickOnKeyPad("Y", v);
						break;
						case R.id.imageButton_Z:
						clickOnKeyPad("Z", v);
						break;
						
					case R.id.hintLayout:
						
						// The hint works once per round and only while wrongGuesses is 7 or less.
						// It costs one wrong guess and shows the hint text. Example: at 7 misses
						// the hint raises the count to 8 and draws stage 8, so a hint alone never
						// reaches the losing ninth guess.
						if (isHintClicked == false && wrongGuesses<=7) {
							if (!gameStarted) {
								gameStarted = true;
							}
						
							isHintClicked = true;
							
							
							wrongGuesses ++;
							
			    		    updateHangmanCharactor(wrongGuesses);
			    		
			    		    // The hint2 view receives the hint string only on this first use;
			    		    // later taps on the hint area change nothing.
			    		    TextView txtview =(TextView)findViewById(R.id.hint2);   
			    		    txtview.setText(hint);
			    		
						}
						
						break;

					case R.id.adLayout:
						
						// Only in-house ads open adstruct.url in a viewing activity; for other ad
						// types the tap does nothing here.
						if (ReferenceWrapper.ads_type == ReferenceWrapper.ADS_SELF) 
						{
							isAdClicked = 1;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adstruct.url));

							browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(browserIntent);
						}
					
						break;
					}
				}
				

			}
		};
		
		protected String currentDailyWordString = null;
		
	public void onBackFromGameOverScreen() {
		
		
		
		
	}
	
	/**
	 * Created with no looper argument while the activity is built on the main thread, so
	 * handleMessage runs there and may change views. Each message advances hangmanStatus by one
	 * step.
	 */
	public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
        	
        		// Loss path: 0 draws the first frame, 1 the second, 4 the third, and 5 opens
        		// GameOverScreen. With 300 ms ticks, the screen opens about 1.2 s after the ninth
        		// miss.
        		if (hangmanStatus ==0) {
					firstTimeHang();
					hangmanStatus = 1;
				}
				else if (hangmanStatus ==1) {
					
					secondTimeHang();
					hangmanStatus = 4;
				}
				else if (hangmanStatus == 4) {
					thirdTimeHang();
					hangmanStatus = 5;
				}
				else if (hangmanStatus == 2) {
					successTimeHang();
					
					hangmanStatus = 3;
				}
				else if (hangmanStatus == 3) {
					//show game over screen as won
					hangmanStatus = 6;
					// Stops the ticker before leaving. RESULT carries 1 for a win and 0 for a
					// loss, and the screen is started for a result with request code 0.
					isRunning = false;
					Intent i = new Intent(GameScreenBase.this, GameOverScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("RESULT", 1);
    		      	startActivityForResult(i, 0);
				}
				else if (hangmanStatus == 5) {
					//show game over screen as lost
					hangmanStatus = 6;
					isRunning = false;
					Intent i = new Intent(GameScreenBase.this, GameOverScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("RESULT", 0);
    		    	startActivityForResult(i, 0);
				}
                
        }

};
		

	/**
	 * Builds one tile per non-space character: a FrameLayout whose id is the character's index in
	 * word, holding the wordblock image and a blank TextView. Between tiles it adds a 1-unit gap,
	 * or a wider gap when the next character is a space. Characters outside A–Z are shown at once
	 * and are not counted in wordLength.
	 */
	public void setWordLayout(){
	
		LinearLayout wordLayout =(LinearLayout)findViewById(R.id.wordLayout);
		wordLayout.removeAllViews();
		
		// The gap before a space is 15 converted by pxTodpConvert, or 5 when the word is longer
		// than 14 characters. Example: "EL SOL" has 6 characters, so the gap after L uses 15.
		int spaceBetweenCharactor = Converter.pxTodpConvert(this,15);
		
		if(word.length()>14) {
			spaceBetweenCharactor = Converter.pxTodpConvert(this,5);
		}
		
		
		for (int i = 0; i < word.length(); i++) {
			
			
			if(word.charAt(i) != ' ') {
			// Counted here, then taken back below for characters that are not A–Z.
			wordLength ++;
			
			
			FrameLayout charactorLayout = new FrameLayout(this);
			LinearLayout.LayoutParams charactorLayoutParamas = new LinearLayout.LayoutParams(Converter.pxTodpConvert(this,GameScreenConfig.CHARACTOR_WIDTH),Converter.pxTodpConvert(this,GameScreenConfig.CHARACTOR_HEIGHT));
			charactorLayout.setLayoutParams(charactorLayoutParamas);
			// This id links the tile to its position: clickOnKeyPad and fillTheAllWord find it
			// with findViewById(i).
			charactorLayout.setId(i);
			
			ImageView charactorBottomImage = new ImageView(this);
			FrameLayout.LayoutParams charactorBottomParamas = new FrameLayout.LayoutParams(Converter.pxTodpConvert(this,GameScreenConfig.CHARACTOR_WIDTH),Converter.pxTodpConvert(this,GameScreenConfig.CHARACTOR_HEIGHT));
			charactorBottomImage.setLayoutParams(charactorBottomParamas);
			charactorBottomImage.setBackgroundResource(R.drawable.wordblock);
	   		charactorLayout.addView(charactorBottomImage);
	   		
	   		
	   		TextView charactor = new TextView(this);
	   		FrameLayout.LayoutParams charactorParamas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	   		charactor.setLayoutParams(charactorParamas);
	   		// Placeholder text; revealed letters are added as new TextViews over it.
	   		charactor.setText(" ");
	   	
	       	charactorLayout.addView(charactor);
	       	
	       	wordLayout.addView(charactorLayout);
	       	
	       
	       	// The last character gets no trailing gap. Spaces get no tile of their own, only the
	       	// wider gap after the character before them.
	       	if ((i + 1) < word.length()) {
				if(word.charAt(i + 1) == ' ') {
					
					FrameLayout blankLayout = new FrameLayout(this);
			   		LinearLayout.LayoutParams blankLayoutParamas = new LinearLayout.LayoutParams(spaceBetweenCharactor,Converter.pxTodpConvert(this, GameScreenConfig.CHARACTOR_HEIGHT));
			   		blankLayout.setLayoutParams(blankLayoutParamas);
			   		wordLayout.addView(blankLayout);
				}
				else
				{
					FrameLayout blankLayout = new FrameLayout(this);
			   		LinearLayout.LayoutParams blankLayoutParamas = new LinearLayout.LayoutParams(Converter.pxTodpConvert(this, 1),Converter.pxTodpConvert(this, GameScreenConfig.CHARACTOR_HEIGHT));
			   		blankLayout.setLayoutParams(blankLayoutParamas);
			   		wordLayout.addView(blankLayout);
				}
	       		
				
			}
			 
		
	       // Characters outside A–Z, such as a hyphen or Ñ, are drawn now and removed from the
	       // count, so the player never has to guess them. Example: "AÑO" gives wordLength 2.
	       if(!validationOfCharactor(word.charAt(i)))
	       {
	    	   
	    	   updateSpecialCharactor(word.charAt(i),charactorLayout);
	    	   wordLength -- ;
	       }
   		
	       
	       
		}
		}
		
	}
			  
	/**
	 * True only for character codes 65 to 90, the upper-case letters A–Z; lower-case and accented
	 * letters return false. The code is also printed to standard output.
	 */
	boolean validationOfCharactor(char ch)
	{
		int asc = ch;
		System.out.println(asc);
		
	  return asc >= 65 && asc <= 90;
	}
	    
	    
	 /**
	  * Like updateGameScreen, but writes any character as it is. It loads the Hobo font itself and
	  * stores it in typeface, so it does not depend on setFonts having run.
	  */
	 public void updateSpecialCharactor(char name, FrameLayout framelayout) {
	    	TextView charactorClickTextView = new TextView(this);
	    	 
	    	charactorClickTextView.setText(""+name);
	    	
	    	
	    	charactorClickTextView.setTextColor(Color.BLACK);
	    	charactorClickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameScreenConfig.FONT_SIZE);
	    	typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
	    	charactorClickTextView.setTypeface(typeface);
	    	FrameLayout.LayoutParams chractorLayoutAfterPressing= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    	chractorLayoutAfterPressing.gravity = Gravity.CENTER;
	    	charactorClickTextView.setGravity(Gravity.CENTER);
	    	charactorClickTextView.setLayoutParams(chractorLayoutAfterPressing);
	    	framelayout.addView(charactorClickTextView);
	    }
		
		

	/**
	 * Set on the first hint use in a round; while it is true the keypad listener refuses further
	 * hints.
	 */
	boolean isHintClicked = false;
}
