/*
 * Checks Utils.verify's three outcomes and Cn2Spell's initials without any network: verify is fed
 * hand-built answers and its callbacks are recorded as text.
 */
package com.telmevia.music.utils;

import static org.junit.Assert.assertEquals;

import com.lgx.base.library.inter.BaseVerifyCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void verifyHandsOnDataOrNothingAndShowsAFailure() {
		assertEquals("[data]", verify("1", "[{\"a\":1}]"));
		assertEquals("[]", verify("1", null));
		assertEquals("[]", verify("1", ""));
		// Status "0" makes no callback, so the record is empty, and the single toast is the
		// answer's message.
		assertEquals("", verify("0", null));
		assertEquals("state is missing", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void firstSpellTakesEachChineseInitialAndKeepsOtherCharacters() {
		assertEquals("CNHK", Cn2Spell.converterToFirstSpell("春暖花开"));
		// The Latin letters and the space are at or below 128 and come through unchanged.
		assertEquals("Take Me", Cn2Spell.converterToFirstSpell("Take Me"));
		assertEquals("KGZW2", Cn2Spell.converterToFirstSpell("K歌之王2"));
		assertEquals("", Cn2Spell.converterToFirstSpell(""));
	}

	/**
	 * The callbacks that verify made, as "[data]" for callBack(data) and "[]" for callBack().
	 */
	private static String verify(String status, String data) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("status", status);
		answer.put("message", "state is missing");
		if (data != null) {
			answer.put("data", data);
		}
		final List<String> calls = new ArrayList<String>();
		Utils.verify(RuntimeEnvironment.getApplication(), answer, new BaseVerifyCallBack() {
			@Override
			public void callBack() {
				calls.add("[]");
			}

			@Override
			public void callBack(String result) {
				assertEquals("[{\"a\":1}]", result);
				calls.add("[data]");
			}
		});
		// Joined in call order, so "" means verify called neither callback.
		return String.join("", calls);
	}
}
