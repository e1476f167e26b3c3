/*
 * A dialog that pages sideways through a list of BuyComsuptionCodeVo items. Each page shows one
 * consumer code as text and as a QR code, built when the page is created. setViewPager stores the
 * list, installs CodePagerAdapter and keeps the "n/total" label in step with the selected page.
 * Builder only constructs the dialog, so setViewPager must be called before the dialog is shown.
 */
package cn.cyrenia.mcd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import cn.welrotra.ckj20000888.R;

import com.google.zxing.WriterException;
import com.google.zxing.encoding.EncodingHandler;

import java.util.ArrayList;

/**
 * 左右滑动查看的对话框；类型 "2"：每页一个消费编码的二维码和编码
 */
public class DialogWithViewPager extends Dialog {

    public ViewPager viewPager;
    public TextView indexText;
    /**
     * Raw list; every element must be a BuyComsuptionCodeVo, because instantiateItem casts each
     * one.
     */
    public ArrayList list;

    public DialogWithViewPager(Context context) {
        super(context, R.style.loading_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_with_viewpager, null);
        viewPager = (ViewPager) root.findViewById(R.id.dialog_with_viewpager_pager);
        indexText = (TextView) root.findViewById(R.id.dialog_with_viewpager_tv_index);
        // A tap anywhere on the content dismisses the dialog, and so does a touch outside it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置要显示的列表和类型
     */
    public void setViewPager(ArrayList list, String type) {
        this.list = list;
        viewPager.setAdapter(new CodePagerAdapter());
        // onPageSelected fires only on later page changes, so the label is set for page 0 here;
        // for three codes it reads 1/3.
        showIndex(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Shows the zero-based position as one-based: position 2 of 5 displays as 3/5.
        indexText.setText((position + 1) + "/" + list.size());
    }

    class CodePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_viewpager_item, container, false);
            // list is read at the time each page is built, so it must not change while the pager
            // is showing.
            String code = ((BuyComsuptionCodeVo) list.get(position)).getConsumerCode();
            ((TextView) page.findViewById(R.id.dialog_with_viewpager_item_tv_code)).setText(code);
            try {
                ((ImageView) page.findViewById(R.id.dialog_with_viewpager_item_img))
                        .setImageBitmap(EncodingHandler.createQRCode(code, PublicUtil.dip2px(220)));
            } catch (WriterException e) {
                // If encoding fails, the page still shows the code text, with no image.
                e.printStackTrace();
            }
            container.addView(page);
            // The page view itself is returned as the key, which is why isViewFromObject can
            // compare by identity.
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the page view that instantiateItem returned.
            container.removeView((View) object);
        }
    }

    public static class Builder {

        public DialogWithViewPager dialog;

        public Builder(Context context) {
            dialog = new DialogWithViewPager(context);
        }

        public DialogWithViewPager create() {
            return dialog;
        }
    }
}
