/*
 * Wraps the X5 SDK WebView behind the app's ExtWebView-style interfaces, so that callers see their
 * own client, listener, result and callback types instead of SDK ones. setupWebView applies the
 * settings and installs a touch listener, and the setters then translate SDK callbacks into the
 * Ext interfaces the caller supplied. The touched flag links these parts: any touch listener
 * installed here sets it on the first ACTION_DOWN, and the wrapped WebViewClient clears it each
 * time shouldOverrideUrlLoading runs. setupDoubleClickDetector replaces the first touch listener
 * with one that does the same touch tracking and also feeds a gesture detector.
 */
package com;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.d.a.BaseWebView;
import com.e.ExtDownloadListener;
import com.e.ExtJsResult;
import com.e.ExtWebChromeClient;
import com.e.ExtWebView;
import com.e.ExtWebViewClient;
import com.e.ScrollListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 使用x5 webview
 */
public class BrowserWebView extends BaseWebView {

    /**
     * Goes true on the first ACTION_DOWN and stays true until shouldOverrideUrlLoading clears it,
     * so it answers whether the user has touched the page since the last URL override.
     */
    private boolean touched = false;//是否已发生按下触摸,页面跳转时重置

    private ExtWebChromeClient webChromeClient;
	private ScrollListener scrollListener;
    
	/**
	 * Only stored and returned here; nothing in this class reads it to move the view.
	 */
	private int xTarget = 0;//要调整的x坐标值
    
    public BrowserWebView(Context context) {
        super(context);
    }

    /**
	 * 设置setAcceptThirdPartyCookies cookies
	 * 需要在android5.0以上才能使用
	 */
	@Override
	public void setupWebView(){
		// Runs the base setup first, so every setting below overrides whatever the base class
		// chose.
		super.setupWebView();
		WebSettings webSettings = getSettings();
		// The third-party cookie call is made only from API 21 upward; on older devices cookie
		// acceptance is left as the base setup set it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
			CookieManager.getInstance().acceptThirdPartyCookies(this);
			
		}
		// Narrow-column layout together with the wide viewport and overview mode fits wide pages
		// to the screen width when they first load.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
		
