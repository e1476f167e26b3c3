/*
 * Runs the screen that brings an app or a page template up to date before opening Main. The
 * intent's "type" extra picks the path: 1 asks an update web service which files the chosen app
 * needs, and 2 posts to a given URL for a template's file list. Both responses arrive as messages
 * on MyHandler, which parses the JSON and passes the URL list to downloadFiles. downloadFiles
 * fetches the files one by one on a worker thread and posts progress and a final end message back
 * to the same handler. On success the activity records the app's update time where it applies,
 * starts Main with extras that depend on the type, and finishes.
 */
package cn.welrotra.ckj20000888.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.cyrenia.mcd.db.AppsHistoryManager;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.mcd.vo.model.AppDownLoadListResult;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.cyrenia.mcd.vo.model.PageDownLoadListResult;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.Main;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadAppActivity extends BaseActivity
{
	public RemoteImageView headImage;
	public RemoteImageView headImage2;

	public TextView titleView;
	public TextView progressText;
	public ProgressBar progressBar1;
	public ProgressBar progressBar2;
	public View iconViewGroup;

	public String startPageId;

	/**
	 * Message codes used as the `what` of messages to myHandler; the request pools get them as
	 * their first argument so each response comes back tagged with the step it answers.
	 */
	public static final int ACTION_DOWN_LOAD_END = 1;
	public static final int ACTION_CHECK_APP_UPDATE = 2;
	public static final int ACTION_CHECK_TEMPLATE_UPDATE = 3;

	public static final int ACTION_DOWNLOADING = 4;

	/**
	 * Created while the activity is constructed, so the no-argument Handler binds to that thread's
	 * Looper and handleMessage runs there, not on the download thread.
	 */
	public MyHandler myHandler = new MyHandler();
	/**
	 * Set in onDestroy and read by the download thread before each file and before each progress
	 * message.
	 */
	public boolean destroyed = false; //当前activity是否被销毁
	/**
	 * 1 switches to an app passed as a serialized AppVo, 2 loads a template from a URL;
	 * initFromIntent uses 2 when the extra is absent.
	 */
	public int downloadType; //启动app的方式
	public AppDownLoadListResult downloadResult;
	/**
	 * Holds the theme app id only when the chosen app is a free theme; otherwise it stays null.
	 */
	public String moudleId;
	public String appId;

	public AppsHistoryManager appsHistoryManager;//app更新操作DB

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewdownload);
        initViews();

		// Without read permission, initFromIntent waits for onRequestPermissionsResult, so no
		// request starts before storage can be written.
		if(!PublicUtil.hasPermission(this,PublicUtil.readPermission)){
			PublicUtil.verifyStoragePermissions(this);
		}else{
			initFromIntent();
		}



    }

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; a denial shows a toast and closes the screen
		// without loading anything.
		if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			//已授予存储权限
			initFromIntent();
		}
		else{
			Toast.makeText(this, YYGYContants.getResourceTxt(R.string.需要存储及定位权限),Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Sends a JSON body with appId, updateTime and the is375 flag. isIndependent selects the
	 * endpoint path: a fixed sub-URL or the update host plus a versioned service path. The reply
	 * comes back as ACTION_CHECK_APP_UPDATE.
	 */
	public final void requestAppUpdate(String clientFlag,String updateTime)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", clientFlag);
		map.put("updateTime",updateTime);
		map.put("is375","1");

		WebServicePool webServicePool;
		if(HQCHApplication.isIndependent){
			webServicePool = new WebServicePool(ACTION_CHECK_APP_UPDATE, myHandler, "json", PublicUtil.map2Json(map), "http://ws.cms.appvendor.example",YYGYContants.UPDATA_SUBURL,"app");
		}else{
			webServicePool = new WebServicePool(ACTION_CHECK_APP_UPDATE, myHandler, "json", PublicUtil.map2Json(map), "http://ws.cms.appvendor.example",HQCHApplication.IP_CYRENIA_UPDATE+"/v2.0/software.ws","app");

		}
		webServicePool.doRequest(webServicePool);
	}

	public final void requestPageDownload(String url)
	{
		// Posts with no parameters; the reply comes back as ACTION_CHECK_TEMPLATE_UPDATE.
		HttpPostRequestPool request = new HttpPostRequestPool(ACTION_CHECK_TEMPLATE_UPDATE, url, myHandler, null);
		request.doRequest(request);

	}

	/**
	 * 下载文件
	 * 
	 * @param files 传入的文件数据
	 */
	@SuppressLint("NewApi")
	public final void downloadFiles(final List<String> files)
	{
		// A null list sends an end message marked as success at once, so the flow goes on to Main
		// with nothing downloaded.
		if (files != null)
		{
			new Thread(new Runnable()
			{
				// The counter belongs to the Runnable so that the loop and the status check after
				// it share one value.
				public int j = 0; // 当前下载的文件序号

				@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
				@Override
				public void run()
				{
					while (j < files.size() && !destroyed)
					{

                        try {
                           // 储存路径

                            String path = null;
                            // When there is no private resource folder, the file is skipped but
                            // progress is still posted and j still moves on.
                            if(HQCHApplication.getInstance().getAppPrivateFolderResourceDir()!=null){//插件应用安装
                            	path = HQCHApplication.getInstance().getAppPrivateFolderResourceDir().getPath();
                            	SDFileUtils.downloadToSd(files.get(j), path);
                            }

                            if(!destroyed){
                            	//刷新进度条
                            	Message msg = myHandler.obtainMessage();
                                msg.what = ACTION_DOWNLOADING;
                                // arg1 is the count of files handled so far, starting at 1, and
                                // arg2 is the total, e.g. 3 and 8 after the third of eight.
                                msg.arg1 = j + 1;
                                msg.arg2 = files.size();
                                myHandler.sendMessage(msg);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException stops the loop and leaves j below the list size; the
                            // end status reads this.
                            break;

                        }
                        j++;
					}

					Message msg = myHandler.obtainMessage();
					msg.what = ACTION_DOWN_LOAD_END;
					// arg1 is 0 only when the loop stopped with j below the size while not
					// destroyed. For example, if the third of five files fails, j is 2, 2 < 5
					// gives 0 (failure); after all five, j is 5, which gives 1.
					msg.arg1 = (j < files.size() && !destroyed) ? 0 : 1;
					myHandler.sendMessage(msg);
				}
			}).start();
		} else
		{
			Message msg = myHandler.obtainMessage();
			msg.what = ACTION_DOWN_LOAD_END;
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 根据传递的参数，更新不同数据
	 */
	public final void initFromIntent()
	{
		Intent intent = getIntent();
		downloadType = intent.getIntExtra("type", 2);

		if (downloadType == 1)
		{
			// Path 1 requires the "app" extra; its id becomes the current client flag in the
			// helper, the static field and the directory generator, so the download paths that
			// follow use it.
			AppListResult.AppVo app = (AppListResult.AppVo) intent.getSerializableExtra("app");
			HQCHApplication.mHelper.updateCurrentFlag(app.getId());
			HQCHApplication.CLIENT_FLAG = app.getId();
			HQCHApplication.mDirGenerator.setmClientFlag(app.getId());
			if ("1".equals(app.getIsTheme()))
			{
				// A free theme (isVip parsed below 1) records its theme app id; the update handler
				// then switches CLIENT_FLAG to it.
				if (FunctionPublic.str2int(app.getIsVip()) < 1)// 免费主题，进入vip版的模块
				{
					moudleId = app.getThemeAppId();
				}
			}

			// The chained assignment gives appId and CLIENT_FLAG_MOUDLE the same app id.
			appId = HQCHApplication.CLIENT_FLAG_MOUDLE = app.getId();
			// 设置显示的app头像以及名称等
			headImage.setVisibility(View.GONE);
			iconViewGroup.setVisibility(View.VISIBLE);
			titleView.setText(app.getName());
			headImage2.setImageUrl(app.getIconUrl());

			ClientBaseVo clientBaseVo = new ClientBaseVo();
			clientBaseVo.setId(app.getId());
			clientBaseVo.setName(app.getName());
			clientBaseVo.setIcon(app.getIconUrl());

			// Only this path creates the history manager and requests an app update, which is also
			// the only step that sets downloadResult; the end handler uses the manager only when
			// downloadResult is set.
			appsHistoryManager = new AppsHistoryManager(this);
			requestAppUpdate(app.getId(),app.getClientUpdateTime());

		} else if (downloadType == 2)
		{
			String url = intent.getStringExtra("urlStr");
			// The template path uses the fixed flag "1" for every client identifier.
			HQCHApplication.mHelper.updateCurrentFlag("1");
			HQCHApplication.CLIENT_FLAG = "1";
			HQCHApplication.CLIENT_FLAG_MOUDLE = "1";
			ClientBaseVo clientBaseVo = new ClientBaseVo();
			clientBaseVo.setId("1");
			appId = "1";
			HQCHApplication.mDirGenerator.setmClientFlag("1");
			// 设置显示的头像
			iconViewGroup.setVisibility(View.GONE);
			headImage.setVisibility(View.VISIBLE);

			requestPageDownload(url);
		}
	}

	/**
	 * 初始化更新控件
	 */
	public final void initViews()
	{
		headImage = (RemoteImageView) findViewById(R.id.viewdownload_img_head);
		iconViewGroup = (View) findViewById(R.id.appIconViewGroup);
		headImage2 = (RemoteImageView) findViewById(R.id.viewdownload_img_head2);
		titleView = (TextView) findViewById(R.id.viewdownload_tv_title);
		progressText = (TextView) findViewById(R.id.viewdownload_tv_progress);

		progressBar1 = (ProgressBar) findViewById(R.id.viewdownload_progressBar1);
		// A maximum of 100 matches the percentage that the progress message computes.
		progressBar1.setMax(100);
		progressBar2 = (ProgressBar) findViewById(R.id.viewdownload_progressBar2);
	}

	public class MyHandler extends Handler
	{
		public MyHandler()
		{
		}

		// 接收并处理数据
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();

			// The request pools put the response body under "soresult"; the value "-1" is handled
			// as a failed request.
			String jsonStr = msg.getData().getString("soresult");

			switch (msg.what)
			{
				case ACTION_CHECK_APP_UPDATE://app版本，配置更新
				{
					// After the check, a free theme runs under its theme app id while
					// CLIENT_FLAG_MOUDLE keeps the chosen app's id.
					if (StringUtil.isNotNull(moudleId))
					{
						HQCHApplication.CLIENT_FLAG = moudleId;
						HQCHApplication.CLIENT_FLAG_MOUDLE = appId;
					}

					if ("-1".equals(jsonStr))
					{
						progressText.setText(YYGYContants.getResourceTxt(R.string.更新检测失败请重试));
						progressBar2.setVisibility(View.GONE);
					} else
					{
						downloadResult = (AppDownLoadListResult) JSONUtil.parserJson(jsonStr, AppDownLoadListResult.class);
						if (downloadResult == null)
						{
							progressText.setText(YYGYContants.getResourceTxt(R.string.更新检测失败请重试));
							progressBar2.setVisibility(View.GONE);
							break;
						}
						// An empty URL list means there is nothing to fetch, so Main opens at
						// once; otherwise the download starts and Main opens from the end message.
						if (downloadResult.getUrl().isEmpty()) // 说明无需更新
						{
							progressText.setText(R.string.已是最新版本);
							startMainActivity();
						} else
						{
							// 开始下载
							progressText.setText(getString(R.string.文件更新中));
							downloadFiles(downloadResult.getUrl());
						}
						// This also runs on the no-update path, since startActivity and finish
						// only schedule the switch; the deployment globals are set while this
						// message is still being handled.
						HQCHApplication.isHD = downloadResult.getIsHD();
						if ("1".equals(downloadResult.getIsDeployAlone()))
						{
							HQCHApplication.isDeployAlone = true;
							HQCHApplication.deployAloneKey = downloadResult.getKey();
							HQCHApplication.DEPLOYALONE_IP_CMS = downloadResult.getPreUrl();
							HQCHApplication.DEPLOYALONE_DOMAIN = downloadResult.getXmppDomain().replace("http://", "").replace("/", "");
							HQCHApplication.DEPLOYALONE_NEWFORM_SUBMIT = downloadResult.getPreUrl();
						}
					}

					break;
				}
				case ACTION_CHECK_TEMPLATE_UPDATE:
				{
					if ("-1".equals(jsonStr))
					{
						progressText.setText(R.string.更新失败);
						progressBar2.setVisibility(View.GONE);
					} else
					{
						PageDownLoadListResult r = (PageDownLoadListResult) JSONUtil.parserJson(jsonStr, PageDownLoadListResult.class);
						if (r != null)
						{
							// Kept so that startMainActivity can pass it to Main on the template
							// path.
							startPageId = r.getId();
							downloadFiles(r.getFiles());
						} else
						{
							// 出现数据错误，回退到上一界面
							Toast.makeText(DownLoadAppActivity.this, jsonStr, Toast.LENGTH_SHORT).show();
							// An unparsable reply is shown as raw text in a toast and the screen
							// closes.
							finish();
						}
					}
					break;
				}
				case ACTION_DOWN_LOAD_END://文件下载结束

				{

					// An arg1 of 1 means success; any other value stops on the failure text
					// without leaving the screen.
					if (msg.arg1 != 1)
					{
						progressText.setText(R.string.更新失败);
						progressBar2.setVisibility(View.GONE);
						break;
					}
					// 更新Client信息到本地DB
					if (downloadResult != null && downloadResult.getUrl().size() > 0)
						appsHistoryManager.updateClientUpdateTime(HQCHApplication.CLIENT_FLAG_MOUDLE, downloadResult.getUpdateTime());

					PublicUtil.makeEventToast(getApplicationContext(), R.string.内容更新完);
					startMainActivity();
					break;
				}
				case ACTION_DOWNLOADING:
				{
					// Integer math runs before rounding: 3 of 8 gives 300 / 8 = 37, so the bar
					// shows 37.
					int progress = Math.round(msg.arg1 * 100 / msg.arg2);
					progressBar1.setProgress(progress);
					
					progressText.setText(YYGYContants.getResourceTxt(R.string.应用加载中请稍候) +msg.arg1+"/"+msg.arg2);
				}
				default:
					break;
			}
		}
	}

	/**
	 * 下载完毕之后跳转到之前的界面（主界面）
	 */
	public final void startMainActivity()
	{
		Intent intent = new Intent(DownLoadAppActivity.this, Main.class);
		// Extras depend on the type, and a type other than 1 or 2 starts Main with no extras.
		switch (downloadType)
		{
			case 1://更新切换app
				intent.putExtra("startType", downloadType);
				if (StringUtil.isNotNull(moudleId))
				{
					intent.putExtra("moudleId", moudleId);
					intent.putExtra("appId", appId);
				}
				// Applies CLIENT_FLAG again, which may by now be the theme module id, so the
				// helper and the directory generator match what Main will use.
				HQCHApplication.mHelper.updateCurrentFlag(HQCHApplication.CLIENT_FLAG);

				HQCHApplication.mDirGenerator.setmClientFlag(HQCHApplication.CLIENT_FLAG);
				break;
			case 2://模板
				intent.putExtra("startType", downloadType);
				intent.putExtra("startPageId", startPageId);
				intent.putExtra("appId", appId);
				break;
		}

		startActivity(intent);
		// Closes this screen so that Back from Main does not return to it.
		DownLoadAppActivity.this.finish();
	}

	/**
	 * Static accessors read or write fields of the instance passed in; the setters below return
	 * the value they just stored.
	 */
	public static String getModuleId(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.moudleId;
	}

	public static String getAppId(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.appId;
	}

	public static boolean isDestroyed(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.destroyed;
	}

	public static TextView getProgressText(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.progressText;
	}

	public static ProgressBar getProgressBar2(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.progressBar2;
	}

	public static AppDownLoadListResult setDownloadResult(DownLoadAppActivity downLoadAppActivity, AppDownLoadListResult downloadResult)
	{
		downLoadAppActivity.downloadResult = downloadResult;
		return downLoadAppActivity.downloadResult;
	}

	public static String setStartPageId(DownLoadAppActivity downLoadAppActivity, String startPageId)
	{
		downLoadAppActivity.startPageId = startPageId;
		return downLoadAppActivity.startPageId;
	}

	/**
	 * Delegates to the instance methods, so the effects are the same as calling startMainActivity
	 * or downloadFiles directly.
	 */
	public static void startMain(DownLoadAppActivity downLoadAppActivity)
	{
		downLoadAppActivity.startMainActivity();
	}

	public static void downloadFilesFor(DownLoadAppActivity downLoadAppActivity, List<String> url)
	{
		downLoadAppActivity.downloadFiles(url);
	}

	public static AppDownLoadListResult getDownloadResult(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.downloadResult;
	}

	public static AppsHistoryManager getAppsHistoryManager(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.appsHistoryManager;
	}

	public static ProgressBar getProgressBar1(DownLoadAppActivity downLoadAppActivity)
	{
		return downLoadAppActivity.progressBar1;
	}
}
