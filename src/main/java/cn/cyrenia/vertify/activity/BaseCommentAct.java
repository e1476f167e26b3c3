/*
 * Gives comment screens a shared image-picking flow built around imgAdapterList, a list of chosen
 * images that ends with a blank plus entry while below multyPicMaxNum. Tapping the plus launches
 * the picker activity with the remaining quota and the local images already chosen; tapping an
 * image removes it. When the picker returns, doSelectPicResult drops deselected local images,
 * processSelectResult compresses and saves each new image to app storage, and loadAdpater merges
 * the results back and redraws the grid. Two request codes separate multi-image from single-image
 * selection.
 */
package cn.cyrenia.vertify.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.widget.imgpickerNew.ImageSelectVo;
import cn.cyrenia.mcd.widget.imgpickerNew.ImgSelectGridAdapter;
import cn.cyrenia.mcd.widget.imgpickerNew.MultiImageSelectorActivityNew;

import java.util.ArrayList;

public abstract class BaseCommentAct extends AppBaseAct {
    //选择图片请求码
    public static final int REQUEST_IMAGE = 100; // 多图选择
    /**
     * Passed to startActivityForResult, so the returned request code tells which picker call
     * finished.
     */
    public static final int REQUEST_IMAGE_SINGLE = 200; // 单图选择
    /**
     * Backing list of the grid: loadAdpater hands this same list to ImgSelectGridAdapter, so edits
     * show after notifyDataSetChanged.
     */
    public ArrayList<ImageSelectVo> imgAdapterList = new ArrayList<ImageSelectVo>();
    public ArrayList<String> replypath = new ArrayList<String>();
    /**
     * Overwritten by setGridClick with the caller's maxCount; loadAdpater compares the entry count
     * with it to decide whether to append the plus entry.
     */
    public int multyPicMaxNum = 9;//图片最大数量，默认为9


    public ArrayList<ImageSelectVo> doSelectPicResult(Intent data) {
        // Local images that are no longer in the returned selection are dropped first.
        ArrayList<ImageSelectVo> selectList = data.getParcelableArrayListExtra("select_result");
        // Without a returned list nothing is removed. The loop runs over a filtered copy, so
        // removing from imgAdapterList inside it is allowed.
        if (selectList != null) {
            for (ImageSelectVo vo : getDefaultSelectPicList(this.imgAdapterList)) {
                if (!findImgBySDPath(selectList, vo.getImgSDPath())) {
                    this.imgAdapterList.remove(vo);
                }
            }
        }
        // Passing imgAdapterList makes entries already present be skipped, so only newly picked
        // images are processed and returned.
        return processSelectResult(data, this.imgAdapterList);
    }

    public ArrayList<ImageSelectVo> doSelectPicResult4Single(Intent data) {
        // With a null list findImgBySDPath always returns false, so every returned image is
        // processed.
        return processSelectResult(data, null);
    }


