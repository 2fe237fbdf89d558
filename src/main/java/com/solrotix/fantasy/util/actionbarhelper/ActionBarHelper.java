/*
 * Sets up and updates the activity's action bar. init turns on up-navigation, sets the icon and
 * logo, and applies a TypefaceSpan to the activity title. The setters then change the bar
 * directly. The styled title is kept in mSpannableString so onDrawerClosed can put it back, and
 * mTitle keeps the raw text for getTitle. init must run before setTitle, because setTitle builds
 * its span with the context that init stores.
 */
package com.solrotix.fantasy.util.actionbarhelper;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.Fonts;
import com.solrotix.fantasy.util.TypefaceSpan;

public class ActionBarHelper {
	
	private Context mContext;
	private SpannableString mSpannableString;
	/**
	 * Taken from the activity in the constructor; most methods here call through it without a null
	 * check.
	 */
	public final ActionBar mActionBar;
    private CharSequence 	mTitle;
    
    
    public ActionBarHelper(Activity context) {
        mActionBar = context.getActionBar();
    }

    public void init( Activity context ) {
    	
    	mContext = context;
    	
        mActionBar.setDisplayHomeAsUpEnabled( true );
        mActionBar.setHomeButtonEnabled( true );
        
        mActionBar.setIcon( R.drawable.icon );
        mActionBar.setLogo( R.drawable.icon );
        mTitle = context.getTitle();
        mSpannableString = new SpannableString( mTitle );
        // The span runs from index 0 to the full length, so every character gets the font;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        mSpannableString.setSpan( new TypefaceSpan( context, Fonts.BENTON_SANS_REG ), 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        mActionBar.setTitle( mSpannableString );
    }
    
    public void onDrawerOpened() {
    }
    
    public void onDrawerClosed() {
    	// Puts back the styled title last built by init or setTitle.
    	mActionBar.setTitle( mSpannableString );
    }
    
    public void setTitle(CharSequence title) {
    	mTitle = title;

        // TextUtils.isEmpty is true for both null and zero-length text; either case shows an empty
        // title without building a span.
        if (!TextUtils.isEmpty( mTitle ) ) {

            mSpannableString = new SpannableString( mTitle );
            mSpannableString.setSpan( new TypefaceSpan( mContext, Fonts.BENTON_SANS_REG ), 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

            mActionBar.setTitle( mSpannableString );
        } else {
            mActionBar.setTitle( "" );
        }
    }
    
    public void setLogoIcon( int resid ) {

        mActionBar.setLogo( resid );
        mActionBar.setIcon( resid );
    }
    
    public void setCustomView(View headerView, LayoutParams layoutParams) {
        mActionBar.setCustomView( headerView , layoutParams );
    }
    
    public void setShowTitle( boolean value ) {
        mActionBar.setDisplayShowTitleEnabled( value );
    }
    
    public void setCustomView(View headerView) {
        // Fills the bar's custom area in both directions and turns custom display on, which the
        // two-argument overload leaves to the caller.
        mActionBar.setCustomView( headerView , new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        setDisplayShowCustomEnabled( true );
    }
    
    public void setDisplayShowCustomEnabled(boolean value) {
        mActionBar.setDisplayShowCustomEnabled( value );
    }

	public void setBackgroundColor( String colorValue ) {
		
		// A null value leaves the background unchanged; otherwise a missing '#' is added, so
		// "FF0000" becomes "#FF0000", and Color.parseColor throws IllegalArgumentException for
		// text it cannot parse.
		if ( colorValue != null ) {
			
			if ( colorValue.startsWith( "#" ) == true ) {
				
				mActionBar.setBackgroundDrawable( new ColorDrawable( Color.parseColor( colorValue ) ) );	
				
			} else {
				
				colorValue = "#" + colorValue;
				
				mActionBar.setBackgroundDrawable( new ColorDrawable( Color.parseColor( colorValue ) ) );
			}
		}
	}
	
	public CharSequence getTitle() {
	
		return mTitle;
	}
}
