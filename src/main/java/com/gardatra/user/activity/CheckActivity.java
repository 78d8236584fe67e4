/*
 * Lets the user tick any number of values from the list in the "title" extra and returns the
 * ticked ones. The list and the parallel isSelected array stay the same length. Row clicks flip an
 * entry and redraw, the adapter reads the array to set each checkbox, and the sure button walks
 * the array to build the result.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.domain.SubscribeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选: 列出一个属性的全部值, 确定后把选中的值(ArrayList<SubscribeValue>)作为"data"返回
 */
public class CheckActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ListView listView;
	private List<SubscribeValue> list;
	private boolean[] isSelected;
	private CheckAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_box_layout);
		list = (List<SubscribeValue>) getIntent().getSerializableExtra("title");
		// One flag per value, all false at start; the list is never changed afterwards, so indexes
		// keep matching.
		isSelected = new boolean[list.size()];
		findViewById();
	}

	public void findViewById() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv);
		adapter = new CheckAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击一行切换这一行的选中状态
				isSelected[position] = !isSelected[position];
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaving by back sets no result, so the caller gets RESULT_CANCELED.
			finish();
			break;
		case R.id.sure:
			ArrayList<SubscribeValue> data = new ArrayList<SubscribeValue>();
			// Values keep list order: ticking rows 2 and then 0 of three returns [row 0, row 2].
			// Ticking none still returns RESULT_OK with an empty list.
			for (int i = 0; i < list.size(); i++) {
				if (isSelected[i]) {
					data.add(list.get(i));
				}
			}
			Intent intent = new Intent();
			intent.putExtra("data", data);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private class CheckAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(CheckActivity.this, R.layout.check_box_item, null);
				holder = new ViewHolder();
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position).getValue());
			// Set on every bind because a recycled row still carries the checkbox state of the row
			// it showed before.
			holder.cb.setChecked(isSelected[position]);
			return convertView;
		}
	}

	class ViewHolder {
		CheckBox cb;
		TextView tv;
	}
}
