/*
 * Settings screen whose only working control is the cross-promotion scheduler checkbox. onCreate
 * sets the checkbox from the current CrossPromotion scheduler state, and the save button applies
 * the checked state and closes the screen. Leaving the screen any other way keeps the scheduler as
 * it was.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltafen.android.crosspromotion.CrossPromotion;

public class SettingScreen extends Activity {

    public static boolean notifiaction = true;
    public static boolean datanotifiaction = true;

    ReferenceWrapper referenceWrapper;

    CheckBox notifiationCheckBox, dataupdateCheckBox, schedulerCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        referenceWrapper = ReferenceWrapper.getRef(this);

        schedulerCheckBox = (CheckBox) findViewById(R.id.checkBox3);

        // The checkbox mirrors the live scheduler state each time the screen is created, not a
        // saved preference.
        if (CrossPromotion.getInstance().isSchedulerOn()) {
            schedulerCheckBox.setChecked(true);
        } else {
            schedulerCheckBox.setChecked(false);
        }

        FrameLayout saveButton = (FrameLayout) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The change is applied only when save is pressed, and finish() follows so one tap
                // both applies the setting and returns.
                if (schedulerCheckBox.isChecked()) {
                    CrossPromotion.getInstance().setOnScheduler();
                } else {
                    CrossPromotion.getInstance().setOffScheduler();
                }
                finish();

            }
        });

        TextView settingScreenHeader = (TextView) findViewById(R.id.settingHeader);
        // The font is loaded once from the app assets and shared by the header and the save button
        // label.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
        settingScreenHeader.setTypeface(typeface);
        TextView saveButtonString = (TextView) findViewById(R.id.saveButtonString);
        saveButtonString.setTypeface(typeface);

    }
}
