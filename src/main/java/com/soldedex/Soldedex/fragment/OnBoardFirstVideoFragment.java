/*
 * Customizes the onboarding first-video screen built on VideoLibraryFragment. It marks the app's
 * first run when it inflates its layout, and it records "Skip" as the onboard video source in
 * Mixpanel when either button is pressed; the post button then also opens the personal feed.
 */
package com.soldedex.Soldedex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.SoldedexApi;

public final class OnBoardFirstVideoFragment extends VideoLibraryFragment {
    @Override
    protected final View inflateViewLayout(LayoutInflater inflater, ViewGroup container) {
        // This is set on every inflate, not just the first.
        SoldedexApi.setFirstRun(true);
        View view = inflater.inflate(R.layout.on_board_first_video_fragment, container, false);
        View theLayout = view.findViewById(R.id.top_layout);
        // Only OutOfMemoryError is caught here; any other failure still propagates.
        try {
            theLayout.setBackgroundResource(R.drawable.background);
        } catch (OutOfMemoryError e) {
            // the background is left out when it does not fit in memory
        }
        return view;
    }

    @Override
    protected final void onBackButtonClick() {
        MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople().set("Android Onboard Video Source", "Skip");
    }

    @Override
    protected final void onPostButtonClick() {
        MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople().set("Android Onboard Video Source", "Skip");
        ((SoldedexActivityBase) getActivity()).startPersonalFeedActiviy();
    }
}
