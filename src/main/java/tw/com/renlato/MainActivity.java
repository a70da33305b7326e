/*
 * Shows the mobile web site in a WebView and links it to Android. InitWebView loads the site's
 * index page. Links on the same site stay in the WebView, phone links go to the dialer, and other
 * links go to outside apps. After each page load the app's version code is pushed into the page.
 * Pages call back through the JavaScriptInterface registered as JSInterface to open URLs, start
 * apps or show dialogs. At start the activity compares package version codes and may offer an
 * update dialog, and the back key walks WebView history until the index page is reached.
 */
package tw.com.renlato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Base URL of the site. The start page is built from it, and isAppSiteUrl compares its scheme
     * and host.
     */
    private String mstrWebSite = "https://teaching.hospital.example/mobile2";
    private WebView webView;
    /**
     * A second instance, apart from the one registered with the WebView, used only from Java to
     * show the update dialog.
     */
    private JavaScriptInterface mJavascriptInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.Theme_RENLATO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InitWebView();

        // Must be created before CompareVersionWithGooglePlay, which uses it to show the update
        // dialog.
        mJavascriptInterface = new JavaScriptInterface(MainActivity.this);

        CompareVersionWithGooglePlay();

    }

    private void ShowAlertDialog (String title, String message) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.show();
    }



    private void InitWebView ()
    {
        webView = findViewById(R.id.myWebView);
       JavaScriptInterface jsInterface = new JavaScriptInterface (MainActivity.this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(jsInterface,"JSInterface");
        //對連結的處理，本站連結繼續在程式內開啟，其他連結以外部瀏覽器開啟
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never follows a link by itself; site
                // links are loaded explicitly with loadUrl instead.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                    // After the dialer is started, or if no dialer app is found, the current page
                    // is reloaded.
                    view.reload();
                    return true;
                }else if (isAppSiteUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }else{
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                    return true;
                }
            }
            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Runs after every finished load, reloads included. It calls a page-defined
                // function with the version code as a string, e.g. Set_AppVersion("18") for
                // VERSION_CODE 18.
                webView.evaluateJavascript("javascript: Set_AppVersion(\"" + BuildConfig.VERSION_CODE + "\")", null);
            }
        });

        // 設置一開始開啟的頁面
        webView.loadUrl(mstrWebSite + "/index.html");


    }

    /**
     * Only scheme and host are compared, case-insensitively; path, port and query are ignored. So
     * any path on the same host stays in the app, while a subdomain of the host counts as outside.
     */
    private boolean isAppSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri site = Uri.parse(mstrWebSite);
        return site.getScheme() != null && site.getScheme().equalsIgnoreCase(uri.getScheme())
                && site.getHost() != null && site.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Goes back unless the current URL is the index page without an anchor. For example,
     * index.html#news goes back, but plain index.html returns false. The return value reports
     * whether a step back was taken.
     */
    private boolean canWebViewGoBack() {
        // 首頁（不含錨點）不再往回
        if (webView.canGoBack() && (!webView.getUrl().startsWith("https://teaching.hospital.example/mobile2/index.htm") || webView.getUrl().contains("#"))) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Any exception from the check is swallowed, so a failure just means no dialog.
     */
    private  void CompareVersionWithGooglePlay() {
        try
        {

            VersionChecker versionChecker = new VersionChecker();
            boolean boolHasNewVersionInStore = versionChecker.isUpdateAvailable(getApplicationContext());
            if (boolHasNewVersionInStore)
        {
            mJavascriptInterface.Msgbox_WhenNeedUpdateAPP ("有新版本", "有最新版本，建議前往更新！");
        }

        } catch (Exception ex) {
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of the back key with WebView history left tries to step back, and
        // only on versions above Lollipop; a consumed step returns true here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && webView.canGoBack()) {


            Log.d("CDA","onKeyDown Called");

            if (canWebViewGoBack())
            {
                return true;
            }
        }

        // Otherwise the back key closes the activity before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();

        return super.onKeyDown(keyCode, event);
    }
  


    /**
     * super is not called, so this path never closes the activity; when the WebView cannot go
     * back, the press does nothing.
     */
    @Override
    public void onBackPressed() {
        canWebViewGoBack();
    }



    public class VersionChecker {

        /**
         * Reads the version code of the running package and of the package "tw.com.ygh.renlato".
         * It is true only when the first is lower, and false when the lookup throws
         * NameNotFoundException.
         */
        public boolean isUpdateAvailable(Context appContext) {
            PackageInfo packageInfo;

            try {
                packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                //Current Version Code of the app
                int currentVersionCode = packageInfo.versionCode;

                int newestVersionCode = appContext.getPackageManager().getPackageInfo("tw.com.ygh.renlato", 0).versionCode;

                if (currentVersionCode < newestVersionCode) {
                    return true;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    public class JavaScriptInterface {

        private Activity mActivity;


        public JavaScriptInterface(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void OpenBrowser(String strURL) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
            startActivity(browserIntent);

        }

        /**
         * Starts the installed app's launcher activity, or opens its store page when the package
         * has no launch intent.
         */
        @JavascriptInterface
        public void StartAPP(String strPackageName) {

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(strPackageName);

            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName));
                startActivity(browserIntent);
            }
        }

        @JavascriptInterface
        public void Msgbox(String title, String msg) {
            // Bridge calls arrive off the UI thread, so the dialog is built and shown on the UI
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
            dlg.setTitle(title);
            dlg.setMessage(msg);
            dlg.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
                }
            });

        }

        /**
         * Called directly on the UI thread from onCreate. "前往更新" opens the store page; "取消" only
         * closes the dialog.
         */
        private void Msgbox_WhenNeedUpdateAPP (String title, String msg) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
            dlg.setTitle(title);
            dlg.setMessage(msg);
            DialogInterface.OnClickListener onUpdate = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tw.com.ygh.renlato"));
                    startActivity(browserIntent);
                }
            };
            DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //Action for "Cancel".
                }
            };




            dlg.setPositiveButton("前往更新",onUpdate);
            dlg.setNegativeButton("取消",onCancel);
            dlg.show();

        }
    }




}
