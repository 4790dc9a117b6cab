/*
 * Plain JUnit test of TimeLog, covering counters made by start and stopAndStart, then lookup and
 * printing.
 */
package eu.evteto.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeLogTest {

	@Test
	public void namedCountersTickAndPrintByIndex() {
		TimeLog log = new TimeLog();
		assertTrue(log.isEmpty());
		log.start("update");
		log.stopAndStart("update", "draw");
		log.stop("draw");
		log.tick(0.016f);
		assertEquals(2, log.size());
		assertSame(log.get("update"), log.get(0));
		// The index wraps around the counters.
		assertSame(log.get("draw"), log.get(3));
		// toString(1) prints the counter at index 1, with whole milliseconds and a percent load.
		assertTrue(log.toString(1).matches("draw: \\[time: \\d+ms, load: \\d+%\\]"));
	}
}
