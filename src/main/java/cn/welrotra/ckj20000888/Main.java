package cn.welrotra.ckj20000888;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.cyrenia.mcd.widget.MusicPlayBarWidget;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.service.MusicService;
import cn.welrotra.ckj20000888.view.ViewConstant;

/**
 * 应用主页面：打开的应用（startType 1）或预览的模板（startType 2）的页面容器。
 * 读取应用的启动文件，显示启动页（或 startPageId），页面之间的跳转和返回由 pageGroup 管理
 */
public class Main extends AppBaseAct
{
	public static ClientBaseVo clientBaseVo;//当前应用的启动文件

	public int startType;
	public String appId;
	public String moudleId;
	public String startPageId;
	public PageGroup pageGroup;
	public MusicPlayBarWidget playBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HQCHApplication.mainActivity = this;
		setContentView(R.layout.main_layout);
		initBaseDesplaySize();
		startType = getIntent().getIntExtra("startType", 1);
		appId = getIntent().getStringExtra("appId");
		moudleId = getIntent().getStringExtra("moudleId");
		startPageId = getIntent().getStringExtra("startPageId");
		playBar = (MusicPlayBarWidget) findViewById(R.id.main_playbar);
		pageGroup = new PageGroup(this, R.id.main_fl_pages);

		// 启动文件在应用的资源包里；模板没有启动文件，显示 startPageId
		String json = SDFileUtils.readFileSD(HQCHApplication.getInstance().getAppPrivateFilePathByName(ViewConstant.STARTUP_FILE));
		clientBaseVo = json == null ? null : JsonParserDyn.parseJson2Vo(json, ClientBaseVo.class);
		String pageId = StringUtil.isNotNull(startPageId) ? startPageId : clientBaseVo == null ? null : clientBaseVo.getStartPageId();
		if (pageId != null)
		{
			pageGroup.goNextPage(pageId, pageId, false, null, null);
		}
		if (PublicUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			refreshLocation();
		}
	}

	/** 有音乐在播放时显示播放条 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MusicVo playing = HQCHApplication.publicPlayMusicVo;
		if (playing != null && MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying())
		{
			playBar.setPlayData(playing);
			showOrHiddenPlayBar(true);
		}
	}

	/** 显示或隐藏页面上的音乐播放条 */
	public void showOrHiddenPlayBar(boolean show)
	{
		playBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 重新定位：请求一次手机位置（没有定位权限时申请权限），得到后更新 YYGYContants.LOCATION（经度,纬度）
	 * 并发出定位广播 cn.cyrenia.baidulocation
	 */
	@SuppressLint("MissingPermission")
	public void refreshLocation()
	{
		if (!PublicUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			PublicUtil.requestPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, location -> {
			YYGYContants.LOCATION = location.getLongitude() + "," + location.getLatitude();
			sendOrderedBroadcast(new Intent(YYGYContants.BROADCAST_ACTION_LOCATION), null);
		}, null);
	}

	/** 页面控件从本页面打开的页面（如邮编选择、商家）的返回结果，交给当前页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		pageGroup.currentPage().onActivityResult(requestCode, resultCode, data);
	}

	/** 返回上一页；在第一页时离开应用 */
	@Override
	public void onBackPressed()
	{
		pageGroup.pageBack();
	}

	@Override
	public void setTopMenuViewColor()
	{
	}

	@Override
	public void onDestroy()
	{
		if (HQCHApplication.mainActivity == this)
		{
			HQCHApplication.mainActivity = null;
		}
		playBar.unRegPlayBarBroadCast();
		super.onDestroy();
	}
}
