/*
 * Bound service that downloads queued chapters one at a time on a single worker thread. MsgBinder
 * marks chapters as waiting in the database and puts them on a blocking queue. The worker takes
 * each in turn, saves its pages into a per-chapter folder and writes progress after every page.
 * Every database write also posts a refresh to the registered bookshelf on the main thread.
 * Destroying the service interrupts the worker, which marks the current chapter paused and exits.
 */
package com.ch.mhy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ch.comm.util.SDUtil;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.Down;
import com.ch.mhy.util.FileUtil;
import com.ch.mhy.util.ListUtil;
import com.ch.mhy.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 漫画下载服务（绑定使用）：排队的章节由一个线程依次下载，每页存到
 * SD/manyun/标题/章节名/ 下（离线阅读从这里读），并更新 down 表的 downs 和 isdown
 * （3 等待，2 下载中，1 暂停，0 完成）。
 */
public class DownComicService extends Service {
	private static final int DOWN_OVER = 0;
	private static final int DOWN_STOP = 1;
	private static final int DOWN_ING = 2;
	private static final int DOWN_WAIT = 3;

	private final LinkedBlockingQueue<Down> queue = new LinkedBlockingQueue<Down>();
	// 排队中或正在下载的章节（mId@mNo），同一章节不重复排队
	private final Set<String> queued = new HashSet<String>();
	/**
	 * Tied to the main looper, so refreshes posted from the worker run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MsgBinder binder = new MsgBinder();
	private Thread worker;

	public class MsgBinder extends Binder {
		/**
		 * 按话数顺序排队；已完成的和已在队列中的章节跳过
		 */
		public void addDownload(List<Down> list) throws InterruptedException {
			// Sorts a copy, so the caller's list is not reordered.
			List<Down> sorted = ListUtil.doAscSortDown(new ArrayList<Down>(list));
			DBManager manager = new DBManager(DownComicService.this, DBUtil.ReadName, null, DBUtil.Code);
			try {
				for (Down down : sorted) {
					if (down.getIsdonw() != null && down.getIsdonw() == DOWN_OVER) {
						continue;
					}
					synchronized (queued) {
						// add returns false for a key already present, so a chapter already
						// waiting or downloading is skipped; the set is shared with the worker,
						// hence the lock.
						if (!queued.add(key(down))) {
							continue;
						}
					}
					down.setIsdonw(DOWN_WAIT);
					manager.updateDown(down);
					// put blocks only when the queue is full, which an unbounded
					// LinkedBlockingQueue never is.
					queue.put(down);
				}
			} finally {
				manager.closeDB();
			}
			notifyDowns();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// take blocks while the queue is empty and throws when the thread is
						// interrupted, which ends the loop.
						Down down = queue.take();
						download(down);
						synchronized (queued) {
							// The key is released only after the download ends, so adding the same
							// chapter again in the meantime is ignored.
							queued.remove(key(down));
						}
					}
				} catch (InterruptedException e) {
					// 服务结束
				}
			}
		}, "DownComicService");
		worker.start();
	}

	@Override
	public void onDestroy() {
		worker.interrupt();
		super.onDestroy();
	}

	/**
	 * 下载一话的全部页；已存在的页不再下载。有一页失败则该话停在“暂停”
	 */
	private void download(Down down) throws InterruptedException {
		String[] urls = down.getCd().getmUrl() == null ? new String[0]
				: down.getCd().getmUrl().split(Utils.split);
		String[] localUrls = down.getCd().getLocalUrl() == null ? new String[0]
				: down.getCd().getLocalUrl().split(Utils.split);
		File dir = new File(SDUtil.getSecondExterPath() + "/manyun/" + down.getCd().getmTitle()
				+ "/" + down.getCd().getmName());
		dir.mkdirs();
		// Progress restarts at 0 even on a retry; pages already on disk are skipped below but
		// still counted.
		down.setDowns(0);
		down.setIsdonw(DOWN_ING);
		save(down);
		boolean ok = true;
		for (int i = 0; i < urls.length; i++) {
			if (Thread.currentThread().isInterrupted()) {
				down.setIsdonw(DOWN_STOP);
				save(down);
				throw new InterruptedException();
			}
			// 文件名取 localUrl 对应项的最后一段，与 ReadingActivity 离线读取一致
			String local = i < localUrls.length ? localUrls[i] : "/firstTurn/ic_empty.png";
			String[] parts = local.split("\\/");
			File file = new File(dir, parts[parts.length - 1]);
			if (!file.exists()) {
				try {
					FileUtil.download(Utils.getHttpUrl(urls[i]), file, 20000);
				} catch (IOException e) {
					ok = false;
					// Stopping at the first failed page leaves downs at the number of pages done,
					// e.g. 4 when page 5 fails.
					break;
				}
			}
			down.setDowns(i + 1);
			save(down);
		}
		down.setIsdonw(ok ? DOWN_OVER : DOWN_STOP);
		save(down);
	}

	private void save(Down down) {
		DBManager manager = new DBManager(this, DBUtil.ReadName, null, DBUtil.Code);
		manager.updateDown(down);
		manager.closeDB();
		notifyDowns();
	}

	// 通知书架刷新下载列表（主线程）
	private void notifyDowns() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (Utils.updateCollectInfo != null) {
					Utils.updateCollectInfo.updateDowns();
				}
			}
		});
	}

	private static String key(Down down) {
		return down.getCd().getmId() + "@" + down.getCd().getmNo();
	}
}
