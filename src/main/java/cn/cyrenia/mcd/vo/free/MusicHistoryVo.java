/*
 * Holds a playback snapshot: the track list, the track now playing, and an int position that
 * starts at 0. It has only getters, setters and toString, so keeping the position in step with the
 * list is up to the caller.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.ArrayList;

public class MusicHistoryVo extends BaseReturnVo {
	/**
	 * 歌曲列表
	 */
	public ArrayList<MusicVo> musicVoList;
	
	/**
	 * 当前播放音乐
	 */
	public MusicVo publicPlayMusicVo;
	

	/**
	 * 当前播放位置
	 */
	public int publicPlayPositon=0;
	
	
	public ArrayList<MusicVo> getMusicVoList() {
		return musicVoList;
	}



	public MusicVo getPublicPlayMusicVo() {
		return publicPlayMusicVo;
	}



	public int getPublicPlayPositon() {
		return publicPlayPositon;
	}



	public void setMusicVoList(ArrayList<MusicVo> musicVoList) {
		this.musicVoList = musicVoList;
	}



	public void setPublicPlayMusicVo(MusicVo publicPlayMusicVo) {
		this.publicPlayMusicVo = publicPlayMusicVo;
	}



	public void setPublicPlayPositon(int publicPlayPositon) {
		this.publicPlayPositon = publicPlayPositon;
	}



	/**
	 * Prints the list and the current track through their own toString methods.
	 */
	@Override
	public String toString() {
		return "MusicHistoryVo{musicVoList=" + musicVoList
				+ ", publicPlayMusicVo=" + publicPlayMusicVo
				+ ", publicPlayPositon=" + publicPlayPositon + "}";
	}

	
	
	
}
