/*
 * Text span that applies one asset font to the characters it covers.
 */
package com.solrotix.fantasy.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text in a font loaded from the app's assets, e.g. "BentonSans-Regular.ttf".
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String assetFontName) {
        // Loaded once per span; an asset name that cannot be loaded makes createFromAsset throw
        // here.
        mTypeface = Typeface.createFromAsset(context.getAssets(), assetFontName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Setting the font for measuring as well as drawing keeps line widths matching the drawn
        // glyphs.
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
