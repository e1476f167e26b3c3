/*
 * Reads the startup JSON from the app's private files and parses it into the static clientBaseVo.
 * It then opens the first page through a PageGroup bound to the main_fl_pages container, and
 * routes back presses and activity results to that page stack. The activity registers itself in
 * HQCHApplication.mainActivity while it lives. It shows the music play bar on resume when playback
 * is running, and starts a phone location fetch when fine location permission is already granted.
 * onDestroy releases the location listener and the play bar's broadcast before clearing the global
 * reference.
 */
package cn.welrotra.ckj20000888;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.cyrenia.mcd.widget.MusicPlayBarWidget;
import cn.cyrenia.mcd.util.location.LocationUtil;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.service.MusicService;
import cn.welrotra.ckj20000888.view.ViewConstant;

/**
 * 应用主页面：打开的应用（startType 1）或预览的模板（startType 2）的页面容器。
 * 读取应用的启动文件，显示启动页（或 startPageId），页面之间的跳转和返回由 pageGroup 管理
 */
public class Main extends AppBaseAct
{
	/**
	 * Static, so it is shared beyond this activity and replaced on every onCreate; it stays null
	 * when the file read returned null.
	 */
	public static ClientBaseVo clientBaseVo;//当前应用的启动文件（微信支付的 appId 等），没有时为 null

	/**
	 * Defaults to 1 when the intent has no startType extra; nothing else in this class reads it.
	 */
	public int startType;
	public String appId;
	public String moudleId;
	public String startPageId;
	public PageGroup pageGroup;
	public MusicPlayBarWidget playBar;
	public LocationUtil locationUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered globally before any page is created further down in onCreate.
		HQCHApplication.mainActivity = this;
		setContentView(R.layout.main_layout);
		initBaseDesplaySize();
		startType = getIntent().getIntExtra("startType", 1);
		appId = getIntent().getStringExtra("appId");
		moudleId = getIntent().getStringExtra("moudleId");
		startPageId = getIntent().getStringExtra("startPageId");
		playBar = (MusicPlayBarWidget) findViewById(R.id.main_playbar);
		// Has to exist before goNextPage below, and before onActivityResult and onBackPressed,
		// which use it without a null check.
		pageGroup = new PageGroup(this, R.id.main_fl_pages);

		// The directory flag changes only when a module id arrived; otherwise the generator keeps
		// the flag it already had.
		if (StringUtil.isNotNull(moudleId))
		{
			HQCHApplication.mDirGenerator.setmClientFlag(appId);//主题应用的资源包在它自己的目录里，数据用模块 moudleId 的
		}
		// 启动文件在应用的资源包里；模板没有启动文件，显示 startPageId
		String json = SDFileUtils.readFileSD(HQCHApplication.getInstance().getAppPrivateFilePathByName(ViewConstant.STARTUP_FILE));
		// A null json skips parsing and leaves clientBaseVo null, which the next two lines also
		// accept.
		clientBaseVo = json == null ? null : JsonParserDyn.parseJson2Vo(json, ClientBaseVo.class);
		HQCHApplication.PERSIONCENTER_TOP_COLOR = clientBaseVo == null ? null : clientBaseVo.topColor;
		// An explicit startPageId wins: a template preview with startPageId "p5" opens p5 even if
		// a startup file exists. When StringUtil.isNotNull rejects startPageId, the startup file's
		// start page is used, or null when there is no file.
		String pageId = StringUtil.isNotNull(startPageId) ? startPageId : clientBaseVo == null ? null : clientBaseVo.getStartPageId();
		if (pageId != null)
		{
			// The same id serves as selected page and page to open; keepCurrent false on the empty
			// stack just adds it. With no page id, no page is shown.
			pageGroup.goNextPage(pageId, pageId, false, null, null);
		}
		// Location is only fetched when permission is already held; nothing here asks for it.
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
		// All three must hold: a remembered track, an existing player and actual playback. The bar
		// is never hidden here, so an earlier visible state stays until
		// showOrHiddenPlayBar(false).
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
	 * 重新定位：手机定位，结果写入 YYGYContants 的定位信息并发送 cn.cyrenia.baidulocation 广播
	 */
	public void refreshLocation()
	{
		// Created lazily once and reused; onDestroy removes its listener only if it was created.
		if (locationUtil == null)
		{
			locationUtil = new LocationUtil(this);
		}
		locationUtil.getLocationWithPhone();
	}

	/** 页面控件从本页面打开的页面（如邮编选择、商家）的返回结果，交给当前页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the top page receives the result, and pages hidden beneath it get nothing; at least
		// one page must be on the stack.
		pageGroup.currentPage().onActivityResult(requestCode, resultCode, data);
	}

	/** 返回上一页；在第一页时离开应用 */
	@Override
	public void onBackPressed()
	{
		// Replaces the default back handling completely; pageBack finishes the activity itself
		// when fewer than two pages remain.
		pageGroup.pageBack();
	}

	/**
	 * Overrides the AppBaseAct hook with no action.
	 */
	@Override
	public void setTopMenuViewColor()
	{
	}

	@Override
	public void onDestroy()
	{
		if (locationUtil != null)
		{
			locationUtil.removeLocationUpdatesListener();
		}
		playBar.unRegPlayBarBroadCast();
		super.onDestroy();//页面的导航条销毁时还要用 mainActivity
		// Cleared only while it still refers to this instance, so a newer Main that registered
		// meanwhile keeps its entry.
		if (HQCHApplication.mainActivity == this)
		{
			HQCHApplication.mainActivity = null;
		}
	}
}