    public final ArrayList<ImageSelectVo> processSelectResult(Intent data, ArrayList<ImageSelectVo> dataList) {
        ArrayList<ImageSelectVo> selectList = data.getParcelableArrayListExtra("select_result"); // 返回实例
        ArrayList<ImageSelectVo> backList = new ArrayList<ImageSelectVo>();

        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                String imgUrl = "";
                try {
                    if (!findImgBySDPath(dataList, selectList.get(i).getImgSDPath())) //判断已经加入的图片是否存在
                    {
                        // Decodes the full image from its URI through the content resolver,
                        // compresses it, and writes it to the app's files directory named by the
                        // MD5 of its SD path plus .jpg, so the same picture always maps to the
                        // same file name.
                        Bitmap capturedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectList.get(i).getImgUri());

                        Bitmap bitmap = ImgUtil.compressImgQuality(capturedImage, 100);
                        imgUrl = ImgUtil.saveMyBitmap(bitmap, getFilesDir().getAbsolutePath(), PublicUtil.getMD5Str(selectList.get(i).getImgSDPath()) + ".jpg", ".jpg");

                        selectList.get(i).setImgSDPath(selectList.get(i).getImgSDPath());//sd卡路径
                        // The show path moves to the saved copy while the SD path keeps the
                        // original, which findImgBySDPath matches on.
                        selectList.get(i).setImgShowPath(imgUrl);//压缩后的路径
                        backList.add(selectList.get(i));
                    }

                } catch (Exception e) {
                    // A failure on one image is printed and that image is left out; the loop goes
                    // on with the rest.
                    e.printStackTrace();
                }
            }
        }
        return backList;
    }

    /**
     * 判断ArrayList中是否有存在地址为sdPath的图片信息
     */
    public boolean findImgBySDPath(ArrayList<ImageSelectVo> list, String sdPath) {
        boolean flag = false;
        // A null list or null path counts as not found.
        if (list == null || sdPath == null)
            return false;
        for (ImageSelectVo vo : list) {
            // Matches by SD path rather than by object, so entries rebuilt by the picker still
            // match.
            if (sdPath.equals(vo.getImgSDPath())) {
                return true;
            }
        }
        return flag;
    }

    /**
     * 返回空白数据对象
     */
    public ImageSelectVo getBlankImgVo() {
        ImageSelectVo vo = new ImageSelectVo();
        vo.setImgType(ImageSelectVo.IMG_TYPE_BLANK);
        return vo;
    }

    /**
     * 启动图片选择
     */
    public void startSelectPic(final Context context, int maxCount, ArrayList<ImageSelectVo> defaultList) {
        // Multi-image selection always reports back under REQUEST_IMAGE.
        int REQUESTCODE = REQUEST_IMAGE;
        startImageSelect(context, maxCount, defaultList, REQUESTCODE);
    }

    /**
     * 启动图片选择，使用单图请求码
     */
    public void startSelectPic4Single(final Context context, int maxCount) {
        int REQUESTCODE = REQUEST_IMAGE_SINGLE;
        // Single selection sends no preselected images.
        startImageSelect(context, maxCount, null, REQUESTCODE);
    }

    /**
     * 启动图片选择（带回调）
     */
    public final void startImageSelect(final Context context, int maxCount, ArrayList<ImageSelectVo> defaultList, int REQUESTCODE) {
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
        // The picked items come back in onActivityResult under this request code, in the
        // select_result extra read by doSelectPicResult.
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * 获取选中的本地图片集合
     */
    public ArrayList<ImageSelectVo> getDefaultSelectPicList(ArrayList<ImageSelectVo> list) {
        ArrayList<ImageSelectVo> defaultList = new ArrayList<ImageSelectVo>();
        if (list != null) {
            for (ImageSelectVo vo : list) {
                // Local means not blank and a show path not starting with http; these entries go
                // back to the picker as its preselection.
                if (vo.getImgType() != ImageSelectVo.IMG_TYPE_BLANK && !vo.getImgShowPath().startsWith("http")) {//非空图片且非http地址
                    defaultList.add(vo);
                }
            }
        }
        return defaultList;
    }


    /**
     * 获取选中的http地址图片集合
     */
    public ArrayList<ImageSelectVo> getHttpSelectPicList(ArrayList<ImageSelectVo> list) {
        ArrayList<ImageSelectVo> defaultList = new ArrayList<ImageSelectVo>();
        if (list != null) {
            for (ImageSelectVo vo : list) {
                // Remote entries count against the quota in setGridClick but are never sent to the
                // picker.
                if (vo.getImgShowPath() != null && vo.getImgShowPath().startsWith("http")) {//http地址图片
                    defaultList.add(vo);
                }
            }
        }
        return defaultList;
    }


    /**
     * 本页面使用，将回调的图片全部设置进adapter
     */
    public void loadAdpater(Context mContext, ArrayList<ImageSelectVo> listUrls, GridView gridView,
                               ImgSelectGridAdapter adapter, boolean isRefresh) {
        // The old plus entry is removed before appending so new images go before it and the plus
        // ends up last.
        removeBlankImg(this.imgAdapterList);
        if (listUrls != null) {
            this.imgAdapterList.addAll(listUrls);
        }
        // e.g. with a maximum of 9, 4 images plus 3 new ones give 7, so a plus is added for 8
        // entries; 9 images get no plus.
        if (this.imgAdapterList.size() < multyPicMaxNum) {
            this.imgAdapterList.add(getBlankImgVo());
        }
        if (adapter == null) {
            // A new adapter wraps imgAdapterList itself, so later notifyDataSetChanged calls see
            // later edits.
            gridView.setAdapter(new ImgSelectGridAdapter(this.imgAdapterList, mContext));
        } else {
            adapter.notifyDataSetChanged();
        }

        if (isRefresh) {
            // The height counts every entry, the plus entry included.
            setGridViewHeigh(imgAdapterList.size(), gridView);
        }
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


    /**
     * 设置grid点击事件
     *
     * @param maxCount 图片最大数量
     */
    public void setGridClick(Context mContext, int position, GridView gridView, ImgSelectGridAdapter adapter, int maxCount) {
        //根据adapter中的数据来确定最多显示个数.直接addd为了显示未8个
        multyPicMaxNum = maxCount;
        if (imgAdapterList.get(position).getImgType() == ImageSelectVo.IMG_TYPE_BLANK) {//点击加号
            //获取除了需要显示的图片，已经走http连接的图片
            ArrayList<ImageSelectVo> httpList = getHttpSelectPicList(imgAdapterList);
            // e.g. a maximum of 9 with 2 http images leaves 7 to pick; the local images already
            // chosen go in as preselection so the picker returns the whole local set.
            int lastSize = multyPicMaxNum - httpList.size(); //多图选择从参数中传进来，要显示的减去已经显示的
            //启动选择
            startSelectPic(this.mContext, lastSize, getDefaultSelectPicList(imgAdapterList));
        } else {
            // Any tap off the plus deletes that image; loadAdpater with no new images re-adds the
            // plus entry and resizes the grid.
            imgAdapterList.remove(position);
            loadAdpater(mContext, null, gridView, adapter, true);
        }
    }

    /**
     * 设置gridView高度
     */
    public void setGridViewHeigh(int size, GridView gridView) {
        int numColumn = 3;
        { //多图上传容器适配
            int tempNum = 0;
            int tempSize = size;
            // Rows are the entry count over three columns, rounded up: 7 entries give 2 with
            // remainder 1, so 3 rows and a height of 3 × dip2px(120).
            tempNum = tempSize / numColumn;
            if (tempSize % numColumn != 0)
                tempNum++;

            int width = PublicUtil.dip2px(120);

            int totalHeight = tempNum * width;

            gridView.getLayoutParams().height = totalHeight;
        }
    }
}
