/*
 * Opens the category screen for an explore tile. On click it starts OnBoardCategoryActivity with
 * the tile's label and category ids as extras, after first setting a Mixpanel people property that
 * names the category to true.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.OnBoardCategoryActivity;
import com.soldedex.Soldedex.model.ImageLabel;

final class CategoryClickListener implements View.OnClickListener {
    final ExploreCategoryAdapter adapter;
    final ImageLabel category;

    CategoryClickListener(ExploreCategoryAdapter exploreCategoryAdapter, ImageLabel category) {
        this.adapter = exploreCategoryAdapter;
        this.category = category;
    }

    @Override
    public final void onClick(View view) {
        String name;
        // With a null category the click does nothing.
        if (this.category != null && (this.category instanceof ImageLabel)) {
            Intent intent = new Intent(this.adapter.activity, OnBoardCategoryActivity.class);
            intent.putExtra("labelId", this.category.getLabelId());
            intent.putExtra("categoryId", this.category.getCategoryId());
            MixpanelAPI.People mixpanel = MixpanelAPI.getInstance(this.adapter.activity, "YOUR_MIXPANEL_TOKEN").getPeople();
            StringBuilder append = new StringBuilder("Android Explore Category ");
            // Ids 1 to 6 match the ids OnBoardExploreFragment gives its tiles; any other id falls
            // back to its number, so id 9 sets "Android Explore Category 9".
            switch (this.category.getCategoryId()) {
                case 1:
                    name = "Celebs";
                    break;
                case 2:
                    name = "Animals";
                    break;
                case 3:
                    name = "Nature";
                    break;
                case 4:
                    name = "Style";
                    break;
                case 5:
                    name = "Travel";
                    break;
                case 6:
                    name = "Action";
                    break;
                default:
                    name = String.valueOf(this.category.getCategoryId());
                    break;
            }
            // The property is set before the activity starts, so it is recorded even when the
            // launch moves away from this screen.
            mixpanel.set(append.append(name).toString(), Boolean.valueOf(true));
            this.adapter.activity.startActivity(intent);
        }
    }
}
