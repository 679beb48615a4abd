/*
 * Opens the chat tab, builds its screen's view again on the same fragment, and checks that the
 * user list still holds exactly the eight fixed users, in this order. Each row must show a
 * picture, name, distance and message. Building the view twice catches rows that get added on
 * every build.
 */
package com.telmevia.music.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevia.music.Host;
import com.telmevia.music.view.MainActivity;
import com.telmevia.music.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainExchangeCentreFragmentTest {

	@Test
	public void listsTheEightUsersOnceEvenWhenItsViewIsBuiltAgain() throws Exception {
		MainActivity activity = Host.openTab(R.id.main_chat);
		// Rebuilt before reading, so rows added on each build would show up as more than eight.
		Host.rebuildScreen(activity);
		ListView users = (ListView) Host.shownScreen(activity).findViewById(R.id.user_list);
		String[][] rows = { { "Alex", "<100m", "成为准爸爸1个月" }, { "不思不语", "<200m", "成为准妈妈3个月" },
				{ "你若安好", "<200m", "成为准爸爸3个月" }, { "便是天晴", "<230m", "成为准爸爸5个月" },
				{ "Tina", "<470m", "成为准妈妈2个月" }, { "一米阳光", "<470m", "成为准妈妈3个月" },
				{ "Narsha", "<1000m", "成为准妈妈7个月" }, { "尘埃落定", "<1500m", "成为准爸爸8个月" } };
		assertEquals(rows.length, users.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			// Each row is a new one from the adapter, not the one on screen.
			View row = Host.row(users, i);
			assertNotNull(((ImageView) row.findViewById(R.id.user_image)).getDrawable());
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.juli)).getText().toString());
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.message)).getText().toString());
		}
	}
}
