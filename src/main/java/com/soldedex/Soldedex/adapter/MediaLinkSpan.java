/*
 * Makes tags, user names and web links inside text tappable. Each span keeps its context, target
 * text and a numeric link type, and a tap opens a browser, a tag listing or a user profile. The
 * span leaves the text's drawing unchanged.
 */
package com.soldedex.Soldedex.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.UserProfileActivity;

/**
 * Executes a navigation action when a tag, user name or web link is tapped on by the user.
 */
final class MediaLinkSpan extends ClickableSpan {
	  private final Context context;
	  private final String target;
	  /**
	   * 0 is a tag, 1 a user name and 2 a web link; any other value makes a tap do nothing.
	   */
	  private final int linkType;
	  
	  public MediaLinkSpan(Context context, String target, int linkType) {
	    this.context = context;
	    this.target = target;
	    this.linkType = linkType;
	  }
	  
	  @Override
	  public void onClick(View widget) {
	    switch(linkType) {
	      case 2: // web link
	        Intent intent = new Intent();
	        Uri uri = null;
	        if (target.startsWith("http")) {
	          uri = Uri.parse(target);
	        } else {
	          uri = Uri.parse("http://" + target);
	        }
	        if (uri != null) {
	          intent.setData(uri);
	          try {
	            // A missing handler for the link is swallowed, so the tap just does nothing.
	            context.startActivity(intent);
	          } catch (ActivityNotFoundException e) {
	          } // catch
	        } // if(uri != null)
	        break;
	      case 0: // tag
	        Intent tagIntent = new Intent(context, MediaListActivity.class);
	        // The target is appended as is to the custom scheme URI that the list activity is
	        // opened with.
	        tagIntent.setData(Uri.parse("soldedex://tag/" + target));
	        context.startActivity(tagIntent);
	        break;
	      case 1: // user name
	        Intent profileIntent = new Intent(context, UserProfileActivity.class);
	        profileIntent.setData(Uri.parse("soldedex://user/profile/" + target));
	        context.startActivity(profileIntent);
	        break;
	    }
	    return;
	  } // onClick
	
	  /**
	   * Called to turn off link underlining.
	   */
	  @Override
	  public void updateDrawState(TextPaint tp) {
	    // Returning without calling the base implementation leaves the paint untouched, so the
	    // span draws neither the underline nor the link color.
	    return;
	  }
}
