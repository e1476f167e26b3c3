/*
 * Screen for writing a lesson review. It loads the form data for a group, lets the user rate four
 * aspects, pick tag chips and teachers, choose lesson, learning and fee kinds and attach photos,
 * then uploads the form with its image files. onCreate binds the views, reads the ids from the
 * launching Intent and calls loadSubmitInfo, whose reply reaches ResponseHandler as message 1 and
 * is handed to setData to fill the form. The tag picker, teacher picker and two image grids report
 * back through onActivityResult under request codes 102, 103, 100 and 101. Selection state lives
 * in lessonType, learningType and feeType and in the isChecked flags of the impress and teacher
 * objects; submitComment reads all of it to build an upload whose reply arrives as message 2.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.StatusBarUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonCommentSubmitInfoVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.vo.lesson.LessonTeacherVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.imgpickerNew.ImageSelectVo;
import cn.cyrenia.mcd.widget.imgpickerNew.MultiImgSelectGridAdapter;
import cn.cyrenia.vertify.activity.BaseImageUploadAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonTeacherSimpleSelectAdapter;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity is its own click listener and rating listener, so onClick and onRatingChanged tell
 * views apart by id. doPicResult, setGridClick, setGridViewHeight, loadDialog, mContext, getInfo,
 * initToast and checkResult come from the inherited BaseImageUploadAct hierarchy.
 */
public class LessonCommentSubmitAct extends BaseImageUploadAct implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{
    //top view
    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    public Button btn_back;
    @Bind(R.id.lesson_comment_submit_text_confirm)
    public TextView tv_confirm;//确认

    //parent layout
    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;

    @Bind(R.id.lesson_comment_submit_text_shopName)
    public TextView tv_shopName;//门店名称
    @Bind(R.id.lesson_comment_submit_rating_totalScore)
    public RatingBar rb_totalScore;//总体评分
    /**
     * Receives the label from getRatingLabel whenever the user moves rb_totalScore.
     */
    @Bind(R.id.lesson_comment_submit_text_totalScore)
    public TextView tv_totalScore;
    @Bind(R.id.lesson_comment_submit_rating_lessonScore)
    public RatingBar rb_lessonScore;//课程评分
    @Bind(R.id.lesson_comment_submit_text_lessonScore)
    public TextView tv_lessonScore;//课程评语
    @Bind(R.id.lesson_comment_submit_rating_teacherScore)
    public RatingBar rb_teacherScore;//师资评分
    @Bind(R.id.lesson_comment_submit_text_teacherScore)
    public TextView tv_teacherScore;//师资评语
    @Bind(R.id.lesson_comment_submit_rating_environmentScore)
    public RatingBar rb_environmentScore;//环境评分
    @Bind(R.id.lesson_comment_submit_text_environmentScore)
    public TextView tv_environmentScore;//环境评语
    @Bind(R.id.lesson_comment_submit_ll_impress)
    public LinearLayout ll_impress;//去选择印象标签的布局
    @Bind(R.id.lesson_comment_submit_text_impress)
    public TextView tv_impress;//选择提示
    @Bind(R.id.lesson_comment_submit_ll_impress_select)
    public LinearLayout ll_impressSelect;//印象标签展示布局

    @Bind(R.id.lesson_comment_submit_text_content)
    public EditText ev_content;//评语
    @Bind(R.id.lesson_comment_submit_view_picUrl)
    public GridView gv_picUrl;//上传图片
    /**
     * Hidden when an orderId is present; in that case the gv_saleUrl adapter is never created.
     */
    @Bind(R.id.lesson_comment_submit_ll_sale)
    public LinearLayout ll_sale;
    @Bind(R.id.lesson_comment_submit_view_sale)
    public GridView gv_saleUrl;//上传售卖凭证

