/*
 * Wraps the shared ActivitySDK web view. init builds a config with size and position arguments, JS
 * allowed for the given domains and a JS action handler, then registers it. JS calls go through
 * doAction, which answers getUserMes with USER_INFO and passes custom payloads to native code. The
 * saved configBuilder is re-applied before each show, and isInit makes setWebSecurityDomains
 * initialise only once until destroy is called.
 */
package shell.thirdpart;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.models.BaseInfo;

import shell.GameContext;

public class PWRDWebActivitySDK {
	private static ActivityConfig.Builder configBuilder;
	private static boolean isInit = false;
	/**
	 * Returned to the page for getUserMes; it stays empty until assigned.
	 */
	public static String USER_INFO = "";
	
	/** 初始化,传入域名，可以多个用逗号分割*/
	public static void init(String webSecurityDomains){
		configBuilder = new ActivityConfig.Builder();
		//设置WebView的宽,高
		configBuilder.setSize(-1, -1);
		//设置WebView的相对于父窗口的坐标
		configBuilder.setPosition(-1, -1);
		//设置需要开启js交互的域名
		String[] domains = webSecurityDomains.split(",");
		configBuilder.setWebSecurityDomains(domains);
		
		configBuilder.setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
			@Override
			public void onJsAction(String str, final ResultCallBack callBack) {
				// Each JS action is answered synchronously through callBack.
				callBack.onResult(doAction(str));
			}
		});
		configBuilder.setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
			@Override
			public void onWebClose() {
				
			}
		});
		ActivityConfig config = configBuilder.build();
		ActivitySDK.getInstance().init(config);
		isInit = true;
	}
	
	private static String doAction(String json){
		BaseInfo baseInfo = new BaseInfo(json);
    	// An unknown funcname and "share" both return "{}".
    	String retdata = "{}";
    	String funcname = baseInfo.getFuncname();
    	switch (funcname) {
            case "getUserMes":
                retdata = USER_INFO;
                break;
            case "share":

                break;
            case "custom":
                syncWmWebCustomEvent(baseInfo.getOriginalJson());
                break;
        }
    	return retdata;
	}

	public static native void syncWmWebCustomEvent(String json);

	
	public static void showWMWebViewWithUrl(String url){
		// EASdk's openUrlByGame re-inits the shared ActivitySDK with its own config: put ours back.
		if (isInit) {
			ActivitySDK.getInstance().init(configBuilder.build());
		}
		ActivitySDK.getInstance().showWebViewWithUrl(GameContext.CONTEXT, url);
	}
	
	public static void destroy(){
		ActivitySDK.getInstance().release();
    	isInit = false;
	}
	
	/**设置域名*/
	public static void setWebSecurityDomains(String webSecurityDomains){
		// While initialised, later calls with different domains are ignored; call destroy first to
		// change them.
		if (!isInit) {
			init(webSecurityDomains);
		}
	}
	
}
