/*
 * Checks the More screen's entries and the pages they open, in English and in Hindi. Each entry is
 * tapped on a freshly built More screen, and the started page is then built from that intent. The
 * help, first aid and about pages must load a bundled asset that exists and is not empty, while
 * the terms page must show its first section heading. The Hindi test builds each page directly, so
 * only the page's choice of content by language is checked.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dp.common.ApplicationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before any test runs.
        TestServer.SERVER.getPort();
    }

    /**
     * Base of the WebView URLs for files bundled in the app's assets.
     */
    private static final String ASSETS = "file:///android_asset/";

    private static void useLanguage(String language) {
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", language, RuntimeEnvironment.getApplication());
    }

    /** Taps an entry of the More screen and returns the page it opens. */
    private static <T extends Activity> T open(int entry, Class<T> page) {
        // A new More screen is built for each entry, so earlier taps leave no intents in its
        // queue.
        HPMore more = Robolectric.setupActivity(HPMore.class);
        more.findViewById(entry).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The page shows the bundled asset at this path, and that asset exists. */
    private static void assertShowsAsset(Activity page, String path) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(ASSETS + path, url);
        try (InputStream in = page.getAssets().open(path)) {
            // read() returns -1 only at end of stream, so this fails when the asset is empty.
            assertTrue(path, in.read() >= 0);
        }
    }

    private static String terms(Activity page) {
        return ((TextView) page.findViewById(R.id.txtHelp)).getText().toString();
    }

    @Test
    public void eachEntryOpensItsEnglishPage() throws Exception {
        useLanguage("english");
        // The version row shows its label and is also the entry that opens the about page.
        assertTrue(((TextView) Robolectric.setupActivity(HPMore.class).findViewById(R.id.version)).getText().toString().endsWith(" Version 1.0"));
        assertShowsAsset(open(R.id.help, HelpActivity.class), "www/help.html");
        assertShowsAsset(open(R.id.first_aid, SafetyTipsActivity.class), "www/first_aid.html");
        assertShowsAsset(open(R.id.version, AboutNirbhayaActivity.class), "about.html");
        assertTrue(terms(open(R.id.tnc, TermsAndConditionsActivity.class)).contains("1. GENERAL"));
    }

    @Test
    public void pagesFollowHindi() throws Exception {
        useLanguage("hindi");
        assertShowsAsset(Robolectric.setupActivity(HelpActivity.class), "www/help_hindi.html");
        assertShowsAsset(Robolectric.setupActivity(SafetyTipsActivity.class), "www/first_aid_hindi.html");
        assertShowsAsset(Robolectric.setupActivity(AboutNirbhayaActivity.class), "about_hindi.html");
        assertTrue(terms(Robolectric.setupActivity(TermsAndConditionsActivity.class)).contains("1. सामान्य"));
    }
}
