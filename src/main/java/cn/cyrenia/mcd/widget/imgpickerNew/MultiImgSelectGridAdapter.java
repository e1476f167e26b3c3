/*
 * Backs a grid of chosen images that ends with a plus tile while there is still room. The list
 * passed in is used and changed in place, and the hosting upload activity supplies both the blank
 * entry and blank removal. normalizeList keeps the list at no more than maxNum images and appends
 * one blank while below that. addImage and removeImage edit the list, renormalize it and redraw
 * the grid, and getView draws blanks as the pick icon and other entries from a URL or a local
 * file.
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
import cn.cyrenia.vertify.activity.BaseImageUploadAct;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册的grid适配器
 *
 */
public class MultiImgSelectGridAdapter extends BaseAdapter {
    /**
     * Not copied: every edit made here is seen by whoever passed the same list in.
     */
    public ArrayList<ImageSelectVo> listUrls;
    public Context context;
    public LayoutInflater mInflater;
    public BaseImageUploadAct uploadAct;
    public int itemWidth;
    public int maxNum; //图片最大数量
    public int requestCode; //请求选择图片的reqestCode

    public ArrayList<ImageSelectVo> getListUrls() {
        return listUrls;
    }


    /**
     * Delegates with a maximum of nine images.
     */
    public MultiImgSelectGridAdapter(ArrayList<ImageSelectVo> listUrls, Context context, BaseImageUploadAct uploadAct, int requstCode, int itemWidth) {
        this(listUrls, context, uploadAct, requstCode, 9, itemWidth);
    }

    public MultiImgSelectGridAdapter(ArrayList<ImageSelectVo> listUrls, Context context, BaseImageUploadAct uploadAct, int requstCode, int maxNum, int widthPix) {
        this.listUrls = listUrls;
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.uploadAct = uploadAct;
        this.maxNum = maxNum;
        this.requestCode = requstCode;
        this.itemWidth = widthPix;

        // Runs once at construction so the grid shows the plus tile from its first draw.
        normalizeList();
    }

    /**
     * 对当前的list做处理,使其显示保持正常,主要以加号显示
     */
    public final void normalizeList() {
        // Blanks are stripped first so the size check counts images only; e.g. with maxNum 9, 5
        // images give 6 entries, 9 images give 9 entries and no plus tile, and 12 images are cut
        // to the first 9.
        uploadAct.removeBlankImg(listUrls);
        if (listUrls.size() > maxNum) {
            // Clearing the subList view removes that tail from the backing list itself.
            listUrls.subList(maxNum, (listUrls.size())).clear();
        } else if (listUrls.size() == maxNum) {
            //相同，什么都不用做
        } else {
            listUrls.add(uploadAct.getBlankImgVo());//添加加号按钮的adapter列表
        }
    }

    /**
     * 增加图片列表
     */
    public void addImage(ArrayList<ImageSelectVo> newlistUrls) {
        // A null or empty batch is ignored, so no redraw happens.
        if (newlistUrls != null && newlistUrls.size() != 0) {
            listUrls.addAll(newlistUrls);
            normalizeList();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 移除位置position的图片
     */
    public void removeImage(int index) {
        // Out-of-range indexes are ignored, including the -1 that indexOf returns for an entry no
        // longer in the list.
        if (index >= 0 && index < getListUrls().size()) {
            listUrls.remove(index);
            normalizeList();
            this.notifyDataSetChanged();
        }
    }


    /**
     * 获取可以提交的图片path;
     */
    public List<String> getCanSubmitList() {

        List<String> canSubmitList = new ArrayList<String>();
        for (ImageSelectVo vo : this.getListUrls()) {
            // Blank entries are told apart by their type value, so the plus tile never reaches the
            // submitted paths.
            if (vo.getImgType() != ImageSelectVo.IMG_TYPE_BLANK) { //不可以用equals
                canSubmitList.add(vo.getImgShowPath());
            }
        }

        return canSubmitList;
    }

    @Override
    public int getCount() {
        return listUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return listUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getRequestCode() {
        return requestCode;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = convertView;

        // Only a new cell is inflated and sized; a recycled view reuses the holder stored in its
        // tag.
        if (view == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.multi_img_select_gridview_item, parent, false);

            holder.image = view.findViewById(R.id.info_pic_select_iv);
            holder.cover = view.findViewById(R.id.info_pic_cover);
            // The image is forced square, itemWidth by itemWidth pixels, which setGridViewHeight
            // in the upload activity relies on for row height.
            holder.image.getLayoutParams().width = itemWidth;
            holder.image.getLayoutParams().height = itemWidth;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String showPath = listUrls.get(position).getImgShowPath();
        // The blank entry shows the pick icon and hides the cover overlay; every other entry shows
        // the cover.
        if (listUrls.get(position).getImgType() == ImageSelectVo.IMG_TYPE_BLANK) {
            holder.image.setImageUrlSource(R.drawable.pick_photo_small);
            holder.cover.setVisibility(View.GONE);
        } else {
            holder.cover.setVisibility(View.VISIBLE);
            // When StringUtil.isNotNull rejects the path no image is set, so a recycled view keeps
            // the picture it showed before.
            if (StringUtil.isNotNull(showPath)) {
                // Paths starting with http load remotely; anything else is read as a local file
                // path, such as the compressed copy the upload activity saves.
                if (showPath.startsWith("http")) {
                    holder.image.setImageUrl(showPath);
                } else {
                    holder.image.setImageWithFile(showPath);
                }
            }
        }
        return view;
    }

    public class ViewHolder {
        public RemoteImageView image;
        public ImageView cover;
    }
}
