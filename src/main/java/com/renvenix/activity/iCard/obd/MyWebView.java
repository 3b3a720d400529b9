/*
 * Full-screen viewer for a bundled HTML help page picked by the "pidValue" extra. It lists the
 * assets' Html folder and, only when name + ".htm" is there, loads that page with JavaScript on
 * and reports load progress to the window. Otherwise it shows a hint string instead. The home
 * button finishes with RESULT_OK and an empty intent.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

public class MyWebView extends Activity {
	private WebView webView;
	private TextView view_text;
	private ImageButton car_state_home_button;
	String[] pages;
	boolean pageFound = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// web全屏控制
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.uiwebview);
		webView = (WebView) findViewById(R.id.webview);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// For example, pidValue "0d" makes the code look for "0d.htm".
		String name = bundle.getString("pidValue");
		// Colour 0 is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		AssetManager am = getAssets();
		view_text = (TextView) findViewById(R.id.webview_textview);

		try {
			// Only an exact match of name + ".htm" in the Html asset folder sets pageFound. If
			// listing fails, pageFound stays false and the hint is shown.
			pages = am.list("Html");
			for (int i = 0; i < pages.length; i++) {
				if (pages[i].equals(name + ".htm")) {
					pageFound = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pageFound) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// WebView reports 0 to 100, while the window progress scale runs 0 to 10000;
					// 50 becomes 5000.
					MyWebView.this.setProgress(progress * 100);
				}
			});
			if (URLUtil.isAssetUrl("file:///android_asset/Html/" + name + ".htm")) {
				webView.loadUrl("file:///android_asset/Html/" + name + ".htm");
			}
		} else {
			view_text.setText(getResources().getString(R.string.my_web_text_hint));
		}

		car_state_home_button = (ImageButton) findViewById(R.id.carstate_home);
		car_state_home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				MyWebView.this.setResult(Activity.RESULT_OK, intent);
				MyWebView.this.finish();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
