/*
 * Checks CharacterParser and PinyinComparator together. getSelling turns Chinese into lowercase
 * pinyin and leaves Latin text and digits as they are. The first character, upper-cased, becomes
 * the sort letter, and anything outside A to Z becomes "#". Fifty-eight names, including digits, a
 * star and a leading "#", are lettered that way, sorted, and their letters compared with one
 * expected string.
 */
package com.obvorix.uikit;

import static org.junit.Assert.assertEquals;

import com.obvorix.entity.ItemPatientCheckIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The patient lists letter each name as the callers do, then sort A-Z with "#" last. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

	@Test
	public void lettersFromPinyinSortAToZWithHashLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("Tom", parser.getSelling("Tom"));
		assertEquals("123", parser.getSelling("123"));

		String[] names = { "张三", "李四", "王五", "赵六", "1号床", "钱七", "孙八", "周九", "吴十", "郑一",
				"☆", "冯二", "陈三", "褚四", "卫五", "蒋六", "沈七", "韩八", "杨九", "8床", "朱十", "秦一",
				"尤二", "许三", "何四", "吕五", "施六", "#张", "孔七", "曹八", "严九", "华十", "金一", "魏二",
				"Anna", "bob", "陶三", "姜四", "007", "戚五", "谢六", "邹七", "喻八", "柏九", "水十", "窦一",
				"章二", "云三", "苏四", "潘五", "葛六", "奚七", "范八", "彭九", "郎十", "鲁一", "韦二", "昌三" };
		List<ItemPatientCheckIn> list = new ArrayList<ItemPatientCheckIn>();
		for (String name : names) {
			ItemPatientCheckIn item = new ItemPatientCheckIn();
			item.setPatientCall(name);
			// As CarePatientActivity:289-296 letters a row.
			String sortString = parser.getSelling(name).substring(0, 1).toUpperCase();
			// E.g. 张三 gives "z", so "Z"; bob gives "B", so lower-case Latin names sort with their
			// letter; 1号床 gives "1", which is not A to Z, so "#".
			item.setSortLetter(sortString.matches("[A-Z]") ? sortString : "#");
			list.add(item);
		}

		// Two "#" rows compare equal both ways, as the Comparator contract needs.
		PinyinComparator comparator = new PinyinComparator();
		// Items 4 and 10 are 1号床 and ☆, both lettered "#".
		assertEquals(0, comparator.compare(list.get(4), list.get(10)));
		assertEquals(0, comparator.compare(list.get(10), list.get(4)));

		Collections.sort(list, comparator);

		StringBuilder letters = new StringBuilder();
		for (ItemPatientCheckIn item : list) {
			letters.append(item.getSortLetter());
		}
		// Five names end up as "#" (1号床, ☆, 8床, #张 and 007) and all sort after Z; the letters add
		// up to the 58 names.
		assertEquals("ABBCCCCDFFGHHHJJJKLLLLPPQQQSSSSSTWWWWWXXXYYYYYZZZZZZZ#####", letters.toString());
	}
}
