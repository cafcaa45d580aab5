/*
 * A task like Runnable whose run may throw the checked type T.
 */
package fenmerex.common;

public interface RunnableWithException<T extends Throwable>{
	void run() throws T;
}
