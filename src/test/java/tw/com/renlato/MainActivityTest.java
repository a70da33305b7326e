/*
 * Robolectric tests of MainActivity, each run on a fresh activity that start() builds from the
 * package's launch intent before every test. start() stores the activity, its WebView, that view's
 * shadow and the object registered under "JSInterface", which the tests share. Through these
 * handles the tests check the WebView settings, which URLs stay in the WebView, the version script
 * sent to finished pages, back-key handling, and the bridge methods called from page script.
 */
package tw.com.renlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Base URL of the site. URLs under it load inside the WebView and any other http link is
     * handed to another app, as linksOpenInTheRightPlace shows.
     */
    private static final String SITE = "https://teaching.hospital.example/mobile2";
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    /**
     * Null if the activity registered no object under "JSInterface", which
     * startLoadsTheSiteWithTheBridge checks.
     */
    private MainActivity.JavaScriptInterface bridge;

    /** Starts the app as the launcher does: through its package's launch intent. */
    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest makes MainActivity the launcher entry of this package.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the first page load and
        // the WebViewClient exist before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        webView = activity.findViewById(R.id.myWebView);
        shadowWebView = shadowOf(webView);
        bridge = (MainActivity.JavaScriptInterface) shadowWebView.getJavascriptInterface("JSInterface");
    }

    /**
     * Removes and returns the oldest intent the activity started, or null when there is none, so
     * each call consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startLoadsTheSiteWithTheBridge() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getJavaScriptCanOpenWindowsAutomatically());
        assertNotNull(bridge);
        assertEquals(SITE + "/index.html", shadowWebView.getLastLoadedUrl());
        // the update check finds no newer tw.com.ygh.renlato than this app itself
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void linksOpenInTheRightPlace() {
        WebViewClient client = shadowWebView.getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0212345678"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        // Dialing also triggers exactly one reload of the WebView.
        assertEquals(1, shadowWebView.getReloadInvocations());

        // A page under SITE is loaded by the WebView itself, and no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, SITE + "/news.html"));
        assertEquals(SITE + "/news.html", shadowWebView.getLastLoadedUrl());
        assertNull(nextStarted());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/page", view.getDataString());
        // The last loaded URL is still the news page, so the outside link was never loaded in the
        // WebView.
        assertEquals(SITE + "/news.html", shadowWebView.getLastLoadedUrl());

        // with no app to open it, nothing breaks
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so these calls must catch it and still return true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0212345678"));
    }

    @Test
    public void finishedPageIsToldTheAppVersion() {
        shadowWebView.getWebViewClient().onPageFinished(webView, SITE + "/index.html");
        // The script is compared as a literal string, so spacing and quoting around the version
        // must match exactly.
        assertEquals("javascript: Set_AppVersion(\"18\")", shadowWebView.getLastEvaluatedJavascript());
    }

    private boolean backKey() {
        // True means the activity consumed the key.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backStepsThroughTheSiteButNotPastHome() {
        shadowWebView.pushEntryToHistory(SITE + "/index.html");
        shadowWebView.pushEntryToHistory(SITE + "/news.html");
        // Two history entries make canGoBack true, so the back key goes back once and is consumed.
        assertTrue(backKey());
        assertEquals(1, shadowWebView.getGoBackInvocations());

        // A fragment on the home page still counts as not home, so back goes back again.
        shadowWebView.pushEntryToHistory(SITE + "/index.html#news");
        activity.onBackPressed();
        assertEquals(2, shadowWebView.getGoBackInvocations());

        shadowWebView.pushEntryToHistory(SITE + "/index.html");
        // On the exact home URL, onBackPressed neither goes back nor finishes the activity.
        activity.onBackPressed();
        assertEquals(2, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Keys other than back never finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
        // The back key on the home page finishes the activity instead of going back.
        backKey();
        assertEquals(2, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openBrowserOpensTheUrlOutside() {
        bridge.OpenBrowser("https://other.example/");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/", view.getDataString());
    }

    @Test
    public void startAppStartsAnInstalledAppElseItsStorePage() {
        bridge.StartAPP(BuildConfig.APPLICATION_ID);
        // An installed package is started through its launch intent, here this app's own
        // MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        bridge.StartAPP("com.example.absent");
        // A package with no launch intent falls back to its store page, with the package name
        // appended as the id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.absent", nextStarted().getDataString());
    }

    @Test
    public void msgboxShowsTitleMessageAndOk() throws InterruptedException {
        // the WebView calls the bridge on a thread of its own
        Thread bridgeThread = new Thread(() -> bridge.Msgbox("標題", "訊息"));
        bridgeThread.start();
        bridgeThread.join();
        // The dialog is only showing once the main looper has run its pending work, so the test
        // joins the bridge thread and then idles the looper.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("標題", shadowOf(dialog).getTitle());
        assertEquals("訊息", shadowOf(dialog).getMessage());
        assertEquals("確定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }
}
