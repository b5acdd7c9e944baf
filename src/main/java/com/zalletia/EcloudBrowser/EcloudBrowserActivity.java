/*
 * Browser screen that loads the URL from the launching intent into a WebView, with toolbar actions
 * and page callbacks handled by separate listener classes. It controls the remote device through a
 * MediaPlayerClient built on the shared ContextApp. onCreate decrypts the server config and user
 * agent, then must call findViews before setupWebView, because setup dereferences every view.
 * Volume keys go to the remote, and Back walks the WebView history. onResume sends the user back
 * to device search when no socket exists. Otherwise it schedules connectionCheck, while
 * checkRemoteStatus counts lost-connection results.
 */
package com.zalletia.EcloudBrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalletia.crypto.StringDecryptor;
import com.zalletia.remote.MediaPlayerClient;

import java.lang.reflect.InvocationTargetException;

public class EcloudBrowserActivity extends Activity{
	ContextApp app;
	Handler handler;
	private final int statusIdle = 1;
	private final int statusPlaying = 9;
	private final int statusPaused = 8;

	private Button shareButton;
	private Button refreshButton;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView closeButton;
	private ImageView addMarkButton;
	ImageView playVideoButton;
	ImageView playUrlButton;

	MediaPlayerClient remoteControl;
	private ImageView connectionFlag;
	String pageTitle;
	String pageUrl;
	String sentUrl;
	private String cachedUrl;
	private String cachedTitle;
	String startUrl;
	String receivedTitle;
	boolean remoteActive;
	private String lastTitle;
	WebView webView;
	ProgressBar progressBar;
	boolean backPressed;
	boolean paused;
	String serverConfig;
	private String userAgent;
	int retryCount;
	volatile boolean loading;
	boolean disconnected;
	private Runnable connectionCheck;
	int reconnectAttempts;
	public EcloudBrowserActivity(){
		shareButton = null;
		refreshButton = null;
		pageTitle = null;
		pageUrl = null;
		sentUrl = null;
		cachedUrl = null;
		cachedTitle = null;
		startUrl = null;
		receivedTitle = null;
		remoteActive = false;
		lastTitle = null;
		webView = null;
		backPressed = false;
		paused = false;
		serverConfig = null;
		userAgent = null;
		retryCount = 0;
		loading = false;
		// The Handler is created with the activity object, so it posts to that thread's Looper.
		// onResume schedules connectionCheck on it.
		handler = new Handler();
		disconnected = false;
		connectionCheck = new PlaybackTicker(this);
		reconnectAttempts = 0;
	}

