/*
 * Order-confirmation screen for a lesson product: it shows the shop, picture, name and price
 * passed in by Intent extras, lets the user pick a contact, and submits the order to a web
 * service. onCreate must bind the views and create loadDialog and submitHandler before any click
 * can reach submitOrder. Tapping either contact row starts LessonContactListAct for a result.
 * onActivityResult then stores the returned LessonContactVo in contact, and fillContactInfo
 * redraws the contact block from it. submitOrder refuses to send without a contact id, shows
 * loadDialog and posts the request; the reply arrives in SubmitHandler, which dismisses the dialog
 * and closes the screen on success.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonContactVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the product extras, the chosen contact and the bound views; it is its own click listener
 * for back, both contact rows and submit.
 */
public class LessonOrderingAct extends AppBaseAct implements View.OnClickListener {
    /**
     * Request code for the contact list; onActivityResult accepts a result only when this code
     * comes back with result code 1.
     */
    public static final int REQ_SELECT_CONTACT = 100;
    /**
     * productId and the four display strings below are read from Intent extras in onCreate;
     * productId goes into the order request, and the others only onto the screen.
     */
    public String productId;
    public String picPath;
    public String title;
    public String price;
    public String shopName;
    @Bind(R.id.btn_back)
    public Button btn_back;
    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;
    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;

    @Bind(R.id.lesson_ordering_ll_main)
    public LinearLayout llMain;
    @Bind(R.id.lesson_ordering_ll_contact_select)
    public LinearLayout llContactSelect;
    @Bind(R.id.lesson_ordering_image_contact_select)
    public ImageView iv_contactSelect;

    @Bind(R.id.lesson_ordering_ll_contact_add)
    public LinearLayout llContactAdd;

    @Bind(R.id.lesson_ordering_ll_contact_info)
    public LinearLayout llContactInfo;
    /** 联系人 */
    @Bind(R.id.lesson_contact_ll_contact_student)
    public LinearLayout llContactStudent;
    @Bind(R.id.lesson_contact_text_phone)
    public TextView tvContactPhone;
    @Bind(R.id.lesson_contact_text_name)
    public TextView tvContactName;
    @Bind(R.id.lesson_contact_image_name)
    public ImageView ivContactName;
    @Bind(R.id.lesson_contact_text_student_name)
    public TextView tvStudentName;
    @Bind(R.id.lesson_contact_text_student_age)
    public TextView tvStudentAge;
    @Bind(R.id.lesson_contact_ll_student_woman)
    public LinearLayout llStudentWoman;
    @Bind(R.id.lesson_contact_ll_student_man)
    public LinearLayout llStudentMan;
    @Bind(R.id.lesson_contact_image_edit)
    public ImageView ivEdit;
    /** 商品信息 */
    @Bind(R.id.lesson_ordering_text_shop_name)
    public TextView tvShopName;// 店铺名称
    @Bind(R.id.lesson_ordering_image_product_pic)
    public RemoteImageView ivProductPic;// 商品图片
    @Bind(R.id.lesson_ordering_text_product_name)
    public TextView tvProductName;// 商品名称
    @Bind(R.id.lesson_ordering_text_product_num)
    public TextView tvProductNum;// 商品数量
    @Bind(R.id.lesson_ordering_text_product_price)
    public TextView tvProductPrice;// 商品价格
    @Bind(R.id.lesson_ordering_text_remark)
    public EditText tvRemark;// 备注
    @Bind(R.id.lesson_ordering_text_submit)
    public TextView tvSubmit;

    /**
     * Null until a contact is returned from the list screen; submitOrder reads its id, and
     * fillContactInfo reads its display fields.
     */
    public LessonContactVo contact;// 联系人信息

