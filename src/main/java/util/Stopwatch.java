package util;

/**
 * Measures elapsed wall-clock time in milliseconds; start() begins a new measurement, also after
 * a stop.
 */
public class Stopwatch {

	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	public void start() {
		this.startTime = System.currentTimeMillis();
		this.running = true;
	}

	public void stop() {
		this.stopTime = System.currentTimeMillis();
		this.running = false;
	}

	public long getElapsedTime() {
		if (running)
			return System.currentTimeMillis() - startTime;
		return stopTime - startTime;
	}
}
