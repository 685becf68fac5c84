/*
 * Inflates every file in the layout source directory, one at a time, inside a fresh activity that
 * uses the theme the manifest gives the application. Each file name is mapped to its generated
 * layout id. A layout that is missing from resources or throws while inflating fails the test with
 * its name attached. The directory path is relative to the directory the tests run in.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Every layout in src/main/res/layout inflates under the theme that the manifest gives the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() {
        File[] layouts = new File("src/main/res/layout").listFiles();
        // An empty directory would let the loop pass without checking anything, so at least one
        // layout is required.
        assertNotEquals(0, layouts.length);
        for (File file : layouts) {
            // A fresh activity each: the <fragment> layouts host EditMediaMetadataFragment under one id,
            // and it reads the media from its activity's intent.
            Intent intent = new Intent().putExtra(IntentHelper.EXTRA_MEDIA, "{}");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).create().get();
            int theme = activity.getApplicationInfo().theme;
            // Checking the manifest theme first means a wrong theme fails clearly before any
            // layout is inflated.
            assertEquals(R.style.Theme_Soldedex, theme);
            activity.setTheme(theme);
            String name = file.getName().replace(".xml", "");
            // A file such as foo.xml becomes foo. getIdentifier returns 0 when no layout resource
            // has that name.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertNotEquals(name, 0, id);
            try {
                // The layout is inflated against a throwaway parent with attach set to false, so
                // its layout params are resolved without the view being added anywhere.
                assertNotNull(activity.getLayoutInflater().inflate(id, new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                // Wrapping the exception puts the failing layout's name in the report.
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
