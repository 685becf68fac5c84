/*
 * Shows a dialog that shares one media item, with the user's typed comment, to Facebook or Twitter
 * through the Soldedex API. The caller sets the media and the share type before the view is built.
 * onCreateView then fills in the title and the media preview, and the post button runs doShare.
 * doShare first checks that the logged-in user has a valid identity for the chosen network. If
 * not, it starts an OAuth activity and returns. onActivityResult then either retries doShare or
 * runs a single sign-on request whose success calls doShare again, and a successful share closes
 * the dialog after one second.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.api.ShareMediaParams;
import com.soldedex.Soldedex.api.SingleSignOnParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.ViewUtils;

import org.json.JSONObject;

public class CustomShareDialogFragment extends DialogFragment {

	/**
	 * setShareType stores a raw int that is compared against these values: 1 selects Facebook and
	 * 2 selects Twitter. Any other value skips both authentication checks in doShare, adds no
	 * network to the share request, and shows the Twitter title.
	 */
	private final int SHARE_UNKNOWN = 0;
  private final int SHARE_FACEBOOK = 1;
  private final int SHARE_TWITTER = 2;
	
	private SoldedexMedia media = null;
	private int shareType = SHARE_UNKNOWN; // Currently supports "SHARE_FACEBOOK" and "SHARE_TWITTER"

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // DialogFragment.STYLE_NO_TITLE
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Makes the dialog window resize when the soft keyboard opens, instead of the keyboard
		// covering it.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		View v = inflater.inflate(R.layout.custom_share_dialog_fragment, container, true);
		
		// setupTitleView reads shareType, so setShareType must also be called before the view is
		// created.
		setupTitleView(v);
		setupShareMedia(v);

		return v;
	}
	
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      
	    // Only RESULT_OK is handled for the two OAuth request codes that doShare starts. A
	    // cancelled OAuth activity leaves the dialog open and shares nothing. If the logged-in
	    // user already has a valid identity, sharing goes ahead at once; otherwise the ids and
	    // tokens in the result extras are sent through single sign-on.
	    switch(requestCode) {
	    case 4097: // Facebook OAuth request
	      if(Activity.RESULT_OK == resultCode) {
	        if(isValidFacebookAuthentication()) {
	          doShare();
	        } else {
	          String facebookId = data.getStringExtra("facebook_user_id");
	          SingleSignOnParams ssoParams = SingleSignOnParams.facebookSSOParams(SoldedexApi.facebook, facebookId);
	          doSingleSignOnAndCheckAuth(ssoParams, R.string.msg_authorizing_facebook);
	        }
	      }
	      break;
	    case 4098: // Twitter OAuth request
	      if(Activity.RESULT_OK == resultCode) {
          if(isValidTwitterAuthentication()) {
            doShare();
          } else {
            String twitterToken = data.getStringExtra("twitter_user_key");
            String twitterSecret = data.getStringExtra("twitter_user_secret");
            String twitterId = data.getStringExtra("twitter_user_id");
            SingleSignOnParams ssoParams = SingleSignOnParams.twitterSSOParams(twitterToken, twitterSecret, twitterId);
            doSingleSignOnAndCheckAuth(ssoParams, R.string.msg_authorizing_twitter);
          }
        }
	      break;
	    default:
	      super.onActivityResult(requestCode, resultCode, data);
	    }
	    
 }  
	
	/**
	 * Shows a progress dialog while the sign-on PUT runs. On failure, the application's
	 * login-failure handler takes over and the dialog stays open. On success, the returned user is
	 * recorded as logged in and doShare runs again from the start, so it repeats the identity
	 * check and starts OAuth again if the identity is still not valid.
	 */
	protected void doSingleSignOnAndCheckAuth(final SingleSignOnParams ssoParams, int progressMessageId) {
    final AQuery aq = new AQuery(getActivity());
    
    aq.progress(ViewUtils.getProgresssDialogWithMessage(getActivity(), progressMessageId));
    SoldedexApi.put(aq, ssoParams, new SoldedexAjaxCallback() {

      @Override
      public void callback(String url, JSONObject result, AjaxStatus status) {
        if(!ssoParams.isSuccessfulResult(result)) {
          ((SoldedexApp) getActivity().getApplication()).handleLoginFailed(result, status);
        } else {
          // Everything good!
          ((SoldedexApp) getActivity().getApplication()).handleLoginSuccess(ssoParams.getUser(result));
          
          // Auto-registration of a new account is only logged; the rest of the flow is the same
          // either way.
          if(ssoParams.autoRegisteredUser(result)) {
            Log.i("sso", "autoregistered a new user account");
          }
          
          ssoParams.track(getActivity());
          
          // start from the top so the authentication is checked again
          doShare();
        }
      }
    });
  }
	
	/**
	 * Any share type other than Facebook gets the Twitter title text.
	 */
	private void setupTitleView(View v) {
		// Set the title
		if(SHARE_FACEBOOK == shareType) {
		  ((TextView) v.findViewById(R.id.tag_title_text)).setText(R.string.facebook_connect);
		} else {
		  ((TextView) v.findViewById(R.id.tag_title_text)).setText(R.string.twitter_connect);
		}
		
		v.findViewById(R.id.btn_share_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    v.findViewById(R.id.btn_share_post).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        doShare();
      }
    });
	}

	/**
	 * setSoldedexMedia must be called before the view is created, since media is read here without a
	 * null check.
	 */
	private void setupShareMedia(View v) {
		
		TextView title = (TextView) v.findViewById(R.id.media_title);
		title.setText(media.getTitle());
		
		TextView desc = (TextView) v.findViewById(R.id.media_desc);
		desc.setText(media.getDescription());

		ImageView mediaImage = (ImageView) v.findViewById(R.id.media_image);
		String url = media.getThumbnailUrl();
		if (url != null && url.length() > 0)
			((SoldedexActivityBase)getActivity()).getImageFetcher().loadImage(url, mediaImage);
	}
	
  private void doShare() {
    
	  // Each branch returns after starting the OAuth activity, so nothing is posted until
	  // onActivityResult brings control back here.
	  if(SHARE_FACEBOOK == shareType && !isValidFacebookAuthentication()) {
	    startActivityForResult(IntentHelper.buildFacebookOAuthIntent(getActivity()), 4097);
	    return;
    } else if (SHARE_TWITTER == shareType && !isValidTwitterAuthentication()) {
      startActivityForResult(IntentHelper.buildTwitterOAuthIntent(getActivity()), 4098);
      return;
    } 
	  
    final ShareMediaParams params;
    // The comment is read before the input is hidden. It is sent as typed and may be empty.
    String comment = ((EditText) getView().findViewById(R.id.edit_text)).getText().toString();
    
    // swap the text input for the progress indicator while sharing
    getView().findViewById(R.id.edit_text).setVisibility(View.INVISIBLE);
    getView().findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    
    // The request carries the media and the comment, plus at most one network: the one that
    // matches shareType.
    params = new ShareMediaParams(media, comment);
    
    if(SHARE_FACEBOOK == shareType) {
      params.addFacebook();
    } else if (SHARE_TWITTER == shareType) {
      params.addTwitter();
    }
    
    // submit request to share
    SoldedexApi.post(new AQuery(getActivity()), params, new SoldedexAjaxCallback() {

      @Override
      public void callback(String url, JSONObject result, AjaxStatus status) {
        
        // On failure the text input comes back and the dialog stays open; only a successful
        // share is tracked and closes the dialog.
        if(!params.isSuccessfulResult(result)) {
          // Reverses the earlier swap so the user can edit the comment and press post again.
          getView().findViewById(R.id.loading_progress).setVisibility(View.INVISIBLE);
          getView().findViewById(R.id.edit_text).setVisibility(View.VISIBLE);
          Toast.makeText(getActivity(), R.string.toast_share_failed, Toast.LENGTH_LONG).show();
          return;
        }
        
        params.track(getActivity());
        
        dismissWithDelay();
      }
    });
  }
  
  /**
   * Returns false if there is no logged-in user or no Facebook identity, so isValid is only called
   * on an identity that exists.
   */
  private boolean isValidFacebookAuthentication() {
    SoldedexUser x = SoldedexApi.getLoggedInUser();
    return null != x && null != x.getFacebookIdentity() && x.getFacebookIdentity().isValid();
  }
  
  /**
   * Same checks as the Facebook version, applied to the Twitter identity.
   */
  private boolean isValidTwitterAuthentication() {
    SoldedexUser x = SoldedexApi.getLoggedInUser();
    return null != x && null != x.getTwitterIdentity() && x.getTwitterIdentity().isValid();
  }	
	
	/**
	 * Closes the dialog 1000 ms after a successful share instead of at once.
	 */
	private void dismissWithDelay() {
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}
	
	/**
	 * Must be called before the dialog is shown, because setupShareMedia reads this field when the
	 * view is built.
	 */
	public void setSoldedexMedia(SoldedexMedia media) {
		this.media = media;
	}
	
	/**
	 * Also needed before the view is built; see the share-type constants for the accepted values.
	 */
	public void setShareType(int type) {
		shareType = type;
	}
	
	
  
}
