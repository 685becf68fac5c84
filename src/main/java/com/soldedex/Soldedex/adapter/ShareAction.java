package com.soldedex.Soldedex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.ShareVideoEvent;
import com.soldedex.Soldedex.api.SoldedexApi;

import java.util.List;

/**
 * Action handler that allows a user to share media items with others, or on social networks
 */
final class ShareAction extends MediaActionBase {
  /**
   * The share-type codes passed to the activity's custom share screen.
   */
  private final int feedShareType = 1;
	private final int twitterShareType = 2;
	
	  public ShareAction(Context context) {
		 super(context);
	  }
	  
	  private void share() {
      // Activities with their own share UI handle the share; otherwise the Facebook feed dialog is
      // used.
      if(context != null && context instanceof SoldedexActivityBase)
        ((SoldedexActivityBase)context).showCustomShareWithMedia(media, feedShareType);
      else { // call from another activity like media item list activity
    		Bundle params = new Bundle();
    		params.putString("link",  media.getShortUrl());
    		params.putString("picture", media.getThumbnailUrl());
    		params.putString("name", media.getTitle());
    		params.putString("caption",  context.getResources().getText(R.string.fb_share_caption).toString());
        // The description is added only when the media has one.
        if(media.hasDescription())
          params.putString("description", media.getDescription());

    		SoldedexApi.facebook.dialog(context, "feed", params, new ShareFacebookListener(this));
      }
	  }
	  
		public void onClick(View v) {
			
			// what type of share is this?
			String tag = (String)v.getTag(R.id.btn_share);
			if(tag != null) {
				if(tag.equals("facebook")) {
		      // Both branches share, so session validity currently changes nothing.
		      if(SoldedexApi.facebook.isSessionValid()) {
						share();
					}
					else
					{
					  share();
					}
					return;
				}
				else if(tag.equals("twitter")) {
					
					// let the activity show its own share screen if it has one
	        if(context != null && context instanceof SoldedexActivityBase)
	          ((SoldedexActivityBase)context).showCustomShareWithMedia(media, twitterShareType);
	        else { // call from another activity like media item list activity
						// launch twitter or prompt user to get the twitter app
  					Intent shareIntent = IntentHelper.buildShareIntent(media);
  					List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
  
  					ResolveInfo twitterResInfo = null;
  					// No break, so the last matching package wins.
  					for(ResolveInfo currentRes : resInfo)
  					{
  						if(currentRes.activityInfo.packageName.startsWith("com.twitter")){
  							twitterResInfo = currentRes;
  						}
  					}
  
  					boolean launchedTwitter = false;
  					if (twitterResInfo != null) {
  						shareIntent.setClassName(twitterResInfo.activityInfo.packageName,
  								twitterResInfo.activityInfo.name);
  						launchedTwitter = true;
  					}
  					if(launchedTwitter) 
  					{
  						context.startActivity(shareIntent);
  					} else {
  						 // add a prompt to inform the user of the missing Twitter app and give
  						 // the user the chance to either install the Twitter app or skip the sharing operation
  						 new AlertDialog.Builder(context)
  						 .setMessage(R.string.twitter_not_installed)
  						 .setPositiveButton(R.string.get_twitter_app, new GetTwitterAppListener(this))
  						 .setNegativeButton(android.R.string.cancel, new ShareCancelListener(this))
  						 .create()
  						 .show();
  					}
    				// The Twitter share is tracked even if the user cancels the install prompt.
    				new ShareVideoEvent("Twitter", media).track(context);
	        }
	        return;
				}
				
			}
			// Launch a share chooser dialog.
			Intent shareIntent = IntentHelper.buildShareIntent(media);
			Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.share_video_prompt));
			context.startActivity(chooserIntent);
      new ShareVideoEvent("Generic", media).track(context);
			
		} // onClick

		
	}