        // 支持多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Both flags are needed before onCreateWindow in the chrome client can be reached by
		// window.open calls.
		webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);  
        // 启用内置缩放装置
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays active while the on-screen zoom buttons stay hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 支持内容重新布局
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		// Pages cannot read local files through file URLs.
		webSettings.setAllowFileAccess(false);  
        webSettings.setDomStorageEnabled(true);  
		
		// Fixing text zoom at 100 keeps the system font-size setting from rescaling page text.
		webSettings.setTextZoom(100);
	
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		
		// 创建cookie同步管理器并同步
		CookieSyncManager.createInstance(getContext());
		// createInstance must come before getInstance, which needs an existing instance.
		CookieSyncManager.getInstance().sync();

        // Returns false so the touch still reaches the WebView for scrolling and links; it only
        // records the first press.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                onTouchDown(event);
                return false;
            }
        });

	}

	/**
	 * Only ACTION_DOWN counts; move and up events never set the flag, and once it is true later
	 * events change nothing.
	 */
	void onTouchDown(MotionEvent e){
        if(touched==false){
        	if(e.getAction()== MotionEvent.ACTION_DOWN)
        	{
        		touched = true;
        	}
        }
	}
    
	@Override
	public int getXTarget()
	{
		return xTarget;
	}
	
	@Override
	public void setXTarget(int xTarget)
	{
		this.xTarget = xTarget;
	}

	@Override
	public boolean isTouched()
	{
		return touched;
	}	
	
	@Override
	public void setTouched()
	{
        if(touched==false){
        	touched = true;
        }
	}	

	/**
	 * Reads the current settings value, so it reflects any change made through updateUserAgent.
	 */
	public String getUserAgent()
	{
		WebSettings settings = getSettings();
		return settings.getUserAgentString();
	}

	private GestureDetector gestureDetector = null;
	ExtWebView.DoubleClickListener doubleClickListener = null;

	@Override
	public void setOnDoubleClickListener(ExtWebView.DoubleClickListener listener)
	{
		doubleClickListener = listener;
		setupDoubleClickDetector();
	}

	private void setupDoubleClickDetector()
	{
		// The detector is built at most once; a later call with another listener only swaps
		// doubleClickListener, which the gesture callback reads at event time.
		if (doubleClickListener != null && gestureDetector == null)
		{
			gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					// A double tap produces several events; acting only on ACTION_UP fires the
					// listener once per double tap.
					if (e.getAction() == MotionEvent.ACTION_UP
							&& doubleClickListener != null) {
						doubleClickListener.onDoubleClick(BrowserWebView.this);
						return true;
					}
					return super.onDoubleTapEvent(e);
				}
			});

			// Replaces the listener from setupWebView, so it has to call onTouchDown itself to
			// keep the touched flag working.
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchDown(event);
					BrowserWebView.this.performClick();
					// Returning the detector's result means a consumed double tap is not passed on
					// to the WebView.
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	@Override
	public void setDownloadListener(final ExtDownloadListener downloadListener)
	{
		// A null listener clears the SDK listener; otherwise each download event is passed through
		// with its arguments unchanged.
		super.setDownloadListener(downloadListener == null ? null : new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	@Override
	public View getViewEx()
	{
		return this;
	}
	
	@Override
	public String getCookie(String url)
	{
		CookieManager cookieManager = CookieManager.getInstance();
		// With no cookie manager the result is the empty string, so callers get a non-null value.
		if(cookieManager!=null){
			return cookieManager.getCookie(url);
		}else{
			return "";
		}
	}	
	
	@Override
	public Bitmap captureBitmap(boolean useDrawingCache) 
	{
		Bitmap bitmap = null;
		// When the flag is false the view's drawing cache is rebuilt from scratch, so the bitmap
		// shows the current frame of the visible area, not an older cached one.
		if (!useDrawingCache)
		{
			destroyDrawingCache();
			buildDrawingCache();
			bitmap = getDrawingCache();
		}
		else  { // 使用capturePicture绘图截图，失败时使用X5整页快照
			try {
				Picture p = capturePicture();
				// ARGB_8888 takes 4 bytes per pixel; a 1080 by 5000 page needs about 21.6 MB.
				bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				p.draw(c); 			
			} catch (Exception ex) {
				ex.printStackTrace();
				bitmap = Bitmap.createBitmap(getContentWidth(), getContentHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				getX5WebViewExtension().snapshotWholePage(c, false, false);
			}
		}
		return bitmap;
	}
	
	@Override
	public void setGeolocationEnabled(boolean enabled)
	{
		WebSettings webSettings = getSettings();
		// The database is switched on even when geolocation is being disabled; permissions are
		// stored in the app's private database directory.
		webSettings.setDatabaseEnabled(true);
		String dir = getContext().getApplicationContext()
			.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setGeolocationEnabled(enabled);
	}

	@Override
	public void updateUserAgent(String suffix, String base, String custom) {
		WebSettings webSettings = getSettings();
		
		String userAgent = "";

		// A non-empty base replaces the agent entirely and custom is ignored. Otherwise custom, if
		// set, is added after a space. With no base, default agent "A" and custom "C", the result
		// is "A C".
		if (TextUtils.isEmpty(base)) {
			if (!TextUtils.isEmpty(custom)) {
				userAgent = webSettings.getUserAgentString() + " " + custom;
			} else {	
				userAgent = webSettings.getUserAgentString();
			}
		} else {
			userAgent = base;
		}
		//set user agent
		webSettings.setUserAgentString(userAgent.replace("MQQBrowser", "") + suffix);
	}
	
	@Override
	public void setVScrollListener(ScrollListener scrollListener) 
	{
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
		{
			// Only the new vertical offset is forwarded; horizontal and old values are dropped.
			scrollListener.onScroll(t);
		}
	}
	
	@Override
	public ExtWebView.HitTestResultEx getLTHitTestResult()
	{
		WebView.HitTestResult srcResult = super.getHitTestResult();
		ExtWebView.HitTestResultEx result = new ExtWebView.HitTestResultEx();
		// With no SDK result, the caller gets type 0 and a null extra instead of null.
		result.setExtra(srcResult == null ? null : srcResult.getExtra());
		result.setType(srcResult == null ? 0 : srcResult.getType());
		return result;
	}
	
	@Override
	public void runJavascript(String script)
	{
		evaluate(script, null);
	}
	
	@Override
	public void evaluateJavascript(String script, final ValueCallback<String> callback)
	{
		// A null callback is passed on as null, so the script runs and its result is discarded, as
		// in runJavascript.
		BaseWebView.ExtValueCallback callbackEx = callback == null ? null
				: new ExtValueCallback() {
					@Override
					public void onReceiveValue(String s) {
						callback.onReceiveValue(s);
					}
				};
		evaluate(script, callbackEx);
	}
	
	@Override
	public void setWebViewClient(final ExtWebViewClient webViewClient) 
	{
		if (webViewClient == null) 
		{
			// The SDK client is cleared; the cast picks the SDK overload instead of this Ext one.
			super.setWebViewClient((WebViewClient) null);
			return;
		}
		
		super.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				webViewClient.onPageStarted((ExtWebView)view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webViewClient.onPageFinished((ExtWebView)view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = webViewClient.shouldOverrideUrlLoading((ExtWebView)view, url);
				// Cleared after the caller decides, so a new navigation starts with no touch
				// recorded.
				touched = false;
				return result;
			}
			
			@Override
			public void onReceivedHttpError(
				WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
			{
				super.onReceivedHttpError(view, request, errorResponse);
				// Sub-resource HTTP failures are ignored; only main-frame failures reach the
				// caller, with the HTTP status code.
				if (request.isForMainFrame())
				{
					webViewClient.onReceivedError((ExtWebView)view, errorResponse.getStatusCode(), request.getUrl().toString());
				}
			}

			@Override
			public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl){
				super.onReceivedError(webview, errorCode, description, failingUrl);
				// The older callback always reports code 0, whatever errorCode is, and does not
				// check the frame.
				webViewClient.onReceivedError((ExtWebView)webview, 0, failingUrl);
			}

			@Override
			public void onReceivedError(WebView webview, WebResourceRequest webresourcerequest, WebResourceError webresourceerror){
				super.onReceivedError(webview, webresourcerequest, webresourceerror);
				// Only main-frame errors are forwarded, also with code 0, so callers can tell
				// these apart from HTTP errors by the code.
				if(webresourcerequest.isForMainFrame()){
					webViewClient.onReceivedError((ExtWebView)webview, 0, webresourcerequest.getUrl().toString());
				}
			}

			@Override
			public void onReceivedSslError(WebView webview, final SslErrorHandler sslerrorhandler, SslError sslerror){
				// The SDK handler is not proceeded or cancelled here; the load waits until the
				// caller's client calls one of these.
				webViewClient.onReceivedSslError((ExtWebView)webview, new ExtWebViewClient.SslErrorHandlerEx() {

					@Override
					public void proceed() {
						sslerrorhandler.proceed();
					}

					@Override
					public void cancel() {
						sslerrorhandler.cancel();
					}

				});
			}

			
		});
	}
	
	public ExtWebChromeClient getWebChromeClientEx()
	{
		return webChromeClient;
	}
	
	@Override
	public void setWebChromeClient(final ExtWebChromeClient client) 
	{
		// Stored before the null check, so getWebChromeClientEx returns null after clearing.
		webChromeClient = client;
		if (client == null) 
		{
			super.setWebChromeClient((WebChromeClient) null);
			return;
		}
		
		super.setWebChromeClient(new WebChromeClient() {
						
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				client.onShowCustomView(
						view, 
						callback == null ? null
								: new android.webkit.WebChromeClient.CustomViewCallback() {
					
							@Override
							public void onCustomViewHidden() {
								callback.onCustomViewHidden();
							}
						});
				// The caller is notified first, then the SDK default handling runs.
				super.onShowCustomView(view, callback);
			}
			
			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
				super.onHideCustomView();
			}
			
			@Override
			public void onGeolocationPermissionsHidePrompt() {
				client.onGeolocationPermissionsHidePrompt();
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissionsCallback callback) {
				if (callback == null)
				{
					client.onGeolocationPermissionsShowPrompt(origin, null);
				}
				else
				{
					client.onGeolocationPermissionsShowPrompt(origin,
							new GeolocationPermissions.Callback() {
						
								@Override
								public void invoke(String origin2, boolean allow,
										boolean remember) {
									// The origin captured from the prompt is used, and origin2 is
									// ignored, so the grant always applies to the origin that
									// asked.
									callback.invoke(origin, allow, remember);
								}
							});
				}				
			}
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
			{
				return client.onCreateWindow((ExtWebView)view, isDialog, isUserGesture, resultMsg);
			}
			
			@Override
			public void  onCloseWindow(WebView window)
			{
				client.onCloseWindow((ExtWebView)window);
			}

			@Override
			public boolean onJsAlert(WebView webview, String url, String message, final JsResult result)
			{
				// The Ext result forwards confirm and cancel to the SDK result; the page dialog
				// stays blocked until one is called.
				return client.onJsAlert((ExtWebView)webview, url, message, result == null ? null : new ExtJsResult() {
					@Override
					public void cancel()
					{
						result.cancel();
					}
					
					@Override
					public void confirm()
					{
						result.confirm();
					}	
				});
			}
			
			@Override
			public boolean onJsConfirm(WebView webview, String url, String message, final JsResult result)
			{
				return client.onJsConfirm((ExtWebView)webview, url, message, result == null ? null : new ExtJsResult() {
					@Override
					public void cancel()
					{
						result.cancel();
					}
					
					@Override
					public void confirm()
					{
						result.confirm();
					}	
				});
			}
			
			@Override
			public void onReceivedTitle(WebView webView, String title)
			{
				client.onReceivedTitle((ExtWebView)webView, title);
			}
			

			@Override
			public void onProgressChanged(WebView view, int newProgress){
				client.onProgressChanged((ExtWebView)view, newProgress);

			}

			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams){
				// The SDK file path callback is passed unchanged, while the parameters are adapted
				// to the platform type by delegating each getter.
				return client.onShowFileChooser((ExtWebView)view, filePathCallback, fileChooserParams == null ? null : new android.webkit.WebChromeClient.FileChooserParams(){
					@Override
					public int getMode() {
						return fileChooserParams.getMode();
					}

					@Override
					public String[] getAcceptTypes() {
						return fileChooserParams.getAcceptTypes();
					}

					@Override
					public boolean isCaptureEnabled() {
						return fileChooserParams.isCaptureEnabled();
					}

					@Override
					public CharSequence getTitle() {
						return fileChooserParams.getTitle();
					}

					@Override
					public String getFilenameHint() {
						return fileChooserParams.getFilenameHint();
					}

					@Override
					public Intent createIntent() {
						return fileChooserParams.createIntent();
					}
				});
			}


		});
	}
}
