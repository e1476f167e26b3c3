/*
 * Feeds a folder list whose row 0 is an "all images" entry summing every folder's image count,
 * followed by one row per Folder shifted down by one position. Rows reuse a view holder kept in
 * the view's tag; it binds the name, the count and a square Picasso cover sized by the
 * folder_cover_size dimension. setData and setSelectIndex both refresh the list through
 * notifyDataSetChanged. The selected position shows the indicator image while every other row
 * hides it, and row 0 borrows the first folder's cover.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹选择listview的适配器
 *
 */
public class FolderAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	/**
	 * setData keeps the passed list by reference when it is non-empty; a null or empty input
	 * clears the list currently held, which may be one passed in earlier.
	 */
	public List<Folder> folders = new ArrayList<Folder>();
	/**
	 * Adapter position of the highlighted row, counting the all-images row as 0, so the first
	 * folder is index 1.
	 */
	public int selectIndex = 0;
	/**
	 * Pixel edge of the square cover thumbnails, read once from resources.
	 */
	public int coverSize;

	public FolderAdapter(Context contxt) {
		context = contxt;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		coverSize = context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
	}
	
	@Override
	public int getCount() {
		// One extra row for the all-images entry, so an empty folder list still yields a count of
		// 1.
		return folders.size() + 1;
	}

	@Override
	public Folder getItem(int i) {
		// Position 0 is the all-images row and has no Folder; position i maps to folders[i - 1],
		// e.g. position 3 returns the folder at index 2.
		if (i == 0)
			return null;
		return folders.get(i - 1);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		FolderViewHolder holder;
		// A new view gets a holder that attaches itself through setTag; a recycled view hands it
		// back through getTag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
			holder = new FolderViewHolder(view);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}
		if (holder != null) {
			if (position == 0) {
				holder.nameView.setText("所有图片");
				holder.sizeView.setText(getTotalImageCount() + "张");
				// No cover is loaded when there are no folders, and the count then reads 0.
				if (folders.size() > 0){
					Folder f = folders.get(0);
					RequestCreator creator = Picasso.with(context)
							.load(new File(f.cover.getImgSDPath()))
							.error(R.drawable.default_error);
					creator.resize(coverSize, coverSize)
							.centerCrop()
							.into(holder.coverView);
				}

			} else {
				holder.bind(getItem(position));
			}

			// Runs for every row, so recycled views always reset the indicator.
			if (selectIndex == position) {
				holder.indicatorView.setVisibility(View.VISIBLE);
			} else {
				holder.indicatorView.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
	
	/**
	 * 设置数据集
	 * @param folders
	 */
	public void setData(List<Folder> folders) {
		if (folders != null && folders.size() > 0) {
			this.folders = folders;
		} else {
			this.folders.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 设置当前选中的目录位置(点击目录后)
	 * @param index
	 */
	public void setSelectIndex(int index) {
		// An unchanged index returns early and skips the redraw.
		if (selectIndex == index)
			return;
		selectIndex = index;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回当前选中的目录位置
	 * @return
	 */
	public int getSelectIndex() {
		return selectIndex;
	}

	/*返回所有目录的图片总张数*/
	public final int getTotalImageCount() {
		// Sums images.size() over all folders, e.g. folders with 3 and 5 images give 8; an empty
		// list gives 0.
		int count = 0;
		if (folders != null && folders.size() > 0) {
			for (Folder f : folders) {
				count += f.images.size();
			}
		}
		return count;
	}

	public class FolderViewHolder {
		public ImageView coverView;
		public TextView nameView;
		public TextView sizeView;
		public ImageView indicatorView;

		public FolderViewHolder(View view) {
			coverView = (ImageView) view.findViewById(R.id.cover);
			nameView = (TextView) view.findViewById(R.id.name);
			sizeView = (TextView) view.findViewById(R.id.size);
			indicatorView = (ImageView) view.findViewById(R.id.indicator);
			view.setTag(this);
		}

		public void bind(Folder folder) {
			nameView.setText(folder.name);
			sizeView.setText(folder.images.size() + "张");
			
			// Row 0 uses default_error as the error image, while folder rows use it as the
			// placeholder shown during loading.
			RequestCreator creator = Picasso.with(context)
					.load(new File(folder.cover.getImgSDPath()))			//这个是封面图
					.placeholder(R.drawable.default_error);
			creator.resize(coverSize, coverSize)
					.centerCrop()
					.into(coverView);
		}
	}
}
