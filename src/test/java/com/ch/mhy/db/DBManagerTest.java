/*
 * Checks that DBManager keeps one history row per comic id, ordered newest first; re-adding a
 * comic updates it and moves it to the top, and delete removes it.
 */
package com.ch.mhy.db;

import static org.junit.Assert.assertEquals;

import com.ch.mhy.entity.ComicsDetail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/**
	 * The sleep comes before each entry so every add gets a later millisecond read time than the
	 * one before.
	 */
	private static ComicsDetail read(int mId, int rIndex) throws InterruptedException {
		Thread.sleep(5);// ReadTime is in ms
		ComicsDetail cd = new ComicsDetail();
		cd.setMId(mId);
		cd.setrIndex(rIndex);
		return cd;
	}

	@Test
	public void historyKeepsOneRowPerComicNewestFirst() throws Exception {
		DBManager m = new DBManager(RuntimeEnvironment.getApplication(), DBUtil.ReadName, null, DBUtil.Code);
		m.addOrUpdateComicDetail(read(1, 2));
		m.addOrUpdateComicDetail(read(2, 1));
		// Re-adding comic 1 with rIndex 5 replaces its row: still 2 rows, with comic 1 first and
		// rIndex 5.
		m.addOrUpdateComicDetail(read(1, 5));
		List<ComicsDetail> list = m.query();
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).getmId().intValue());
		assertEquals(5, list.get(0).getrIndex());
		// After comic 1 is deleted only comic 2 is left.
		m.delete(Arrays.asList(list.get(0)));
		assertEquals(2, m.query().get(0).getmId().intValue());
		assertEquals(1, m.query().size());
		m.closeDB();
	}
}
