/*
 * Dialog for writing and posting a share of one Media item to Facebook or Twitter. The host sets
 * the target with setShareType and the media with setSoldedexMedia before showing it. onCreateView
 * builds the title and buttons, and onActivityCreated fills in the media details. Posting runs
 * through doShare. If the logged-in user lacks a valid identity for the target, doShare opens the
 * authorization screen. onActivityResult then either retries doShare or signs in with the returned
 * credentials through ShareSsoCallback, which calls doShare again. SharePostCallback handles the
 * post's reply.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.ShareMediaRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.ViewUtils;

/**
 * dialog for composing a social share
 */
public final class ShareDialogFragment extends DialogFragment {
  // share targets handled by this dialog
  private final int SHARE_UNKNOWN   = 0;
  /**
   * These are the values setShareType expects; any other value, SHARE_UNKNOWN included, skips the
   * auth check in doShare and posts with no network added to the request.
   */
  private final int SHARE_FACEBOOK  = 1;
  private final int SHARE_TWITTER   = 2;

  private int shareType = SHARE_UNKNOWN;
  private Media media   = null;

  /**
   * Root view inflated in onCreateView; onActivityCreated reads it to fill the media details, so
   * it must be set by then.
   */
  private View view;

  public ShareDialogFragment() {
    // expressly left blank!
  }

  public final void setShareType (int type) {
    shareType = type;
  }

  public final void setSoldedexMedia (Media m) {
    media = m;
  }

  /**
   * Only SHARE_FACEBOOK picks the Facebook title; every other type, unknown included, gets the
   * Twitter text.
   */
  private final void setupTitleView (View rootView) {
    // descriptive share type
    if (SHARE_FACEBOOK == shareType) {
      TextView btnText = (TextView) rootView.findViewById(R.id.tag_title_text);
      btnText.setText(R.string.facebook_connect);

    } else {
      TextView btnText = (TextView) rootView.findViewById(R.id.tag_title_text);
      btnText.setText(R.string.twitter_connect);
    }

    // clicking on the cancel button dismisses the dialog
    View cancelBubble = rootView.findViewById(R.id.btn_share_cancel);
    cancelBubble.setOnClickListener(new ShareCancelListener(this));

    // clicking on the post button executes the share action
    View postBubble   = rootView.findViewById(R.id.btn_share_post);
    postBubble.setOnClickListener(new SharePostListener(this));
  }

  private void setupShareMedia (View rootView) {
    // With no media set, the title, description and image views keep their layout contents.
    if (null != media) {
      TextView title = (TextView) rootView.findViewById(R.id.media_title);
      title.setText(media.getTitle());

      TextView desc = (TextView) rootView.findViewById(R.id.media_desc);
      desc.setText(media.getDescription());

      ImageView iv = (ImageView) rootView.findViewById(R.id.media_image);
      String url   = media.getThumbnailUrl();
      // A null or empty thumbnail URL skips the image load and leaves the ImageView as laid out.
      if (null != url && 0 < url.length()) {
        // The cast assumes the host activity is a SoldedexActivityBase; any other host throws
        // ClassCastException.
        final SoldedexActivityBase p = (SoldedexActivityBase) getActivity();
        p.getImageFetcher().loadImage(url, iv);
      }
    }
  }

  /**
   * checks whether the logged-in user has a valid Facebook identity
   */
  private boolean isValidFacebookAuthentication() {
    // False when nobody is logged in or the user has no Facebook identity; otherwise the
    // identity's own isValid decides.
    boolean result = false;
    final SoldedexUser me = SoldedexApi.getLoggedInUser();
    if (null != me) {
      result = (null != me.getFacebookIdentity() && me.getFacebookIdentity().isValid());
    }

    return result;
  }

  /**
   * checks whether the logged-in user has a valid Twitter identity
   */
  private boolean isValidTwitterAuthentication() {
    // Same rules as the Facebook check, applied to the Twitter identity.
    boolean result = false;
    final SoldedexUser me = SoldedexApi.getLoggedInUser();
    if (null != me) {
      result = (null != me.getTwitterIdentity() && me.getTwitterIdentity().isValid());
    }

    return result;
  }

  /**
   * Sends the SSO credentials through SoldedexApi.put while AQuery shows a progress dialog with
   * the message named by activeLocaleKey; ShareSsoCallback handles the reply and calls doShare on
   * success.
   */
  protected final void doSingleSignOnAndCheckAuth (final SsoLoginRequest ssoParams,
                                                   final int activeLocaleKey) {
    final com.androidquery.AQuery c = new com.androidquery.AQuery(getActivity());
    c.progress(ViewUtils.getProgresssDialogWithMessage(getActivity(), activeLocaleKey));

    final ShareSsoCallback callback = new ShareSsoCallback(this, ssoParams);
    SoldedexApi.put(c, ssoParams, callback);

  }

