/*
 * Shows a music player over the lock screen and stays in step with MusicService only through
 * broadcasts. onCreate reads the cover path, title, duration, play state and control flag from the
 * launching intent, binds the views, and then init wires the listeners and draws the cover. User
 * actions send PLAYER_TAG broadcasts with an operateStatus code. The service's
 * PLAYER_TAG_SERVICE_OUT broadcasts come back through initPlayHandler to update progress, buttons
 * and cover. playStatus is the shared state: togglePlayback picks the code to send from it, and
 * incoming broadcasts overwrite it.
 */
package cn.cyrenia.vertify.activity.free.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.BlurTransformation;
import cn.cyrenia.mcd.widget.photoview.CircleTransform;
import cn.cyrenia.vertify.activity.service.MusicService;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 音乐播放锁屏界面
 */
public class MusicLockScreenAct extends MusicBasePlayAct implements View.OnClickListener
{
	/**
	 * Static, so these views and the animation are shared by every MusicLockScreenAct instance;
	 * init reassigns them each time an instance is created.
	 */
	public static  ImageView musicImage;
	public static  ImageView playImage;
	public static  SeekBar progressSeekBar;
	public static  TextView currentTimeText,endTimeText;
	public static Animation rotateAnimation;
	@Bind(R.id.music_lock_iv_bg)
	public ImageView musicLockIvBg;
	@Bind(R.id.music_lock_rel_film)
	public RelativeLayout musicLockRelFilm;
	@Bind(R.id.music_lock_tv_title)
	public TextView musicLockTvTitle;
	/**
	 * togglePlayback handles the values 0 to 3. In init, 2 draws the pause icon and 1 draws the
	 * start icon. The launching intent's status extra overrides this default.
	 */
	public int playStatus = 2;//播放状态
	/**
	 * updateNavButtons sets these to 1 or 0 from the shared playlist position; they keep their
	 * last values when the list is null.
	 */
	public int hasNext = 0;
	public int hasPrevious = 0;
	@Bind(R.id.music_lock_iv_per)
	public ImageView img_per;
	@Bind(R.id.music_lock_iv_next)
	public ImageView img_next;
	@Bind(R.id.music_lock_btn_back)
	public Button btn_back;
	public String bgUrl,title;
	public int duration;
	/**
	 * Read from the intent's showNext extra; only the value 1 makes the previous and next buttons
	 * visible.
	 */
	public int showControls = 0;//不显示上一首下一首按钮

