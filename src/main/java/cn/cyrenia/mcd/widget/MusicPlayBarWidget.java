/*
 * Shows a floating music play bar and keeps it in step with MusicService, talking to the service
 * only through broadcasts. User actions such as the play button, dragging the seek bar or closing
 * the bar send an intent on MusicService.PLAYER_TAG whose "operateStatus" int names the command.
 * Replies arrive on MUSIC_SERVICE PLAYER_TAG_SERVICE_OUT at playerReceiver and are handled in
 * initPlayHandler, which updates the seek bar and play button and passes some codes on to an
 * optional Handler. Playback state is shared through static fields: MusicListAct.musicPlayStatus
 * (0 not started, 1 paused, 2 playing, 3 stopped) and HQCHApplication.publicPlayMusicVo with its
 * list. Each constructor registers the receiver, so the owner must call unRegPlayBarBroadCast when
 * the bar goes away.
 */
package cn.cyrenia.mcd.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.cyrenia.vertify.activity.free.music.MusicListAct;
import cn.cyrenia.vertify.activity.free.music.MusicLockScreenAct;
import cn.cyrenia.vertify.activity.service.MusicService;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

/**
 * 页面固定出现的音乐播放器
 *
 */
public class MusicPlayBarWidget extends FrameLayout implements View.OnClickListener
{
	public RelativeLayout leftIconLayout,rightLayout;//播放条展开收缩区域
	public ImageView arrowImage;//箭头
	public FrameLayout closeLayout;//播放条关闭区域
	public RemoteImageView iconImage;//播放条icon图
	public RemoteImageView plusImage;
    public View leftView;//播放条左侧隐藏展示view
	public TextView titleText,playButton,closeButton;

	public SeekBar seekBar;
	/**
	 * MUSIC_PAUSE and MUSIC_PLAYINT are the two values written to playState and to
	 * MusicVo.setPlayStatus; a new bar starts in the playing state.
	 */
	public static int MUSIC_PAUSE = 1;
	public static int MUSIC_PLAYINT = 2;
	public int playState = MUSIC_PLAYINT;
	/**
	 * setStyle reassigns both of these; setPlayButtonStatus shows playIconRes for MUSIC_PLAYINT
	 * and pauseIconRes for MUSIC_PAUSE, so a style change only shows after the next status update.
	 */
	public int playIconRes = R.drawable.music_play_white,pauseIconRes = R.drawable.music_pause_white;

	public static String MUSIC_STYLE_BLACK = "1";
	public static String MUSIC_STYLE_WHITE = "2";

	/**
	 * Kept equal to HQCHApplication.publicPlaybarExplandStatus by changeExplandStatus; starts
	 * true, which is why initView hides leftView.
	 */
	public boolean expanded = true;

	public OnMusicPlayBarPlayBtnClick playBtnListener;
	public Context context;
	/**
	 * Optional; for service codes 4, finish, change-music and show-power it receives a Message
	 * whose what is the raw service code.
	 */
	public Handler messageHandler;
	
	public MusicPlayBarWidget(Context context)
	{
		super(context);
		this.context = context;
		initView(context);
	}

	public MusicPlayBarWidget(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
		initView(context);
	}

