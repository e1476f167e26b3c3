/*
 * Holds process-wide state for the app as static fields: server endpoints, login and feature
 * flags, location data, global music playback state and image caches. onCreate fills the device
 * fields in YYGYContants and builds the ClientInitInfoHelpler and directory generator. It then
 * sets instance, creates the caches, derives baseImgCachePath, checks the manifest for a maps key
 * and starts Bugly crash reporting. The toast, loading-dialog and SSL-dialog helpers all use the
 * static mainActivity as their context, so it must be assigned before they are called. Activities
 * registered through addActivity are later finished together by finishActivity.
 */
package cn.welrotra.ckj20000888;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.BitmapCache;
import cn.cyrenia.mcd.util.imge.CacheUtil;
import cn.cyrenia.mcd.util.imge.DrawableCache;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyBaseAreaVo;
import cn.cyrenia.mcd.vo.buy.BuyTempShopMsgVo;
import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.YygyResourceDirGenerator;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HQCHApplication extends Application{
	public String PKGNAME = "cn.welrotra.ckj20000888";
	/**
	 * Starts false, but onCreate can switch it on from the helper's debug setting, and the
	 * resulting value is also passed to crash reporting.
	 */
	public static boolean DEBUG = false;  //是否debug  正式版false 不打日志
	
	//小程序相关start
	public static boolean isJMlinkShow = false;//是否打开了 小程序
	//小程序相关end

	public static String CLIENT_FLAG = "20000263";
	/** 渠道号 **/
	public static String CLIENT_FLAG_MOUDLE;
	public static final String DOMAIN = "www.platform.example";  //域名
	public static final String INTERFACE_VERSION = "/v2.0";//url版本号
	public static String NEWFORM_SUBMIT = "http://cms.client.example";//生成自己的form表达接口接口
	public static String IP_CMS = "https://cms.client.example";//登录、注册等验证接口
	public static String IP_CYRENIA_UPDATE = "https://cms.platform.example";// 更新检测接口
	public static boolean IS_GOOGLE_STORE = false;//是否使用google play 更新页面等 是true google 否 false
	public static String DEPLOYALONE_IP_CMS = "http://cms.client.example";

	/** 用于独立部署app的表单提交的接口地址**/
	public static String DEPLOYALONE_NEWFORM_SUBMIT = "http://cms.client.example";
	public static String DEPLOYALONE_DOMAIN = "";

	/** base 网络图片缓存路径 **/
	public static String baseImgCachePath;

	public static String IMAGE_CACHE_PATH = "imgcache";

	/** 上传的图片及裁剪后的图片存放文件夹名称 **/
	public static String IMAGE_CACHE_UPLOAD = "upload";

	/** xmppserver地址 、xmpp其他属性(端口)*/
	public static String XMPP_SERVER = DOMAIN;
	public static String XMPP_SERVER_NAME = DOMAIN;
	public static int XMPP_PORT = 5222;
	/**
	 * Plain defaults; nothing in this class changes the port or the roster value.
	 */
	public static int XMPP_HAVE_ROSTER_POWER = 0;

	public static String selfJid;//用户自己的jid
	public static String currentUserJid;//app 主页面在和谁聊天
	public static String currentChatServerJID;

	public static String deployAloneKey = null;//是否为独立部署上货标示

	public static String XMPP_DEVICETYPE = "andorid";
	public static String lastUpdateTimeFlag = "2010-09-18 19 :25:00.000"; //初始化市场用的更新时间标志
    public static final String timeFlag = "2022-01-18 15:41:043";

    public static DrawableCache mLocalDrawableCaches;// 本地Drawable缓存
    public static BitmapCache mNetworktImageCache;
    public static CacheUtil cacheUtil;//本地缓存路径获取
    public static int pointNumber = 2;// 应用程序的小数点位数
	public static boolean isLBSopen = true;
	public static String plusStatus = "0";	
	
	public static HQCHApplication instance;

	/**
	 * Context for initToast, showLoadDialog and showError; it stays null until assigned outside
	 * this class.
	 */
	public static Main mainActivity;//
	
	public static String vipLevel; //会员等级
	
	public static MusicVo publicPlayMusicVo; //全局播放的音乐的Vo
	/**
	 * Playlist shared across screens; publicPlayPositon is the index of the current entry in it.
	 */
	public static ArrayList<MusicVo>publicPlayMusistList = new ArrayList<MusicVo>(); //全局播放json
	public static int publicPlayPositon = 0;//当前播放的index
	/**
	 * Created lazily by showLoadDialog and then reused rather than rebuilt.
	 */
	public static Dialog loadDialog; //当前的loaddialog
	public static boolean isViewing = false;//是否正在播放全局音乐
	public static boolean ISVIPEPIRED = false;// 是否是vip 过期
	public static boolean publicPlaybarExplandStatus = true; //true为展开，false为收起
	public static String musicpicUrl;//全局播放音乐的封面图
	public static String playingUrl; //正在播放的跳转url
	public static boolean isChatActive = false; 	//普通聊天界面是否正在活动
	public static boolean haveThirdLogin = false;	 //是否第三方登录
	//默认都是关闭的
	public static boolean haveFreeLogin = false;//是否批发登录
	public static boolean haveInfoLocation = false;//是否详细位置录入
	public static String miniAppId; //全局appid
	public static boolean ISASSIT_VIEW = false;//是否辅助功能
	public static boolean IS375 = true;//是否是375版本
	
	public static String currentPosName = "";
	public static String isTraditional;	//语言是否繁体
	public static String isMacao; //语言是否澳门
	public static boolean needShowMsg = false;//不显示浮动窗口
	public static boolean isIndependent;//是否相互独立生成
	public static boolean isDeployAlone;//是否是独立部署
	public static String haveMsg;//圈子信息是否生成
	public static String havePromote;// 是否生成推广中心
	public static String haveSpread;
	public static String haveTieba;
	public static String isHD;//是否是高清图版
	public static String haveService;//在线客服是否生成
	public static String haveMiniApp;//是否生成小程序
	public static int havePostal;//邮政编码
	public static PostalCodeVo postalCode; 
	public static boolean isTw;//是否是台湾繁体
	public static boolean isBurma;//是否是缅甸
	public static String adCode = "";
	public static String currentLat = "";//移动端当前位置的纬度
	public static String currentLng = "";
	public static String cityCode = "";//移动端当前位置所在城市的citycode
	public static String currentCity = ""; //移动端当前位置所在的城市
	public static String isShowOutRange = "0";// 是否显示出收货范围
	public static String isLocationProSearch = "0";	// 是否开启在某个省中搜索的优先级
	public static ArrayList<AreaTypeVo> countryList ; //国家列表
	public static ArrayList<BuyBaseAreaVo> proviceList ; // 省列表
	public static ClientInitInfoHelpler mHelper;
	public static YygyResourceDirGenerator mDirGenerator;
	public static String PERSIONCENTER_DEFAULT_COLOR = "3fc2f9";
	public static String PERSIONCENTER_TOP_COLOR;//头顶颜色
	public static String TOP_NAV_TEXT_COLOR = "1";
	public static String APP_ICON = "";//appIcon的url
	
	public final static String UMENG_ANDROID_KEY = "";
	
	/**
	 * Entries are only added here and never removed one by one, so an activity that has already
	 * finished stays in the list.
	 */
	public static List<Activity> activities = new LinkedList<Activity>();

	/** 缓存限时抢购的购物车  */
	public static ArrayList<BuyTempShopMsgVo> tempMsgVos = new ArrayList<>();
	
	/** 添加Activity到容器中 */
	public static void addActivity(Activity activity) {
		// No duplicate check: registering the same activity twice gives two entries, and
		// finishActivity then calls finish on it twice.
		activities.add(activity);
	}
	
	/** 遍历所有Activity并finish */
	public static void finishActivity() {
		// Finishes activities in the order they were registered; finish() does not remove them
		// from the list.
		for (Activity activity : activities) {
			activity.finish();
		}
		
		if(activities.size()==0){
			activities.clear();
		}
	}
	
	/** 展示加载 */
	public static Dialog createLoadingDialog(Context context, int resId) {

		// 首先得到整个View
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);

		// 获取整个布局
		LinearLayout layout = (LinearLayout) dialogView
				.findViewById(R.id.dialog_view);

		// 页面中的文本提示
		TextView tipTextView = (TextView) dialogView
				.findViewById(R.id.tipTextView);

		// 文本提示信息
		tipTextView.setText(resId);

		// 定义Dialog布局和参数
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Only the inner dialog_view layout becomes the content, filling the dialog in both
		// directions, with the tip text taken from resId.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Forces fontScale back to 1 so the system font-size setting does not scale the app's
		// text. For example, a user scale of 1.3 is reset to 1.0 on each call. The update runs
		// only when the scale differs from 1.
		if (res != null && res.getConfiguration().fontScale != 1f) {
			Configuration config = res.getConfiguration();
			config.fontScale = 1f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}
	
	public static HQCHApplication getInstance() {
		return instance;
	}
	
	/** 初始化 */
	@Override
	public void onCreate() {
		super.onCreate();

		//生产imei
		YYGYContants.IMEI = PublicUtil.getMacAddress(this);
		// Version code of the app's own package, read through getPackageName().
		YYGYContants.VERSION_CODE = PublicUtil.getVersionCode(this, getPackageName());
		YYGYContants.PHONE_NUMBER = "";
		mHelper = new ClientInitInfoHelpler(this,CLIENT_FLAG);
		// The helper decides only when DEBUG is false here; a true value is never turned back off.
		if(!DEBUG){
			DEBUG = mHelper.getIsDebug();
		}
		mDirGenerator = YygyResourceDirGenerator.getInstance(CLIENT_FLAG);
		// Must be set before the baseImgCachePath line below, which reaches the directory
		// generator through getInstance(); mDirGenerator must also already exist.
		instance = this;
		
		initImageCaches();//开启加载缓存

		// With a resource directory D, this yields D/imgcache/, including the trailing separator.
		baseImgCachePath = HQCHApplication.getInstance().getAppPrivateFolderResourceDir()+File.separator + HQCHApplication.IMAGE_CACHE_PATH+File.separator;

		initGoogleLocationKey();//获取googleKey
		
		FunctionPublic.closeAndroidPDialog();
		// 导入下Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", DEBUG);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// Replaces the VM policy with one built from a fresh builder, so the calls made on the
		// builder afterwards do not reach the installed policy.
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		
	}
	
	/** 初始化 图片缓存对象 */
	public final void initImageCaches() {
		mNetworktImageCache = new BitmapCache();
		mLocalDrawableCaches = new DrawableCache();
		cacheUtil = new CacheUtil(this);
	
	}

	/**
	 * 初始化googleKey
	 * 
	 */
	public final void initGoogleLocationKey() {
			try {
				PackageManager packageManager = getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA);
				// metaData is null when the manifest has no meta-data; the getString call then
				// throws, and the catch below sets the flag to false.
				Bundle bundle = applicationInfo.metaData;
				String googlekey = bundle.getString("com.google.android.geo.API_KEY");
				// The flag is true only when StringUtil.isNotNull accepts the key read from the
				// manifest.
				if(StringUtil.isNotNull(googlekey)){
					YYGYContants.HAS_GOOGlELOCATION_KEY = true;
				}else{
					YYGYContants.HAS_GOOGlELOCATION_KEY = false;
				}
				
			} catch (Exception e) {
				YYGYContants.HAS_GOOGlELOCATION_KEY = false;
				e.printStackTrace();
			}
	}
	
	/**
	 * os7 home path
	 * @return
	 */
	public File getAppPrivateFolderResourceDir() {
		// Depends on mDirGenerator, which onCreate creates; calling this earlier fails.
		return mDirGenerator.getAppPrivateFolderResourceDir();
	}

	public String getAppPrivateFilePathByName(String fileName) {
		// For "a.png", this gives the resource directory plus a separator plus "a.png"; it does
		// not check that the file exists.
		return mDirGenerator.getAppPrivateFolderResourceDir() + File.separator
				+ fileName;
	}

	public void initToast(String msg, int duration)
	{
		// Uses mainActivity as the toast context rather than the application itself.
		Toast.makeText(mainActivity, msg,duration).show();
	}

	public void initToast(int resID, int duration)
	{
		Toast.makeText(mainActivity, resID, duration).show();
	}

	public void showLoadDialog(){
		// Built once through PublicUtil.createLoadingDialog and bound to whichever mainActivity is
		// current at that moment. Later calls reuse it even if mainActivity has changed since.
		if (loadDialog == null){
			loadDialog = PublicUtil.createLoadingDialog(mainActivity, R.string.数据加载);;
		}
		// Guards against PublicUtil returning no dialog.
		if (loadDialog != null) 
		{
			loadDialog.show();
		}

	}
	public void hiddenDialog(){
		if (loadDialog != null)
		{
			// Only dismisses the dialog, keeping the same object for the next showLoadDialog call.
			loadDialog.dismiss();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
		
	/**
	 * ssl 错误
	 * @param sslErrorHandler
	 */
	public void showError(Context context, final SslErrorHandler sslErrorHandler){
		
		// The dialog is attached to mainActivity, so it needs a live main screen to show on.
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		final String message = "SSL ERROR";
		builder.setMessage(message);
		builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
                if (sslErrorHandler != null) {
                	sslErrorHandler.cancel();
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
                if (sslErrorHandler != null) {
                	sslErrorHandler.cancel();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * 安装Apk文件
	 * @param fileUri apk完整路径名
	 */
	public void installApk(String fileUri)
	{
		try
		{
			File file = new File(fileUri);
			// A missing file returns silently, with no message to the user.
			if(!file.exists())
				return;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because startActivity is called from the Application context, which has no
			// task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri contentUri = FileProvider.getUriForFile(this, "cn.welrotra.ckj20000888", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			}else{
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			}
			startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
