/*
 * Sets a product title in a TextView and appends a label to it, optionally prefixed by a small
 * icon chosen from a show-type code "1" to "4". Two lookup tables map each code to a drawable: one
 * is used when the type argument is 1, the other for any other type. A code with no drawable
 * yields 0, and the label is then appended as plain text. The public setters all route into one
 * shared method, passing either an empty title or a given name.
 */
package cn.cyrenia.vertify.activity.buy.base;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

public class ProductStyle {
    
    /**
     * 根据展示类型获取对应的图标资源
     */
    @DrawableRes
    public static int getStyleIconRes(String showType) {
        switch (showType) {
            case "1": // 新品
                return YYGYContants.getResourceTranslationId(R.drawable.p_new);
            case "2": // 热销
                return YYGYContants.getResourceTranslationId(R.drawable.p_hot);
            case "3": // 推荐
                return R.drawable.p_rec;
            case "4":
                return R.drawable.icon_sentiment_orange;
            // Returning 0 marks "no icon", and applyTitleAndLabel falls back to the plain label on
            // it.
            default:
                return 0;
        }
    }

    @DrawableRes
    public static int getStyleBadgeRes(String showType) {
        switch (showType) {
            case "1":
                return YYGYContants.getResourceTranslationId(R.drawable.icon_new_green);
            case "2":
                return YYGYContants.getResourceTranslationId(R.drawable.icon_hotsell_red);
            case "3":
                return R.drawable.icon_reference_yellow;
            case "4":
                return R.drawable.icon_sentiment_orange;
            default:
                return 0;
        }
    }

    /**
     * setText replaces any earlier content, so the title always comes first and the label is
     * appended after it.
     */
    public static void applyTitleAndLabel(String showType, TextView product_name ,int type, String label, String title) {
        product_name.setVisibility(View.VISIBLE);
        product_name.setText(title);
        if (StringUtil.isNull(showType)) {
            product_name.append(label);
            return;
        }
        // 根据展示类型设置前置图标
        int iconRes;
        // Type 1 selects the icon table; any other value, such as 2, selects the badge table.
        if(type == 1) {
            iconRes = ProductStyle.getStyleIconRes(showType);
        } else {
            iconRes = ProductStyle.getStyleBadgeRes(showType);
        }
        // Covers show-type codes outside "1" to "4", for which both tables return 0.
        if (iconRes <= 0) {
            product_name.append(label);
            return;
        }
        try {
            int tagIconWidth = 26;
            int tagIconHeight = 17;
            int tagTextColor = Color.parseColor("#000000");
            SpannableString span;
            switch (showType) {
                case "1":
                case "2":
                case "3":
                case "4":
                    span = TBaseParam.getSpanStrCenterStartPic(label,
                            iconRes, tagTextColor, tagIconWidth, tagIconHeight);
                    break;
                default:
                    span = new SpannableString(label);
                    break;
            }
            product_name.append(span);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setProductTitleAndLabel(String showType, TextView product_name , String label) {
        // Type 1 uses the icon table with an empty title.
        applyTitleAndLabel(showType, product_name,1, label, "");
    }
    /**
     * Type 2 uses the badge table with an empty title.
     */
    public static void setProductTitleAndLabel2(String showType, TextView product_name , String label) {
        applyTitleAndLabel(showType, product_name,2, label, "");
    }
    public static void setProductTitleAndLabel(String showType, TextView product_name , String label, String name) {
        applyTitleAndLabel(showType, product_name,1, label, name);
    }
}
