/*
 * Shows postal codes in a list, one row per PostalCodeVo. The entry whose isChecked flag is 1 gets
 * bold coloured text and a visible check image. Rows are inflated once and reused: the holder
 * filled by the binder is stored as the view tag and read back on later calls. The list is held by
 * reference, so changes a caller makes to it or to its flags appear the next time rows are drawn.
 */
package cn.cyrenia.vertify.activity.mapAddress.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class PostalCodeListAdapter extends BaseAdapter {
    public ArrayList<PostalCodeVo> postalCodes;
    public LayoutInflater inflater;

    public PostalCodeListAdapter(Context context, ArrayList<PostalCodeVo> postalCodes) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.postalCodes = postalCodes;

    }

    @Override
    public int getCount() {
        // Throws if the constructor got a null list; an empty list shows no rows.
        return postalCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return postalCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.postal_list_item, null);
            viewHolder = new ViewHolder(convertView);
            // The check image colour does not depend on the item, so it is set only when a row is
            // first inflated, and recycled rows keep it.
            viewHolder.iv_checked.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PostalCodeVo data = postalCodes.get(position);
        viewHolder.tv_code.setText(data.getName());
        // Both branches set the typeface, the visibility and the colour, so a recycled row never
        // keeps the selected look of the item it showed before.
        if (data.getIsChecked() == 1) {
            viewHolder.tv_code.setTypeface(null, Typeface.BOLD);
            viewHolder.iv_checked.setVisibility(View.VISIBLE);
            viewHolder.tv_code.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        } else {
            viewHolder.tv_code.setTypeface(null, Typeface.NORMAL);
            viewHolder.iv_checked.setVisibility(View.GONE);
            viewHolder.tv_code.setTextColor(FunctionPublic.convertColor("#333333"));
        }
        return convertView;
    }

    /**
     * Keeps the two row views so getView does not look them up on every call; the binder fills
     * them in the constructor.
     */
    public class ViewHolder {
        @Bind(R.id.postal_list_item_tv_code)
        public TextView tv_code;
        @Bind(R.id.postal_list_item_iv_check)
        public ImageView iv_checked;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
