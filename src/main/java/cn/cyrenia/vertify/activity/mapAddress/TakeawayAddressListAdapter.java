/*
 * Supplies the rows of an address list, one recycled row view per address. getView fills the
 * address, the contact name with a title and phone, and the area line. Unavailable addresses get
 * grey text, a starred reason, and a section marker. Tapping a row's edit area reports the row
 * position to the listener registered through setTakeawayAddressOperationClick.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

/**
 * &#x83b7;&#x53d6;&#x6211;&#x7684;&#x5916;&#x5356;&#x5730;&#x5740;&#x5217;&#x8868;&#x6570;&#x636e;&#x6e90;
 */
public class TakeawayAddressListAdapter extends BaseAdapter {
    public LayoutInflater inflater; // &#x89c6;&#x56fe;&#x5bb9;&#x5668;
    public ArrayList<MyAddressListInfroVo> addresses; // &#x6570;&#x636e;&#x6e90;
    public onTakeAwayAddressOperationClick operationListener;

    public TakeawayAddressListAdapter(Context context,
                                      ArrayList<MyAddressListInfroVo> addresses, int remove_default_index) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addresses = addresses;
    }

    /**
     * Replaces the list reference and redraws. The list is not copied, so later changes to it show
     * on the next redraw.
     */
    public void Updata(ArrayList<MyAddressListInfroVo> addresses, int which) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView are only reached for positions below
        // this count.
        return addresses == null ? 0 : addresses.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are reused through the tag. Every branch below therefore sets colours and
        // visibility explicitly, so values from a recycled row do not carry over.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.takeaway_address_list_item_layout, parent, false);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.takeaway_address_item_tv_address);
            holder.namePhoneText = (TextView) convertView
                    .findViewById(R.id.takeaway_address_item_tv_name_phone);
            holder.areaText = (TextView) convertView
                    .findViewById(R.id.takeaway_address_item_tv_area);
            holder.editorLayout = (LinearLayout) convertView
                    .findViewById(R.id.takeaway_address_item_ll_editor);
            holder.outLayout = (LinearLayout) convertView
                    .findViewById(R.id.takeaway_address_item_ll_out);
            holder.companyLayout = (RelativeLayout) convertView.findViewById(R.id.takeaway_address_item_rel_company);
            holder.unavailableText = (TextView) convertView.findViewById(R.id.takeaway_address_item_tv_unavailable);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyAddressListInfroVo data = addresses.get(position);
        holder.addressText.setText(data.getBaiduAddress() + "   "
                + data.getDetailAddress());
        String sex = "";
        // Only the string "1" picks the first title. Any other value, including null, picks the
        // second.
        if ("1".equals(data.getSex())) {
            sex = YYGYContants.getResourceTxt(R.string.先生);
        } else {
            sex = YYGYContants.getResourceTxt(R.string.女士);
        }
        holder.namePhoneText.setText(data.getContactPerson() + "("
                + sex + ")" + "   " + data.getContactPhone());
        // The area line uses the postal name first, then the postal code, and finally the area
        // name alone when both are empty.
        if (StringUtil.isNotNull(data.getPostalName())) {
            holder.areaText.setText(data.getAreaName() + " " + data.getPostalName());
        } else if (StringUtil.isNotNull(data.getPostalcode())) {
            holder.areaText.setText(data.getAreaName() + " " + data.getPostalcode());
        } else {
            holder.areaText.setText(data.getAreaName());
        }
        //设置提示（不可用时）
        if (data.getIsUnavailable() == 1) {
            holder.addressText.setTextColor(0xff999999);
            holder.areaText.setTextColor(0xff999999);
            holder.namePhoneText.setTextColor(0xffcccccc);
            holder.unavailableText.setVisibility(View.VISIBLE);
            holder.unavailableText.setText("*" + data.getUnavailableReason());
            // The marker shows only at the start of a run of unavailable rows. Example: for rows
            // [available, unavailable, unavailable], it shows at position 1 and is hidden at
            // position 2.
            if (position == 0 || addresses.get(position - 1).getIsUnavailable() == 0) {
                holder.outLayout.setVisibility(View.VISIBLE);
            } else {
                holder.outLayout.setVisibility(View.GONE);
            }
        } else {
            holder.addressText.setTextColor(0xff333333);
            holder.areaText.setTextColor(0xff333333);
            holder.namePhoneText.setTextColor(0xff666666);
            holder.unavailableText.setVisibility(View.GONE);
            holder.outLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled view reports its current
        // position. A listener must be registered before an edit area is tapped.
        holder.editorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                operationListener.onEditClick(position);
            }
        });
        return convertView;
    }

    public void setTakeawayAddressOperationClick(onTakeAwayAddressOperationClick operationListener) {
        this.operationListener = operationListener;
    }

    public static class ViewHolder {
        public TextView addressText, namePhoneText, areaText, unavailableText;
        public LinearLayout editorLayout, outLayout;
        public RelativeLayout companyLayout;
    }

    public interface onTakeAwayAddressOperationClick {
        void onEditClick(int position);
    }
}
