/*
 * Gives upload screens the image-picking flow for MultiImgSelectGridAdapter, whose list is edited
 * only through the adapter. The adapter calls back into getBlankImgVo and removeBlankImg to keep
 * its plus entry, setGridClick opens the picker with the remaining quota or removes a tapped
 * image, and doPicResult turns the picker result into compressed local copies. The picker is
 * launched with the adapter's own request code, so several grids on one screen can be told apart
 * when results come back.
 */
package cn.cyrenia.vertify.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.widget.imgpickerNew.ImageSelectVo;
import cn.cyrenia.mcd.widget.imgpickerNew.MultiImageSelectorActivityNew;
import cn.cyrenia.mcd.widget.imgpickerNew.MultiImgSelectGridAdapter;

import java.util.ArrayList;

public abstract class BaseImageUploadAct extends AppBaseAct {

    /**
     * 返回空白数据对象
     */
    public ImageSelectVo getBlankImgVo() {
        // Only the type is set; the adapter and the filters here recognise the plus entry by this
        // type alone.
        ImageSelectVo vo = new ImageSelectVo();
        vo.setImgType(ImageSelectVo.IMG_TYPE_BLANK);
        return vo;
    }

    /**
     * 设置grid点击事件
     *
     */
    public void setGridClick(int position, GridView gridView, MultiImgSelectGridAdapter adapter,
                             boolean shouldSetHeight) {
        // The adapter's live list, so the position is the grid position.
        ArrayList<ImageSelectVo> dataList = adapter.getListUrls();
        //根据adapter中的数据来确定最多显示个数.直接addd为了显示未8个
        if (dataList.get(position).getImgType() == ImageSelectVo.IMG_TYPE_BLANK) {//点击加号
            //获取除了需要显示的图片，已经走http连接的图片
            ArrayList<ImageSelectVo> noEditableList = getHttpSelectPicList(dataList);
            //多图选择从参数中传进来，要选择的减去不可编辑的图片
            int lastSelectNum = adapter.getMaxNum() - noEditableList.size();
            //启动选择
            startImageSelect(mContext, lastSelectNum, getDefaultSelectPicList(dataList), adapter.getRequestCode());
        } else {
            // removeImage renormalizes, so the plus tile reappears once the list is below the
            // maximum.
            adapter.removeImage(position);
            if (shouldSetHeight)
                setGridViewHeight(gridView);
        }
    }


    /**
     * 设置gridView高度
     */
    public void setGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        // Only grids backed by MultiImgSelectGridAdapter are resized; any other adapter leaves the
        // height as it is.
        if (!(listAdapter instanceof MultiImgSelectGridAdapter))
            return;

        MultiImgSelectGridAdapter adapter = (MultiImgSelectGridAdapter) listAdapter;
        int size = adapter.getListUrls().size();

        int vheight = 0;
        int row = -1;
        int cloum = 3;
        row = (int) Math.ceil((double) size / cloum);

