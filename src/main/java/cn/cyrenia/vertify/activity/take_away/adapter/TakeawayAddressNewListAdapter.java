/*
 * Binds the member's saved delivery addresses to rows showing contact and phone, the address name
 * and the area name.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 我的收货地址（选择当前位置时）：联系人、电话和地址
 */
public class TakeawayAddressNewListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<MyAddressListInfroVo> addresses;

    public TakeawayAddressNewListAdapter(Context context, ArrayList<MyAddressListInfroVo> addresses) {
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
        if (convertView == null) {
            // A row is inflated only when none is recycled, and all three texts are rewritten on
            // each bind. The contact line joins person and phone with a tab, so a null value from
            // either getter shows as the text "null".
            convertView = inflater.inflate(R.layout.item_liveservice_myaddree, parent, false);
        }
        MyAddressListInfroVo address = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.item_myaddress_contactmsg)).setText(address.getContactPerson() + "\t" + address.getContactPhone());
        ((TextView) convertView.findViewById(R.id.item_myaddress_location)).setText(address.getAddressName());
        ((TextView) convertView.findViewById(R.id.item_myaddress_city)).setText(address.getAreaName());
        return convertView;
    }
}
