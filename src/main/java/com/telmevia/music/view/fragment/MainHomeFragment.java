/*
 * Home screen of the player, with a styled recommendation heading, a sample song in the player bar
 * and an expandable list of music categories from the server. onCreateView requests all categories
 * and builds the sample Music. initView then sets the shared Utils.nowPlayUrl and Utils.player and
 * starts the play service. Tapping a category fetches its songs, caches them in musicMaps under
 * the row position and flips the category's selectState, which MusicCategoryAdapter uses to show a
 * nested MusicListAdapter. Tapping a song opens PlayMusicActivity with the song as JSON. The play
 * button and SeekBarChangeEvent act on Utils.player and the static Player.mediaPlayer.
 */
package com.telmevia.music.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telmevia.music.bean.Category;
import com.telmevia.music.bean.Music;
import com.telmevia.music.ui.MyListView;
import com.telmevia.music.ui.RoundImageView;
import com.telmevia.music.utils.MyIAsynTask;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.R;
import com.telmevia.music.view.music.PlayMusicActivity;
import com.telmevia.music.web.SendRequest;
import com.telmevia.music.web.Web;
import com.lgx.base.library.inter.BaseVerifyCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHomeFragment extends Fragment {

	private View view;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.to_search)
	private ImageView to_search;
	@ViewInject(R.id.main_search)
	private EditText main_search;
	@ViewInject(R.id.top_back)
	private ImageView top_back;
	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.tuijian_title)
	private TextView tuijian_title;
	@ViewInject(R.id.main_music_img)
	private RoundImageView main_music_img;
	@ViewInject(R.id.music_title)
	private TextView music_title;
	@ViewInject(R.id.music_author)
	private TextView music_author;
	@ViewInject(R.id.play_or_stop)
	private ImageView play_or_stop;
	@ViewInject(R.id.play_end_time)
	private TextView play_end_time;
	@ViewInject(R.id.play_time)
	private TextView play_time;
	@ViewInject(R.id.seekBar)
	private SeekBar musicProgress;
	/**
	 * Null until the category response arrives. getMusicByCondition and onItemClick call
	 * notifyDataSetChanged on it, which is reachable only once rows exist.
	 */
	private MusicCategoryAdapter categoryAdapter;
	/**
	 * Replaced wholesale by the parsed response in getAllCategories. selectState on each entry
	 * drives whether its song list is shown.
	 */
	private List<Category> categories = new ArrayList<Category>();
	/**
	 * The play service's action, with this app's package so that initView can start it.
	 */
	Intent intent = new Intent("com.telmevia.music.service.PlayService").setPackage("com.telmevia.music.view");
	/**
	 * Key is the category's row position, value is the songs fetched for it. A missing or empty
	 * list makes the next click fetch again instead of toggling.
	 */
	private Map<Integer, List<Music>> musicMaps = new HashMap<Integer, List<Music>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_home, container, false);
		ViewUtils.inject(this, view);
		top_title.setText("哇哇音乐");
		top_back.setVisibility(View.GONE);
		// The text is ten characters long. The span ends are exclusive and setSpan rejects ranges
		// past the text length, so the offsets must be changed along with the text.
		SpannableString styledText = new SpannableString("推荐音乐包第(4)周");
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.main_tuijian_text1), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only the single character at index 7, the digit, gets the second style. The text before
		// it and the rest after it use the first style.
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.main_tuijian_text2), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.main_tuijian_text1), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tuijian_title.setText(styledText, TextView.BufferType.SPANNABLE);
		// The request is asynchronous. listview receives its adapter only when the response is
		// verified, so the list is empty until then.
		getAllCategories();

		// music must be assigned before initView, which reads its image, author, name and URL.
		music = new Music();
		music.setMusicName("春暖花开");
		music.setMusicUrl("web/music/chunnahuakai.mp3");
		music.setMusicAuthor("那英");
		music.setMusicImage("http://i.gtimg.cn/music/photo/mid_album_300/p/P/003sqp7k3CSIpP.jpg");
		initView();
		return view;
	}

	private void initView() {
		Utils.changeViewWidthAndHeight(1, main_music_img, Utils.getWidth(getActivity()) / 4, Utils.getWidth(getActivity()) / 4);
		Utils.loadImage(main_music_img, music.getMusicImage(), Utils.getDisplayImageOptions());
		music_author.setText(music.getMusicAuthor());
		music_title.setText(music.getMusicName());
		musicProgress.setEnabled(true);
		// The playable URL is Web.webUrl with the song's relative path appended, for example the
		// base URL followed by web/music/chunnahuakai.mp3.
		Utils.nowPlayUrl = Web.webUrl + music.getMusicUrl();
		// A new Player is stored in the shared Utils.player each time the view is created. It is
		// bound to this view's seek bar and time labels.
		Utils.player = new Player(musicProgress, getActivity(), play_end_time, play_time);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// The service is started only after nowPlayUrl and player have been assigned above.
		getActivity().startService(intent);
	}

	private Music music;

	/**
	 * @Description 播放/暂停按钮监听
	 */
	@OnClick({ R.id.play_or_stop})
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.play_or_stop: // 播放/暂停按钮
			// The tag records the state: "1" pauses and switches to the play icon, "2" resumes and
			// switches to the pause icon. The tag is stored as an Integer but compared through
			// toString, so setTag(2) matches case "2".
			switch (play_or_stop.getTag().toString()) {
			case "1":
				play_or_stop.setTag(2);
				play_or_stop.setImageResource(R.drawable.main_music_play);
				Utils.player.pause();
				break;
			case "2":
				play_or_stop.setTag(1);
				play_or_stop.setImageResource(R.drawable.kg_ic_playing_bar_pause_pressed);
				Utils.player.rePlay();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void getAllCategories() {
		SendRequest.getAllCategories(getActivity(), "1", new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				Utils.verify(getActivity(), map, new BaseVerifyCallBack() {

					@Override
					public void callBack() {
					}

					@Override
					public void callBack(String result) {
						// The verified result is parsed as a JSON array of Category. It replaces
						// the list, and a fresh adapter is set over it.
						categories = JSONArray.parseArray(result, Category.class);
						categoryAdapter = new MusicCategoryAdapter();
						listview.setAdapter(categoryAdapter);
					}
				});
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void error(Throwable ex) {

			}
		});
	}

	/**
	 * @Description 按分类获取音乐
	 */
	private void getMusicByCondition(String categoryId, String showOrder, final int position) {
		// position is final so the callback stores the response under the row that was clicked,
		// even if the user clicks elsewhere meanwhile.
		SendRequest.getMusicByCondition(getActivity(), categoryId, showOrder, 1, 9999, new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {

				Utils.verify(getActivity(), map, new BaseVerifyCallBack() {

					@Override
					public void callBack() {

					}

					@Override
					public void callBack(String msg) {
						List<Music> list = JSONArray.parseArray(msg, Music.class);
						// The list is cached first, then selectState is set to 1. getView
						// therefore finds the songs when it expands the row.
						musicMaps.put(position, list);
						categories.get(position).selectState = 1;
						categoryAdapter.notifyDataSetChanged();
					}
				});

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void error(Throwable ex) {

			}
		});
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row with cached songs opens or closes. Otherwise it fetches, and the row expands once
		// the response arrives.
		if (musicMaps.get(position) != null && musicMaps.get(position).size() > 0) {
			// 1 minus the state toggles between 0 and 1: an expanded row (1) becomes 0 and
			// collapses, and 0 becomes 1.
			categories.get(position).selectState = 1 - categories.get(position).selectState;
			categoryAdapter.notifyDataSetChanged();
		} else {
			// The category id is sent wrapped in parentheses, so an id of 5 is sent as "(5)".
			getMusicByCondition("(" + categories.get(position).getCatetoryId() + ")", "0", position);
		}
	}

	class MusicCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return categories.size();
		}

		@Override
		public Object getItem(int position) {

			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_song_menu, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			Utils.changeViewWidthAndHeight(1, holder.cate_image, Utils.getWidth(getActivity()) / 7, Utils.getWidth(getActivity()) / 7);
			holder.cate_name.setText(categories.get(position).getCatetoryName());
			Utils.loadImage(holder.cate_image, categories.get(position).getCatetoryUrl(), Utils.getDisplayImageOptions());
			holder.music_list.setVisibility(View.GONE);
			// A state of 0 hides the nested list. Any other value shows it and builds a new
			// MusicListAdapter over the cached songs for this position.
			if (categories.get(position).selectState == 0) {
				holder.music_list.setVisibility(View.GONE);
			} else {
				holder.music_list.setVisibility(View.VISIBLE);
				holder.music_list.setAdapter(new MusicListAdapter(musicMaps.get(position)));
			}
			return convertView;
		}

		class Holder {

			@ViewInject(R.id.cate_image)
			private RoundImageView cate_image;
			@ViewInject(R.id.cate_name)
			private TextView cate_name;
			@ViewInject(R.id.music_list)
			private MyListView music_list;
			@ViewInject(R.id.music_item)
			private ImageView music_item;

		}

	}

	/**
	 * Holds the list passed in rather than a copy of it. The list must not be null, because
	 * getCount calls size on it.
	 */
	class MusicListAdapter extends BaseAdapter {
		private List<Music> list;

		public MusicListAdapter(List<Music> list) {
			this.list = list;

		}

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_music, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.music_name.setText(list.get(position).getMusicName());
			// The song image width is one seventh of the screen width with integer division, for
			// example 1080 / 7 = 154.
			Utils.changeViewWidthAndHeight(1, holder.music_image, Utils.getWidth(getActivity()) / 7, 0);

			// The listener is set again on every bind. A recycled row then opens the song at its
			// current position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
					// fastjson serializes the song into the "music" extra as a JSON string.
					intent.putExtra("music", JSONObject.toJSONString(list.get(position)));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class Holder {

			@ViewInject(R.id.music_name)
			private TextView music_name;
			@ViewInject(R.id.music_image)
			private ImageView music_image;

		}
	}

	/**
	 * Seeks only when the user lets go of the bar, using the last position computed while
	 * dragging.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Target playback position in milliseconds, computed in onProgressChanged and used in
		 * onStopTrackingTouch.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Scales bar progress to the track's duration. For example, a 240000 ms track at
			// progress 50 of max 100 gives 240000 * 50 / 100 = 120000. The multiplication comes
			// first so integer division does not round small fractions to 0.
			this.progress = Player.mediaPlayer.getDuration() * progress / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.v("play------", "更改");
			Log.v("play------", progress + "");
			// The seek goes to the static Player.mediaPlayer directly, not through Utils.player.
			Player.mediaPlayer.seekTo(progress);
		}
	}

}
