/*
 * Robolectric tests of the start screen. Each test points the "hosting" system property at a
 * temporary file holding a JSON config, or at no file, and builds MainActivity. It then checks the
 * button's text, the ads the screen adds and the screen a click opens. The ads come from the stub
 * classes, so the interstitial becomes loaded only after the main looper idles, and showing it
 * closes it at once.
 */
package info.zenvifen.buildingmod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.zenvifen.bgprocess.DownloadFileAsync;
import info.zenvifen.bgprocess.FirstTimePref;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The two labels checked on the button: the tests see RATE only on a first run with sts "1",
     * and CLICK in every other case.
     */
    private static final String RATE = "rate 5 star for unlock";
    private static final String CLICK = "click here";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void newProcess() {
        // Static fields outlive one test in the same JVM, so they are cleared to make each test
        // start like a new process.
        FirstTimePref.firsttime = null;
        DownloadFileAsync.response = "";
        // the download runs at once; its result is handed on when the main thread is idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the screen with its config at a file holding this text, or at no file for null. */
    private ActivityController<MainActivity> start(String config) throws Exception {
        File file = folder.newFile();
        // Deleting the new file leaves a URI that names no file, which stands for a host that
        // cannot be reached.
        if (config == null) file.delete(); else Files.write(file.toPath(), config.getBytes("UTF-8"));
        // A System property stays set after this test ends, so a test that skips start sees the
        // last URI set.
        System.setProperty("hosting", file.toURI().toString());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Values are not escaped, so arguments must not contain quotes; for example config("1", "p")
     * gives {"sts":"1","banner":"b-7","full":"f-7","pg":"p"}.
     */
    private static String config(String sts, String pg) {
        return "{\"sts\":\"" + sts + "\",\"banner\":\"b-7\",\"full\":\"f-7\",\"pg\":\"" + pg + "\"}";
    }

    private static Button button(MainActivity activity) {
        return activity.findViewById(R.id.btn_webview1);
    }

    private static String started(MainActivity activity) {
        // getNextStartedActivity consumes the intent it returns, and if nothing was started this
        // throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchShowsSplashForFiveSecondsOverTheButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splashImageView);

        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(button(activity));
        // After 4 seconds the splash still shows, and after 1 more it is gone, so it hides between
        // the fourth and fifth second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void firstRunMayAskForRatingOnlyOnce() throws Exception {
        MainActivity first = start(config("1", "p")).get();

        String word = button(first).getText().toString();
        // On a first run either label may appear, so both are accepted; the first-run flag must be
        // cleared either way.
        assertTrue(word, word.equals(RATE) || word.equals(CLICK));
        assertFalse(FirstTimePref.getInstances(first).getFIRST());
        // Preferences persist within the test, so a second activity sees a run that is not the
        // first and must show CLICK.
        assertEquals(CLICK, button(start(config("1", "p")).get()).getText().toString());
    }

    @Test
    public void lastLineOfConfigSetsBannerAtBottomAndInterstitial() throws Exception {
        // The first line, "{}", has no ids; a banner of "b-7" proves that only the last line is
        // used.
        MainActivity activity = start("{}\n" + config("0", "p") + "\n").get();

        RelativeLayout parent = activity.findViewById(R.id.parent_layout);
        // The layout holds two children of its own (see the last test), so the banner is appended
        // as the third.
        AdView banner = (AdView) parent.getChildAt(2);
        assertEquals("b-7", banner.getAdUnitId());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals("f-7", MainActivity.INTERSTITIAL_ID);
    }

    @Test
    public void clickHereOpensMenuAndShowsLoadedInterstitial() throws Exception {
        MainActivity activity = start(config("0", "p")).get();
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // Reading the private field by reflection ties this test to the name mInterstitialAd.
        InterstitialAd ad = (InterstitialAd) field.get(activity);
        assertEquals(CLICK, button(activity).getText().toString());
        // Already true here, so the stub's posted load has run by the time setup returns.
        assertTrue(ad.isLoaded());

        button(activity).performClick();

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The stub's show clears loaded and calls onAdClosed before returning; the assertion after
        // the idle shows that the activity's listener requests a new ad.
        assertFalse("shown", ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("loaded again when closed", ad.isLoaded());
        assertNotNull(Robolectric.buildActivity(MenuActivity.class, menu).setup().get());
    }

    @Test
    public void rateOpensPageOrStoreThenMenuOnReturn() throws Exception {
        String[][] cases = {{"https://rate.example/p", "https://rate.example/p"},
                {"info.example.app", "market://details?id=info.example.app"}};
        for (String[] c : cases) {
            ActivityController<MainActivity> controller = start(config("1", c[0]));
            MainActivity activity = controller.get();
            // The text is forced because a first run may not show RATE.
            button(activity).setText(RATE);

            button(activity).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(c[1], view.getDataString());

            // Leaving for the rating page and coming back must reset the label and open the menu.
            controller.pause().stop().restart().start().resume();
            assertEquals(CLICK, button(activity).getText().toString());
            assertEquals(MenuActivity.class.getName(), started(activity));
        }
    }

    @Test
    public void unreachableHostOrBadConfigKeepsButtonAndAddsNoAds() throws Exception {
        // null means a missing file, which stands for an unreachable host; "not json" is a config
        // that fails to parse.
        for (String config : new String[] {null, "not json"}) {
            MainActivity activity = start(config).get();

            assertEquals(CLICK, button(activity).getText().toString());
            // Two children means that no banner was added.
            assertEquals(2, ((RelativeLayout) activity.findViewById(R.id.parent_layout)).getChildCount());
            button(activity).performClick();
            assertEquals(MenuActivity.class.getName(), started(activity));
        }
    }
}
