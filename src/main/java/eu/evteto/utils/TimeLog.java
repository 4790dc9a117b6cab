/*
 * Names libGDX PerformanceCounters by string tag. Each counter is created the first time its tag
 * is used, and the counters are then reached by tag or by position. tick must be called regularly,
 * because the time and load values shown by toString depend on it.
 */
package eu.evteto.utils;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.PerformanceCounter;
import com.badlogic.gdx.utils.PerformanceCounters;

public class TimeLog {
	private ArrayMap<String, PerformanceCounter> _counterMap = new ArrayMap<String, PerformanceCounter>();
	private PerformanceCounters counters = new PerformanceCounters();
	
	public void start(String tag) {
		get(tag).start();		
	}

	public void stop(String tag) {
		get(tag).stop();		
	}
	
	/**
	 * Looks up the tag first and creates and registers a new counter only when the tag is missing.
	 * Starting a new tag therefore adds a counter, and a repeated tag reuses it.
	 */
	public PerformanceCounter get(String tag) {
		PerformanceCounter counter = _counterMap.get(tag);
		
		if (counter == null) {
			counter = counters.add(tag);
			_counterMap.put(tag, counter);
		}
		
		return counter;
	}
	
	public void tick() {
		// Updates the time and load values of all registered counters.
		counters.tick();
	}
	
	public void tick(float delta) {
		counters.tick(delta);
	}
	
	public void stopAndStart(String tagStop, String tagStart) {
		stop(tagStop);
		start(tagStart);
	}

	public boolean isEmpty() {
		return counters.counters.size == 0;
	}
	
	public String toString(int index) {
		PerformanceCounter c = get(index);
		// time is in seconds and load is a fraction, so 0.0167 s shows as 16ms and 0.25 shows as
		// 25%, both cut down to whole numbers.
		return c.name + ": [time: " + (int)((c.time.value)*1000) + "ms, load: " + (int)(c.load.value*100) + "%]";
	}

	public PerformanceCounter get(int index) {
		// The index wraps around, so 5 with three counters gives counter 2. Check isEmpty first,
		// because a size of 0 would divide by zero.
		return counters.counters.get(index % counters.counters.size);
	}

	public int size() {
		return counters.counters.size;
	}
}
