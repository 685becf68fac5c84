/*
 * Handles the server reply to a profile update sent by EditProfileSaveListener, which gives it the
 * fragment and so the activity. A failed reply shows a toast and leaves the screen open. A
 * successful reply rebuilds the logged-in user, hands it to SoldedexApp.handleLoginSuccess,
 * records the update through the request and closes the activity. Nothing happens once the
 * fragment has lost its activity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Context;
import android.widget.Toast;

import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.ProfileUpdateRequest;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

final class EditProfileCallback extends JsonObjectRequest
{
    private final EditProfileSaveListener saveListener;
    private final ProfileUpdateRequest profileRequest;

    EditProfileCallback(EditProfileSaveListener saveListener, ProfileUpdateRequest profileRequest)
    {
        this.saveListener = saveListener;
        this.profileRequest = profileRequest;
    }

    @Override
    public void callback(String url, Object result, com.androidquery.callback.AjaxStatus response)
    {
        JSONObject jo = (JSONObject) result;
        // Replies can arrive after the user has left the screen; with no activity there is no
        // context for toasts, preferences or finish, so the reply is dropped.
        if (saveListener.profileFragment.getActivity() != null)
        {
            if (!profileRequest.isSuccessfulResult(jo))
            {
                Toast.makeText(saveListener.profileFragment.getActivity().getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            } else
            {
                SoldedexUser savedUser;
                try
                {
                    // keep the session token of the stored user on the updated user
                    JSONObject storedUser = new JSONObject(saveListener.profileFragment.getActivity().getSharedPreferences("private", Context.MODE_PRIVATE).getString("soldedex-user", null));
                    // Takes the first entry of the reply's users array; a missing array makes this
                    // line throw, and the catch handles that.
                    JSONObject updatedUser = jo.optJSONArray("users").optJSONObject(0);
                    updatedUser.put("token", storedUser.getString("token"));
                    savedUser = new SoldedexUser(updatedUser);
                } catch (Exception e)
                {
                    // Any failure above, such as no stored user or no token in it, falls back to
                    // the request's own parsing of the reply.
                    savedUser = profileRequest.getUser(jo);
                }
                ((SoldedexApp) saveListener.profileFragment.getActivity().getApplication()).handleLoginSuccess(savedUser);

                profileRequest.track(saveListener.profileFragment.getActivity());

                saveListener.profileFragment.getActivity().finish();
            }
        }
    }
}
