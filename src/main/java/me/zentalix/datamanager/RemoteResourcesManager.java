/*
 * Runs each request as a RemoteDataTask on a shared ThreadPoolExecutor fed by an unbounded
 * LinkedBlockingQueue, with pool sizes taken from Configuration and the processor count.
 */
package me.zentalix.datamanager;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.zentalix.datamanager.Config.Configuration;
import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.Tasks.RemoteDataTask;

public class RemoteResourcesManager {

	private BlockingQueue<Runnable> mWorkQueue;
	/**
	 * Read once when the class loads. On 4 cores, for example, the core pool size is 4 times
	 * Maximum_Threads_per_core.
	 */
	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	ThreadPoolExecutor mThreadPool;
	Context mContext;
	
	/**
	 * Idle threads above the core size stop after one second.
	 */
	private static final int KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	
	public RemoteResourcesManager(Context _context)
	{
		mContext = _context;
		mWorkQueue = new LinkedBlockingQueue<Runnable>();
		mThreadPool = new ThreadPoolExecutor(Configuration.Maximum_Threads_per_core*NUMBER_OF_CORES
				, Configuration.Maximum_Thread_pool_size, KEEP_ALIVE_TIME,
				KEEP_ALIVE_TIME_UNIT, mWorkQueue);
		
		// A rejected task runs synchronously, so Request can block the calling thread instead of
		// throwing RejectedExecutionException.
		mThreadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {

			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				// run rejected tasks on the calling thread
				if (r != null)
					r.run();
			}
		});
	}
	
	public void Request(RequestDescriptor rd, int priority)
	{
		RemoteDataTask task = new RemoteDataTask(mContext, rd);
		task.setPriority(priority);
		mThreadPool.execute(task);
	}
	
	/**
	 * Only interrupts tasks still waiting in the queue, taken as a snapshot array. Running tasks
	 * are not in the queue, and waiting tasks stay queued. Each entry is cast to RemoteDataTask,
	 * which requires that only such tasks are submitted to this pool.
	 */
	public void cancelAll() {
		Runnable[] runnableArray = new Runnable[mWorkQueue.size()];
		mWorkQueue.toArray(runnableArray);
		int len = runnableArray.length;

		synchronized (this) {
			for (int i = 0; i < len; i++) {
				Thread thread = ((RemoteDataTask) runnableArray[i]).getCurrentThread();
				if (null != thread) {
					thread.interrupt();
				}
			}
		}
	}
}
