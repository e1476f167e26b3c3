/*
 * Starts MusicService for one track and shows its player screen, talking to the service only
 * through broadcasts. onCreate reads title, picUrl and url from the intent, builds the local cover
 * path and starts the service with it. initWidget then finds the views, loads the cover, wires the
 * buttons and seek bar, and registers the receiver. Outgoing PLAYER_TAG broadcasts carry an
 * operateStatus code chosen from playStatus. PLAYER_TAG_SERVICE_OUT replies return through
 * initPlayHandler to update playStatus, progress and the disc animation.
 */
package cn.cyrenia.vertify.activity.free.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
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
 * 播放界面
 */
public class MusicPlayAct extends MusicBasePlayAct implements View.OnClickListener
{
	/**
	 * Static, so these values and playStatus are shared by every instance and outlive it; onCreate
	 * and initWidget overwrite them.
	 */
	public static String url,title,path,picUrl;
	public ImageView musicImage;
	public static Animation rotateAnimation;
	public static int playStatus;
	public ImageView playImage;
	public SeekBar progressSeekBar;
	public TextView currentTimeText,endTimeText;
	@Bind(R.id.music_player_iv_bg)
	public ImageView musicPlayerIvBg;
	@Bind(R.id.music_player_btn_back)
	public Button musicPlayerBtnBack;
	@Bind(R.id.music_player_tv_title)
	public TextView musicPlayerTvTitle;
	@Bind(R.id.music_player_topmenubg)
	public RelativeLayout musicPlayerTopmenubg;
	@Bind(R.id.music_player_rel_film)
	public RelativeLayout musicPlayerRelFilm;

	/**
	 * 画面显示接收广播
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
	 * Takes the activity as a parameter because currentTimeText is an instance field in this
	 * class.
	 */
	public static TextView getCurrentTimeText(MusicPlayAct act){
		return act.currentTimeText;
	}

	/**
	 * Milliseconds come in and whole seconds are shown: maxDuration 240000 passes 240 to getTime.
	 */
	public final void updateProgress(int progress, int maxDuration) {
		if (currentTimeText != null)
			currentTimeText.setText(PublicUtil.getTime(progress / 1000));
		if (progressSeekBar != null) {
			progressSeekBar.setProgress(progress);
			progressSeekBar.setMax(maxDuration);
		}
		if (endTimeText != null)
			endTimeText.setText(PublicUtil.getTime(maxDuration / 1000));
	}

	public final void togglePlayback() {
		//服务里面操作了
		switch (playStatus) {
			case 0:
				//如果状态是停止,则返回播放
				Intent playIntent = new Intent(MusicService.PLAYER_TAG);
				playIntent.putExtra("operateStatus",1);
				sendBroadcast(playIntent);
				playStatus = 2;
				break;
			case 1:
				//暂停状态变成重新播放
				Intent playIntent2 = new Intent(MusicService.PLAYER_TAG);
				playIntent2.putExtra("operateStatus",3);
				sendBroadcast(playIntent2);
				playStatus = 2;
				playImage.setImageResource(R.drawable.icon_music_pause);
				//切换为旋转动画
				musicImage.startAnimation(rotateAnimation);
				break;
			case 2:
				//播放状态变成暂停
				Intent pauseIntent = new Intent(MusicService.PLAYER_TAG);
				pauseIntent.putExtra("operateStatus",2);
				sendBroadcast(pauseIntent);
				playStatus = 1;
				playImage.setImageResource(R.drawable.icon_music_start);
				musicImage.clearAnimation();
				break;
			case 3:
				Intent stopIntent = new Intent(MusicService.PLAYER_TAG);
				stopIntent.putExtra("operateStatus",4);
				sendBroadcast(stopIntent);
				playStatus = 2;
				break;
			default:
				break;
		}
	}

	public final void setPlaying(boolean playing) {
		if (playing) {
			//切换为旋转动画
			musicImage.setAnimation(rotateAnimation);
			playImage.setImageResource(R.drawable.icon_music_pause);
		} else {
			musicImage.clearAnimation();
			playImage.setImageResource(R.drawable.icon_music_start);
		}

	}