        // Cells are itemWidth squares with one spacing between rows: 7 entries give ceil(7/3) = 3
        // rows, so 3 × itemWidth + 2 × the horizontal spacing.
        vheight = adapter.getItemWidth() * row + (row - 1) * gridView.getHorizontalSpacing();
        gridView.getLayoutParams().height = vheight;

    }

    public ArrayList<ImageSelectVo> doPicResult(Intent data, MultiImgSelectGridAdapter adapter) {

        ArrayList<ImageSelectVo> selectList = data.getParcelableArrayListExtra("select_result"); // 返回实例
        ArrayList<ImageSelectVo> backList = new ArrayList<ImageSelectVo>();

        // Local images that are no longer in the returned selection are dropped first.
        if (selectList != null) {
            // Iterates a filtered copy, so removing from the adapter inside the loop is allowed;
            // each local image missing from the returned selection is removed at its current
            // index.
            for (ImageSelectVo vo : getDefaultSelectPicList(adapter.getListUrls())) {
                if (!findImgBySDPath(selectList, vo.getImgSDPath()))
                    adapter.removeImage(adapter.getListUrls().indexOf(vo));
            }
        }

        if (selectList != null && selectList.size() != 0) {
            // Images already in the adapter, matched by SD path, are skipped, so only new ones are
            // compressed and returned.
            for (ImageSelectVo item : selectList) {
                String imgUrl = "";

                //判断已经存在的图片是否重复选择
                if (findImgBySDPath(adapter.getListUrls(), item.getImgSDPath()))
                    continue;
                try {
                    // Loads a size-reduced bitmap straight from the SD path, then saves it in the
                    // app's files directory under the MD5 of that path plus .jpg.
                    Bitmap capturedImage = ImgUtil.compressImgSize(item.getImgSDPath(), 200);

                    imgUrl = ImgUtil.saveMyBitmap(capturedImage, getFilesDir().getAbsolutePath(), PublicUtil.getMD5Str(item.getImgSDPath()) + ".jpg", ".jpg");

                    item.setImgSDPath(item.getImgSDPath());//sd卡路径
                    item.setImgShowPath(imgUrl);//压缩后的路径
                    // Items are only returned here; the adapter list is not changed by this loop.
                    backList.add(item);
                } catch (Exception e) {
                    // A failing image is printed and skipped while the rest continue.
                    e.printStackTrace();
                }

            }
        }

        return backList;
    }

    /**
     * 判断ArrayList中是否有存在地址为sdPath的图片信息
     *
     */
    public boolean findImgBySDPath(ArrayList<ImageSelectVo> list, String sdPath) {

        // A null list or null path counts as not found.
        if (list == null || sdPath == null)
            return false;
        for (ImageSelectVo vo : list) {
            if (sdPath.equals(vo.getImgSDPath())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 启动图片选择（带回调）
     */
    public final void startImageSelect(final Context context, int maxCount, ArrayList<ImageSelectVo> defaultList, int requestCode) {
        // 启动MultiImageSelectorActivity
        Intent intent = new Intent(context, MultiImageSelectorActivityNew.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxCount);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // The preselection extra is attached only when the list is non-empty.
        if (defaultList != null && defaultList.size() > 0) {
            intent.putParcelableArrayListExtra("default_list", defaultList);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * 获取选中的SD卡本地图片集合（排除http开头的url）
     */
    public ArrayList<ImageSelectVo> getDefaultSelectPicList(ArrayList<ImageSelectVo> list) {
        ArrayList<ImageSelectVo> defaultList = new ArrayList<ImageSelectVo>();
        if (list != null) {
            for (ImageSelectVo vo : list) {
                // Local means not blank and a show path not starting with http.
                if (vo.getImgType() != ImageSelectVo.IMG_TYPE_BLANK && !vo.getImgShowPath().startsWith("http")) {//非空图片且非http地址
                    defaultList.add(vo);
                }
            }
        }
        return defaultList;
    }


    /**
     * 获取选中的http地址图片集合
     *
     */
    public ArrayList<ImageSelectVo> getHttpSelectPicList(ArrayList<ImageSelectVo> list) {
        ArrayList<ImageSelectVo> defaultList = new ArrayList<ImageSelectVo>();
        if (list != null) {
            for (ImageSelectVo vo : list) {
                if (vo.getImgShowPath() != null && vo.getImgShowPath().startsWith("http")) {//http地址图片
                    defaultList.add(vo);
                }
            }
        }
        return defaultList;
    }


    /**
     * 如_listUrls中有空白图片，则删除
     */
    public void removeBlankImg(ArrayList<ImageSelectVo> list) {
        if (list != null) {
            // The loop bound is the starting size and each index is checked against the current
            // size, because removals shrink the list during the loop.
            int size = list.size(); //先获取原始长度
            for (int i = 0; i < size; i++) {
                int curSize = list.size();
                if (i < curSize) { //防止data的size因删除而改变;
                    if (list.get(i).getImgType() == ImageSelectVo.IMG_TYPE_BLANK) {
                        list.remove(i); //删除指定的数据
                    }
                }
            }
        }
    }
}