    //套餐单:lessonType=1; 课时:lessonType=2
    @Bind(R.id.lesson_comment_submit_text_lessonType1)
    public TextView tv_lessonType1;//套餐单
    @Bind(R.id.lesson_comment_submit_text_lessonType2)
    public TextView tv_lessonType2;//课时
    @Bind(R.id.lesson_comment_submit_text_learningType1)
    public TextView tv_learningType1;//线上
    @Bind(R.id.lesson_comment_submit_text_learningType2)
    public TextView tv_learningType2;//线上线下混合
    @Bind(R.id.lesson_comment_submit_text_learningType3)
    public TextView tv_learningType3;//线下
    @Bind(R.id.lesson_comment_submit_text_learningType4)
    public TextView tv_learningType4;//双师（线上+线下）
    @Bind(R.id.lesson_comment_submit_text_learningType5)
    public TextView tv_learningType5;//双师（老师一+老师二）
    //月:feeType=1; 课时:FeeType=2
    @Bind(R.id.lesson_comment_submit_text_feeType1)
    public TextView tv_feeType1;//月
    @Bind(R.id.lesson_comment_submit_text_feeType2)
    public TextView tv_feeType2;//课时
    @Bind(R.id.lesson_comment_submit_text_totalFee)
    public EditText ev_totalFee;//学费
    @Bind(R.id.lesson_comment_submit_text_totalAmount)
    public EditText ev_totalAmount;//学时
    @Bind(R.id.lesson_comment_submit_text_totalAmountSpec)
    public TextView tv_totalAmountSpec;//学时（课时字样显示）

    @Bind(R.id.lesson_comment_submit_ll_teacher_select)
    public LinearLayout ll_teacherSelect;//老师选择

    @Bind(R.id.lesson_comment_submit_text_teacher_select)
    public TextView tv_teacherSelect;//老师选择提示

    @Bind(R.id.lesson_comment_submit_rv_teacher_select)
    public RecyclerView rv_teacherSelect;//老师选择展示

    /**
     * Read from the launching Intent in onCreate. groupId is sent with both requests and is also
     * passed to the teacher picker. orderId decides whether the sale-proof section exists and is
     * sent only when set, productId likewise only when set, and commentType is sent as given, even
     * if null.
     */
    public String commentType;
    public String groupId;
    public String productId;
    public String orderId;

    /**
     * Receives the replies of both network requests: message 1 for the form data, message 2 for
     * the submission.
     */
    public ResponseHandler responseHandler;

    /**
     * Null until the form-data reply parses successfully; submitComment does nothing while it is
     * null.
     */
    public LessonCommentSubmitInfoVo submitInfo;

    /**
     * Holds the tag objects whose isChecked flags the chips toggle in place. The tag picker's
     * result replaces the whole list.
     */
    public ArrayList<LessonImpressVo> impressList;//印象列表
    /**
     * Taken from submitInfo only when its teacher count is positive, otherwise left null. A picker
     * result is copied into this list rather than replacing it, so the list object handed to the
     * adapter stays the one this field refers to.
     */
    public ArrayList<LessonTeacherVo> teacherList;//老师列表

    public MultiImgSelectGridAdapter picAdapter;
    public MultiImgSelectGridAdapter salePicAdapter;
    /**
     * Scratch list of wrap rows used only inside showImpressTags. It is emptied at the end of each
     * call so rows from one build are not added again on the next.
     */
    public ArrayList<LinearLayout> impressRows;

    public LessonTeacherSimpleSelectAdapter teacherAdapter;

    /**
     * 套餐单:lessonType=1; 课时:lessonType=2
     */
    public String lessonType = "1";//默认方案1
    /**
     *线上:learningType=1; 线上线下混合:learningType=2; 线下:learningType=3; 双师（线上+线下）learningType=4; 双师（老师一+老师二）learningType=5
     */
    public String learningType = "1";//默认方案1
    /**月:feeType=1; 课时:FeeType=2 */
    public String feeType = "1";//默认方案1

    /**
     * Four density-independent pixels in screen pixels, computed once in the constructor. Every
     * gap, padding and width allowance in showImpressTags is a multiple of it.
     */
    public int dp_4;

    public LessonCommentSubmitAct() {
        dp_4 = PublicUtil.dip2px(4);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lesson_comment_submit);

        // Must follow setContentView, because binding only finds views that are already inflated.
        // It must also precede setTopMenuViewColor and bindClickListeners, which use the bound
        // fields.
        ButterKnife.bind(this);

        // Any of these extras may be absent and then read as null; whether orderId is null
        // switches the sale-proof section off or on.
        commentType = getIntent().getStringExtra("commentType");
        groupId = getIntent().getStringExtra("groupId");
        productId = getIntent().getStringExtra("productId");
        orderId = getIntent().getStringExtra("orderId");

