/*
 * Shows the music list. On creation it asks the server for every matching track in one page, gives
 * each track the first-letter spelling of its name and sorts the tracks by that initial. It then
 * installs an adapter that reads the shared list field and draws a letter header on the first row
 * of each initial group. Tapping a row opens the player with that track serialized as JSON. The
 * list field is assigned only inside the response callback, and the adapter is created after it is
 * filled, so the adapter never sees it unset.
 */
package com.telmevia.music.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telmevia.music.bean.Music;
import com.telmevia.music.ui.RoundImageView;
import com.telmevia.music.utils.Cn2Spell;
import com.telmevia.music.utils.MyIAsynTask;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.R;
import com.telmevia.music.view.music.PlayMusicActivity;
import com.telmevia.music.web.SendRequest;
import com.dylan.uiparts.listview.DragListView;
import com.lgx.base.library.inter.BaseVerifyCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MainMusicListFragment extends Fragment {
	@ViewInject(R.id.music_list)
	private DragListView music_list;
	/**
	 * Filled and sorted in the response callback; the adapter's rows, headers and click handlers
	 * all index into it, so positions follow this sorted order.
	 */
	private List<Music> list;
	@ViewInject(R.id.top_back)
	private ImageView top_back;
	@ViewInject(R.id.top_title)
	private TextView top_title;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_music_list, container,
				false);
		// Injection must follow inflation and come before any annotated view is touched, since
		// those fields stay null until it runs.
		ViewUtils.inject(this, view);
		top_back.setVisibility(View.GONE);
		top_title.setText("音乐列表");
		// Requests page 1 with a page size of 9999, so one response carries the whole list rather
		// than a page of it.
		getMusicByCondition("(1,2,3)", "0");
		return view;
	}

	private void getMusicByCondition(String type, String state) {
		SendRequest.getMusicByCondition(getActivity(), type, state, 1, 9999,
				new MyIAsynTask() {

					@Override
					public void updateUI(Map<String, String> map) {
						// The raw response map passes through Utils.verify; the one-argument
						// callBack receives the string that is parsed as a JSON array of Music.
						Utils.verify(MainMusicListFragment.this.getActivity(), map,
								new BaseVerifyCallBack() {

									@Override
									public void callBack(String string) {
										list = JSONArray.parseArray(string,
												Music.class);
										// Pinyin must be set on every item before sorting, because
										// the comparator and the header logic both read it.
										for (int i = 0; i < list.size(); i++) {
											list.get(i)
													.setPinyin(
															Cn2Spell.converterToFirstSpell(list
																	.get(i)
																	.getMusicName()));
											Log.v("pinying", list.get(i)
													.getPinyin());
										}
										// order the list by the first letter of its pinyin
										Collections.sort(list,
												new PinyinComparator());
										for (Music music : list) {
											Log.v("pinying", music
													.getMusicName());
										}
										// A fresh adapter is set for each response, replacing any
										// earlier one.
										music_list.setAdapter(new MusicAdapter());
									}

									@Override
									public void callBack() {
									}
								});
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void error(Throwable throwable) {

					}
				});
	}

	class MusicAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_music_list_item, null);
				ViewUtils.inject(holder, convertView);
				// Both the letter view and the image get one eighth of the screen width; on a 1080
				// px wide screen that is 135 px.
				Utils.changeViewWidthAndHeight(1,
						holder.zimu, Utils.getWidth(getActivity()) / 8,
						0);
				Utils.changeViewWidthAndHeight(1,
						holder.music_image, Utils.getWidth(getActivity()) / 8,
						Utils.getWidth(getActivity()) / 8);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.music_name.setText(list.get(position).getMusicName());
			Utils.loadImage(
					holder.music_image,
					list.get(position).getMusicImage(),
					Utils.getDisplayImageOptions());
			holder.zimu.setText(list.get(position).getPinyin()
					.subSequence(0, 1));
			// show the letter header only where the initial letter changes
			if (position == 0) {
				holder.zimu.setVisibility(View.VISIBLE);
				holder.music_lin.setVisibility(View.GONE);
			} else {
				// This relies on the sort putting equal initials next to each other, in either
				// case, so each letter gets one header.
				if (list.get(position).getPinyin().substring(0, 1)
						.equalsIgnoreCase(list.get(position - 1).getPinyin()
								.substring(0, 1))) {
					holder.zimu.setVisibility(View.GONE);
					holder.music_lin.setVisibility(View.VISIBLE);
				} else {
					holder.music_lin.setVisibility(View.GONE);
					holder.zimu.setVisibility(View.VISIBLE);
				}
			}

			// The listener is replaced on every bind, so a recycled row opens the track it now
			// shows rather than the one it was first created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PlayMusicActivity.class);
					// The track travels as a JSON string in the extra "music", which
					// PlayMusicActivity parses back into a Music.
					intent.putExtra("music",
							JSONObject.toJSONString(list.get(position)));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class Holder {
			@ViewInject(R.id.music_image)
			private RoundImageView music_image;
			@ViewInject(R.id.music_name)
			private TextView music_name;
			@ViewInject(R.id.shoucang)
			private ImageView shoucang;
			@ViewInject(R.id.zimu)
			private TextView zimu;
			@ViewInject(R.id.music_lin)
			private LinearLayout music_lin;
		}
	}

	/**
	 * Orders tracks by the upper-cased first letter of their pinyin only, so names with the same
	 * initial compare equal. Collections.sort is stable, so those tracks keep the order the server
	 * sent.
	 */
	class PinyinComparator implements Comparator<Music> {

		@Override
		public int compare(Music o1, Music o2) {
			int flag;
			String py1 = o1.getPinyin();
			String py2 = o2.getPinyin();
			// An empty pinyin sorts before a non-empty one, and two empty ones compare equal.
			if (!isEmpty(py1) || !isEmpty(py2)) {
				if (isEmpty(py1)) {
					flag = -1;
				} else if (isEmpty(py2)) {
					flag = 1;
				} else {
					String str1 = "";
					String str2 = "";
					try {
						str1 = o1.getPinyin().toUpperCase().substring(0, 1);
						str2 = o2.getPinyin().toUpperCase().substring(0, 1);
					} catch (Exception e) {
						System.out.println("某个str为\" \" 空");
					}
					// For initials "B" and "A" this returns 1, so the "A" track comes first.
					flag = str1.compareTo(str2);
				}
			} else {
				flag = 0;
			}
			return flag;
		}

		private boolean isEmpty(String py1) {
			// Trimming first makes a pinyin of only spaces count as empty too.
			if ("".equals(py1.trim())) {
				return true;
			}
			return false;
		}

	}
}
