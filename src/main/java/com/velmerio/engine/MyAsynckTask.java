/*
 * Runs preTask on the calling thread, then doInBack on a new thread, then postTask on the thread
 * of the Looper the handler was bound to. That binding happens when the task object is
 * constructed, so the object must be created on a thread that has a Looper.
 */
package com.velmerio.engine;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * @function：开启线程
 */
public abstract class MyAsynckTask {

	public void excute() {
		preTask();// "先执行主线程"
		new Thread() {// "然后执行子线程";
			public void run() {
				doInBack();// 调用子线程对应的方法;
				// Sent only after doInBack returns, so postTask always sees its finished work.
				handler.sendEmptyMessage(0);// 向主线程发送了消息
			}
		}.start();
	}

	Handler handler = new Handler() {// 绑定主线程的队列，和主线程的Looper
		public void handleMessage(Message msg) {// 绑定主线程
			postTask();
		}
	};

	public abstract void postTask();

	// "需要自己自定义的方法"
	public abstract void doInBack();

	// "需要自己自定义的方法"
	public abstract void preTask();

}
