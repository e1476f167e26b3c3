/*
 * Tests MusicService together with the screens that drive it: the play screen, the lock screen and
 * Main's play bar. Screens only ask for the service, so startAskedService takes the intent
 * Robolectric recorded and runs the service's create and start command. passTime then advances the
 * main looper, so queued playback and progress updates run. Each track is registered with
 * ShadowMediaPlayer under its URL with a fixed duration, which lets the static
 * MusicService.mediaPlayer prepare, play, seek and complete without real audio. The playlist,
 * position, current song and play status are statics, so they are cleared before each test and the
 * service is destroyed after it.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.cyrenia.mcd.widget.MusicPlayBarWidget;
import cn.cyrenia.vertify.activity.free.music.MusicListAct;
import cn.cyrenia.vertify.activity.free.music.MusicLockScreenAct;
import cn.cyrenia.vertify.activity.free.music.MusicPlayAct;
import cn.cyrenia.vertify.activity.service.MusicService;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The music service behind the play screen, the lock screen and the play bar. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by startAskedService. It stays null in tests that start no service, which
	 * stopTheService allows for.
	 */
	private ServiceController<MusicService> service;

	@Before
	public void noMusicYet() {
		// These statics outlive a test, so each begins with an empty list, position 0, no current
		// song and status 0.
		HQCHApplication.publicPlayMusistList.clear();
		HQCHApplication.publicPlayPositon = 0;
		HQCHApplication.publicPlayMusicVo = null;
		MusicListAct.musicPlayStatus = 0;
	}

	@After
	public void stopTheService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** A track the device can play: the media player's shadow knows its length. */
	private MusicVo track(String name, int durationMs) {
		MusicVo vo = new MusicVo();
		vo.setTitle(name);
		vo.setMusicUrl(server().baseUrl() + "/files/music/" + name + ".mp3");
		vo.setMusicBgUrl(server().baseUrl() + "/files/img/" + name + ".png");
		// The URL is registered with its duration and a preparation delay of 0, so the shadow
		// player can prepare it at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vo.getMusicUrl()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return vo;
	}

	private void playlist(MusicVo... tracks) {
		for (MusicVo vo : tracks) {
			HQCHApplication.publicPlayMusistList.add(vo);
		}
		// The first track becomes the current song, while the position stays at the 0 set before
		// the test.
		HQCHApplication.publicPlayMusicVo = tracks[0];
	}

	/** Android starts the service that the screen asked for. */
	private void startAskedService() {
		// getNextStartedService consumes the recorded intent, so this runs once per start request.
		// passTime(0) then runs what the start queued, such as beginning playback.
		service = Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		passTime(0);
	}

	private static void passTime(long ms) {
		// Runs main-looper work that falls due within the given time. A value of 0 runs only work
		// already due.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void playScreenPlaysPausesAndSeeks() {
		MusicVo song = track("晨曲", 180000);
		Intent intent = new Intent(app, MusicPlayAct.class);
		intent.putExtra("title", song.getTitle());
		intent.putExtra("picUrl", "cover1");
		intent.putExtra("url", song.getMusicUrl());
		MusicPlayAct play = Robolectric.buildActivity(MusicPlayAct.class, intent).setup().get();
		startAskedService();
		// 3000 ms of playback moves the progress bar past 0, and the current-time text must match
		// its progress in whole seconds.
		passTime(3000);
		assertTrue(MusicService.mediaPlayer.isPlaying());
		assertEquals(180000, play.progressSeekBar.getMax());
		// 180000 ms is 180 s. It is shown as 03:00 and is also the seek bar's maximum.
		assertEquals("03:00", play.endTimeText.getText().toString());
		assertTrue(play.progressSeekBar.getProgress() > 0);
		assertEquals(PublicUtil.getTime(play.progressSeekBar.getProgress() / 1000), play.currentTimeText.getText().toString());

		// playImage toggles playback: this click pauses, and the later one resumes.
		play.playImage.performClick();
		passTime(0);
		assertFalse(MusicService.mediaPlayer.isPlaying());

		play.progressSeekBar.setProgress(60000);
		// The seek is sent when tracking stops, not on setProgress alone, so the listener is
		// called as a lifted finger would call it. 60000 ms then reads 01:00.
		shadowOf(play.progressSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(play.progressSeekBar);
		passTime(0);
		assertEquals(60000, MusicService.mediaPlayer.getCurrentPosition());
		assertEquals("01:00", play.currentTimeText.getText().toString());

		play.playImage.performClick();
		passTime(0);
		assertTrue(MusicService.mediaPlayer.isPlaying());
	}

	@Test
	public void lockScreenStepsThroughTheListWithinItsEnds() {
		MusicVo first = track("一", 60000), second = track("二", 60000), third = track("三", 60000);
		playlist(first, second, third);
		Intent start = new Intent(app, MusicService.class);
		start.putExtra("url", first.getMusicUrl());
		// startService only records the intent, and startAskedService runs it.
		app.startService(start);
		startAskedService();

		Intent intent = new Intent(app, MusicLockScreenAct.class);
		intent.putExtra("picUrl", first.getMusicBgUrl());
		intent.putExtra("title", first.getTitle());
		// Status 2 and showNext 1 describe playback of the first of three tracks, so previous
		// starts disabled and next enabled.
		intent.putExtra("status", 2);
		intent.putExtra("showNext", 1);
		MusicLockScreenAct lock = Robolectric.buildActivity(MusicLockScreenAct.class, intent).setup().get();
		assertFalse(lock.img_per.isClickable());
		assertTrue(lock.img_next.isClickable());

		// Each next click moves publicPlayPositon up by one and shows the new title. 100 ms gives
		// the service time to switch tracks.
		lock.img_next.performClick();
		passTime(100);
		assertEquals(1, HQCHApplication.publicPlayPositon);
		assertEquals("二", lock.musicLockTvTitle.getText().toString());
		assertTrue(lock.img_per.isClickable());

		lock.img_next.performClick();
		passTime(100);
		// On the third and last track next is disabled. A further click leaves the position at 2
		// with that track still playing.
		assertFalse(lock.img_next.isClickable());
		lock.img_next.performClick();
		passTime(100);
		assertEquals(2, HQCHApplication.publicPlayPositon);
		assertEquals(third, HQCHApplication.publicPlayMusicVo);
		assertTrue(MusicService.mediaPlayer.isPlaying());
	}

	@Test
	public void aFinishedTrackMovesToTheNext() {
		MusicVo first = track("一", 2000), second = track("二", 60000);
		playlist(first, second);
		Intent start = new Intent(app, MusicService.class);
		start.putExtra("url", first.getMusicUrl());
		app.startService(start);
		startAskedService();
		// The first track lasts 2000 ms, so after 2500 ms it has completed. By then the service
		// has moved to position 1 and started the second track.
		passTime(2500);
		assertEquals(1, HQCHApplication.publicPlayPositon);
		assertEquals(second, HQCHApplication.publicPlayMusicVo);
		assertTrue(MusicService.mediaPlayer.isPlaying());
	}

	@Test
	public void playBarStartsPausesAndClosesThePlayer() {
		MusicVo song = track("晚风", 90000);
		playlist(song);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The bar is shown explicitly, and setPlayData puts the song's title on it.
		main.showOrHiddenPlayBar(true);
		MusicPlayBarWidget bar = main.playBar;
		bar.setPlayData(song);
		assertEquals("晚风", bar.titleText.getText().toString());

		bar.playButton.performClick();
		// peek leaves the intent in place so that startAskedService can consume it.
		assertEquals(song.getMusicUrl(), shadowOf(app).peekNextStartedService().getStringExtra("url"));
		startAskedService();
		passTime(100);
		// After starting, status is 2 and the duration is the registered 90000 ms. After a pause,
		// status becomes 1.
		assertEquals(2, MusicListAct.musicPlayStatus);
		assertEquals(90000, MusicListAct.musicDuration);
		assertTrue(MusicService.mediaPlayer.isPlaying());

		bar.playButton.performClick();
		passTime(0);
		assertEquals(1, MusicListAct.musicPlayStatus);
		assertFalse(MusicService.mediaPlayer.isPlaying());

		bar.titleText.performClick();
		assertEquals(MusicLockScreenAct.class.getName(), className(shadowOf(app).getNextStartedActivity()));

		// Playback is resumed before closing, so closing must both hide the bar and stop the
		// player. It also stores "1" under the client flag's musicPlayBarStatus key.
		bar.playButton.performClick();
		passTime(0);
		bar.closeButton.performClick();
		passTime(0);
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(MusicService.mediaPlayer.isPlaying());
		assertEquals("1", app.getSharedPreferences(ClientInitInfoHelpler.PREFS_NAME, 0)
				.getString(HQCHApplication.mHelper.clientFlag + "_musicPlayBarStatus", null));
	}

	@Test
	public void playBarWithNoSongChosenStartsNoPlayer() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.showOrHiddenPlayBar(true);
		// With no current song, the play button starts no service.
		main.playBar.playButton.performClick();
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void thePlayBarsArrowCollapsesAndExpandsIt() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.showOrHiddenPlayBar(true);
		MusicPlayBarWidget bar = main.playBar;
		// The bar is expanded first, so the first arrow click has a known state to collapse.
		bar.changeExplandStatus(true);
		bar.arrowImage.performClick();
		assertFalse(bar.expanded);
		assertEquals(View.GONE, bar.rightLayout.getVisibility());
		bar.arrowImage.performClick();
		assertTrue(bar.expanded);
		assertEquals(View.VISIBLE, bar.rightLayout.getVisibility());
	}
}
