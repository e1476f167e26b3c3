/*
 * Describes one track (id, title, duration text, audio and image URLs, plus flag) together with
 * its playback state: status code, playing flag, total length and current progress. It has three
 * copying helpers: clone makes a shallow field copy, copy rebuilds nested lists while sharing
 * their elements, and deepCopy makes fully separate MusicVo objects through a Java serialization
 * round trip.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloneable is needed so that super.clone in clone does not throw CloneNotSupportedException.
 */
public class MusicVo extends BaseReturnVo implements Cloneable{
	public String id;
	public String title;
	public String totalTime;
	public String musicUrl;
	public String musicBgUrl;
	public String needPlus;// 是否需要plus
	public String plusPicUrl;
	public int playStatus;// 播放状态
	/**
	 * Kept apart from playStatus; its accessors are isPlaying and setPlaying.
	 */
	public boolean isPlaying;
	public int maxProgress; //当前歌曲总长度
	public int progress; //当前进度
	
	

	@Override
	public Object clone() throws CloneNotSupportedException { 
        
        // Object.clone copies each field value; the String fields end up shared, which is harmless
        // because strings are immutable.
        return (MusicVo)super.clone(); 
    } 

	/**
	 * Each nested List in src gets a new ArrayList in dest, filled recursively; every other
	 * element is added as the same reference. dest should start empty, because dest.get(i) expects
	 * the new element at index i. Example: src [a, [b, c]] gives dest [a, [b, c]] with a new inner
	 * list holding the same a, b and c.
	 */
	public void copy(List src, List dest) {
        for(int i = 0; i < src.size(); i++) {
            final Object o = src.get(i);
            if(o instanceof List) {
                dest.add(new ArrayList());
                copy((List) o, (List) dest.get(i));
            } else {
                dest.add(o);
            }
        }
    }
	 
	 //深度复制
	 public ArrayList<MusicVo> deepCopy(ArrayList<MusicVo> dest) throws IOException, ClassNotFoundException{
	            // The argument, despite its name, is the list being copied; it is written to a
	            // byte array and read back as a new list with new elements. Every element must be
	            // serializable, otherwise writeObject throws NotSerializableException, which is an
	            // IOException.
	            ByteArrayOutputStream byteOut  = new ByteArrayOutputStream();
	            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
	            objOut.writeObject(dest);
	            ByteArrayInputStream byteIn  = new ByteArrayInputStream(byteOut.toByteArray());
	            ObjectInputStream objIn = new ObjectInputStream(byteIn);
	            // readObject returns Object, so the cast to ArrayList<MusicVo> is unchecked.
	            return (ArrayList<MusicVo>)objIn.readObject();
	    }

	public String getId() {
		return id;
	}





	public int getMaxProgress() {
		return maxProgress;
	}

	public String getMusicBgUrl() {
		return musicBgUrl;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public String getNeedPlus() {
		return needPlus;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public String getPlusPicUrl() {
		return plusPicUrl;
	}

	public int getProgress() {
		return progress;
	}



	public String getTitle() {
		return title;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setMusicBgUrl(String musicBgUrl) {
		this.musicBgUrl = musicBgUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public void setNeedPlus(String needPlus) {
		this.needPlus = needPlus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setPlusPicUrl(String plusPicUrl) {
		this.plusPicUrl = plusPicUrl;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Prints every scalar field, including the playback state.
	 */
	@Override
	public String toString() {
		return "MusicVo{id='" + id + "', title='" + title + "', totalTime='"
				+ totalTime + "', musicUrl='" + musicUrl + "', musicBgUrl='"
				+ musicBgUrl + "', needPlus='" + needPlus + "', plusPicUrl='"
				+ plusPicUrl + "', playStatus=" + playStatus + ", isPlaying="
				+ isPlaying + ", maxProgress=" + maxProgress + ", progress="
				+ progress + "}";
	}







	
	
	
}
