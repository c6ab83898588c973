/*
 * Singleton that holds one DbHelper and runs queued DbUpdateTask statements one at a time on a
 * background Worker thread. buider must run first to create the helper. addTask queues a task and
 * wakes the worker, and execSql starts a worker if none is alive. An idle worker closes its
 * connection and ends after five minutes without a task.
 */
package com.ch.comm.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DbManager {

	private static DbManager instance;
	private static DbHelper helper;
	
	/**
	 * The queue is static, so tasks added before any worker exists wait here until execSql starts
	 * one.
	 */
	private static List<DbUpdateTask> taskQueue = Collections.synchronizedList(new LinkedList<DbUpdateTask>());
	
	/**
	 * Reset at the start of each task; the worker ends once the current time minus this value
	 * exceeds WAITING_TIME, which is 300000 ms.
	 */
	private long workerStartTime = 0;
	private long WAITING_TIME = 5*60*1000;
	
	private Worker worker = null;
	
	private DbManager(){
		
	}
	
	public static synchronized DbManager getInstance(){
		if(null == instance)
			instance = new DbManager();
		return instance;
	}
	
	public DbManager buider(Context context, DbInit init){
		helper = new DbHelper(context, init);
		return instance;
	}
	
	public SQLiteDatabase getReadableDb(){
		return helper.getReadableDatabase();
	}
	
	public DbManager addTask(DbUpdateTask t){
		synchronized (taskQueue) {
			taskQueue.add(t);
			taskQueue.notifyAll();
		}
		return instance;
	}
	
	public synchronized void removeTask(DbUpdateTask t){
		if(null != t)
			taskQueue.remove(t);
	}
	
	public synchronized void cleanTask(){
		taskQueue.clear();
	}
	
	public void execSql(){
		synchronized (taskQueue) {
			if(null == worker){
				Log.e("DbManager", "实例化Worker");
				workerStartTime = System.currentTimeMillis();
				worker = new Worker();
			}
		}
	}
	
	/**
	 * 依次执行队列中的更新任务，队列空闲超过WAITING_TIME后线程退出
	 */
	class Worker extends Thread {
		
		private boolean isRunning = true;
		private boolean isWaiting = false;
		
		public Worker(){
			start();
		}
		
		@Override
		public void run(){
			DbUpdateTask task = null;
			SQLiteDatabase db = null;
			while(isRunning){
				task = null;
				synchronized (taskQueue) {
					// Polls every 20 ms; the first wake with an empty queue closes the connection,
					// and an idle spell longer than WAITING_TIME stops the loop.
					while(taskQueue.isEmpty()){
						try {
							taskQueue.wait(20);
							if(null != db){
								if(db.isOpen())
									db.close();
								db = null;
							}
							if((System.currentTimeMillis() - workerStartTime) > WAITING_TIME){
								isRunning = false;
								isWaiting = true;
								break;
							}
						} catch (InterruptedException e) {
							
						}
					}
					// After the timeout break isWaiting is true, so no task is taken and the outer
					// loop exits.
					if(!isWaiting)
						task = taskQueue.remove(0);
				}
				if(null == task)
					continue;
				workerStartTime = System.currentTimeMillis();
				isWaiting = true;
				if(null == db){
					db = helper.getWritableDatabase();
					// Own reference on the shared connection: the idle close releases only this one.
					db.acquireReference();
				}
				// Each task gets its own transaction; a failing statement is logged, and because
				// setTransactionSuccessful was not reached, endTransaction rolls it back.
				synchronized (task) {
					try {
						db.beginTransaction();
						db.execSQL(task.getSql(), task.getParams());
						db.setTransactionSuccessful();
					} catch (Exception e) {
						Log.e("DbManager", "执行失败：" + task.getSql(), e);
					} finally {
						db.endTransaction();
					}
				}
				Log.e("DbManager", "主线程结束");
				isWaiting = false;
			}
			Log.e("DbManager", "退出Run方法");
			worker.interrupt();
			// Clearing the reference lets the next execSql start a fresh thread; a task added
			// while this one was exiting starts it at once.
			synchronized (taskQueue) {
				worker = null;
				if(!taskQueue.isEmpty())
					execSql();
			}
		}
		
		public boolean isRunning(){
			return isRunning;
		}
	}
}
