/*
 * Shows the upload picker grid, one cell per entry of the caller's list, which it keeps by
 * reference. A cell for an IMG_TYPE_BLANK entry shows the pick-photo icon and hides the cover
 * overlay. Other cells show the overlay and load imgShowPath as a network image when it starts
 * with "http", otherwise as a local file. The constructor trims a 10-item list to 9, which changes
 * the caller's list as well.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 动态选择图片上传的gridview适配器
 *
 */
public class ImgSelectGridAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public ArrayList<ImageSelectVo> imageList;

	public ImgSelectGridAdapter(ArrayList<ImageSelectVo> imageList, Context context) {
		this.imageList = imageList;

		//集合满10个时去掉最后一个值
		if (imageList.size() == 10){
			imageList.remove(imageList.size()-1);
		}

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}		//集合大小

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImgSelectViewHolder holder;

		// A holder with both views is stored in the tag on inflate and reused for recycled views.
		if (view == null) {
			holder = new ImgSelectViewHolder();
			view = inflater.inflate(R.layout.info_pic_select_gridview_item, parent, false);
			holder.imageView = (RemoteImageView) view.findViewById(R.id.info_pic_select_iv);
			holder.coverView = (ImageView) view.findViewById(R.id.info_pic_cover);

			view.setTag(holder);
		} else {
			holder = (ImgSelectViewHolder) view.getTag();
		}

		String imgShowPath = imageList.get(position).getImgShowPath();

		//空白图片时，显示加载按钮
		if (imageList.get(position).getImgType() == ImageSelectVo.IMG_TYPE_BLANK) {
			holder.imageView.setImageResource(R.drawable.pick_photo_small);
			holder.coverView.setVisibility(View.GONE);
		} else {
			holder.coverView.setVisibility(View.VISIBLE);
			// Nothing is loaded unless StringUtil.isNotNull accepts the path.
			if (StringUtil.isNotNull(imgShowPath)) {
				//加载网络图片
				if (imgShowPath.startsWith("http")) {
					holder.imageView.setImageUrl(imgShowPath);
					//加载本地图片
				} else {
					holder.imageView.setImageWithFile(imgShowPath);
				}
			}
		}
		return view;
	}

	public class ImgSelectViewHolder {
		public RemoteImageView imageView;
		public ImageView coverView;
	}

}
