/*
 * Binds address search results to list rows showing each result's name and address.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 地点搜索结果：名称和地址
 */
public class LiveserviceAddressAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<BaiduiAddressVo> addresses;

    public LiveserviceAddressAdapter(Context context, ArrayList<BaiduiAddressVo> addresses) {
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle. The name and address are
        // rewritten on every call so recycled rows show the current item, and both views are
        // looked up each time because no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.locationpois_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.locationpois_name)).setText(addresses.get(position).getName());
        ((TextView) convertView.findViewById(R.id.locationpois_address)).setText(addresses.get(position).getAddress());
        return convertView;
    }
}