	public void initPlayHandler(Intent intent){
		intent.getAction();
		int status = intent.getIntExtra("operateStatus", 0);
		// Codes 1, 2 and 4 set playStatus to 2, 3 and 1, and only code 1 starts the disc. Code 3
		// carries progress and maxDuration for the bar. FINISH sets 1 and stops the disc.
		switch (status)
		{
			case 1:
				playStatus = 2;
				setPlaying(true);
				break;
			case 2:
				playStatus = 3;
				setPlaying(false);
				break;
			case 4:
				playStatus = 1;
				setPlaying(false);
				break;
			case 3://恢复播放时
				int duration = intent.getIntExtra("maxDuration",0);
				int progress = intent.getIntExtra("progress",0);
				updateProgress(progress, duration);
				break;
			case YYGYContants.SERVICE_PLAY_STATUS_FINISH:
				playStatus = 1;
				setPlaying(false);
				break;
		}
	}
	/**
	 * Only playImage is given this listener, so every click here toggles playback.
	 */
	@Override
	public void onClick(View v) {
		//判断是播放状态还是暂停状态,进行下一步操作
		togglePlayback();
	}

	public final void initWidget(){
		// Starts in the playing state, matching the service that onCreate has just started.
		playStatus = 2;
		//获取播放按钮组件及设置本身状态
		progressSeekBar = (SeekBar) findViewById(R.id.music_player_seekbar); //进度条
		currentTimeText = (TextView) findViewById(R.id.music_player_tv_current_time); //当前时间
		endTimeText = (TextView) findViewById(R.id.music_player_tv_endtime);//总时间
		playImage = (ImageView) findViewById(R.id.music_player_iv_play);   //播放按钮
		musicImage=(ImageView) findViewById(R.id.music_player_iv_music);
		musicPlayerTvTitle.setText(title);

		// path is built in onCreate as a local file path, so the cover is always loaded from a
		// File here.
		Picasso.with(this).load(new File(path)).error(R.drawable.def_images_100).fit().centerCrop().transform(new BlurTransformation(this)).into(musicPlayerIvBg);

		//机器旋转图片控制
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
		rotateAnimation.setDuration(15000);
		rotateAnimation.setStartOffset(0);

		//音乐图片设置动画后先停止
		musicImage.setAnimation(rotateAnimation);
		// Attaching the animation and then clearing it leaves the disc still until a toggle starts
		// it.
		musicImage.clearAnimation();
				//播放/暂停 按钮事件
		playImage.setOnClickListener(this);

		Picasso.with(this).load(new File(path)).error(R.drawable.def_images_100).fit().centerCrop().transform(new CircleTransform()).into(musicImage);
		musicPlayerBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//选择进度条触发事件
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

				// 发送广播通知服务待播放时间改变了
				Intent playIntent = new Intent(MusicService.PLAYER_TAG);
				playIntent.putExtra("operateStatus", 5);
				playIntent.putExtra("progress", arg0.getProgress());
				sendBroadcast(playIntent);

				//修改当前播放时间
				getCurrentTimeText(MusicPlayAct.this).setText(PublicUtil.getTime(arg0.getProgress() / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
										  boolean arg2) {


			}
		});
		setTopMenuViewColor();
		//注册接收监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(MusicService.PLAYER_TAG_SERVICE_OUT);
		registerReceiver(playerReceiver, filter);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicplayer_layout);
		ButterKnife.bind(this);
		mContext = this;
		title = getIntent().getStringExtra("title");
		picUrl = getIntent().getStringExtra("picUrl");
		url = getIntent().getStringExtra("url");
		// The cover is looked for in the app's private resource folder, named picUrl plus the
		// TEMP_ENDFLAG suffix. This path, not the raw picUrl, goes to the service as its picUrl
		// extra.
		path = HQCHApplication.mDirGenerator.getAppPrivateFolderResourceDir() + File.separator
				+ picUrl + YYGYContants.TEMP_ENDFLAG;

		Intent musciIntent = new Intent(mContext, MusicService.class);
		musciIntent.putExtra("url", url);
		musciIntent.putExtra("picUrl", path);
		musciIntent.putExtra("title", title);
		startService(musciIntent);
		initWidget();
	}
	@Override
	public void onDestroy() {
		if (playerReceiver != null)
			unregisterReceiver(playerReceiver);
		// Stops the disc rotation before the activity is torn down.
		musicImage.clearAnimation();
		super.onDestroy();
	}
}
