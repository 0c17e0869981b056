/*
 * Full-screen dialog that shows a web page listing other games. It builds the page URL from the
 * base URL, bundle id and platform in its arguments. Links the page follows open outside the app
 * instead of inside the WebView, with fixed fallback pages if that fails. A progress bar covers
 * each page load, and load errors show a toast. onDestroy releases the WebView.
 */
package com.obvilor.noodlenews.promotion;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import timber.log.Timber;

public class MoreGamesFragment extends DialogFragment {

  public static final String TAG = "[NN]MoreGamesFragment";

  private ProgressBar _progressBar = null;
  private WebView _webView = null;
  private String uri, platform, bundleId;


  /**
   * Shared by setArguments and view restore so that both paths read the same three keys.
   */
  protected void parseBundle(Bundle bundle) {
    uri = bundle.getString("more_games_url");
    platform = bundle.getString("platform");
    bundleId = bundle.getString("bundle_id");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("more_games_url", uri);
    outState.putString("platform", platform);
    outState.putString("bundle_id", bundleId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setArguments(Bundle bundle) {
    parseBundle(bundle);
    super.setArguments(bundle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      parseBundle(savedInstanceState);
    }

    View dialogView = inflater.inflate(R.layout.news_more_games, null);

    _webView = (WebView) dialogView.findViewById(R.id.web_view);
    _webView.setWebViewClient(new MoreGamesWebViewClient());
    WebSettings settings = _webView.getSettings();
    // JavaScript is enabled for the loaded page.
    settings.setJavaScriptEnabled(true);

    _progressBar = (ProgressBar)dialogView.findViewById(R.id.progress_bar);
    _progressBar.setVisibility(View.VISIBLE);

    ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.close_button);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDialog().dismiss();
      }
    });

    // Needs a non-null more_games_url. A base path of /api becomes /api/more_games/ followed by
    // the bundle_id, platform, version and amzn=1 query parameters.
    Uri.Builder builder = Uri.parse(uri).buildUpon();
    builder.appendEncodedPath("more_games/")
      .appendQueryParameter("bundle_id", bundleId)
      .appendQueryParameter("platform", platform)
      .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION)
      .appendQueryParameter("amzn", "1");

    String url = builder.build().toString();

    Timber.d("MORE GAMES WEBVIEW LOADING - " + url);

    _webView.loadUrl(url);

    return dialogView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoodleNewsDialog);
  }

  @Override
  public void onDestroy() {
    // Clears the cache and destroys the WebView so it is not kept after the dialog is gone.
    super.onDestroy();

    if (_webView != null) {
      _webView.clearCache(true);
      _webView.destroyDrawingCache();
      _webView.destroy();
      _webView = null;
    }
  }

  private class MoreGamesWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      try {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      } catch (Exception e) {
        try {
          // Store-style URLs fall back to a fixed developer store page; all others fall back to a
          // fixed games page.
          if (url.startsWith("market://") || url.startsWith("http://play.google.com/store/apps/")) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Studio")));
          } else {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.games-studio.example/games/")));
          }
        } catch (Exception ex) {
          return false;
        }
      }
      return true;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Newer platforms call this overload, which passes the URL to the string version so both
      // behave the same.
      return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Hides the spinner when a page finishes, including one that failed to load.
      _progressBar.setVisibility(View.GONE);
      super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      _progressBar.setVisibility(View.VISIBLE);
      _progressBar.bringToFront();
      super.onPageStarted(view, url, favicon);
    }

    public void loadingFailed() {
      // Toast shown by both onReceivedError overloads.
      Toast.makeText(getActivity(), "Other games cannot currently be viewed.  Please try again later.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadingFailed();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        loadingFailed();
    }
  }
}