	public final void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.music_playbar, this, true);
        leftIconLayout = findViewById(R.id.music_playbar_rel_lefticon);
        rightLayout = findViewById(R.id.music_playbar_rel_right);
        arrowImage = findViewById(R.id.music_playbar_img_arrow);
        closeLayout = findViewById(R.id.music_playbar_fra_close);
		iconImage = findViewById(R.id.music_playbar_img_icon);
		plusImage = findViewById(R.id.music_playbar_img_plus);
		leftView = findViewById(R.id.music_playbar_view_left);
		leftView.setVisibility(View.GONE);
		titleText = findViewById(R.id.music_playbar_tv_title);
		playButton = findViewById(R.id.music_playbar_tv_play);
		closeButton = findViewById(R.id.music_playbar_tv_close);
		seekBar   = findViewById(R.id.music_playbar_seekbar);

		// Clips the left icon area to a 4dp rounded rectangle; the outline is built from the
		// view's current size, so it follows later resizes.
		leftIconLayout.setClipToOutline(true);
		leftIconLayout.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),PublicUtil.dip2px(4));
			}
		});

        initListeners();
		playButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		titleText.setOnClickListener(this);
		arrowImage.setOnClickListener(this);
		iconImage.setOnClickListener(this);
		// Runs once per constructor call, so each bar instance holds one receiver registration
		// until unRegPlayBarBroadCast.
		registerPlayerReceiver();
	}

	/**
	 * 初始化监听器
	 */
	public final void initListeners()
	{
		// Enlarges the seek bar's touch area: touches up to 50 px above or below its hit rect,
		// inside its horizontal bounds, are forwarded to it. Example: hit rect left 20, top 100,
		// right 300, bottom 130; a touch at (120, 60) passes because 60 lies between 50 and 180,
		// and it is re-sent as (100, 115). Returning false outside that band lets the touch go
		// elsewhere.
		rightLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Rect seekRect = new Rect();
				getSeekBar(MusicPlayBarWidget.this).getHitRect(seekRect);
				if (event.getY() < (seekRect.top - 50)
						|| event.getY() > (seekRect.bottom + 50)
						|| event.getX() < seekRect.left
						|| event.getX() > seekRect.right)
				{
					return false;
				}
				// The copied event keeps the original times, action and meta state; x is shifted
				// by the seek bar's left edge and y is pinned to the middle of its hit rect.
				event = MotionEvent.obtain(event.getDownTime(),event.getEventTime(), event.getAction(), event.getX()- seekRect.left, seekRect.top+ seekRect.height() / 2.0F,event.getMetaState());
				return getSeekBar(MusicPlayBarWidget.this).onTouchEvent(event);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			// Only the end of a drag seeks: command 5 carries the final progress, in the units of
			// the max set from the service's "maxDuration".
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// 发送广播修改音乐播放进度
				Intent sendIntent = new Intent(MusicService.PLAYER_TAG);
				sendIntent.putExtra("operateStatus", 5);
				sendIntent.putExtra("progress", seekBar.getProgress());
				getOwnerContext(MusicPlayBarWidget.this).sendBroadcast(sendIntent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{

			}
		});
	}

	/**
	 * 点击播放或暂停歌曲
	 */
	public final void togglePlayback()
	{

		// 播放和暂停判断
		if (MusicService.mediaPlayer == null)
		{
			if (HQCHApplication.publicPlayMusicVo != null)
			{
				startServicePlay(HQCHApplication.publicPlayMusicVo);
			}
			return;
		}
		// Maps the shared status to a command: 0 sends 1 (play), 1 sends 3 (resume), 2 sends 2
		// (pause), 3 sends 4 (restart). The status is set at once without waiting for the
		// service's reply, and any other value does nothing.
		switch (MusicListAct.musicPlayStatus)
		{
			case 0:
				// 还未播放
				// 播放当前歌曲
				if (HQCHApplication.publicPlayMusicVo != null)
				{
					// 设置选中播放状态
					HQCHApplication.publicPlayMusicVo.setPlaying(true);
					HQCHApplication.publicPlayMusicVo.setPlayStatus(MUSIC_PLAYINT);
					if (this.playBtnListener != null)
					{
						this.playBtnListener.onPlayBtnClick();
					}
				}
				// 发送广播进行播放
				Intent playIntent = new Intent(MusicService.PLAYER_TAG);
				playIntent.putExtra("operateStatus", 1);
				context.sendBroadcast(playIntent);
				// Set optimistically; initPlayHandler corrects it later when the service reports
				// back.
				MusicListAct.musicPlayStatus = 2;
				break;
			case 1:
				// 歌曲暂停
				// 发送广播进行播放
				Intent sendIntent = new Intent(MusicService.PLAYER_TAG);
				sendIntent.putExtra("operateStatus", 3);
				context.sendBroadcast(sendIntent);
				// 播放列表中选中播放歌曲
				resetPlayingState(HQCHApplication.publicPlayMusistList);
				// 设置选中播放状态
				if (HQCHApplication.publicPlayMusicVo != null)
				{
					// The list is cleared first and the current track marked afterwards, so if the
					// current track is in the list it stays marked.
					HQCHApplication.publicPlayMusicVo.setPlaying(true);
					HQCHApplication.publicPlayMusicVo.setPlayStatus(MUSIC_PLAYINT);
					if (this.playBtnListener != null)
					{
						this.playBtnListener.onPlayBtnClick();
					}
				}
				MusicListAct.musicPlayStatus = 2;
				break;
			case 2:
				// 歌曲播放
				// 发送广播进行暂停
				Intent puaseIntent = new Intent(MusicService.PLAYER_TAG);
				puaseIntent.putExtra("operateStatus", 2);
				context.sendBroadcast(puaseIntent);
				// The playing flag stays true even when pausing: it marks the selected track,
				// while setPlayStatus holds whether it plays or pauses.
				MusicListAct.musicPlayStatus = 1;
				// 播放列表中选中播放歌曲
				resetPlayingState(HQCHApplication.publicPlayMusistList);
				// 设置选中播放状态
				if (HQCHApplication.publicPlayMusicVo != null)
				{
					HQCHApplication.publicPlayMusicVo.setPlaying(true);
					HQCHApplication.publicPlayMusicVo.setPlayStatus(MUSIC_PAUSE);
					if (this.playBtnListener != null)
					{
						this.playBtnListener.onPlayBtnClick();
					}
				}
				break;
			case 3:
				// 歌曲停止
				// 发送广播进行播放
				Intent sendIntent2 = new Intent(MusicService.PLAYER_TAG);
				sendIntent2.putExtra("operateStatus", 4);
				// Unlike the other cases, a restart after stop does not touch the current track's
				// flags.
				context.sendBroadcast(sendIntent2);
				MusicListAct.musicPlayStatus = 2;
				if (this.playBtnListener != null)
					this.playBtnListener.onPlayBtnClick();
		}
	}

	/**
	 * 注册receiver
	 */
	public final void registerPlayerReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MusicService.PLAYER_TAG_SERVICE_OUT);
		// Listens only for the service's output action; every broadcast on it goes through
		// initPlayHandler.
		context.registerReceiver(playerReceiver, intentFilter);
	}

	/**
	 * 获取播放栏展示的layoutParams
	 * @return
	 */
	public LayoutParams getPlayBarLayoutParam(){
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Anchors the bar to the bottom-right of a FrameLayout parent with zero margins.
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.rightMargin = PublicUtil.dip2px(0);
		params.bottomMargin = PublicUtil.dip2px(0);
		return params;
	}


	/**
	 * 获取指定半径和边框的样式
	 * @param strokeColor
	 * @param interColor
	 * @param round
	 * @param stoke
	 * @return
	 */
	@SuppressLint("WrongConstant")
	public GradientDrawable getShapeBg(int strokeColor, int interColor, int round,int stoke){
		// With only setColor used the fill is solid; round is a corner radius and stoke a stroke
		// width, both in pixels.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(interColor);
		gradientDrawable.setCornerRadius(round);
		gradientDrawable.setStroke(stoke, strokeColor);
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		return gradientDrawable;
	}

	/**
	 * 应用seekbar样式
	 * @param seekBar
	 * @param backLine 背景图
	 * @param proLine 前景图
	 * @param style 样式值
	 */
	public final void applySeekBarStyle(SeekBar seekBar,Drawable backLine,Drawable proLine,String style){
		try {
			// On API 26 and later the existing layered progress drawable is rebuilt: the
			// background layer becomes backLine and the progress layer becomes proLine clipped
			// from the left. Layers with any other id stay null in the new array. Older versions
			// take a fixed drawable chosen by style.
			if(Build.VERSION.SDK_INT >= 26) {
				seekBar.setThumb(getResources().getDrawable(R.drawable.music_seekbar_playbar_thumb));
				LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
				Drawable[] layers = new Drawable[layerDrawable.getNumberOfLayers()];
				for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
					int id = layerDrawable.getId(i);
					switch (id) {
						case android.R.id.background:
							layers[i] = backLine;
							break;
						case android.R.id.progress:
							final ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(i);
							ClipDrawable clipDrawable1 = new ClipDrawable(proLine, Gravity.LEFT, ClipDrawable.HORIZONTAL);
							// Copying the old clip level keeps the filled width; a ClipDrawable
							// level runs from 0 to 10000, so level 5000 fills half the track.
							clipDrawable1.setLevel(clipDrawable.getLevel());
							layers[i] = clipDrawable1;
							break;
					}
				}
				LayerDrawable layerDrawable1 = new LayerDrawable(layers);
				seekBar.setProgressDrawable(layerDrawable1);
			}else{
				if (MUSIC_STYLE_WHITE.equals(style)) {
					seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_white));
				} else {
					seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_black));
				}
			}

		}catch (Exception e){
			// Any failure, such as a progress drawable that is not a LayerDrawable, is printed and
			// the bar keeps its previous look.
			e.printStackTrace();
		}

	}

	/**
	 * 设置播放界面显示
	 * @param vo
	 */
	public void setPlayData(MusicVo vo)
	{
		// A null track is ignored and nothing on the bar changes.
		if (vo != null)
		{
			titleText.setText(vo.getTitle());//歌曲名
			// needPlus "1" loads and shows the plus image; any other value, null included, hides
			// it.
			if("1".equals(vo.getNeedPlus())){
				plusImage.setImageUrl(vo.getPlusPicUrl());
			}
			if(!"1".equals(vo.getNeedPlus())){
				plusImage.setVisibility(GONE);
			}else{
				plusImage.setVisibility(VISIBLE);
			}

			iconImage.setImageUrl(vo.getMusicBgUrl());//图片
			// Tracks with no known duration leave the seek bar as it is, so a stale max and
			// progress remain visible.
			if (vo.getMaxProgress() > 0)
			{
				// 设置进度条
				seekBar.setMax(vo.getMaxProgress());
				setSeekBarPorgress(vo.getProgress());
			}
			
			//设置播放状态
			setPlayButtonStatus(vo.getPlayStatus());
		}
	}

	/**
	 * 设置进度条最大值
	 * @param max
	 */
	public void setSeekBarMax(int max) {
		if (seekBar != null) {
			seekBar.setMax(max);
		}
	}

	/**
	 * 设置进度条进度
	 * @param porgress
	 */
	public void setSeekBarPorgress(int porgress) {
		if (seekBar != null) {
			seekBar.setProgress(porgress);
		}
	}

	/**
	 * 设置播放按钮状态
	 * @param status
	 */
	public void setPlayButtonStatus(int status){
		// playState is stored for any value, but only the two known constants change the button
		// background.
		playState = status;
		if (status == MUSIC_PLAYINT) {
			playButton.setBackgroundResource(playIconRes);
		} else if (status == MUSIC_PAUSE) {
			playButton.setBackgroundResource(pauseIconRes);
		}
	}

	/**
	 * 跳转到锁屏界面
	 */
	public final void startLockScreen(){
		// Does nothing without a current track; FLAG_ACTIVITY_NEW_TASK lets the activity start
		// from a non-Activity context.
		if(HQCHApplication.publicPlayMusicVo != null){
			Intent intent = new Intent(context, MusicLockScreenAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("picUrl", HQCHApplication.publicPlayMusicVo.getMusicBgUrl());
			intent.putExtra("title", HQCHApplication.publicPlayMusicVo.getTitle());
			intent.putExtra("status", HQCHApplication.publicPlayMusicVo.getPlayStatus());
			intent.putExtra("showNext",1);
			context.startActivity(intent);
		}
	}
	
	/* 广播接收器 */
	public BroadcastReceiver playerReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			initPlayHandler(intent);
		}

	};

	/**
	 * 处理音乐服务广播
	 */
	public void initPlayHandler(Intent intent)
	{
		// A missing "operateStatus" reads as 0, which matches no case. Codes: 1 prepared, 2
		// stopped, 3 progress tick, 4 paused, then the finish, change-music and show-power
		// constants.
		int status = intent.getIntExtra("operateStatus", 0);
		switch (status)
		{
		case 1:
			// 准备结束
			MusicListAct.musicDuration = intent.getIntExtra("maxDuration", 0);
			// After preparing, the duration becomes the seek bar max, and command 1 is sent back
			// so playback starts.
			setSeekBarMax(MusicListAct.musicDuration);
			// 重新发送广播进行播放
			Intent sendIntent = new Intent(MusicService.PLAYER_TAG);
			sendIntent.putExtra("operateStatus", 1);
			context.sendBroadcast(sendIntent);
			MusicListAct.musicPlayStatus = 2;
			break;
		case 2:
			// 停止
			MusicListAct.musicPlayStatus = 3;
			// 设置进度条
			setSeekBarPorgress(0);
			// 设置按钮状态
			setPlayButtonStatus(MUSIC_PLAYINT);
			break;
		case 3:
			// 正在播放
			if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying())
			{
				MusicListAct.musicPlayStatus = 2;
				int max = intent.getIntExtra("maxDuration", 0);
				int progress = intent.getIntExtra("progress", 0);
				// 设置进度条
				setSeekBarMax(max);

				// 设置按钮状态
				setPlayButtonStatus(MUSIC_PLAYINT);
				
				setSeekBarPorgress(progress);
				if(HQCHApplication.publicPlayMusicVo != null){
					// Storing max and progress on the current track lets setPlayData restore the
					// bar later.
					HQCHApplication.publicPlayMusicVo.setMaxProgress(max);
					HQCHApplication.publicPlayMusicVo.setProgress(progress);
				}
			}
			break;
		case 4:
			// 暂停
			MusicListAct.musicPlayStatus = 1;
			// 设置按钮状态
			setPlayButtonStatus(MUSIC_PAUSE);
			if(HQCHApplication.publicPlayMusicVo != null){
				HQCHApplication.publicPlayMusicVo.setPlaying(true);
				HQCHApplication.publicPlayMusicVo.setPlayStatus(MUSIC_PAUSE);

				// The handler is only told of a pause when a current track exists.
				if (this.messageHandler != null)
				{
					Message message = Message.obtain();
					message.what = status;
					messageHandler.sendMessage(message);
				}
			}
			break;
		case YYGYContants.SERVICE_PLAY_STATUS_FINISH:
			// 重置为暂停状态
			MusicListAct.musicPlayStatus = 1;
			setSeekBarPorgress(0);
			setPlayButtonStatus(MUSIC_PAUSE);
			if (this.messageHandler != null)
			{
				Message message = Message.obtain();
				message.what = status;
				messageHandler.sendMessage(message);
			}
			break;
		case YYGYContants.SERVICE_PLAY_STATUS_CHANGEMUSIC:
			MusicVo publicPlayMusicVo = HQCHApplication.publicPlayMusicVo;
			if(publicPlayMusicVo != null){
				// Redraws the whole bar from the new current track; the handler is told only when
				// that track exists.
				setPlayData(publicPlayMusicVo);
				if (this.messageHandler != null)
				{
					Message message = Message.obtain();
					message.what = status;
					messageHandler.sendMessage(message);
				}
			}
			break;
		case YYGYContants.SERVICE_PLAY_STATUS_SHOWPOWER:
			if (this.messageHandler != null)
			{
				Message message = Message.obtain();
				message.what = status;
				messageHandler.sendMessage(message);
			}
			break;
		}
		
	}

	/**
	 * 重置播放状态
	 *
	 * @param vos
	 */
	public final void resetPlayingState(ArrayList<MusicVo> vos)
	{
		// A null list is ignored; only the playing flag is cleared, not the play status.
		if (vos != null)
		{
			for (MusicVo MusicVo : vos)
			{
				MusicVo.setPlaying(false);
			}
		}
	}
	
	public void setStyle(String style){
		// "2" selects dark icons and text on a white background; any other value, null included,
		// gives white text on dark grey. Left corners are 10dp and right corners 22dp, and the
		// progress fill uses HQCHApplication.PERSIONCENTER_TOP_COLOR.
		if(MUSIC_STYLE_WHITE.equals(style)){
			playIconRes = R.drawable.music_pause_black;
			pauseIconRes = R.drawable.music_play_black;
			titleText.setTextColor(Color.BLACK);//白底为黑色
			closeButton.setBackgroundResource(R.drawable.icon_close_black);
			GradientDrawable bgDraw = getShapeBg(FunctionPublic.convertColor("ffffff"),FunctionPublic.convertColor("ffffff"),PublicUtil.dip2px(10), 0);
			leftIconLayout.setBackground(bgDraw);

			GradientDrawable bgDraw2 = getShapeBg(FunctionPublic.convertColor("ffffff"),FunctionPublic.convertColor("ffffff"),PublicUtil.dip2px(22), 0);
			rightLayout.setBackground(bgDraw2);

			//下面是添加进度缺省颜色代码
			GradientDrawable bgDraw4 = getShapeBg(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),
					FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),0,0);
			applySeekBarStyle(seekBar,getResources().getDrawable(R.drawable.line),bgDraw4,style);

		}else{
			playIconRes = R.drawable.music_pause_white;
			pauseIconRes = R.drawable.music_play_white;
			titleText.setTextColor(Color.WHITE);//黑底为白色
			closeButton.setBackgroundResource(R.drawable.icon_close_white);
			GradientDrawable bgDraw = getShapeBg(FunctionPublic.convertColor("4A4A4A"),FunctionPublic.convertColor("4A4A4A"),PublicUtil.dip2px(10), 0);
			leftIconLayout.setBackground(bgDraw);

			GradientDrawable bgDraw2 = getShapeBg(FunctionPublic.convertColor("4A4A4A"),FunctionPublic.convertColor("4A4A4A"),PublicUtil.dip2px(22), 0);
			rightLayout.setBackground(bgDraw2);

			//下面是添加进度缺省颜色代码
			GradientDrawable bgDraw4 = getShapeBg(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),
					FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),0,0);

			applySeekBarStyle(seekBar,getResources().getDrawable(R.drawable.black),bgDraw4,style);
		}

	}
	
	//获取上下文
	public static Context getOwnerContext(MusicPlayBarWidget playBar){
		return playBar.context;
	}
	
	public static SeekBar getSeekBar(MusicPlayBarWidget playBar){
		return playBar.seekBar;
	}

	public void changeExplandStatus(boolean explanded){
		// Collapsing hides only rightLayout and shows leftView; expanding sets leftIconLayout
		// visible too. The listener is told after the views change.
		this.expanded = explanded;
		HQCHApplication.publicPlaybarExplandStatus = explanded;
		if(explanded){
            leftIconLayout.setVisibility(VISIBLE);
			rightLayout.setVisibility(VISIBLE);
			leftView.setVisibility(View.GONE);
			arrowImage.setBackgroundResource(R.drawable.music_arrow_right);
		}else{
			arrowImage.setBackgroundResource(R.drawable.music_arrow_left);
			rightLayout.setVisibility(GONE);
            leftView.setVisibility(View.VISIBLE);
		}
		if(playBtnListener != null){
			playBtnListener.onExplandChange(this.expanded);
		}
	}

	/**
	 * 启动播放
	 * @param vo
	 */
	public void startServicePlay(MusicVo vo){
		// Starts MusicService directly with the track's url, title and picture; vo must not be
		// null, which togglePlayback checks.
		Intent playIntent = new Intent(context, MusicService.class);
		playIntent.putExtra("url", vo.getMusicUrl());
		playIntent.putExtra("title", vo.getTitle());
		playIntent.putExtra("picUrl", vo.getMusicBgUrl());
		playIntent.putExtra("showNext",1);
		context.startService(playIntent);
	}

	/**
	 * 停止播放receiver的注册
	 */
	public void unRegPlayBarBroadCast(){
		// Exceptions are swallowed, such as the IllegalArgumentException Android throws when the
		// receiver is not registered, so a second call does no harm.
		try{
			if(playerReceiver != null && context != null){
				context.unregisterReceiver(playerReceiver);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 设置Handler
	 */
	public void setHandler(Handler handler){
		this.messageHandler = handler;
	}
	
	public void setOnMusicPlayBarPlayBtnClick(OnMusicPlayBarPlayBtnClick playBtnListener){
		this.playBtnListener = playBtnListener;
	}
	
	public interface OnMusicPlayBarPlayBtnClick{
		void onPlayBtnClick();
		void onTitleClick();
		void onCloseBtnClick();
		void onExplandChange(boolean expand);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.music_playbar_tv_play:
				// playState flips before togglePlayback, which decides from
				// MusicListAct.musicPlayStatus rather than from playState. Example: playing (2)
				// becomes 1, and the button then shows pauseIconRes.
				if(playState == MUSIC_PAUSE){
					playState = MUSIC_PLAYINT;
				}else{
					playState = MUSIC_PAUSE;
				}
				togglePlayback();
				setPlayButtonStatus(playState);
				break;
			case R.id.music_playbar_tv_close:
			case R.id.music_playbar_fra_close:
				// Closing saves "1" through mHelper, hides the bar, tells the main activity, then
				// sends pause command 2 and sets the shared status to 1.
				HQCHApplication.mHelper.setMusicPlayBarStatus("1");
				setVisibility(GONE);
				if(HQCHApplication.mainActivity != null){
					HQCHApplication.mainActivity.showOrHiddenPlayBar(false);
				}
				Intent puaseIntent = new Intent(MusicService.PLAYER_TAG);
				puaseIntent.putExtra("operateStatus", 2);
				context.sendBroadcast(puaseIntent);
				MusicListAct.musicPlayStatus = 1;
				break;
			case R.id.music_playbar_img_icon:
			case R.id.music_playbar_img_arrow:
				// Tapping the icon or the arrow toggles between expanded and collapsed. The new
				// state is also stored application-wide so other screens can read it.
				expanded = !expanded;
				changeExplandStatus(expanded);
				break;
			case R.id.music_playbar_tv_title:
				// The lock screen opens only when a MediaPlayer exists, but onTitleClick is called
				// either way.
				if(MusicService.mediaPlayer != null){
					startLockScreen();
				}
				if(playBtnListener != null){
					playBtnListener.onTitleClick();
				}
				break;
		}
	}
}
