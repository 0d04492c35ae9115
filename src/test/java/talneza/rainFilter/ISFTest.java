/*
 * Parses ISF text into campaigns, sites and measures, and checks what is read from header and
 * footer lines and which bad lines are counted. It also checks that a campaign prints back to its
 * own text and that ISF built from a list of measures writes one campaign per year. The written
 * text is read again, including the day codes that carry the outgoing flag.
 */
package talneza.rainFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ISFTest {

	/**
	 * Measure with speed 60 and length 45 at the given time and date.
	 */
	private static Measure measure(boolean outgoing, int hour, int minute, int day, int month, int year) {
		return new Measure((byte) 60, (byte) 45, outgoing, (byte) 0, (byte) 0, (byte) minute, (byte) hour,
				(byte) day, (byte) month, (short) year);
	}

	@Test
	public void readsCampaignsSitesMeasuresHeaderAndFooter() {
		// Two campaigns: the rainy A1, then B2 from 7 January 2025, which has two valid lines and
		// two bad ones that are counted as incorrect.
		String isf = new IsfText().rainyCampaign("A1")
				.header("B2", 2025, 1, 7)
				.measure(50, 45, 9, 0, "01", 7)
				.line("3C2D0000XX090107") // malformed: minute not decimal
				.measure(50, 45, 25, 2, "01", 7) // hour out of range
				.measure(50, 45, 9, 3, "01", 7)
				.toString(); // ends with no footer

		ISF read = new ISF(isf);

		assertEquals(2, read.getNumberOfCampaign());
		assertTrue(read.getCampaignsName().containsAll(List.of("A1", "B2")));
		// With true, 27 measures are returned: 28 fewer than the 55 read, the number of ghosts in
		// the rainy campaign.
		assertEquals(55, read.getMeasureForASiteName("A1", false).size());
		assertEquals(27, read.getMeasureForASiteName("A1", true).size());
		assertEquals(2, read.getMeasureForASiteName("B2", false).size());
		assertEquals(2, read.getNumberIncorrectLine());
		assertTrue(read.lookForRain());

		// The footer "00FFC8595923" with day code "95" gives end day 15, outgoing, end hour 23 and
		// battery C8 (200).
		Campaign rainy = read.getCampaignsForASiteName("A1").get(0);
		assertEquals("TMS-SA", rainy.getProductCode());
		assertEquals(2025, rainy.getStartYear());
		assertEquals(12, rainy.getStartDay());
		assertEquals(6, rainy.getStartMonth());
		assertEquals(200, rainy.getBattery());
		assertTrue(rainy.isFinish());
		assertEquals(15, rainy.getEndDay());
		assertTrue(rainy.isOutgoing());
		assertEquals(23, rainy.getEndHour());
		assertEquals(200, rainy.getBatteryVoltage());

		Campaign unended = read.getCampaignsForASiteName("B2").get(0);
		// B2 ends without a footer line, and its end type then reads 0xFD.
		assertEquals((byte) 0xFD, unended.getTypeEnd());

		// A text saved with a line break at its end reads as the same campaigns.
		assertEquals(read.toString(), new ISF(isf + "\r\n").toString());
	}

	@Test
	public void aHeaderRebuiltFromItsFieldsReadsBackTheSame() {
		// A full 24-line header built field by field, so every field has to be rebuilt for the
		// text to match.
		String header = "00FEB03015081206" + "C800000000002025" + "00000000002D0100" + "039900001E000000"
				+ "0".repeat(32) + "0A05010203040600" + "0000000300000064" + "3132333435000000" + "3031303230333034"
				+ "4131" + "0".repeat(60) + "0".repeat(64) + "1020300C18000000" + "0".repeat(16)
				+ "01" + "0".repeat(62);
		String isf = new IsfText().line(header).measure(60, 45, 9, 0, "12", 6).measure(60, 20, 10, 0, "95", 6)
				.footer("95", 6).toString();
		Campaign campaign = new ISF(isf).getCampaigns().get(0);

		// With the stored header list emptied, the campaign's text must still equal the input
		// character for character.
		campaign.setDataHeader(new ArrayList<>());

		assertEquals(isf, campaign.toString());
	}

	@Test
	public void addMeasureReadsALineAsTheParserDoes() {
		Campaign campaign = new Campaign();
		// Measure lines carry no year, so each measure takes its year from the campaign's start
		// year.
		campaign.setStartYear((short) 2025);

		// "3C2D" gives speed 60 and length 45; "1230" gives hundredths 12 and second 30, then
		// minute 45 and hour 08. Day code "95" reads as outgoing day 15 and "31" as incoming day
		// 31, each followed by the month.
		campaign.addMeasure("3C2D12304508" + "95" + "06");
		campaign.addMeasure("3C2D12304508" + "31" + "05");

		Measure outgoing = campaign.getData().get(0);
		assertEquals(60, outgoing.getSpeed());
		assertEquals(45, outgoing.getLength());
		assertTrue(outgoing.isOutgoing());
		assertEquals(15, outgoing.getDay());
		assertEquals(6, outgoing.getMonth());
		assertEquals(8, outgoing.getHour());
		assertEquals(45, outgoing.getMinute());
		assertEquals(30, outgoing.getSecond());
		assertEquals(12, outgoing.getHunderdthOfSecond());
		assertEquals(2025, outgoing.getYear());
		Measure incoming = campaign.getData().get(1);
		assertFalse(incoming.isOutgoing());
		assertEquals(31, incoming.getDay());
	}

	@Test
	public void writesOneCampaignPerYearThatReadsBack() {
		List<Measure> measures = new ArrayList<>();
		measures.add(measure(false, 9, 0, 2, 1, 2025));
		measures.add(measure(true, 10, 0, 30, 12, 2024));
		measures.add(measure(true, 8, 0, 15, 1, 2025));
		measures.add(measure(false, 11, 0, 31, 12, 2024));

		// The measures span two years and are out of order, so ISF writes a 2024 campaign starting
		// 30 December and a 2025 one.
		String isf = new ISF(measures, "C3").toString();

		// The whole text stays aligned on 16-character lines.
		assertEquals(0, isf.length() % 16);
		// The outgoing measure of 15 January at 08:00 is written with day code 95.
		assertTrue(isf.contains("3C2D000000089501"));
		ISF read = new ISF(isf);
		assertEquals(2, read.getNumberOfCampaign());
		assertEquals(List.of("C3"), read.getCampaignsName());
		assertEquals(2024, read.getCampaigns().get(0).getStartYear());
		assertEquals(30, read.getCampaigns().get(0).getStartDay());
		assertEquals(2025, read.getCampaigns().get(1).getStartYear());
		assertEquals(4, read.getMeasures(false).size());
		assertEquals(0, read.getNumberIncorrectLine());
		// Inside the 2025 campaign measures are sorted by time, so 2 January comes before 15
		// January.
		Measure outgoing = read.getCampaigns().get(1).getData().get(1);
		assertTrue(outgoing.isOutgoing());
		assertEquals(15, outgoing.getDay());
	}

	@Test
	public void outgoingDayCodesOfEachDecadeWriteAndReadBack() {
		List<Measure> measures = new ArrayList<>();
		int[] days = {5, 15, 25, 31};
		for (int i = 0; i < days.length; i++)
			measures.add(measure(true, 8, 0, days[i], i + 1, 2025));

		String isf = new ISF(measures, "C3").toString();

		// Days 5, 15, 25 and 31 are written as 85, 95, A5 and B1: the tens digit 0 to 3 becomes 8
		// to B for an outgoing day.
		for (String code : new String[] {"8501", "9502", "A503", "B104"})
			assertTrue(code, isf.contains("3C2D00000008" + code));
		List<Measure> read = new ISF(isf).getMeasures(false);
		for (int i = 0; i < days.length; i++) {
			assertTrue(read.get(i).isOutgoing());
			assertEquals(days[i], read.get(i).getDay());
		}
	}
}
