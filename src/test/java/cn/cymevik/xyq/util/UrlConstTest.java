/*
 * Checks UrlConst's menu data: each name in the item list is followed by its feed, news menu names
 * by an .xml file, and xmlPath lies under the app folder on external storage.
 */
package cn.cymevik.xyq.util;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlConstTest {
	@Test
	public void menusPairNamesWithFeedsAndFoldersStandUnderTheSdCard() {
		List<String> items = UrlConst.getItemList();
		assertEquals(UrlConst.URL_WAR, items.get(items.indexOf("服战") + 1));
		assertEquals(UrlConst.URL_EightDiagrams, items.get(items.indexOf("八卦") + 1));
		for (String name : UrlConst.getNewsMenu())
			assertTrue(items.get(items.indexOf(name) + 1).endsWith(".xml"));
		assertTrue(UrlConst.xmlPath.startsWith(CommonFunction.getSDPath() + "/cn.cymevik.xyq/"));
	}
}
