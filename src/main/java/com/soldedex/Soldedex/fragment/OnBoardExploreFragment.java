/*
 * Shows the onboarding explore screen: a grid of six fixed category tiles, with back and post
 * buttons in place of the hidden action bar. Building the grid waits for layout, because
 * onCreateView registers GridLayoutListener, which measures the grid and stores the tile height in
 * the static thumbHeight. Only then does it call loadOnBoardExplore, whose adapter reads that
 * height. The post button picks the next onboarding step from the logged-in user's linked
 * identities.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.soldedex.Soldedex.OnBoardFirstVideoActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.ImageLabel;

import java.util.ArrayList;
import java.util.List;

public final class OnBoardExploreFragment extends Fragment {
    /**
     * Static and shared with ExploreCategoryAdapter; it stays 0 until the grid's first layout.
     */
    static int thumbHeight = 0;
    GridView gridView = null;

    final void loadOnBoardExplore() {
        List<ImageLabel> imgaes = new ArrayList();
        // The third argument is the category id, which CategoryClickListener maps to a name for
        // ids 1 to 6, so the two must stay in step.
        imgaes.add(new ImageLabel(R.string.explore_celebs, R.drawable.explore_celebs, 1));
        imgaes.add(new ImageLabel(R.string.explore_action, R.drawable.explore_action, 6));
        imgaes.add(new ImageLabel(R.string.explore_style, R.drawable.explore_style, 4));
        imgaes.add(new ImageLabel(R.string.explore_nature, R.drawable.explore_nature, 3));
        imgaes.add(new ImageLabel(R.string.explore_animals, R.drawable.explore_animals, 2));
        imgaes.add(new ImageLabel(R.string.explore_travel, R.drawable.explore_travel, 5));
        if (!imgaes.isEmpty()) {
            this.gridView.setAdapter(new ExploreCategoryAdapter(getActivity(), imgaes));
        }
    }

    protected final View inflateViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.on_board_explore_fragment, container, false);
    }

    protected final void onBackButtonClick() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateViewLayout(inflater, container);
        setupCustomActionBar(view);
        this.gridView = (GridView) view.findViewById(R.id.on_board_explore_grid);
        // The grid has not been measured at this point, so tile sizing is left to the layout
        // listener.
        this.gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        return view;
    }

    protected final void onPostButtonClick() {
        // The anonymous user is compared by reference with the shared instance, and in that case
        // the screen just closes.
        if (SoldedexApi.ANONYMOUS_USER == SoldedexApi.getLoggedInUser()) {
            getActivity().finish();
            return;
        }
        SoldedexIdentity facebook = SoldedexApi.getLoggedInUser().getFacebookIdentity();
        SoldedexIdentity twitter = SoldedexApi.getLoggedInUser().getTwitterIdentity();
        // A valid Facebook identity, or no valid identity at all, opens OnBoardFirstVideoActivity
        // and closes this screen; only a valid Twitter identity without a valid Facebook one goes
        // straight to the personal feed.
        if (facebook == null || !facebook.isValid()) {
            if (twitter == null || !twitter.isValid()) {
                startActivity(new Intent(getActivity(), OnBoardFirstVideoActivity.class));
                getActivity().finish();
                return;
            }
            ((SoldedexActivityBase) getActivity()).startPersonalFeedActiviy();
            return;
        }
        startActivity(new Intent(getActivity(), OnBoardFirstVideoActivity.class));
        getActivity().finish();
    }

    protected final void setupCustomActionBar(View view) {
        ((SoldedexActivityBase) getActivity()).getSupportActionBar().hide();
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        ImageButton btnPost = (ImageButton) view.findViewById(R.id.btn_post);
        btnBack.setOnClickListener(new BackClickListener(this));
        btnPost.setOnClickListener(new PostClickListener(this));
    }
}
