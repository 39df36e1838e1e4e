/*
 * Checks ColorParser.getColor against three kinds of attribute value: a hex code, a @color
 * reference resolved through the app's resources, and a malformed hex string, which gives 0.
 */
package com.dranedor.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

import com.sydetix.hangman.spanish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorParserTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /**
     * Puts the value into the android:text attribute of a built AttributeSet and reads it back by
     * the Android namespace and the attribute name "text".
     */
    private int colorOf(String value) {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, value).build();
        return ColorParser.getColor(resources, attributes, ANDROID, "text");
    }

    @Test
    public void hexValueGivesItsColor() {
        assertEquals(Color.rgb(0x12, 0x34, 0x56), colorOf("#123456"));
    }

    @Test
    public void colorReferenceGivesTheResourceColor() {
        assertEquals(resources.getColor(R.color.fontColor), colorOf("@color/fontColor"));
    }

    @Test
    public void malformedValueGivesZero() {
        // 'g' is not a hex digit, so "#12345g" cannot be parsed and the result is 0.
        assertEquals(0, colorOf("#12345g"));
    }
}
