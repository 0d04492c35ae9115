package talneza.rainFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Checks that RainFilter counts the days, finds rain, and tags as ghosts the short and long
 * outgoing measures of the rainy hour only. It also checks the rule for rain (a day's volume must
 * be above the fence and above 30) and the quartiles, mean and spread computed by StatsLite.
 */
public class RainFilterTest {

	/**
	 * Measure with speed 60, in June 2025.
	 */
	private static Measure measure(boolean outgoing, int length, int hour, int minute, int day) {
		return new Measure((byte) 60, (byte) length, outgoing, (byte) 0, (byte) 0, (byte) minute, (byte) hour,
				(byte) day, (byte) 6, (short) 2025);
	}

	/** A campaign with volumes[i] short outgoing measures between 08:00 and 08:59 on 12 + i June. */
	private static Campaign campaignWithVolumesAtEight(int... volumes) {
		Campaign campaign = new Campaign();
		for (int i = 0; i < volumes.length; i++)
			for (int minute = 0; minute < volumes[i]; minute++)
				campaign.addMeasure(measure(true, 20, 8, minute, 12 + i));
		return campaign;
	}

	@Test
	public void filterTagsShortAndLongOutgoingMeasuresInTheRainyHourOnly() {
		// Three dry days of five measures each, then 40 measures at 08 on 15 June.
		Campaign campaign = campaignWithVolumesAtEight(5, 5, 5);
		int[] lengths = {20, 80, 45};
		for (int minute = 0; minute < 40; minute++)
			campaign.addMeasure(measure(minute % 4 != 0, lengths[minute % 3], 8, minute, 15));
		// This measure is outside hour 8, so it must stay untagged even though it is short and
		// outgoing.
		campaign.addMeasure(measure(true, 20, 9, 0, 15)); // same day, dry hour

		RainFilter filter = new RainFilter(campaign);

		// Days 12, 13, 14 and 15.
		assertEquals(4, filter.numberOfDays());
		assertTrue(filter.lookForRain());
		// outgoing (minute % 4 != 0) and 2.0 m or 8.0 m long (minute % 3 != 2): 20 of the 40
		assertEquals(20, filter.filterMeasures());
		for (Measure m : campaign.getData()) {
			boolean ghost = m.getDay() == 15 && m.getHour() == 8 && m.isOutgoing() && m.getLength() != 45;
			assertEquals(m.toString(), ghost, m.isTagged());
		}
	}

	@Test
	public void rainNeedsAVolumeAboveTheFenceAndAboveThirty() {
		// quartiles 1 and 1, fence 1: 30 is an outlier but not above the floor, 31 is both
		assertFalse(new RainFilter(campaignWithVolumesAtEight(1, 1, 1, 30)).lookForRain());
		assertTrue(new RainFilter(campaignWithVolumesAtEight(1, 1, 1, 31)).lookForRain());
		// quartiles 31 and 40, fence 53.5: every volume is above 30, none above the fence
		assertFalse(new RainFilter(campaignWithVolumesAtEight(31, 31, 40, 40)).lookForRain());
	}

	@Test
	public void statsLiteQuartilesAndSpread() {
		// The values sum to 40, so the mean is 5. The squared deviations sum to 32, and 32/8 = 4
		// gives a standard deviation of 2.
		List<Integer> eight = new ArrayList<>(List.of(9, 2, 7, 4, 5, 4, 5, 4));
		StatsLite stats = new StatsLite(eight);
		assertEquals(Integer.valueOf(4), stats.getPercentile(Percentile.IQ1));
		assertEquals(Integer.valueOf(5), stats.getPercentile(Percentile.IQ3));
		assertEquals(Integer.valueOf(5), stats.getPercentile(Percentile.MEDIAN));
		assertEquals(5.0, stats.getMean(), 1e-9);
		assertEquals(2.0, stats.getStd(), 1e-9);
		// Sorting for percentiles leaves the caller's list in its original order.
		assertEquals(Integer.valueOf(9), eight.get(0));

		StatsLite three = new StatsLite(List.of(3, 1, 2));
		assertEquals(Integer.valueOf(1), three.getPercentile(Percentile.IQ1));
		assertEquals(Integer.valueOf(3), three.getPercentile(Percentile.IQ3));

		// An empty list gives 0 rather than failing.
		assertEquals(Integer.valueOf(0), new StatsLite(List.of()).getPercentile(Percentile.IQ3));
	}
}
