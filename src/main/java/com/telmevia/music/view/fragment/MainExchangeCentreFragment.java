/*
 * Shows a fixed list of eight user entries in a drag-enabled list. onCreateView inflates the
 * layout, injects the annotated views, hides the back button, sets the title and calls initView.
 * initView fills userList with string maps and attaches ExchangeCentreAdapter. The adapter reads
 * those maps by position and binds an image and three texts into recycled row views. userList is
 * shared between the fragment and its inner adapter, so the adapter only has rows once initView
 * has filled the list.
 */
package com.telmevia.music.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmevia.music.ui.RoundImageView;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.R;
import com.dylan.uiparts.listview.DragListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainExchangeCentreFragment extends Fragment {

	private View view;

	@ViewInject(R.id.user_list)
	private DragListView listView;
	@ViewInject(R.id.top_back)
	private ImageView top_back;
	@ViewInject(R.id.top_title)
	private TextView top_title;
	/**
	 * Backing data for the adapter: one map per row, holding plain strings under the img, name,
	 * juli and message keys. getCount and getView read this field directly.
	 */
	private List<Map<String, String>> userList = new ArrayList<Map<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_exchange_centre, container, false);
		// ViewUtils.inject fills the @ViewInject fields from the inflated view. It has to run
		// before top_back, top_title or listView are used, or they are still null.
		ViewUtils.inject(this, view);
		top_back.setVisibility(View.GONE);
		top_title.setText("交流中心");
		// initView sets the adapter on listView, so it must come after injection.
		initView();
		return view;
	}

	/**
	 * Each call clears userList, so a view built again lists the same eight entries once. The keys
	 * img, name, juli and message must match the ones getView reads.
	 */
	private void initView() {
		userList.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("img", "http://img5.imgtn.bdimg.com/it/u=1195163780,3046581141&fm=21&gp=0.jpg");
		map.put("name", "Alex");
		map.put("juli", "<100m");
		map.put("message", "成为准爸爸1个月");

		userList.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("img", "http://file01.16sucai.com/d/file/2013/1102/79ec18baf5737fa354fa635cbabd26d0.jpg");
		map1.put("name", "不思不语");
		map1.put("juli", "<200m");
		map1.put("message", "成为准妈妈3个月");
		userList.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("img", "http://img3.imgtn.bdimg.com/it/u=1358557649,2294386252&fm=21&gp=0.jpg");
		map2.put("name", "你若安好");
		map2.put("juli", "<200m");
		map2.put("message", "成为准爸爸3个月");
		userList.add(map2);

		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("img", "http://img1.touxiang.cn/uploads/20130314/14-031920_111.jpg");
		map3.put("name", "便是天晴");
		map3.put("juli", "<230m");
		map3.put("message", "成为准爸爸5个月");
		userList.add(map3);

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("img", "http://www.itouxiang.net/uploads/allimg/140422/1_140422083541_2.jpg");
		map4.put("name", "Tina");
		map4.put("juli", "<470m");
		map4.put("message", "成为准妈妈2个月");
		userList.add(map4);

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("img", "http://www.itouxiang.net/uploads/allimg/140422/1_140422083531_1.jpg");
		map5.put("name", "一米阳光");
		map5.put("juli", "<470m");
		map5.put("message", "成为准妈妈3个月");
		userList.add(map5);

		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("img", "http://diy.qqjay.com/u2/2012/1002/89f643d4c94be1d18619d701c0719638.jpg");
		map6.put("name", "Narsha");
		map6.put("juli", "<1000m");
		map6.put("message", "成为准妈妈7个月");
		userList.add(map6);

		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("img", "http://up.qqjia.com/z/18/tu20455_7.jpg");
		map7.put("name", "尘埃落定");
		map7.put("juli", "<1500m");
		map7.put("message", "成为准爸爸8个月");
		userList.add(map7);

		// A new adapter is created on each call. It holds no list of its own and reads the outer
		// userList field.
		listView.setAdapter(new ExchangeCentreAdapter());

	}

	/**
	 * getItem and getItemId both return the row index, so callers look up the row data with
	 * userList.get(position).
	 */
	class ExchangeCentreAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return userList.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// A null convertView means a fresh row: the item layout is inflated and its injected
			// Holder is cached in the tag. A recycled row gets its Holder back from the tag and
			// skips the view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_exchange_centre, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The avatar is resized on every bind to a square one fifth of the screen width. For
			// example, a 1080-pixel-wide screen gives 216 by 216.
			Utils.changeViewWidthAndHeight(1, holder.user_image, Utils.getWidth(getActivity()) / 5, Utils.getWidth(getActivity()) / 5);
			// position indexes userList directly. It stays within range because getCount reports
			// userList.size().
			Utils.loadImage(holder.user_image, userList.get(position).get("img"), Utils.getDisplayImageOptions());
			holder.name.setText(userList.get(position).get("name"));
			holder.message.setText(userList.get(position).get("message"));
			holder.juli.setText(userList.get(position).get("juli"));
			return convertView;
		}

		class Holder {

			@ViewInject(R.id.user_image)
			private RoundImageView user_image;
			@ViewInject(R.id.name)
			private TextView name;
			@ViewInject(R.id.message)
			private TextView message;
			@ViewInject(R.id.juli)
			private TextView juli;

		}

	}

}