    public SubmitHandler submitHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lesson_ordering);
        ButterKnife.bind(this);

        productId = getIntent().getStringExtra("productId");
        picPath = getIntent().getStringExtra("picPath");
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        shopName = getIntent().getStringExtra("shopName");

        setTopMenuViewColor();

        // loadDialog and submitHandler must exist before setClickListeners runs, because the
        // submit click uses both.
        loadDialog = createLoadingDialog(R.string.数据提交中);
        submitHandler = new SubmitHandler();
        showProductInfo();
        setClickListeners();
    }

    public final void hideContactViews() {
        tvContactName.setVisibility(View.GONE);
        ivContactName.setVisibility(View.GONE);
        llContactStudent.setVisibility(View.GONE);
        tvStudentAge.setVisibility(View.GONE);
        llStudentWoman.setVisibility(View.GONE);
        llStudentMan.setVisibility(View.GONE);
        ivEdit.setVisibility(View.GONE);
    }

    public final void showProductInfo() {
        tvShopName.setText(shopName);// 店铺名称
        ivProductPic.setImageUrlCorner(picPath, 4);// 商品图片
        tvProductName.setText(title);// 商品名称
        tvProductPrice.setText(YYGYContants.moneyFlag + price);// 商品价格

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_contactSelect);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tvSubmit);
        FunctionPublic.setTextColor(tvSubmit, FunctionPublic.getColorType());

        ImgUtil.clipViewCornerByDp(tvSubmit, 20);
    }

    public final void setClickListeners() {
        btn_back.setOnClickListener(this);
        llContactSelect.setOnClickListener(this);
        llContactAdd.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Starts from a fully hidden contact block and reveals only the parts the contact has data
     * for, so a previous contact's name, age or sex never stays on screen.
     */
    public final void fillContactInfo() {
        hideContactViews();

        // With no contact the details stay hidden, but llContactInfo and llContactAdd keep their
        // current visibility.
        if (contact == null) {
            return;
        }
        tvContactPhone.setText(contact.getContactPhone());// 联系人电话
        if (StringUtil.isNotNull(contact.getContactName())) {// 联系人姓名
            tvContactName.setText(contact.getContactName());
            ivContactName.setVisibility(View.VISIBLE);
            tvContactName.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotNull(contact.getStudentName())) {
            llContactStudent.setVisibility(View.VISIBLE);
            tvStudentName.setText(contact.getStudentName());// 学生姓名
            // Age shows only when positive, as the number followed by the R.string.岁 text; an age
            // of 0 leaves the age view hidden.
            if (contact.getStudentAge() > 0) {// 学生年纪
                tvStudentAge.setText(contact.getStudentAge() + YYGYContants.getResourceTxt(R.string.岁));
                tvStudentAge.setVisibility(View.VISIBLE);
            }
            // Sex 2 reveals the woman marker and 1 the man marker; any other value shows neither.
            // Both are only considered when a student name exists.
            if (contact.getStudentSex() == 2) {// 女
                llStudentWoman.setVisibility(View.VISIBLE);
            } else if (contact.getStudentSex() == 1) {
                llStudentMan.setVisibility(View.VISIBLE);
            }
        }
        // The info block replaces the add row once a contact is set.
        llContactInfo.setVisibility(View.VISIBLE);
        llContactAdd.setVisibility(View.GONE);
    }

    public final void submitOrder() {
        // Without a contact, or with an empty id, only a prompt toast appears; no dialog or
        // request starts.
        if (contact == null || StringUtil.isNull(contact.getId())) {
            initToast(YYGYContants.getResourceTxt(R.string.请选择) + YYGYContants.getResourceTxt(R.string.联系资讯));
            return;
        }

        // The dialog is dismissed only by SubmitHandler, on a message whose what is 1.
        loadDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("productId", productId);
        map.put("contactId", contact.getId());
        // The remark is trimmed first; a blank remark such as "  " becomes "" and the key is left
        // out of the request.
        if (StringUtil.isNotNull(tvRemark.getText().toString().trim())) {
            map.put("remark", tvRemark.getText().toString().trim());
        }

        // The first argument 1 matches the only what value SubmitHandler handles; the map is sent
        // as JSON to the submitLessonOrder operation of YYGYContants.LESSON_WS.
        WebServicePool webServicePool = new WebServicePool(1, submitHandler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.LESSON_WS, "submitLessonOrder");
        webServicePool.doRequest(webServicePool);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list screen must finish with result code 1 and a Serializable "contact" extra; other
        // results, including a cancel, leave the current contact unchanged.
        if (resultCode == 1 && requestCode == REQ_SELECT_CONTACT) {
            contact = (LessonContactVo) data.getSerializableExtra("contact");
            fillContactInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Select and add both open the contact list in selection mode with the same request
            // code, so either path returns through onActivityResult.
            case R.id.lesson_ordering_ll_contact_select:// 选择联系人
            case R.id.lesson_ordering_ll_contact_add:// 添加联系人
                Intent intent = new Intent(this, LessonContactListAct.class);
                intent.putExtra("isSelect", true);
                startActivityForResult(intent, REQ_SELECT_CONTACT);
                break;
            case R.id.lesson_ordering_text_submit:// 提交订单
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);
    }

    public class SubmitHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The service reply text arrives in the message bundle under "soresult".
            String soResult = msg.getData().getString("soresult");
            switch (msg.what) {
                case 1:
                    loadDialog.dismiss();
                    // checkResult receives both the failure and the success message resources; on
                    // false the activity stays open with its current contact and remark.
                    if (!YYGYContants.checkResult(soResult, R.string.预约提交失败请重试, R.string.预约提交成功))
                        return;
                    finish();
                    break;

            }

        }
    }

}
