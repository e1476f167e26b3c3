/*
 * A top navigation bar for dynamic pages, laid out and styled from a NavigationProVo. It shows the
 * chosen postal code and opens postal selection, the message center, a configured next page,
 * search or the previous page. The constructor stores its arguments and calls init, which inflates
 * the layout, binds the fields through ButterKnife and sizes the bar. init also shows or hides
 * parts by "1" flags and colors the background and the main activity's status bar. The postal code
 * lives in the static HQCHApplication.postalCode; selection is started with request code 1, and
 * onActivityResult with that code redraws the label. onResume reapplies the status bar color and
 * icon style, and onDestroy puts the status bar back to white in light mode.
 */
package cn.cyrenia.vertify.activity.topmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.StatusBarUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.navigation.NavigationProVo;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.free.dyn.DynAdvanceSearch3012Act;
import cn.cyrenia.vertify.activity.mapAddress.SelectPostalAct;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.io.File;

/**
 * 邮编导航条
 *
 */
public class NavigationPostal extends RelativeLayout implements ITopView,View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in init from the inflated layout, and null until then.
     */
    @Bind(R.id.iv_location)
    ImageView iv_location;
    @Bind(R.id.nav_pro_iv_back)
    ImageView iv_back;
    @Bind(R.id.nav_iv_msg)
    ImageView iv_msg;
    @Bind(R.id.nav_pro_tv_location)
    TextView tv_location;
    @Bind(R.id.nav_pro_rel_msg_num)
    TextView tv_msgNum; // 消息数
    @Bind(R.id.nav_pro_tv_search)
    TextView tv_search; // 搜索
    @Bind(R.id.nav_pro_iv_right)
    TextView btn_right;
    @Bind(R.id.nav_pro_rel_msg)
    RelativeLayout rel_msg; // 消息中心
    @Bind(R.id.nav_pro_rel_location)
    RelativeLayout rel_location;
    @Bind(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @Bind(R.id.nav_pro_ll_location)
    LinearLayout ll_location;

    /**
     * Activities are started on freeAct.getParent(), so their results come back to that parent
     * activity rather than to freeAct itself.
     */
    private FreeAct freeAct;
    private Context context;
    private NavigationProVo proVo;
    private FreePageVo pageVo;

    /**
     * proVo must not be null, because init runs at the end of this constructor and reads it
     * straight away.
     */
    public NavigationPostal(FreeAct freeAct, Context context, NavigationProVo proVo, FreePageVo pageVo) {
        super(context);
        this.freeAct = freeAct;
        this.context = context;
        this.proVo = proVo;
        this.pageVo = pageVo;
        this.init();
    }

    /**
     * Shows the postal code name. It shows the 请选择邮编 prompt instead when no code is chosen or the
     * code's name is empty.
     */
    private void refreshLocation() {
        if (HQCHApplication.postalCode != null && !StringUtil.isNull(HQCHApplication.postalCode.getName())) {
            tv_location.setText(HQCHApplication.postalCode.getName());
        } else {
            tv_location.setText(YYGYContants.getResourceTxt(R.string.请选择邮编));
        }
    }

    private void applyTopStyle() {
        // Layout "1" turns on the light status bar and uses black icons. Any other value uses
        // white text and icons and turns light mode off. The "1" branch leaves tv_location's text
        // color and iv_msg's image as the layout sets them.
        if ("1".equals(this.proVo.getFontLayout())) { // 黑色图标、浅色状态栏
            StatusBarUtil.setLightStatusBar(HQCHApplication.mainActivity, true);
            iv_location.setImageResource(R.drawable.icon_loc_black);
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_up_triangle_black);
            // setCompoundDrawables draws with the drawable's own bounds, so they are first set to
            // its minimum size; with empty bounds the arrow would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_location.setCompoundDrawables(null, null,drawable, null);
        } else {// 白色文字和图标
            FunctionPublic.setTextColor(tv_location, "FFFFFF");
            iv_msg.setImageResource(R.drawable.icon_msg_whitenew);
            StatusBarUtil.setLightStatusBar(HQCHApplication.mainActivity, false);
            iv_location.setImageResource(R.drawable.icon_loc_white);
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_up_triangle_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_location.setCompoundDrawables(null, null,drawable, null);
        }
    }

    @Override
    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View navgationView = inflater.inflate(R.layout.dyn_navgation_layout, null);
        // Binding comes before any field is touched, because every line below reads the bound
        // views.
        ButterKnife.bind(this,navgationView);
        // The configured height is scaled and truncated to pixels. For example, sys_h 44 with
        // scaleUnite 1.5 gives h = 66.
        int h = (int) (proVo.getSys_h() * YYGYContants.scaleUnite);
        this.addView(navgationView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole bar is full width and h tall, and the inflated view fills it.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
        // 左侧按钮（为1时展示图片，否则隐藏）
        if ("1".equals(this.proVo.getStyle_leftBtnType())) {
            iv_back.setVisibility(View.VISIBLE);
            FunctionPublic.setBackground(this.proVo.getStyle_leftBtnPic(), iv_back);
            // With the back button shown, the location block is centered. Without it, the block
            // moves to the left edge and stays vertically centered.
            rel_location.setGravity(Gravity.CENTER);
        } else {
            iv_back.setVisibility(View.GONE);
            rel_location.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // 消息中心
        if ("1".equals("" + proVo.getIsMessage())) {
            // Prepending "" turns whatever getIsMessage returns into text, so a numeric 1 and a
            // string "1" both show the message entry.
            rel_msg.setVisibility(View.VISIBLE);
        } else {
            rel_msg.setVisibility(View.GONE);
        }
        // 右侧按钮（为1时展示，否则隐藏）
        if ("1".equals(this.proVo.getStyle_rightBtnType())) {
            btn_right.setVisibility(View.VISIBLE);
            // 文字颜色
            btn_right.setText(proVo.getStyle_rightBtnTextColor());
            FunctionPublic.setTextColor(btn_right, proVo.getStyle_rightBtnTextColor());
            // 文字大小
            FunctionPublic.setTextSize(btn_right, proVo.getStyle_rightBtnTextSize() + "");
            // 背景颜色或图片
            FunctionPublic.setBackground(proVo.getStyle_rightBtnPic(), btn_right);
            // 设置文案
            btn_right.setText(proVo.getData_rightBtnText());
            // 加粗
            if (proVo.getStyle_rightBtnTextBold() == 1) {
                // Only the value 1 turns on fake bold, which the paint draws instead of using a
                // bold font; any other value turns it off.
                btn_right.getPaint().setFakeBoldText(true);
            } else {
                btn_right.getPaint().setFakeBoldText(false);
            }
        } else {
            btn_right.setVisibility(View.GONE);
        }
        tv_search.setText(proVo.getSearchContent());
        // 顶部导航背景
        if (StringUtil.isNotNull(proVo.getAndroidBgPic())) {
            // A background picture takes precedence over the background color for the bar. The
            // status bar below always uses the color, even when a picture is set.
            FunctionPublic.setBackground(proVo.getAndroidBgPic(), ll_bottom);
        } else {
            ll_bottom.setBackgroundColor(FunctionPublic.convertColor(proVo.getAndroidBgColor()));
        }
        StatusBarUtil.setColor(HQCHApplication.mainActivity, FunctionPublic.convertColor(proVo.getAndroidBgColor()), 1);

        // Sets icon and text colors and the status bar light mode. onResume calls it again.
        applyTopStyle();

        // 显示邮编
        refreshLocation();

        //设置点击事件
        ll_location.setOnClickListener(this);
        // All five clickable views share this listener, and onClick tells them apart by id.
        tv_search.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rel_msg.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        //如果开启邮编但是没有邮编，跳转到邮编列表
        if (HQCHApplication.havePostal == 1 && HQCHApplication.postalCode == null) {
            // When postal codes are enabled (havePostal 1) and none is chosen yet, selection opens
            // at once with request code 1, the code that onActivityResult checks.
            Intent intent = new Intent(context, SelectPostalAct.class);
            freeAct.getParent().startActivityForResult(intent, 1);
        }
    }

    /**
     * This setter and setLoadendListener ignore their argument, so this bar gives no click or
     * load-end callbacks.
     */
    @Override
    public void setITopMenuViewClickListener(ITopMenuViewClickListener listener) {

    }

    @Override
    public void setLoadendListener(ILoadDataEndListener loadendListener) {

    }

    /**
     * 邮编选择返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not checked. refreshLocation reads the static postal code,
        // so a cancelled selection shows the previous code or the prompt.
        if (requestCode == 1) {
            refreshLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_pro_ll_location://重新选择邮编
                Intent intent = new Intent(context, SelectPostalAct.class);
                freeAct.getParent().startActivityForResult(intent, 1);
                break;
            case R.id.nav_pro_rel_msg:// 消息中心
                Intent intent1 = new Intent(context, XfMsgCenter.class);
                freeAct.getParent().startActivity(intent1);
                break;
            case R.id.nav_pro_iv_right:// 右侧按钮
                // Goes forward from the current page id to the page configured for the right
                // button, passing that page's type as text along with its module type.
                HQCHApplication.mainActivity.pageGroup.goNextPage(pageVo.getSys_pageID(), proVo.getNRightPageId(), true,
                        proVo.getnRightPageType()+ "", proVo.getnRightPageModuleType());// 到下个页面
                break;
            case R.id.nav_pro_tv_search:// 搜索
                // The search form comes from a per-page file in the app's private resource folder;
                // for example, nPageId 12 gives fun_12.json. When StringUtil.isNotNull rejects the
                // content read, a toast is shown instead.
                String functionJsonFileName = "fun_" + proVo.getnPageId() + ".json";
                String fileName = HQCHApplication.instance.getAppPrivateFolderResourceDir()
                        + File.separator + functionJsonFileName;
                String json = SDFileUtils.readFileSD(fileName);
                if (StringUtil.isNotNull(json)) {
                    intent = new Intent(context, DynAdvanceSearch3012Act.class);
                    // Both the file content and the bare file name are passed on, because the
                    // search screen gets the module JSON and the name for template parsing
                    // separately.
                    intent.putExtra("json", json);// 模块json
                    intent.putExtra("functionJson", functionJsonFileName);// 用于模块模版解析
                    freeAct.getParent().startActivity(intent);
                } else// 没有开启搜索功能
                {
                    HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.请开启搜索功能), 0);
                }
                break;
            case R.id.nav_pro_iv_back:// 返回上一页
                HQCHApplication.mainActivity.pageGroup.pageBack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Sets the shared main activity's status bar back to white in light mode, replacing the
        // color and mode this bar applied.
        StatusBarUtil.setColor(HQCHApplication.mainActivity, FunctionPublic.convertColor("FFFFFF"), 0);
        StatusBarUtil.setLightMode(HQCHApplication.mainActivity);
    }

    @Override
    public void onResume() {
        // Unlike refreshLocation, this changes the label only when a name is set; otherwise the
        // current text stays. The color and icon style are then reapplied to the shared status
        // bar.
        if (HQCHApplication.postalCode != null && StringUtil.isNotNull(HQCHApplication.postalCode.getName())) {
            tv_location.setText(HQCHApplication.postalCode.getName());
        }
        if (proVo != null) {
            StatusBarUtil.setColor(HQCHApplication.mainActivity, FunctionPublic.convertColor(proVo.getAndroidBgColor()), 0);
        }
        applyTopStyle();
    }

    @Override
    public void onPause() {
    }
}
