package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Asks whether to leave the game, opened by Back in the game. Yes closes the game, No only this
 * popup.
 */
public class PackExitPopupScreen extends Activity {
	ReferenceWrapper ref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packexitpopup);
		ref = ReferenceWrapper.getRef(this);

		FrameLayout yes = (FrameLayout)findViewById(R.id.yesButton);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The game swallows Back, so its own clearing of the game reference never runs;
				// it is cleared here.
				if(ref.getGameClassic() != null)
					ref.getGameClassic().finish();
				ref.setGameClassicNull();
				finish();
			}
		});
		FrameLayout no = (FrameLayout)findViewById(R.id.noButton);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No leaves the game and its pack progress untouched.
				finish();
			}
		});

		TextView wordsLeft = (TextView)findViewById(R.id.textView1);
		int left = ref.getPackHandler().getWordsLeftInPack();
		// One word left gets the singular text; otherwise the count leads, e.g. "3 " followed by
		// the plural text.
		if (left == 1)
			wordsLeft.setText(getResources().getString(R.string.last_word_left_string));
		else
			wordsLeft.setText(left + " " + getResources().getString(R.string.words_left_string));

		Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Hobo.ttf");
		TextView yesButtonString = (TextView)findViewById(R.id.yesButtonString);
		yesButtonString.setTypeface(typeface);
		TextView noButtonString = (TextView)findViewById(R.id.noButtonString);
		noButtonString.setTypeface(typeface);
	}
}
