package cn.welrotra.ckj20000888;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.mcd.widget.MusicPlayBarWidget;
import cn.cyrenia.mcd.util.location.LocationUtil;
import cn.cyrenia.vertify.activity.AppBaseAct;

/**
 * 应用主页面：接收打开方式（startType 1 应用、2 模板）并作为当前主页面
 */
public class Main extends AppBaseAct
{
	public int startType;
	public String appId;
	public String moudleId;
	public String startPageId;
	public MusicPlayBarWidget playBar;
	public LocationUtil locationUtil;
	/** 打开的应用的基本信息(微信支付的 appId 等)，没有时为 null */
	public static ClientBaseVo clientBaseVo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HQCHApplication.mainActivity = this;
		setContentView(R.layout.main_layout);
		startType = getIntent().getIntExtra("startType", 1);
		appId = getIntent().getStringExtra("appId");
		moudleId = getIntent().getStringExtra("moudleId");
		startPageId = getIntent().getStringExtra("startPageId");
		((TextView) findViewById(R.id.tv_title)).setText(R.string.app_name);
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		String info = "startType=" + startType + "\nappId=" + HQCHApplication.CLIENT_FLAG
				+ (moudleId == null ? "" : "\nmoudleId=" + moudleId)
				+ (startPageId == null ? "" : "\nstartPageId=" + startPageId)
				+ "\n" + HQCHApplication.getInstance().getAppPrivateFolderResourceDir();
		((TextView) findViewById(R.id.main_tv_info)).setText(info);
		playBar = (MusicPlayBarWidget) findViewById(R.id.main_playbar);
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
		if (locationUtil == null)
		{
			locationUtil = new LocationUtil(this);
		}
		locationUtil.getLocationWithPhone();
	}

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
		if (HQCHApplication.mainActivity == this)
		{
			HQCHApplication.mainActivity = null;
		}
		playBar.unRegPlayBarBroadCast();
		super.onDestroy();
	}
}
