/*
 * Covers three small utilities: DireBean joining its children's ids and names with commas,
 * HelloWord building a greeting from its argument, and DataCleanManager measuring and emptying the
 * external cache directory. The cache test writes zero-filled files of known sizes so the
 * formatted totals can be predicted.
 */
package com.ch.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ch.comm.entity.DireBean;
import com.ch.comm.jni.HelloWord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

	private static DireBean bean(String id, String name) {
		DireBean b = new DireBean();
		b.setId(id);
		b.setFileName(name);
		return b;
	}

	@Test
	public void direBeanJoinsChildren() {
		DireBean root = new DireBean();
		// With no children the joined id is the empty string, not null.
		assertEquals("", root.idAsString());
		List<DireBean> kids = new ArrayList<DireBean>();
		kids.add(bean("1", "a"));
		kids.add(bean("2", "b"));
		root.setChildDire(kids);
		assertEquals("1,2", root.idAsString());
		assertEquals("a,b", root.nameAsString());
	}

	@Test
	public void helloWordCallsNativeLibrary() {
		assertEquals("Hello World! 漫画", new HelloWord().getResult("漫画"));
	}

	private static void write(File f, int bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void cacheSizeAndClean() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalCacheDir();
		assertEquals("0.0Byte", DataCleanManager.getCacheSize(dir));
		File sub = new File(dir, "sub");
		sub.mkdirs();
		write(new File(dir, "a"), 1000);
		write(new File(sub, "b"), 536);
		// 1000 + 536 = 1536 bytes, exactly 1.5 × 1024, shown as 1.50KB. The file in sub counts
		// too, so the size is summed through subdirectories.
		assertEquals("1.50KB", DataCleanManager.getCacheSize(dir));
		write(new File(sub, "c"), 3 * 1024 * 1024);
		// 3 MiB plus the earlier 1536 bytes is just over 3 × 1024 × 1024 and is shown as 3.00MB.
		assertEquals("3.00MB", DataCleanManager.getCacheSize(dir));
		DataCleanManager.cleanExternalCache(app);
		// Cleaning removes the contents but keeps the directory itself.
		assertTrue(dir.exists());
		assertEquals(0, dir.listFiles().length);
	}
}
