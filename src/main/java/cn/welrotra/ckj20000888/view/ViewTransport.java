/*
 * Lists the names from the transport_names array resource. Tapping a row returns that name and its
 * one-based position as a string id, with result code 1; the left button finishes without setting
 * any result.
 */
package cn.welrotra.ckj20000888.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 选择物流公司，返回 name 和 id（结果码 1）
 */
public class ViewTransport extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_transport);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.请选择物流);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Final so the row click listener can read it.
		final String[] names = getResources().getStringArray(R.array.transport_names);
		ListView listView = (ListView) findViewById(R.id.view_transport_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 物流公司 id 从 1 开始，与列表顺序一致
				Intent data = new Intent();
				data.putExtra("name", names[position]);
				// The third row (position 2) returns id "3", as a string rather than an int.
				data.putExtra("id", String.valueOf(position + 1));
				// Uses result code 1, not RESULT_OK, so callers must test for 1.
				setResult(1, data);
				finish();
			}
		});
	}
}
