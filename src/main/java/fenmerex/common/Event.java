/*
 * Records each firing as a count and a System.nanoTime stamp under one monitor, wakes every thread
 * waiting on that monitor, then runs the listeners. Waiters either block until the count changes
 * or wait once with a timeout.
 */
package fenmerex.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Se guarda el instante de la llegada y se espera reportTime > arrivedTime 
 */
public class Event {
	int firedCount;
	long lastFiredTimeNs;
	final Object monitor = new Object();
	List<Runnable> listeners = new ArrayList<>();
	
	public void addListener(Runnable r) {
		listeners.add(r);
	}
	
	public void removeListener(Runnable r) {
		listeners.remove(r);
	}
	
	public int getFiredCount() {
		return firedCount;
	}
	
	public long getLastFiredTimeNs() {
		return lastFiredTimeNs;
	}
	
	/**
	 * True only when the last fire is strictly later than timeNs, which must also be a
	 * System.nanoTime reading.
	 */
	public boolean firedSince(long timeNs) {
		return lastFiredTimeNs > timeNs;
	}
	
	public void fire() {
		synchronized (monitor) {
			firedCount++;
			lastFiredTimeNs = System.nanoTime();
			monitor.notifyAll();
		}
		
		// Listeners run after the lock is released, on the thread that called fire.
		for (Runnable listener : listeners) {
			listener.run();
		}		
	}

	public void waitOnMonitor() throws InterruptedException {
		synchronized (monitor) {
			// Snapshot of the count: the loop returns only after a fire that happens after entry,
			// and it keeps waiting through wakeups that leave the count unchanged.
			int count = firedCount;
			while (firedCount == count) {
				monitor.wait();
			}
		}
	}
	
	public void waitOnMonitor(long timeoutMs) throws InterruptedException {
		synchronized (monitor) {
			// Returns after a fire or when the timeout ends, without saying which; compare
			// getFiredCount before and after to tell.
			monitor.wait(timeoutMs);
		}
	}
	
}
