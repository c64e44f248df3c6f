/*
 * Shows a single web page in a WebView inside a fragment. newWebViewFragment stores the URL in the
 * arguments, onCreateView inflates the layout, and onViewCreated configures the WebView and loads
 * that URL. reload refreshes the page afterwards.
 */
package ru.lantevio.NSUWeatherWidget.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import ru.lantevio.NSUWeatherWidget.R;

public class WebViewFragment extends Fragment {

  private static final String URL_KEY = "url";

  private String mUrl;
  private WebView mWebView;

  /**
   * Kept public so the framework can recreate the fragment. Calling it directly leaves no URL in
   * the arguments.
   */
  @Deprecated
  public WebViewFragment() {
    //Required empty public constructor
  }

  /**
   * The page is kept in the arguments, which the framework hands back to the fragment it recreates
   * through the no-argument constructor.
   */
  public static WebViewFragment newWebViewFragment(String webpage) {
    WebViewFragment fragment = new WebViewFragment();
    Bundle args = new Bundle();
    args.putString(URL_KEY, webpage);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.web_view_fragment_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mWebView = view.findViewById(R.id.webView);
    WebSettings webSettings = mWebView.getSettings();

    //form data
    webSettings.setSaveFormData(false);
    webSettings.setAllowFileAccess(false);

    //Javascript
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);

    //viewing
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);

    // Rendering for this view is done in software rather than on a hardware layer.
    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // This needs the arguments set by newWebViewFragment, because a fragment built with the bare
    // constructor has none.
    mUrl = getArguments().getString(URL_KEY);
    mWebView.loadUrl(mUrl);
  }

  /**
   * Only valid after onViewCreated, since mWebView is assigned there.
   */
  public void reload(){
    mWebView.reload();
  }
}
