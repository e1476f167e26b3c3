/*
 * Holds one directory's name, path, cover image and images; folders compare equal when paths match
 * ignoring case, other types by identity.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import java.util.List;

public class Folder {
	public String name;				//目录名称
	public String path;				//目录路径
	public ImageSelectVo cover;			//封面图片
	public List<ImageSelectVo> images;	//文件下的所有图片
	
	@Override
	public boolean equals(Object o) {
		try {
			Folder other = (Folder) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return super.equals(o);
	}
}