	/**
	 * Needs findViews to have run first. It also creates remoteControl, which onKeyDown and
	 * checkRemoteStatus depend on.
	 */
	private void setupWebView(){
		app = (ContextApp)getApplication();
		remoteControl = new MediaPlayerClient(app);
		progressBar.setMax(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// userAgent is still null here if decryption in onCreate threw.
		webView.getSettings().setUserAgentString(userAgent);
		// Below 4.4 the page's scripts could reach any Java class through the object's getClass.
		if(Build.VERSION.SDK_INT >= 19)
			webView.addJavascriptInterface(new SourceDetector(this), "local_obj");
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		backButton.setOnClickListener(new BackClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		playVideoButton.setOnClickListener(new PlayVideoClickListener(this));
		playUrlButton.setOnClickListener(new PlayUrlClickListener(this));
		addMarkButton.setOnClickListener(new AddBookMarkClickListener(this));
		remoteActive = false;
		loading = true;
		webView.requestFocus();
		String url = getIntent().getStringExtra("URL");
		// With no "URL" extra nothing is loaded, and startUrl stays null.
		if(url != null)
			webView.loadUrl(url);
		startUrl = url;
		// The check is a prefix match on the release string. For example, "4.4.2" turns zoom
		// controls off and "5.0" turns them on.
		if(Build.VERSION.RELEASE.startsWith("3.") || Build.VERSION.RELEASE.startsWith("4."))
			webView.getSettings().setBuiltInZoomControls(false);
		else
			webView.getSettings().setBuiltInZoomControls(true);
	}

	// Calls a no-argument WebView method by name, ignoring it if unavailable
	private void invokeWebView(String methodName){
		try{
			// This also makes the call a no-op once onDestroy has nulled webView. Exceptions
			// thrown inside the invoked method are swallowed as well.
			if(webView != null)
				WebView.class.getMethod(methodName).invoke(webView);
		}
		catch(NoSuchMethodException e){
		}
		catch(IllegalAccessException e){
		}
		catch(InvocationTargetException e){
		}
	}

	/**
	 * The IDs resolve only after setContentView(R.layout.browser_webview), so onCreate calls this
	 * after that.
	 */
	private void findViews(){
		webView = (WebView)findViewById(R.id.openNetworkWebView);
		backButton = (ImageView)findViewById(R.id.web_prev);
		forwardButton = (ImageView)findViewById(R.id.web_next);
		closeButton = (ImageView)findViewById(R.id.web_home);
		addMarkButton= (ImageView)findViewById(R.id.web_bookmark);
		progressBar= (ProgressBar)findViewById(R.id.opennetwork_progressbar);
		connectionFlag= (ImageView)findViewById(R.id.connection_flag2);
		playVideoButton= (ImageView)findViewById(R.id.btn_opennetwork_web_play);
		playUrlButton= (ImageView)findViewById(R.id.btn_sendtv);
	}

	// After repeated -6 results the connection is treated as lost
	final int checkRemoteStatus(){
		// A status of -6 is counted and any other status resets the count. The test uses the value
		// before the increment, so the eighth consecutive -6 (old value 7 > 6) opens
		// FindDeviceActivity and finishes this screen.
		int status = remoteControl.queryStatus();
		if(status == -6){
			if(reconnectAttempts++ > 6){
				Intent intent = new Intent(this, FindDeviceActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The toast is posted through runOnUiThread, so this method can be called from a
				// thread other than the UI thread.
				runOnUiThread(new DisconnectToast(this));
				finish();
			}
		} else{
			reconnectAttempts = 0;
		}
		// The raw status is returned even on the path that finishes the activity.
		return status;
	}

	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser_webview);
		// Any exception leaves serverConfig and/or userAgent null, and the screen is still built.
		try{
			StringDecryptor decryptor = new StringDecryptor();
			serverConfig = decryptor.decrypt("3f90a16e7d7b6e177b37dd707c786c846e6a538e3f2a09c7b62fe50b2755ed3502bfae6ca6bd2b64ff545c3119f8d9a0db931df23ed924a933e0b1a7893b974b2272ec23e5db11d037c239181d1b5dc4c9f06f046dcf6b2fc8a07e1e6310f233b1306ad43d2e2c2ae8ca6eb8d091465baee81ef0b7a9bd8aaf899096d7eb0a0522dedc6a58509734d2efc60b4a0afb5518bc095251f82b358ae8ae036c6a5ea176d32455fb303b75031620e41c467913b9bf773db8854e2a40b42977f41579ebb197a60903a5df394c99644a917befd4b4efd37def7bc5efb1306ad43d2e2c2aaee81ef0b7a9bd8a4b03c063b0f727ed7ee77d1743acf5ce14191096839fa77dc3bcbdb679a9ed1c67b062af6d84a2540bbd43e82b3e73a1e875fe750c6b6c02a732e72067b4c880d5639b8e67ae65d15030fda67d6cfb75b8561ece1ab7fdc1c3d04f37405e7cba9adbb298ee6e7be81f128defc9ddd4c3191e5f166a0e51d66654d91c5221a059d5eb5c1656b22520f1f97159e67ca8f7dfa04d054cd4f5b0e0ed4bab680a7cf611b09e3e566667f42912f7255dcde5512c5d32d43ac5b61106e1d2fcd28a0e3256088c04a1b8e0739f8a4ba75538426083894873d47a785ac067f56f95c9a26b3668c631c2592bb1d6ab112c12d0a6acfe73e1e57441076832690d1ef142c26ff94e62e5fae10aef1cb8ceb3850d585fa5af7195ff60e3a4c98445143b7ed3b99adbb298ee6e7be8646759e9047deb2fdcae57d53a63268b14e7914284af8cc055b3179624d0dbfeff7a46b120c952b9875e4e247934f56cd1c8a0feecd8c5dc71e9a3bf983e71d7c35bb8fbb55d64ad06dd8248c3a03b25bf19663cb827a7264d56735fb93b52f426bcca5ddfc06f5123976e936f026897b0e73c9b245bb34f6377a2960b77c8ac92c7769afdf0e814d1da3e33f4831dcec198c2d31c3814d63963e343209cd4a017576b135a34d445ec8cf510030b7cc2db2e912c484d4e2be35320a8f75d9959aa5adc1870d9899aafec0e4c6a95a2eaf0a5b85e65000ec66bb0b11f4ed302a0e56cf490e23b4aa7");
			userAgent = decryptor.decrypt("14b80b2512df3dec2ae27b86e0faa2307262dfbfc76d9e8743ee5be153dd7a54fbb650a79769c0c7961ff9c875a88f6e16490b7d80dfd142715479f8c3c1c5c55f9365431907205d353ded1eaa3936359bb4c7c2ef142fa87d8ed29efb326ee3acee9a82cc216366198446265b8a250219f42be4ff3f864b0a045de2d79aee0c");
		}
		catch(Exception exception){
		}
		findViews();
		setupWebView();
	}

	public void onDestroy(){
		super.onDestroy();
		// webView is nulled afterwards so that the reflective calls in invokeWebView skip it.
		webView.destroy();
		webView = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled;
		// Volume keys are always consumed, even while remoteControl is null, so they never change
		// the local volume here.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(remoteControl != null)
				remoteControl.sendKey(keyCode);
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean handled;
		// Back steps through WebView history. On the first page it falls through to the default
		// Back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			handled = true;
		}else{
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
	protected void onPause(){
		super.onPause();
		invokeWebView("onPause");
		// disconnected is cleared again only by an onResume that finds a socket.
		disconnected = true;
	}
	protected void onResume(){
		super.onResume();
		invokeWebView("onResume");
		// invokeWebView("onResume") has already run when this check sends the user to device
		// search and finishes.
		if(app.getSocket() == null){
			Intent intent = new Intent(this, FindDeviceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Toast.makeText(this, R.string.disconnect_server, Toast.LENGTH_LONG).show();
			finish();
		}else{
			disconnected = false;
			// The check is posted once, 2000 ms after each resume.
			handler.postDelayed(connectionCheck, 2000L);
		}
	}
}
