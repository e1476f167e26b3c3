/*
 * Turns a list of BuyBaseAreaVo entries into rows of the shared area-selection layout, showing
 * each entry's city text. The list reference is kept as given and must not be null, because
 * getCount and getItem use it directly. Rows are reused through a CityViewHolder stored in each
 * view's tag, so findViewById runs only when a row is first inflated.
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
 * 选择地区-市 适配器
 */
public class BuySelCityListAdapter extends BaseAdapter {


    public LayoutInflater inflater;
    public ArrayList<BuyBaseAreaVo> cities;

    public BuySelCityListAdapter(Context context, ArrayList<BuyBaseAreaVo> cities) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cities = cities ;

    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {

        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CityViewHolder viewholder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.buy_selarea_item, null);
            viewholder = new CityViewHolder();
            viewholder.root = (LinearLayout) convertView.findViewById(R.id.buy_selarea_item_ll_root);
            viewholder.arrow = (ImageView) convertView.findViewById(R.id.buy_selarea_item_arrow);
            viewholder.name = (TextView) convertView.findViewById(R.id.buy_selarea_item_name);
            convertView.setTag(viewholder);
        } else {
            viewholder = (CityViewHolder) convertView.getTag();
        }

        BuyBaseAreaVo temp = cities.get(position);
        // When the entry or its city is null, the name is not set, so a recycled row keeps the
        // text of the row it last showed.
        if (temp != null && temp.getCity() !=null){
            String city = temp.getCity();

            int endIndex = city.length();
            int beginIndex = 0;

            if (city.contains(".")){
                // Only the part after the last dot is shown. For "a.b.c" the last dot is at index
                // 3, so beginIndex is 4 and the row shows "c". Text with no dot is shown whole,
                // and a trailing dot leaves an empty name.
                beginIndex = city.lastIndexOf(".")+1;
            }


            viewholder.name.setText(city.substring(beginIndex, endIndex));
        }

        return convertView;
    }

    public static class CityViewHolder {

        public LinearLayout root;
        public ImageView arrow;
        public TextView name;
    }

}
