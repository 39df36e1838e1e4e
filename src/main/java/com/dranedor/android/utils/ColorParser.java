package com.dranedor.android.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

public class ColorParser {

    /**
     * Takes attribute set from XML and parses it to a color value, either directly or through a color resource.
     * @param resources Resources
     * @param attributeSet AttributeSet
     * @param namespace Namespace from XML
     * @param attrName Name of attribute of XML
     * @return Color value, or 0 if the color is missing from XML or wrong
     */
    public static int getColor(Resources resources, AttributeSet attributeSet, String namespace, String attrName) {
        if (attributeSet != null) {
            String value = attributeSet.getAttributeValue(namespace, attrName);
            if (value == null || value.length() == 0) {
                return 0;
            }
            switch (value.charAt(0)) {
                case '#':
                    try {
                        return Color.parseColor(value);
                    } catch (IllegalArgumentException e) {
                        // A malformed "#" value is logged and falls through to return 0, the same
                        // result as a missing attribute.
                        Log.e("Can not parse " + attrName);
                    }
                    break;
                case '@':
                    // The -1 default marks an "@" value that did not resolve to a resource id,
                    // which then yields 0.
                    int resId = attributeSet.getAttributeResourceValue(namespace, attrName, -1);
                    if (resId != -1) {
                        return resources.getColor(resId);
                    }
                    break;
                default:
            }
        }
        return 0;
    }
}