        setTopMenuViewColor();

        // Dialog shown while the comment upload runs; message 2 dismisses it.
        loadDialog = createLoadingDialog(R.string.数据提交中);

        // The handler and the row list are created before loadSubmitInfo so the reply and the
        // later chip build both have something to work with.
        responseHandler = new ResponseHandler();
        impressRows = new ArrayList<LinearLayout>();

        bindClickListeners();

        loadSubmitInfo();

    }

    /**
     * Requests the form data for groupId as a JSON body under what code 1. It is also the retry
     * action set on the error view, so it can run more than once, and each successful reply calls
     * setData again.
     */
    public final void loadSubmitInfo() {
        load.show(R.string.数据加载);

        Map<String,Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId",HQCHApplication.CLIENT_FLAG);
        paramsMap.put("memberId",getInfo().getUserId());
        paramsMap.put("groupId",groupId);

        //请求网络
        WebServicePool pool = new WebServicePool(1,responseHandler,"json", map2Json(paramsMap), "http://ws.lessonapp.example", YYGYContants.LESSON_WS, "getLessonCommentSubmitInfo");
        pool.doRequest(pool);
    }

    /**
     * 根据评分得到对应评语
     */
    public final String getRatingLabel(float rating){
        // Maps a rating to one of five label strings by upper bound: below 0.5 gives the dash,
        // then up to 1, 2, 3, 4 and 5 give the labels in turn, and anything above 5 gives the dash
        // again. For example, 2.5 fails the <= 2 test and passes <= 3, giving the third label,
        // while a bar set to 0.5 already gets the first label.
        String largeNum = "-";
        // A rating of 0, which a user reaches by dragging the bar back to empty, lands here.
        if(rating < 0.5){
            return largeNum;
        }else if(rating <= 1){
            return YYGYContants.getResourceTxt(R.string.不满意2);
        }else if(rating <= 2){
            return YYGYContants.getResourceTxt(R.string.一般);
        }else if(rating <= 3){
            return YYGYContants.getResourceTxt(R.string.不错);
        }else if(rating <= 4){
            return YYGYContants.getResourceTxt(R.string.满意);
        }else if(rating <= 5){
            return YYGYContants.getResourceTxt(R.string.超棒);
        }else{
            return largeNum;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a picker closed with back, leaves the form as it was.
        if(resultCode != RESULT_OK){
            return ;
        }

        ArrayList<LessonImpressVo> newAddImpressList;
        ArrayList<LessonTeacherVo> newTeacherList;

        switch (requestCode) {
            // Codes 100 and 101 are the ones given to picAdapter and salePicAdapter in setData.
            // The picked images are appended to the existing ones, then setGridViewHeight is
            // called on the same grid.
            case 100:
                ArrayList<ImageSelectVo> imgVo = doPicResult(data,picAdapter);
                picAdapter.addImage(imgVo);
                setGridViewHeight(gv_picUrl);
                break;
            case 101:
                ArrayList<ImageSelectVo> imgVo2 = doPicResult(data,salePicAdapter);
                salePicAdapter.addImage(imgVo2);
                setGridViewHeight(gv_saleUrl);
                break;
            case 102://印象
                // A missing or empty list is ignored, so the previous tags stay. Otherwise the
                // returned list, with its checked flags, replaces impressList and the chips are
                // rebuilt from it.
                newAddImpressList = data.getParcelableArrayListExtra("impressList");
                if(newAddImpressList == null || newAddImpressList.size() == 0){
                    return ;
                }
                this.impressList = newAddImpressList;
                showImpressTags();
                break;
            case 103://老师选择
                newTeacherList = data.getParcelableArrayListExtra("teacherList");
                if(newTeacherList == null || newTeacherList.size() == 0){
                    return ;
                }
                // Updates the existing list in place, so showTeachers can just notify the adapter
                // that was built with this same list object.
                this.teacherList.clear();
                this.teacherList.addAll(newTeacherList);
                showTeachers();
                break;
        }
    }

    public final void bindClickListeners(){
        //去掉售卖凭证部分
        if(StringUtil.isNotNull(orderId)){
            ll_sale.setVisibility(View.GONE);
        }

        btn_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // All four bars share onRatingChanged, which picks the label view by the bar's id.
        rb_totalScore.setOnRatingBarChangeListener(this);
        rb_lessonScore.setOnRatingBarChangeListener(this);
        rb_teacherScore.setOnRatingBarChangeListener(this);
        rb_environmentScore.setOnRatingBarChangeListener(this);

        ll_impress.setOnClickListener(this);
        ll_teacherSelect.setOnClickListener(this);
        tv_lessonType1.setOnClickListener(this);
        tv_lessonType2.setOnClickListener(this);
        tv_learningType1.setOnClickListener(this);
        tv_learningType2.setOnClickListener(this);
        tv_learningType3.setOnClickListener(this);
        tv_learningType4.setOnClickListener(this);
        tv_learningType5.setOnClickListener(this);
        tv_feeType1.setOnClickListener(this);
        tv_feeType2.setOnClickListener(this);
    }

    /**
     * Lays the tag chips out in rows that wrap by estimated width, since a LinearLayout does not
     * wrap its children. Each chip joins the current row until the running width exceeds
     * parentWidth, and then a new row starts. Clearing the container first lets the method run
     * again after the picker returns.
     */
    public final void showImpressTags(){
        ll_impressSelect.removeAllViews();
        if(impressList == null || impressList.size() == 0){
            return ;
        }

        // Horizontal room is the screen width minus 24 times dp_4. With dp_4 = 8 px on a 1080 px
        // screen, that is 1080 - 192 = 888.
        int parentWidth = YYGYContants.screenWidth - 6*4*dp_4;//父view宽度
        float rowLen = 0;//每一行文字的宽度

        impressRows.add(new LinearLayout(mContext));

        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance is shared by every chip, giving each a dp_4 left and top
        // margin.
        ll_lp.setMargins(dp_4,dp_4,0,0);

        int index = 0;
        for(final LessonImpressVo impressVo : impressList){
            float textLen = FunctionPublic.getTextWidth(mContext,impressVo.getName(),12);
            // Each chip adds its measured text width plus three dp_4. With 100 px text and dp_4 =
            // 8 that is 124 per chip, so seven chips reach 868 and an eighth would reach 992,
            // which is more than 888.
            rowLen = rowLen + textLen + 2*dp_4 + dp_4;//文字宽度，空隙，内间距
            // The test runs after the chip is added, so the chip that overflows is the one moved
            // to the new row. rowLen then restarts at that chip's own cost rather than at zero.
            if(rowLen > parentWidth){
                index++;
                impressRows.add(new LinearLayout(mContext));
                rowLen = 2*dp_4 + dp_4 + textLen;//再次从内间距开始
            }

            final TextView view = new TextView(mContext);
            view.setTag(impressVo);
            //tagView内容
            view.setPadding(2*dp_4,dp_4,2*dp_4,dp_4);
            view.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if(impressVo.getIsChecked() == 1){
                FunctionPublic.setTextStyle(view,impressVo.getName(),"12","FF7B36","0");
                view.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
            }else{
                FunctionPublic.setTextStyle(view,impressVo.getName(),"12", "232323", "0");
                view.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
            }

            // The listener flips isChecked on the impress object itself and restyles only this
            // view. No rebuild is needed, because getCheckedImpressIds reads the flags at submit
            // time.
            view.setOnClickListener(v -> {
                //切换选中状态
                impressVo.setIsChecked(impressVo.getIsChecked() == 1?0:1);
                if(impressVo.getIsChecked() == 1){
                    FunctionPublic.setTextStyle(view,impressVo.getName(),"12","FF7B36","0");
                    view.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
                }else{
                    FunctionPublic.setTextStyle(view,impressVo.getName(),"12", "232323", "0");
                    view.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
                }
            });

            LinearLayout curRow = impressRows.get(index);
            curRow.addView(view,ll_lp);
        }
        //设置到主布局里面
        for(LinearLayout layout : impressRows){
            // Rows are attached only after every chip is placed; the list is then cleared so the
            // next call starts with no rows.
            ll_impressSelect.addView(layout);
        }
        //数据清理
        impressRows.clear();
    }

    /**
     * Fills the form from submitInfo, so it must only run after that field is parsed. It also
     * creates picAdapter, which submitComment uses directly.
     */
    public final void setData(){
        //设置门店名称
        tv_shopName.setText(submitInfo.getShopName());
        //设置评论印象
        tv_impress.setText(submitInfo.getImpressCount()+ YYGYContants.getResourceTxt(R.string.个印象可选));
        impressList = submitInfo.getImpressList();
        showImpressTags();
        //图片选择器部分
        ImageSelectVo defaultImg = new ImageSelectVo();
        defaultImg.setImgType(ImageSelectVo.IMG_TYPE_BLANK);
        // The grid has three columns. On a 1080 px screen at density 2, 48 dp is 96 px, so each
        // cell is (1080 - 96) / 3 = 328 px; integer division drops any remainder.
        int imgWidth = (YYGYContants.screenWidth - PublicUtil.dip2px(48)) / 3;
        // The grid starts from an empty list, and 100 is the request code under which this
        // adapter's picker result comes back to onActivityResult.
        picAdapter = new MultiImgSelectGridAdapter(new ArrayList<ImageSelectVo>(), mContext,this,100,imgWidth);
        gv_picUrl.setAdapter(picAdapter);
        gv_picUrl.setOnItemClickListener((parent, view, position, id) -> {
            setGridClick(position,gv_picUrl,picAdapter,true);
        });
        // The sale-proof adapter is created only without an orderId, which matches the section
        // hidden in bindClickListeners.
        if(StringUtil.isNull(orderId)){
            salePicAdapter = new MultiImgSelectGridAdapter(new ArrayList<ImageSelectVo>(), mContext,this,101,imgWidth);
            gv_saleUrl.setAdapter(salePicAdapter);
            gv_saleUrl.setOnItemClickListener((parent, view, position, id) -> {
                 setGridClick(position,gv_saleUrl,salePicAdapter,true);
            });
        }

        // With no teachers the section is hidden and teacherList stays null. That is why
        // submitComment asks for teacher ids only when the count is positive.
        if(submitInfo.getTeacherCount() <= 0){
            ll_teacherSelect.setVisibility(View.GONE);
        }else{
            //老师选择部分
            tv_teacherSelect.setText(submitInfo.getTeacherCount()+ YYGYContants.getResourceTxt(R.string.个上课老师可选));
            teacherList = submitInfo.getTeacherList();
            showTeachers();
        }

    }

    @Override
    public void setTopMenuViewColor() {
        // Called from onCreate after binding because it styles tv_confirm. The status bar is set
        // to white and switched to light mode.
        StatusBarUtil.setColor(this, FunctionPublic.convertColor("ffffff"),0);
        StatusBarUtil.setLightMode(this);
        //top menu color
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,tv_confirm);
        ImgUtil.clipViewCornerByDp(tv_confirm,16);
        FunctionPublic.setTextColor(tv_confirm, FunctionPublic.getColorType());
    }

    /**
     * Creates the adapter on the first call and only notifies it on later calls. Its callback
     * writes each toggle into teacherList, where getCheckedTeacherIds reads it at submit time.
     */
    public final void showTeachers(){
        rv_teacherSelect.removeAllViews();
        if(teacherList == null || teacherList.size() == 0){
            return ;
        }

        if(teacherAdapter == null){
            teacherAdapter = new LessonTeacherSimpleSelectAdapter(this,teacherList,(position, isChecked) ->{
                teacherList.get(position).setIsChecked(isChecked);
            });
            rv_teacherSelect.setAdapter(teacherAdapter);
        }else{
            teacherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Validates the input, builds the parameter and file maps, and starts the upload. Every early
     * return except the null guard shows a toast, and none of them sends anything.
     */
    public final void submitComment(){
        // Before the form data arrives, tapping confirm does nothing.
        if(submitInfo == null){
            return ;
        }
        // The four ratings are checked in screen order, and only the first unset one is reported.
        float totalScoreRt = rb_totalScore.getRating();
        if(totalScoreRt <= 0){
            initToast(YYGYContants.getResourceTxt(R.string.请选择总体评分));
            return ;
        }

        float lessonScoreRt = rb_lessonScore.getRating();
        if(lessonScoreRt <= 0){
            initToast(YYGYContants.getResourceTxt(R.string.请选择课程评分));
            return ;
        }

        float teacherScoreRt = rb_teacherScore.getRating();
        if(teacherScoreRt <= 0){
            initToast(YYGYContants.getResourceTxt(R.string.请选择师资评分));
            return ;
        }

        float environmentScoreRt = rb_environmentScore.getRating();
        if(environmentScoreRt <= 0){
            initToast(YYGYContants.getResourceTxt(R.string.请选择环境评分));
            return ;
        }

        //设置评分数据
        Map<String,String> paramsMap = new HashMap<String, String>();
        paramsMap.put("checkFlag",PublicUtil.getAESCode());
        // requestType is "1" in debug builds and "0" otherwise.
        paramsMap.put("requestType",HQCHApplication.DEBUG?"1":"0");
        paramsMap.put("deviceType","1");
        paramsMap.put("token",getInfo().getUserToken());
        paramsMap.put("imei", YYGYContants.IMEI);

        paramsMap.put("appId",HQCHApplication.CLIENT_FLAG);
        paramsMap.put("memberId",getInfo().getUserId());
        paramsMap.put("commentType",commentType);
        paramsMap.put("groupId",groupId);
        paramsMap.put("content",ev_content.getText().toString().trim());
        // Ratings are sent as integers ten times the star value, truncated, so 3.5 becomes "35"
        // and 5 becomes "50".
        paramsMap.put("totalScore",String.valueOf((int)(rb_totalScore.getRating()*10)));
        paramsMap.put("lessonScore",String.valueOf((int)(rb_lessonScore.getRating()*10)));
        paramsMap.put("teacherScore",String.valueOf((int)(rb_teacherScore.getRating()*10)));
        paramsMap.put("environmentScore",String.valueOf((int)(rb_environmentScore.getRating()*10)));

        paramsMap.put("lessonType",lessonType);
        paramsMap.put("learningType",learningType);
        paramsMap.put("feeType",feeType);

        // impressIds and, further down, teacherIds are comma-joined, and each is left out entirely
        // when nothing is selected.
        List<String> selectedIds = getCheckedImpressIds();
        if(selectedIds.size() > 0){
            paramsMap.put("impressIds", StringUtil.join(selectedIds,","));
        }
        if(StringUtil.isNotNull(orderId)){
            paramsMap.put("orderId",orderId);
        }
        if(StringUtil.isNotNull(productId)){
            paramsMap.put("productId",productId);
        }

        //文件图片
        Map<String,File> files = new LinkedHashMap<String,File>();
        //图片选择 每张图片名称不能一样
        List<String> imgPath = picAdapter.getCanSubmitList();
        // Each path gets a random suffix. A file at path P is stored under the key "P##_<uuid>"
        // and its list entry becomes "_<uuid>", so picUrl carries the comma-joined suffixes rather
        // than local paths. Their order matches the files in this insertion-ordered map, and the
        // random part keeps the keys distinct even if one path is picked twice.
        if(imgPath.size() > 0){
            String key = "";
            for(int i=0;i<imgPath.size();i++){
                key = imgPath.get(i);
                String value = "_"+ UUID.randomUUID().toString();
                files.put(key+"##"+value, new File(key));
                imgPath.set(i,value);
            }
            paramsMap.put("picUrl",StringUtil.join(imgPath,","));
        }
        //图片选择
        if(StringUtil.isNull(orderId)){
            // Uses the same naming as picUrl. salePicAdapter exists only when orderId is null,
            // which is the condition this branch checks.
            List<String> saleCredentPicUrls = salePicAdapter.getCanSubmitList();
            if(saleCredentPicUrls.size() > 0){
                String key = "";
                for(int i=0;i<saleCredentPicUrls.size();i++){
                    key = saleCredentPicUrls.get(i);
                    String value = "_"+ UUID.randomUUID().toString();
                    files.put(key+"##"+value, new File(key));
                    saleCredentPicUrls.set(i,value);
                }
                paramsMap.put("saleCredentPicUrl",StringUtil.join(saleCredentPicUrls,","));
            }
        }

        // The fee is checked last, after the files are gathered, so a bad fee discards that work
        // and sends nothing. The text is split on a literal dot: "12.345" gives a three-digit
        // second part and is refused, "12.34" passes, and "12." splits into one part and passes.
        if(StringUtil.isNotNull(ev_totalFee.getText().toString().trim())){
            String[] totalFee = ev_totalFee.getText().toString().trim().split("\\.");
            if(totalFee.length >= 2 && totalFee[1].length() > 2){
                initToast(YYGYContants.getResourceTxt(R.string.只能输入小数点后两位));
                return ;
            }
            paramsMap.put("totalFee",ev_totalFee.getText().toString().trim());
        }

        // totalAmount is sent as typed, with no format check.
        if(StringUtil.isNotNull(ev_totalAmount.getText().toString().trim())){
            paramsMap.put("totalAmount",ev_totalAmount.getText().toString().trim());
        }
        if(submitInfo.getTeacherCount() > 0){
            List<String> teacherIds = getCheckedTeacherIds();
            if(teacherIds.size() > 0){
                paramsMap.put("teacherIds",StringUtil.join(teacherIds,","));
            }
        }

        loadDialog.show();
        // The upload goes to IP_CMS plus the servlet path under what code 2, with the files map
        // sent alongside the parameters.
        HttpUploadFileRequestPool pool = new HttpUploadFileRequestPool(2, HQCHApplication.IP_CMS+"/v2.0/submitLessonCommentServlet", responseHandler, paramsMap, files);
        pool.doRequest(pool);
    }

    /**
     * Returns the ids of impress objects whose isChecked is 1, in list order. A null list gives an
     * empty result.
     */
    public final List<String> getCheckedImpressIds(){
        List<String> list = new ArrayList<String>();
        if(impressList == null){
            return list;
        }
        for(LessonImpressVo impressVo:impressList){
            if(impressVo.getIsChecked() == 1){
                list.add(impressVo.getId());
            }
        }
        return list;
    }

    /**
     * Expects teacherList to be set. submitComment calls it only when the teacher count is
     * positive, which is the case in which setData assigned the list.
     */
    public final List<String> getCheckedTeacherIds(){
        List<String> list = new ArrayList<String>();
        for(LessonTeacherVo teacherVo:teacherList){
            if(teacherVo.getIsChecked() == 1){
                list.add(teacherVo.getId());
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // The type rows act as single-choice groups. Each branch stores the chosen code in
        // lessonType, learningType or feeType, paints the tapped view orange with the stroked
        // background, and resets every other view of the same group to gray. Adding an option
        // therefore means updating every branch of its group.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lesson_comment_submit_text_confirm:
                submitComment();
                break;
            case R.id.lesson_comment_submit_ll_impress://印象
                // The tag picker starts without extras and answers under code 102; the teacher
                // picker receives groupId and answers under 103.
                startActivityForResult(new Intent(mContext,LessonImpressSourceListAct.class),102);
                break;
            case R.id.lesson_comment_submit_ll_teacher_select: {//老师选择
                Intent finalIntent = new Intent(mContext,LessonTeacherSelectAct.class);
                finalIntent.putExtra("groupId",groupId);
                startActivityForResult(finalIntent,103);
                break;
            }
            case R.id.lesson_comment_submit_text_lessonType1://套餐单
                lessonType = "1";
                FunctionPublic.setTextColor(tv_lessonType1,"#FF7B36");
                tv_lessonType1.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));
                FunctionPublic.setTextColor(tv_lessonType2,R.color.gray);
                tv_lessonType2.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_lessonType2://课时单
                lessonType = "2";
                FunctionPublic.setTextColor(tv_lessonType2,"#FF7B36");
                tv_lessonType2.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));
                FunctionPublic.setTextColor(tv_lessonType1,R.color.gray);
                tv_lessonType1.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_learningType1://线上
                learningType = "1";
                FunctionPublic.setTextColor(tv_learningType1,"#FF7B36");
                tv_learningType1.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));

                FunctionPublic.setTextColor(tv_learningType2,R.color.gray);
                tv_learningType2.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType3,R.color.gray);
                tv_learningType3.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType4,R.color.gray);
                tv_learningType4.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType5,R.color.gray);
                tv_learningType5.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_learningType2://线上线下混合
                learningType = "2";
                FunctionPublic.setTextColor(tv_learningType2,"#FF7B36");
                tv_learningType2.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));

                FunctionPublic.setTextColor(tv_learningType1,R.color.gray);
                tv_learningType1.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType3,R.color.gray);
                tv_learningType3.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType4,R.color.gray);
                tv_learningType4.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType5,R.color.gray);
                tv_learningType5.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_learningType3://线下
                learningType = "3";
                FunctionPublic.setTextColor(tv_learningType3,"#FF7B36");
                tv_learningType3.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));

                FunctionPublic.setTextColor(tv_learningType1,R.color.gray);
                tv_learningType1.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType2,R.color.gray);
                tv_learningType2.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType4,R.color.gray);
                tv_learningType4.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType5,R.color.gray);
                tv_learningType5.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_learningType4://双师（线上+线下）
                learningType = "4";
                FunctionPublic.setTextColor(tv_learningType4,"#FF7B36");
                tv_learningType4.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));

                FunctionPublic.setTextColor(tv_learningType1,R.color.gray);
                tv_learningType1.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType2,R.color.gray);
                tv_learningType2.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType3,R.color.gray);
                tv_learningType3.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType5,R.color.gray);
                tv_learningType5.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_learningType5://双师（老师一+老师二）
                learningType = "5";
                FunctionPublic.setTextColor(tv_learningType5,"#FF7B36");
                tv_learningType5.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));

                FunctionPublic.setTextColor(tv_learningType1,R.color.gray);
                tv_learningType1.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType2,R.color.gray);
                tv_learningType2.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType3,R.color.gray);
                tv_learningType3.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                FunctionPublic.setTextColor(tv_learningType4,R.color.gray);
                tv_learningType4.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_feeType1:
                feeType = "1";
                FunctionPublic.setTextColor(tv_feeType1,"#FF7B36");
                tv_feeType1.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));
                // Choosing a fee type also switches the unit text shown next to the amount field.
                tv_totalAmountSpec.setText(R.string.月);
                FunctionPublic.setTextColor(tv_feeType2,R.color.gray);
                tv_feeType2.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
            case R.id.lesson_comment_submit_text_feeType2:
                feeType = "2";
                FunctionPublic.setTextColor(tv_feeType2,"#FF7B36");
                tv_feeType2.setBackground(getResources().getDrawable(R.drawable.shape_stroke_ff7b36_soild_ffeee5_conrner20));
                tv_totalAmountSpec.setText(R.string.课时);
                FunctionPublic.setTextColor(tv_feeType1,R.color.gray);
                tv_feeType1.setBackground(getResources().getDrawable(R.drawable.shape_grayf4_cornor15));
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // Only user drags update the labels; changes made in code arrive with fromUser false and
        // leave the text as it is.
        if(!fromUser){
            return ;
        }
        String label = getRatingLabel(rating);
        switch (ratingBar.getId()){
            case R.id.lesson_comment_submit_rating_totalScore:
                tv_totalScore.setText(label);
                break;
            case R.id.lesson_comment_submit_rating_lessonScore:
                tv_lessonScore.setText(label);
                break;
            case R.id.lesson_comment_submit_rating_teacherScore:
                tv_teacherScore.setText(label);
                break;
            case R.id.lesson_comment_submit_rating_environmentScore:
                tv_environmentScore.setText(label);
                break;
        }
    }

    /**
     * Created in onCreate without an explicit Looper, so it handles messages on the main thread
     * and may touch views. Each message carries the reply text under the key soresult, and its
     * what code tells the two requests apart.
     */
    public class ResponseHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("soresult");
            switch (msg.what) {
                case 1: //提交信息查询
                    load.hidden();
                    // A network failure or empty reply keeps the screen open and offers a retry
                    // that repeats loadSubmitInfo. A reply that checkResult rejects closes the
                    // screen instead.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        load.showError(R.string.加载失败,true,false,"255");
                        load.setInterfaceRef(() -> {
                            loadSubmitInfo();
                        });
                    }else{
                        if(!checkResult(result,YYGYContants.getResourceTxt(R.string.数据获取失败), null)) {
                            finish();
                            return ;
                        }
                        submitInfo = JsonParserUtil.parseJson2Vo(result, LessonCommentSubmitInfoVo.class);
                        // If parsing yields null, the loading view is already hidden and the form
                        // stays empty.
                        if(submitInfo == null){
                            return ;
                        }
                        //设置综合数据
                        setData();
                    }
                    break;
                case 2:// 提交评论
                    loadDialog.dismiss();
                    // On success the caller receives RESULT_OK and the screen closes; on failure
                    // the screen stays open so the user can submit again.
                    if (YYGYContants.checkResult(result, R.string.发表评论失败,R.string.发表评论成功)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    }
}
