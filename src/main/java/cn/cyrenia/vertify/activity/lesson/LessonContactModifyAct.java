/*
 * Shows a form for adding or editing a lesson contact with phone, contact name, student name,
 * student age and student sex, and sends it to a web service. onCreate takes an optional
 * LessonContactVo from the "contact" extra and fills the form from it. It then sets up two
 * single-choice pickers that write age and sex straight into that same object, while the text
 * fields are read only at submit time. submitContact checks the phone, builds a parameter map and
 * posts it through WebServicePool with saveHandler. SaveResultHandler closes the loading dialog
 * and, on success, returns result code 1 and finishes.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;
import cn.cyrenia.mcd.widget.picker.view.SinglePicker;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LessonContactModifyAct extends AppBaseAct implements View.OnClickListener {

    @Bind(R.id.rel_topmenubg)
    RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    Button btn_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.lesson_contact_modify_text_phone)
    EditText etPhone;
    @Bind(R.id.lesson_contact_modify_text_name)
    EditText etName;
    @Bind(R.id.lesson_contact_modify_text_studentName)
    EditText etStudentName;
    @Bind(R.id.lesson_contact_modify_text_studentAge)
    TextView tvStudentAge;
    @Bind(R.id.lesson_contact_modify_text_studentSex)
    TextView tvStudentSex;
    @Bind(R.id.lesson_contact_modify_btn_confirm)
    Button btnConfirm;

    /**
     * Never null after loadFormData. It is the single store for the picked age and sex, and when
     * editing it also carries the id that marks the request as an update.
     */
    private LessonContactVo contactVo;
    private Dialog loadingDialog;
    /**
     * Created in onCreate before any submit can happen, so the request always has a handler to
     * report to.
     */
    private SaveResultHandler saveHandler;
    private SinglePicker agePicker, sexPicker;
    /**
     * Filled with 100 labels so that a list index equals an age in years; for example, index 7 is
     * "7" followed by the unit text.
     */
    private ArrayList<String> ageList = new ArrayList<>();
    /**
     * Holds two entries, so a sex code of 1 or 2 maps to index 0 or 1.
     */
    private ArrayList<String> sexList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_contact_modify);
        ButterKnife.bind(this);
        // This is null when the activity is started without the extra, and loadFormData then
        // replaces it with an empty object.
        contactVo = (LessonContactVo) getIntent().getSerializableExtra("contact");
        saveHandler = new SaveResultHandler();
        loadingDialog = createLoadingDialog(R.string.数据提交中);
        setTopMenuViewColor();
        // Must run before initWidget and before any click, because it fills both lists and makes
        // sure contactVo is non-null.
        loadFormData();
        initWidget();
    }

    @Override
    public void setTopMenuViewColor(){
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext,btn_back,R.drawable.t_back_new, R.drawable.black_back);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,btnConfirm);
        ImgUtil.clipViewCornerByDp(btnConfirm, 20);
    }

    private void loadFormData() {
        for (int i = 0; i <= 99; i++) {
            ageList.add(i + YYGYContants.getResourceTxt(R.string.岁));
        }
        sexList.add(YYGYContants.getResourceTxt(R.string.男));
        sexList.add(YYGYContants.getResourceTxt(R.string.女));

        // A new contact keeps the layout's default title and empty fields.
        if (contactVo == null) {
            contactVo = new LessonContactVo();
        } else {
            tv_title.setText(R.string.修改联系资讯);
            etPhone.setText(contactVo.getContactPhone());
            etName.setText(contactVo.getContactName());
            etStudentName.setText(contactVo.getStudentName());
            // An age of 0 counts as unset, so the field stays blank instead of showing 0.
            if (contactVo.getStudentAge() > 0) {
                tvStudentAge.setText(contactVo.getStudentAge() + YYGYContants.getResourceTxt(R.string.岁));
            }

            // Only codes 1 and 2 are shown, for example code 2 shows sexList.get(1); any other
            // value leaves the field blank.
            if (contactVo.getStudentSex() > 0 &&  contactVo.getStudentSex() < 3) {
                tvStudentSex.setText(sexList.get(contactVo.getStudentSex() - 1));
            }
        }
    }

    private void initWidget() {
        //年龄
        agePicker = new SinglePicker(this, () -> ageList);
        agePicker.setCanLoop(false);
        agePicker.setWheelModeEnable(true);
        agePicker.setSelectedTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        agePicker.setSubmitTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        agePicker.setLineVisible(false);
        agePicker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
            @Override
            public void onItemPicked(Integer index, Integer first, Integer second) {
                // Because index equals age, picking the first entry stores 0, which submitContact
                // then leaves out as unset.
                contactVo.setStudentAge(index);
                tvStudentAge.setText(contactVo.getStudentAge() + YYGYContants.getResourceTxt(R.string.岁));
            }
        });

        //学员性别
        sexPicker = new SinglePicker(this, () -> sexList);
        sexPicker.setCanLoop(false);
        sexPicker.setWheelModeEnable(true);
        sexPicker.setSelectedTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        sexPicker.setSubmitTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        sexPicker.setLineVisible(false);
        sexPicker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
            @Override
            public void onItemPicked(Integer index, Integer first, Integer second) {
                // Stores index + 1, so the first entry becomes code 1 and the second becomes code
                // 2, the same mapping that loadFormData reads back.
                contactVo.setStudentSex(index + 1);
                tvStudentSex.setText(sexList.get(index));
            }
        });

        // All four clickable views share onClick, which tells them apart by id.
        btn_back.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvStudentAge.setOnClickListener(this);
        tvStudentSex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lesson_contact_modify_btn_confirm:
                //提交联系人资讯
                submitContact();
                break;
            case R.id.lesson_contact_modify_text_studentAge:
                //选择年龄
                agePicker.setSelectedIndex(contactVo.getStudentAge());
                agePicker.show();
                break;
            case R.id.lesson_contact_modify_text_studentSex:
                //选择性别
                int sex = contactVo.getStudentSex();
                // Turns the sex code back into an index, for example code 2 gives index 1; an
                // unset 0 is left as is, so the first entry is preselected.
                if (sex > 0) {
                    sex = sex - 1;
                }
                sexPicker.setSelectedIndex(sex);
                sexPicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * 提交联系人信息
     */
    private void submitContact() {
        // An empty or whitespace-only phone stops the submit with a toast and sends nothing.
        if (StringUtil.isNull(etPhone.getText().toString().trim())) {
            initToast(YYGYContants.getResourceTxt(R.string.请输入) + YYGYContants.getResourceTxt(R.string.联络电话));
            return;
        }

        if (!PublicUtil.checkMobilePhone(etPhone.getText().toString().trim())) {
            initToast(YYGYContants.getResourceTxt(R.string.请输入正确的) + YYGYContants.getResourceTxt(R.string.联络电话));
            return;
        }

        // The dialog is shown only after validation passes; SaveResultHandler dismisses it when
        // the reply arrives.
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("contactPhone", etPhone.getText().toString().trim());
        // Only a contact loaded for editing has an id, so a new contact is sent without contactId.
        if (StringUtil.isNotNull(contactVo.getId())) {
            //修改时传入联系人编号
            map.put("contactId", contactVo.getId());
        }

        // Blank optional text fields are left out of the map instead of being sent as empty
        // strings.
        if (StringUtil.isNotNull(etName.getText().toString().trim())) {
            map.put("contactName", etName.getText().toString().trim());
        }

        if (StringUtil.isNotNull(etStudentName.getText().toString().trim())) {
            map.put("studentName", etStudentName.getText().toString().trim());
        }

        // Age and sex are sent as strings, and only when they are positive, so values that are
        // unset or 0 are never sent.
        if (contactVo.getStudentAge() > 0) {
            map.put("studentAge", String.valueOf(contactVo.getStudentAge()));
        }

        if (contactVo.getStudentSex() > 0) {
            map.put("studentSex", String.valueOf(contactVo.getStudentSex()));
        }

        // The handler acts only on messages whose what is 1, the same number passed first here.
        WebServicePool workPool = new WebServicePool(1, this.saveHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.LESSON_WS, "addOrUpdateLessonContact");
        workPool.doRequest(workPool);
    }

    /**
     * Runs on the thread of the Looper it was created on, here the activity's thread in onCreate,
     * so it can touch views and finish the activity directly.
     */
    public class SaveResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");

            if (msg.what == 1) {
                loadingDialog.dismiss();
                // If the check fails, the screen stays open with the user's input so the submit
                // can be tried again; the dialog is already closed.
                if (!YYGYContants.checkResult(result, R.string.保存失败请稍后重试, R.string.保存成功)) {
                    return;
                }
                Intent it = new Intent();
                // Code 1 with an empty intent tells the caller that a save took place, without any
                // data.
                setResult(1, it);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any picker that is still showing when the activity is destroyed; the null checks
        // cover a destroy before initWidget has run.
        if (agePicker != null) {
            agePicker.dismiss();
        }

        if (sexPicker != null) {
            sexPicker.dismiss();
        }

    }
}
