/*
 * Turns a list of BuyBaseAreaVo entries into rows of the shared area-selection layout, showing
 * each entry's province text and leaving the arrow as the layout defines it. The list reference is
 * stored as given and must not be null, because getCount and getItem index it directly. Each row's
 * ProvinceViewHolder is kept in its tag, so the three findViewById lookups run once per inflated
 * view.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.buy.BuyBaseAreaVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 选择地区-省 适配器
 */
public class BuySelProvinceListAdapter extends BaseAdapter {


    public LayoutInflater inflater;
    public ArrayList<BuyBaseAreaVo> provinces;

    public BuySelProvinceListAdapter(Context context, ArrayList<BuyBaseAreaVo> provinces) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.provinces = provinces ;

    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {

        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProvinceViewHolder viewholder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.buy_selarea_item, null);
            viewholder = new ProvinceViewHolder();
            viewholder.root = (LinearLayout) convertView.findViewById(R.id.buy_selarea_item_ll_root);
            viewholder.arrow = (ImageView) convertView.findViewById(R.id.buy_selarea_item_arrow);
            viewholder.name = (TextView) convertView.findViewById(R.id.buy_selarea_item_name);
            // Only views made by this method carry a ProvinceViewHolder tag, which the else branch
            // casts back.
            convertView.setTag(viewholder);
        } else {
            viewholder = (ProvinceViewHolder) convertView.getTag();
        }

        BuyBaseAreaVo temp = provinces.get(position);
        // A null entry or province leaves the name unset, so a reused row shows its previous text.
        if (temp != null && temp.getProvince() != null){

            String province = temp.getProvince();

            int endIndex = province.length();
            int beginIndex = 0;

            if (province.contains(".")){
                // For "p.q.r" the last dot is at index 3, so the name starts at index 4 and shows
                // "r".
                beginIndex = province.lastIndexOf(".")+1;
            }

            viewholder.name.setText(province.substring(beginIndex, endIndex));

        }

        return convertView;
    }

    public static class ProvinceViewHolder {

        public LinearLayout root;
        public ImageView arrow;
        public TextView name;
    }

}
