/*
 * Base for request worker threads: subclasses supply run and a cancle that may interrupt the
 * thread.
 */
package demo.network;

public abstract class ApiAsyncTask extends Thread {
	public abstract void run();
	public abstract void cancle(boolean mayInterruptIfRunning);
}