	/**
	 * 接收服务发出的播放状态广播
	 */
	public BroadcastReceiver playerReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			initPlayHandler(intent);
		}

	};


	/**
	 * Returns the static view, so it refers to the view of whichever instance ran init last.
	 */
	public static TextView getCurrentTimeText(){
		return currentTimeText;
	}

	//刷新封面图
	public static void refreshCover(MusicLockScreenAct act)
	{
		// initPlayHandler calls this through runOnUiThread, because loadCover sets view text and
		// starts Picasso loads into views.
		act.loadCover();
	}

	/**
	 * 下载封面图并使其模糊化
	 */
	public final void loadCover()
	{
		musicLockTvTitle.setText(title);
		// bgUrl must be non-null here. A value starting with http is loaded as a URL, and anything
		// else is opened as a File path. Each source is loaded twice: blurred for the background
		// and cropped to a circle for the rotating disc.
		if (bgUrl.startsWith("http")) // 判断是网络地址还是本地地址
		{
			Picasso.with(this).load(bgUrl).error(R.drawable.def_images_100).fit().centerCrop().transform(new BlurTransformation(this)).into(musicLockIvBg);
			Picasso.with(this).load(bgUrl).error(R.drawable.def_images_100).fit().centerCrop().transform(new CircleTransform()).into(musicImage);
		}
		else
		{

			Picasso.with(this).load(new File(bgUrl)).error(R.drawable.def_images_100).fit().centerCrop().transform(new BlurTransformation(this)).into(musicLockIvBg);
			Picasso.with(this).load(new File(bgUrl)).error(R.drawable.def_images_100).fit().centerCrop().transform(new CircleTransform()).into(musicImage);
		}
	}
	/**
	 * 进度条读取
	 */
	public final void updateProgress(int progress, int maxDuration) {
		// Times arrive in milliseconds and are shown in whole seconds, so progress 95500 passes 95
		// to getTime. Each view is null-checked because these static fields are null until init
		// has run once.
		if (currentTimeText != null)
			currentTimeText.setText(PublicUtil.getTime(progress / 1000));
		if (progressSeekBar != null) {
			progressSeekBar.setProgress(progress);
			progressSeekBar.setMax(maxDuration);
		}

		if (endTimeText != null)
			endTimeText.setText(PublicUtil.getTime(maxDuration / 1000));
	}

	/**
	 * 判断是否有上下首
	 */
	public final void updateNavButtons() {
		if(HQCHApplication.publicPlayMusistList!=null){
			//判断数据源里面是否有下一首的数据
			if (HQCHApplication.publicPlayPositon + 1 < HQCHApplication.publicPlayMusistList.size()) {
				hasNext = 1;
			}else{
				hasNext = 0;
			}
			//判断数据源里面是否有上一首数据
			if (HQCHApplication.publicPlayPositon - 1 >= 0) {
				hasPrevious = 1;
			}else{
				hasPrevious = 0;
			}
		}
		//设置上一首按钮,是否可用
		if (hasPrevious==1) {
			img_per.setBackgroundResource(R.drawable.music_play_prev);
			img_per.setClickable(true);
		}else{
			img_per.setBackgroundResource(R.drawable.music_play_prev_no);
			img_per.setClickable(false);
		}

		//设置下一首按钮,是否可用
		if (hasNext==1) {
			img_next.setBackgroundResource(R.drawable.music_play_next);
			img_next.setClickable(true);
		}else{
			img_next.setBackgroundResource(R.drawable.music_play_next_no);
			img_next.setClickable(false);
		}
		if(showControls==1){
			//显示上一首和下一首
			img_next.setVisibility(View.VISIBLE);
			img_per.setVisibility(View.VISIBLE);
		}else{
			//隐藏上一首和下一首
			img_next.setVisibility(View.GONE);
			img_per.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据当前状态确定选择的状态
	 */
	public final void togglePlayback() {
		// Each branch sends the service one operateStatus code and moves playStatus. From 0 it
		// sends 1, and from 1 it sends 3; both end in 2. From 2 it sends 2 and ends in 1, and from
		// 3 it sends 4 and ends in 2. Only branches 1 and 2 change the icon and animation here.
		switch (playStatus) {
			case 0:
				//如果状态是停止,则返回播放
				Intent playIntent = new Intent(MusicService.PLAYER_TAG);
				playIntent.putExtra("operateStatus", 1);
				sendBroadcast(playIntent);
				playStatus = 2;
				break;
			case 1:
				//暂停状态变成重新播放
				//切换为旋转动画
				musicImage.startAnimation(rotateAnimation);
				Intent playIntent2 = new Intent(MusicService.PLAYER_TAG);
				playIntent2.putExtra("operateStatus", 3);
				sendBroadcast(playIntent2);
				playStatus = 2;
				playImage.setImageResource(R.drawable.icon_music_pause);
				musicImage.startAnimation(rotateAnimation);
				break;
			case 2:
				//播放状态变成暂停
				musicImage.clearAnimation();
				Intent pauseIntent = new Intent(MusicService.PLAYER_TAG);
				pauseIntent.putExtra("operateStatus", 2);
				sendBroadcast(pauseIntent);
				playStatus = 1;
				playImage.setImageResource(R.drawable.icon_music_start);
				musicImage.clearAnimation();
				break;
			case 3:
				Intent stopIntent = new Intent(MusicService.PLAYER_TAG);
				stopIntent.putExtra("operateStatus", 4);
				sendBroadcast(stopIntent);
				playStatus = 2;
				break;
			default:
				break;
		}
	}

	/**
	 * 设置播放状态
	 */
	public final void setPlaying(boolean playing) {
		// The playing branch attaches the rotation to the cover and shows the pause icon; the
		// other branch removes the rotation and shows the start icon.
		if (playing) {
			//切换为旋转动画
			musicImage.setAnimation(rotateAnimation);
			//修改按钮为暂停
			playImage.setImageResource(R.drawable.icon_music_pause);
		} else {
			musicImage.clearAnimation();
			playImage.setImageResource(R.drawable.icon_music_start);
		}

	}

	/**
	 * 加载组件初始化
	 */
	public final void init() {
		// Registered before anything else in init so this screen hears service broadcasts;
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MusicService.PLAYER_TAG_SERVICE_OUT);
		registerReceiver(playerReceiver, intentFilter);
		//获取播放按钮组件及设置本身状态
		musicImage = (ImageView) findViewById(R.id.music_lock_iv_music);
		playImage = (ImageView) findViewById(R.id.music_lock_iv_play);   //播放按钮
		progressSeekBar = (SeekBar) findViewById(R.id.music_lock_seekbar); //进度条
		currentTimeText = (TextView) findViewById(R.id.music_lock_tv_current_time); //当前时间
		endTimeText = (TextView) findViewById(R.id.music_lock_tv_endtime);//总时间

		//播放/暂停 按钮事件
		playImage.setOnClickListener(this);
		//上一首
		img_per.setOnClickListener(this);
		//下一首
		img_next.setOnClickListener(this);
		//关闭窗口监听事件
		btn_back.setOnClickListener(this);

		loadCover();

		//机器旋转图片控制
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
		rotateAnimation.setDuration(15000);
		rotateAnimation.setStartOffset(0);
		musicImage.setAnimation(rotateAnimation);

		// The total time starts from the intent's duration in milliseconds until a progress
		// broadcast replaces it.
		endTimeText.setText(PublicUtil.getTime(duration / 1000));
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Only a finished drag is reported, as code 5 with the bar position in milliseconds,
			// so the service gets one seek per drag.
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

				// 发送广播通知服务待播放时间改变了
				Intent playIntent = new Intent(MusicService.PLAYER_TAG);
				playIntent.putExtra("operateStatus", 5);
				playIntent.putExtra("progress", arg0.getProgress());
				sendBroadcast(playIntent);

				//修改当前播放时间
				getCurrentTimeText().setText(PublicUtil.getTime(arg0.getProgress() / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
										  boolean arg2) {

			}
		});
		// Needs img_per and img_next already bound, which onCreate ensures by binding before it
		// calls init.
		this.updateNavButtons();
		if(playStatus==2){
			playImage.setImageResource(R.drawable.icon_music_pause);
		}else if(playStatus==1){
			playImage.setImageResource(R.drawable.icon_music_start);
		}
	}

	/**
	 * 播放监听
	 */
	public void initPlayHandler(Intent intent){
		intent.getAction();
		int status = intent.getIntExtra("operateStatus", 0);
		// Codes 1, 2 and 4 set playStatus to 2, 3 and 1 and stop the disc. Code 3 reads progress
		// and maxDuration into a local duration that shadows the field, so the stored duration
		// stays unchanged. FINISH also rewinds the bar to 0.
		switch (status)
		{
			case 1:
				playStatus = 2;
				setPlaying(false);
				break;
			case 2:
				playStatus = 3;
				setPlaying(false);
				break;
			case 4:
				playStatus = 1;
				setPlaying(false);
				break;
			case 3:
				int duration = intent.getIntExtra("maxDuration",0);
				int progress = intent.getIntExtra("progress",0);
				updateProgress(progress,duration);
				playImage.setImageResource(R.drawable.icon_music_pause);
				break;
			case YYGYContants.SERVICE_PLAY_STATUS_FINISH:
				playStatus = 1;
				progressSeekBar.setProgress(0);
				setPlaying(false);
				break;
			case YYGYContants.SERVICE_PLAY_STATUS_CHANGEMUSIC:
				// On a song change, this reads the new cover and title from the shared current
				// song, refreshes the nav buttons and redraws the cover on the UI thread.
				if(HQCHApplication.publicPlayMusicVo!=null) {
					updateNavButtons();   //设置按钮状态
					bgUrl=HQCHApplication.publicPlayMusicVo.getMusicBgUrl();
					title=HQCHApplication.publicPlayMusicVo.getTitle();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshCover(MusicLockScreenAct.this);//更新图片
						}
					});
				}
				setPlaying(false);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Previous and next only send codes 6 and 7; the new song's details arrive later through
		// the CHANGEMUSIC broadcast.
		switch(v.getId()){
			case R.id.music_lock_iv_play://判断是播放状态还是暂停状态,进行下一步操作
				togglePlayback();
				break;
			case R.id.music_lock_iv_per:
				Intent preIntent = new Intent(MusicService.PLAYER_TAG);
				preIntent.putExtra("operateStatus",6);
				sendBroadcast(preIntent);
				break;
			case R.id.music_lock_iv_next:
				Intent nextIntent = new Intent(MusicService.PLAYER_TAG);
				nextIntent.putExtra("operateStatus",7);
				sendBroadcast(nextIntent);
				break;
			case R.id.music_lock_btn_back:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在keyguard上显示,并解锁
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.music_lock_screen);
		//获得数据
		bgUrl = getIntent().getStringExtra("picUrl");
		title = getIntent().getStringExtra("title");
		duration = getIntent().getIntExtra("duration",0);
		playStatus = getIntent().getIntExtra("status",2);
		showControls = getIntent().getIntExtra("showNext",0);
		// Binding must come after setContentView and before init, which uses the bound buttons.
		ButterKnife.bind(this);
		init();
	}
	@Override
	public void onDestroy() {
		// Balances the registerReceiver call made in init.
		unregisterReceiver(playerReceiver);
		super.onDestroy();
	}
}
