/*
 * Shows a screen where the user types an email address and asks the server to reset that account's
 * password. Tapping submit reads the field, skips empty input, rejects an address that
 * TimeUtils.isValidEmail refuses, and otherwise posts a ResetPasswordParams request through
 * SoldedexApi with a progress dialog. Feedback goes through showMessage or a long toast, and
 * success hands control to the host activity, which must be a SocialLoginActivity.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SocialLoginActivity;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.ResetPasswordParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.view.ViewUtils;

import org.json.JSONObject;

public class EmailResetPasswordFragment extends EditUserFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		final View v = inflater.inflate(R.layout.email_reset_password_fragment, container, false);
		
        v.findViewById(R.id.top_layout).setBackgroundResource(R.drawable.background);
		
        // Declared final so the anonymous click listener below can read it.
        final EditText txtEmailAddress = (EditText) v.findViewById(R.id.txt_email);
        Button buttonSubmit = (Button) v.findViewById(R.id.btn_submit_email);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String email = txtEmailAddress.getText().toString();
                // An empty field does nothing at all, with no request and no message.
                if (email.length() > 0) {
                    if (!TimeUtils.isValidEmail(email)) {
                        showMessage(getActivity().getString(R.string.invalid_email_address));
                    } else {
                        // Inside onClick, v is the tapped button, not the inflated layout, so
                        // AQuery is built on that view.
                        AQuery aq = new AQuery(getActivity(), v);
                        
                        // params is reused by the callback to judge the response and extract its
                        // error text.
                        ApiParams<String> params = new ResetPasswordParams(txtEmailAddress.getText().toString());
                        
                        // Registered on aq so the dialog stays up while the request runs.
                        aq.progress(ViewUtils.getProgresssDialogWithMessage(getActivity(), R.string.msg_submitting));
                        // When the request fails the callback shows the error message and stays;
                        // otherwise it shows the confirmation and then returns home.
                        SoldedexApi.post(aq, params, new SoldedexAjaxCallback() {
                            public void callback(String url, JSONObject result, AjaxStatus status) {
                            	if (!params.isSuccessfulResult(result)) {
                            		showMessage(params.getErrorMessage(result, status));
                            		return;
                            	}
                            	// The cast on the next line throws ClassCastException unless the
                            	// host activity is a SocialLoginActivity.
                            	Toast.makeText(getActivity().getApplicationContext(), getActivity().getText(R.string.toast_password_reset_confirmation), Toast.LENGTH_LONG).show();
    	        	            ((SocialLoginActivity)getActivity()).showHomeActivity();
                            }
                        });
                    }
                }
            }
        });

        return v;
	}
    
    private void showMessage(String message) {
        Toast toast = Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT);
        // Zero offsets keep the toast exactly centered on screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }	
}
