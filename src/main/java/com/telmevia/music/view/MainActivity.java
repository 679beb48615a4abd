/*
 * Hosts a bottom tab bar over one fragment container. onCreate adds the home fragment;
 * setCurrentFragment creates the music and exchange fragments on first use, keeps each created one
 * in map, and in one transaction hides them all and shows the chosen one. Tab clicks restyle the
 * bar and switch fragments. Pressing back twice within two seconds stops the shared player and
 * ends the process.
 */
package com.telmevia.music.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appsdk.advancedimageview.AdvancedImageView;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.fragment.MainExchangeCentreFragment;
import com.telmevia.music.view.fragment.MainHomeFragment;
import com.telmevia.music.view.fragment.MainMusicListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.vov.vitamio.Vitamio;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity {

	
	@ViewInject(R.id.main_home)
	private TextView main_home;

	@ViewInject(R.id.main_music)
	private TextView main_music;

	@ViewInject(R.id.main_chat)
	private TextView main_chat;

	@ViewInject(R.id.main_graduation)
	private TextView main_graduation;

	@ViewInject(R.id.main_my)
	private TextView main_my;
	
	/**
	 * Index-to-fragment registry holding only fragments already added to the container.
	 */
	private Map<Integer,Fragment> map = new HashMap<Integer, Fragment>();
	// 首页
	private MainHomeFragment 	   	mainHomeFragment;
	// 音乐
	private MainMusicListFragment 	 mainMusicListFragment;
	// 交流中心
	private MainExchangeCentreFragment 	 mainExchangeCentreFragment;
	
	private FragmentTransaction 		 ftd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from a saved state: this method adds and maps them itself.
		super.onCreate(null);
		// Sets the content view from @ContentView, fills the @ViewInject fields and binds the
		// @OnClick handler, so it must run before they are used.
		ViewUtils.inject(this);
		Vitamio.isInitialized(getApplicationContext()); 
		ftd = getSupportFragmentManager().beginTransaction();
		mainHomeFragment = new MainHomeFragment();
		ftd.add(R.id.content_fragment, mainHomeFragment);
		ftd.commit();
		// Mapping home here means setCurrentFragment(0) finds it non-null, does not add it twice,
		// and only runs the hide/show pass.
		map.put(0, mainHomeFragment);
		setCurrentFragment(0);
	}

	@OnClick({ R.id.main_home, R.id.main_music, R.id.main_chat, R.id.main_graduation, R.id.main_my })
	public void onclick(View view) {
		int num = 0;
		switch (view.getId()) {
		case R.id.main_home:
			num = 0;
			changeColorAndDrawable(R.drawable.main_home1, main_home);
			break;
		case R.id.main_music:
			num = 1;
			changeColorAndDrawable(R.drawable.main_music1, main_music);
			break;
		case R.id.main_chat:
			num = 2;
			changeColorAndDrawable(R.drawable.main_chat1, main_chat);
			break;
		// main_graduation and main_my land here: num stays 0, so home is shown while the tab
		// styling is left unchanged.
		default:
			break;
		}
		setCurrentFragment(num);
	}
	/**
	 * 设置当前Fragment
	 * @param index
	 */
	public void setCurrentFragment(int index){
		ftd = getSupportFragmentManager().beginTransaction();
		// Valid indexes are 0 to 2; any other value has no map entry, so show receives null.
		switch(index){
			case 0:
				if(mainHomeFragment==null){
					mainHomeFragment = new MainHomeFragment();
					ftd.add(R.id.content_fragment, mainHomeFragment);
					map.put(0,mainHomeFragment);
				}
				break;
			case 1:
				if(mainMusicListFragment==null){
					mainMusicListFragment = new MainMusicListFragment();
					ftd.add(R.id.content_fragment,mainMusicListFragment);
					map.put(1,mainMusicListFragment);
				}
				break;
			case 2:
				if(mainExchangeCentreFragment==null){
					mainExchangeCentreFragment = new MainExchangeCentreFragment();
					ftd.add(R.id.content_fragment,mainExchangeCentreFragment);
					map.put(2,mainExchangeCentreFragment);
				}
				break;
		}
		// Hiding every mapped fragment, including one just added in this transaction, before
		// showing the target leaves one visible.
		for(Integer key:map.keySet()){
			ftd.hide(map.get(key));
		}
		ftd.show(map.get(index));
		ftd.commit();
	}
	
	/**
	 * 改变底部按钮颜色和图片
	 * @param imageid
	 * @param view
	 */
	private void changeColorAndDrawable(int imageid, TextView view) {

		main_home.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		changeDrawable(R.drawable.main_home, main_home);

		main_music.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		changeDrawable(R.drawable.main_music, main_music);

		main_chat.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		changeDrawable(R.drawable.main_chat, main_chat);

		main_graduation.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		changeDrawable(R.drawable.main_graduation, main_graduation);

		main_my.setTextColor(getResources().getColor(R.color.new_bottom_zi1));
		changeDrawable(R.drawable.main_user, main_my);

		// The selected tab is styled last so the resets above do not overwrite it.
		view.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
		changeDrawable(imageid, view);
	}

	private void changeDrawable(int imageid, TextView view) {

		Drawable icon = getResources().getDrawable(imageid);
		// setCompoundDrawables uses the bounds already on the drawable, so without setBounds the
		// icon has no size; it is placed above the text.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		view.setCompoundDrawables(null, icon, null, null);
	}
	
	/**
	 * Static flag set by the UI thread and cleared by a Timer thread.
	 */
	private static Boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// Returns false for every key without calling super.
		return false;
	}
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Each first press makes a new Timer whose one-shot task clears isExit after 2000 ms,
			// so a later press starts over with the toast.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			//退出程序前清空内存
			AdvancedImageView.destory();
			// The activity is finished, the static player stopped if present and Utils.player
			// dropped before System.exit(0) ends the process.
			MainActivity.this.finish();
			if (Player.mediaPlayer != null) {
				Player.mediaPlayer.stop();
			}
			Utils.player = null;
			System.exit(0);
		}
	}
}
