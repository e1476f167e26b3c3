/*
 * Backs an image grid whose optional first cell is a camera tile, followed by one cell per
 * ImageSelectVo, with positions shifted by one while showCamera is true. selectedImages tracks the
 * chosen images: setData clears it, select toggles an image by its SD path, and setDefaultSelected
 * adds matches from a list of earlier picks. Image cells use a holder kept in the view tag; it
 * shows a checkmark and a mask for selected images and loads a square Picasso thumbnail of
 * itemSize. showSelectIndicator does not call notifyDataSetChanged, so it only takes effect on the
 * next redraw.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welrotra.ckj20000888.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Edge length in pixels of each square cell and of the Picasso resize; it is 0 until
	 * setItemSize is called.
	 */
	public int itemSize;
	public boolean showCamera = true;
	public boolean selectIndicatorVisible = true;
	/**
	 * Applied to any cell whose height differs from itemSize; it starts as MATCH_PARENT and
	 * becomes an itemSize square in setItemSize.
	 */
	public AbsListView.LayoutParams layoutParams;
	public List<ImageSelectVo> images = new ArrayList<ImageSelectVo>();
	public List<ImageSelectVo> selectedImages = new ArrayList<ImageSelectVo>();

	public ImageGridAdapter(Context context, boolean showCamera) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showCamera = showCamera;
		layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 设置数据集
	 *
	 * @param files
	 */
	public void setData(List<ImageSelectVo> files) {
		// The selection is dropped on every data swap, before the new list is checked.
		selectedImages.clear();
		if (files != null && files.size() > 0) {
			images = files;
		} else {
			images.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置label大小
	 * @param itemSize
	 */
	public void setItemSize(int itemSize) {
		if (this.itemSize == itemSize)
			return;
		this.itemSize = itemSize;
		// One params object per size is shared by all cells.
		layoutParams = new AbsListView.LayoutParams(this.itemSize, this.itemSize);
		notifyDataSetChanged();
	}

	/**
	 * 是否要显示拍照
	 * @param b
	 */
	public void setShowCamera(boolean b) {
		if (showCamera == b) return;
		showCamera = b;
		notifyDataSetChanged();
	}

	/**
	 * 是否显示拍照
	 *
	 * @return
	 */
	public boolean isShowCamera() {
		return showCamera;
	}

	/**
	 *
	 * 设置是否显示点击标志，默认为true
	 *
	 * @param b
	 */
	public void showSelectIndicator(boolean b) {
		selectIndicatorVisible = b;
	}

	/**
	 * 如果该图片已经在选择列表中，则取消，否则加入进去
	 * @param image
	 */
	public void select(ImageSelectVo image) {
		// Toggles the image: a matching entry is removed, and if none was found the image is
		// appended.
		boolean isExist = false;
		for (int i=0;i<selectedImages.size();i++){
			// Compares SD paths with equals, so paths differing only in letter case don't match
			// here, whereas ImageSelectVo.equals ignores case.
			if (selectedImages.get(i).getImgSDPath().equals(image.getImgSDPath())){
				selectedImages.remove(i);
				isExist = true;
			}
		}
		if(!isExist){
			selectedImages.add(image);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The camera tile adds one cell, e.g. 12 images with the camera shown give 13 cells.
		return showCamera ? images.size() + 1 : images.size();
	}

	@Override
	public ImageSelectVo getItem(int i) {
		// With the camera shown, position 0 is the camera tile and returns null, and position i
		// maps to images[i - 1].
		if (showCamera) {
			if (i == 0)
				return null;
			return images.get(i - 1);
		} else {
			return images.get(i);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep camera tiles and image cells in separate recycle pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (showCamera && position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		int itemViewType = getItemViewType(position);

		//如果是第一个显示的，要选择照片
		if (itemViewType == 0) {//显示照相
			// The camera tile is inflated anew on each call and its tag cleared, so it never
			// passes for an image holder.
			view = inflater.inflate(R.layout.list_item_camera, viewGroup, false);
			view.setTag(null);

			//非第一个显示的，直接显示
		} else if (itemViewType == 1) {
			ImageGridViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
				holder = new ImageGridViewHolder(view);
			} else {
				holder = (ImageGridViewHolder) view.getTag();
				// A recycled view with no holder tag, such as a camera tile, is replaced by a
				// freshly inflated image cell.
				if (holder == null) {
					view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
					holder = new ImageGridViewHolder(view);
				}
			}
			if (holder != null) {
				holder.bind(getItem(position));
			}
		}

		// Layout params come from the parent during inflate; when their height isn't itemSize, the
		// shared square params are applied.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
		if (lp.height != itemSize) {
			view.setLayoutParams(layoutParams);
		}

		return view;
	}

	public class ImageGridViewHolder {
		public ImageView imageView;
		public ImageView checkmarkView;
		public View maskView;

		public ImageGridViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.image);
			checkmarkView = (ImageView) view.findViewById(R.id.checkmark);
			maskView = view.findViewById(R.id.mask);
			view.setTag(this);
		}

		public void bind(ImageSelectVo imgFile) {
			if (imgFile == null) return;

			//是否显示选择标志
			if (selectIndicatorVisible) {
				checkmarkView.setVisibility(View.VISIBLE);
				//如果包含该图片，则打选中标志
				if (selectedImages.contains(imgFile)) {
					checkmarkView.setImageResource(R.drawable.btn_selected);
					maskView.setVisibility(View.VISIBLE);	//阴影
				} else {	//反正要根据选中标志而改变
					checkmarkView.setImageResource(R.drawable.btn_unselected);
					maskView.setVisibility(View.GONE);	//阴影
				}
			} else {
				checkmarkView.setVisibility(View.GONE);
			}

			// Thumbnails load from the image Uri, not from the SD path used for selection
			// matching.
			Picasso
					.with(context)
					.load(imgFile.getImgUri())
					.placeholder(R.drawable.default_error)
					.resize(itemSize, itemSize)
					.centerCrop()
					.into(imageView);
		}
	}

	/**
	 * 根据路径，找到已选好的图片并加入
	 * @param paths
	 */
	public void setDefaultSelected(ArrayList<ImageSelectVo> paths) {
		// Each earlier pick is looked up by path among the current images, so selectedImages holds
		// this adapter's own objects; picks absent from the current data are skipped.
		for (ImageSelectVo path : paths) {
			ImageSelectVo selectedImage = findImageByPath(path.getImgSDPath());
			if (selectedImage != null) {
				selectedImages.add(selectedImage);
			}
		}
		if (selectedImages.size() > 0) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 根据路径，在数据集中查找图片
	 * @param path
	 * @return
	 */
	public final ImageSelectVo findImageByPath(String path) {
		// Linear scan matching paths ignoring case, where the first hit wins; returns null when
		// images is empty.
		if (images != null && images.size() > 0) {
			for (ImageSelectVo image : images) {
				if (image.getImgSDPath().equalsIgnoreCase(path)) {
					return image;
				}
			}
		}
		return null;
	}
}
