/*
 * Turns a string into the initials of its Chinese characters through pinyin4j, giving one output
 * character for each input character, so the result is as long as the input.
 */
package com.telmevia.music.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class Cn2Spell {

	/**
	 * 获取汉字串拼音首字母: each Chinese character gives the first letter of its pinyin, in upper
	 * case; any other character stays as it is. "春暖花开" gives "CNHK".
	 */
	public static String converterToFirstSpell(String chines) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyinName = new StringBuilder();
		// A null string throws here; an empty one gives "".
		for (char c : chines.toCharArray()) {
			String[] pinyin = null;
			// Characters up to 128 never go to pinyin4j and are kept as they are, so "K歌之王2" gives
			// "KGZW2".
			if (c > 128) {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings takes the first letter of the first reading
				// the library returns.
				pinyinName.append(pinyin[0].charAt(0));
			} else {
				pinyinName.append(c);
			}
		}
		return pinyinName.toString();
	}
}