  /**
   * Supported social networks:  Facebook/Twitter
   */
  final void doShare() {
    // if the target network is not authorized yet, request authorization first
    boolean validAuth = true;
    // Example: a Facebook share with no valid identity starts the OAuth screen with request code
    // 4097 and sets validAuth false, so nothing is posted now; onActivityResult resumes the share.
    if (SHARE_FACEBOOK == shareType) {
      validAuth = this.isValidFacebookAuthentication();
      if (!validAuth) {
        Intent fbAuthRequest = IntentHelper.buildFacebookOAuthIntent(getActivity());
        startActivityForResult(fbAuthRequest, 4097);
      }

    } else if (SHARE_TWITTER == shareType) {
      validAuth = this.isValidTwitterAuthentication();
      if (!validAuth) {
        Intent twitterAuthIntent = IntentHelper.buildTwitterOAuthIntent(getActivity());
        startActivityForResult(twitterAuthIntent, 4098);
      }
    }

    // The post reads the text typed into the compose field at the moment doShare runs.
    if (validAuth) {
      EditText compose      = (EditText) getView().findViewById(R.id.edit_text);
      Editable content      = compose.getText();
      String cs             = content.toString();

      // Swapping the text field for the progress spinner marks the post as running;
      // SharePostCallback swaps them back on failure.
      compose.setVisibility(View.INVISIBLE);
      getView().findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);

      ShareMediaRequest request = new ShareMediaRequest(media, cs);
      if (SHARE_FACEBOOK == shareType) {
        request.addFacebook();
      } else if (SHARE_TWITTER == shareType) {
        request.addTwitter();
      }

      final com.androidquery.AQuery c = new com.androidquery.AQuery(getActivity());
      SoldedexApi.post(c, request, new SharePostCallback(this, request));
    }
  }

  /**
   * dismisses the dialog after a short delay
   */
  final void dismissWithDelay() {
    // The delayed dismissal is scheduled only while the activity exists and is not finishing. A
    // Handler made with no arguments binds to the current thread's looper, so this must run on a
    // thread that has one, such as the main thread.
    if (null != getActivity()) {
      if (!getActivity().isFinishing()) {
        new Handler().postDelayed(new ShareDismissRunnable(this), 1000);
      }
    }
  }

  // ---------------------------------------------------------------------------

  @Override
  public final void onActivityCreated(Bundle state) {
    super.onActivityCreated(state);

    final SoldedexActivityBase p = (SoldedexActivityBase) getActivity();
    p.getImageFetcher();
    // Fills the media details into the view kept from onCreateView; setupShareMedia needs the host
    // activity for its image fetcher.
    setupShareMedia(view);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Codes 4097 and 4098 match those doShare uses for the Facebook and Twitter authorization
    // screens; other codes go to the superclass. Any result other than RESULT_OK is ignored, so a
    // cancelled authorization leaves the dialog open without posting.
    switch(requestCode) {
      // returning from the authorization screen - share now or sign in with the returned creds
      case 4097:
        if (Activity.RESULT_OK == resultCode) {
          if (isValidFacebookAuthentication()) {
            doShare();
          } else {
            // Authorization returned but the user still has no valid identity, so the Facebook id
            // from the result and the active Facebook session become SSO parameters for signing
            // in, after which ShareSsoCallback shares.
            String     facebookId       = data.getStringExtra("facebook_user_id");
            Session fbSession    = Session.getActiveSession();
            SsoLoginRequest ssoParams = SsoLoginRequest.facebookSSOParams(fbSession, facebookId);
            doSingleSignOnAndCheckAuth(ssoParams, R.string.msg_authorizing_facebook);
          }
        }
        break;
      case 4098:
        if (Activity.RESULT_OK == resultCode) {
          if (isValidTwitterAuthentication()) {
            doShare();
          } else {
            // Twitter credentials come back as key, secret and user id extras in the result
            // instead of a session.
            String oauthKey    = data.getStringExtra("twitter_user_key");
            String oauthSecret = data.getStringExtra("twitter_user_secret");
            String twitterId   = data.getStringExtra("twitter_user_id");

            SsoLoginRequest ssoParams = SsoLoginRequest.twitterSSOParams(oauthKey, oauthSecret, twitterId);
            doSingleSignOnAndCheckAuth(ssoParams, R.string.msg_authorizing_twitter);
          }

        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public final void onCreate(Bundle state) {
    super.onCreate(state);
    // Removes the dialog's title bar while keeping the current theme.
    setStyle(DialogFragment.STYLE_NO_TITLE, this.getTheme());
  }

  @Override
  public final View onCreateView (LayoutInflater inflater, ViewGroup parent,
                                  Bundle savedInstanceState) {

    // Lets the dialog window resize for the soft keyboard instead of being covered by it.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    this.view = inflater.inflate(R.layout.custom_share_dialog_fragment, parent, true);

    setupTitleView(view);

    return this.view;
  }

  @Override
  public final int show(FragmentTransaction transaction, String tag) {
    // Returns -1 instead of a back stack id when showing throws IllegalStateException, which the
    // fragment framework does, for example, after the activity's state is saved; the trace is
    // printed and the dialog is not shown.
    int i = -1;
    try {
      i = super.show(transaction, tag);
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    }

    return i;
  }

  @Override
  public final void show(FragmentManager manager, String tag) {
    // Same guard for the FragmentManager overload, which returns nothing.
    try {
      super.show(manager, tag);
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    }
  }

}
