/*
 * Checks that Campaign.LongestIncreasingSubsequence returns the length of the longest run of
 * measures in non-decreasing time order. It also checks that every measure left out of that run is
 * flagged corrupt, including a measure given day 0.
 */
package talneza.rainFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class CampaignTest {

	/**
	 * Outgoing measure on 15 June 2025 at the given time, with speed 60 and length 45.
	 */
	private static Measure at(int hour, int minute) {
		return new Measure((byte) 60, (byte) 45, true, (byte) 0, (byte) 0, (byte) minute, (byte) hour,
				(byte) 15, (byte) 6, (short) 2025);
	}

	@Test
	public void longestIncreasingSubsequenceFlagsMeasuresOutOfTimeOrder() {
		Measure late = at(7, 0);
		List<Measure> measures = List.of(at(8, 0), at(8, 1), late, at(8, 2), at(8, 3));

		// The times are 08:00, 08:01, 07:00, 08:02 and 08:03; the longest ordered run skips 07:00,
		// giving 4.
		assertEquals(4, Campaign.LongestIncreasingSubsequence(measures, measures.size()));

		for (Measure m : measures)
			assertEquals(m == late, m.isCorrupt());
	}

	@Test
	public void longestIncreasingSubsequenceKeepsEqualTimesInOneRun() {
		Measure first = at(8, 0), repeated = at(8, 0), stray = at(8, 1);
		List<Measure> measures = List.of(first, stray, repeated, at(8, 2));

		// The times are 08:00, 08:01, 08:00 and 08:02, and equal times count as ordered. Two runs
		// of length 3 exist; the test requires the one that keeps the repeated 08:00, leaving
		// 08:01 as the corrupt one.
		assertEquals(3, Campaign.LongestIncreasingSubsequence(measures, measures.size()));

		assertFalse(first.isCorrupt());
		assertFalse(repeated.isCorrupt());
		assertTrue(stray.isCorrupt());
	}

	@Test
	public void longestIncreasingSubsequenceOfOnlyCorruptMeasuresIsEmpty() {
		// The day field is 0; the test expects an empty run and the measure flagged.
		Measure corrupt = new Measure((byte) 60, (byte) 45, true, (byte) 0, (byte) 0, (byte) 0, (byte) 8,
				(byte) 0, (byte) 6, (short) 2025);

		assertEquals(0, Campaign.LongestIncreasingSubsequence(List.of(corrupt), 1));
		assertTrue(corrupt.isCorrupt());
	}
}
