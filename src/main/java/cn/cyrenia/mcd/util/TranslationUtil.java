/*
 * Swaps resource ids for client-specific ones. A process-wide instance, created on demand through
 * InstanceHolder, fills a map only when HQCHApplication.CLIENT_FLAG is "20000084", and getDict
 * looks ids up in that map. Keys join the client flag and the original id with an underscore, and
 * values are the replacement ids, covering both strings and drawables. The same construction also
 * sets showIdCard, which stays true for every client except that one.
 */
package cn.cyrenia.mcd.util;

import androidx.annotation.StringRes;

import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.HashMap;
import java.util.Map;

public class TranslationUtil {
    public Map<String, Integer> translations;
    public boolean showIdCard;

    /**
     * The static field is initialised when the holder class is first used, which is the first
     * getInstance call, and the JVM runs that initialisation once.
     */
    public static class InstanceHolder {
        public static TranslationUtil instance = new TranslationUtil();

        public static TranslationUtil get() {
            return instance;
        }
    }

    public static TranslationUtil getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Reads the flag from the shared instance, so the first call also triggers construction.
     */
    public static boolean isShowIdCard() {
        return getInstance().showIdCard;
    }

    /**
     * Must run after translations is assigned; put replaces equal keys, so running it again leaves
     * the same entries.
     */
    public final void initTranslations() {
        this.showIdCard = false;
        // Keys are fixed to the "20000084_" prefix and match the key getDict builds only while
        // CLIENT_FLAG has that value.
        this.translations.put("20000084_" + R.string.消息中心, Integer.valueOf((int) R.string.讯息中心));
        this.translations.put("20000084_" + R.string.系统消息, Integer.valueOf((int) R.string.系统讯息));
        this.translations.put("20000084_" + R.string.资讯消息, Integer.valueOf((int) R.string.资讯讯息));
        this.translations.put("20000084_" + R.string.客服消息, Integer.valueOf((int) R.string.客服讯息));
        this.translations.put("20000084_" + R.string.销量, Integer.valueOf((int) R.string.预约量));
        this.translations.put("20000084_" + R.string.请选择收货地址, Integer.valueOf((int) R.string.请选择定位地址));
        this.translations.put("20000084_" + R.string.我的收货地址, Integer.valueOf((int) R.string.我的常用地址));
        this.translations.put("20000084_" + R.string.进店, Integer.valueOf((int) R.string.进入));
        this.translations.put("20000084_" + R.string.商品评价, Integer.valueOf((int) R.string.课程评价));
        this.translations.put("20000084_" + R.string.商家信息, Integer.valueOf((int) R.string.课程资讯));
        this.translations.put("20000084_" + R.string.售出, Integer.valueOf((int) R.string.预约次數));
        this.translations.put("20000084_" + R.string.新品, Integer.valueOf((int) R.string.新课));
        this.translations.put("20000084_" + R.string.热销, Integer.valueOf((int) R.string.热门));
        this.translations.put("20000084_" + R.string.全部商品, Integer.valueOf((int) R.string.全部课程));
        this.translations.put("20000084_" + R.string.进入店铺, Integer.valueOf((int) R.string.进入教室));
        this.translations.put("20000084_" + R.string.请输入商品名称关键词, Integer.valueOf((int) R.string.请输入课程名称关键词));
        this.translations.put("20000084_" + R.string.商品详情, Integer.valueOf((int) R.string.课程详情));
        // Drawable ids share the map with string ids, and two drawables can map to one
        // replacement, as p_new and icon_new_green both map to p_new_2.
        this.translations.put("20000084_" + R.drawable.p_new, Integer.valueOf((int) R.drawable.p_new_2));
        this.translations.put("20000084_" + R.drawable.p_hot, Integer.valueOf((int) R.drawable.p_hot_2));
        this.translations.put("20000084_" + R.drawable.icon_new_green, Integer.valueOf((int) R.drawable.p_new_2));
        this.translations.put("20000084_" + R.drawable.icon_hotsell_red, Integer.valueOf((int) R.drawable.p_hot_2));
    }

    /**
     * Returns the mapped id when the key exists and otherwise resId itself, so the result is never
     * null; for other clients the map is empty and every id comes back unchanged.
     */
    public Integer getDict(@StringRes int resId) {
        String key = HQCHApplication.CLIENT_FLAG + "_" + resId;
        return this.translations.containsKey(key) ? this.translations.get(key) : Integer.valueOf(resId);
    }

    public TranslationUtil() {
        this.translations = new HashMap<>();
        this.showIdCard = true;
        String clientFlag = HQCHApplication.CLIENT_FLAG;
        // 65535 is a no-match marker that leads to the default branch; each hash case still checks
        // equals because different strings can share a hash code.
        char clientIndex = 65535;
        // CLIENT_FLAG must be non-null, since hashCode is called on it directly.
        switch (clientFlag.hashCode()) {
            case -1983286598:
                if (clientFlag.equals("20000084")) {
                    clientIndex = 0;
                    break;
                }
                break;
            case 749225825:
                if (clientFlag.equals("10699118")) {
                    clientIndex = 1;
                    break;
                }
                break;
        }
        switch (clientIndex) {
            case 0:
                initTranslations();
                return;
            // Client "10699118" keeps the defaults, the same outcome as any unlisted flag.
            case 1:
                return;
            default:
                return;
        }
    }
}
