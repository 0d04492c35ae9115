/*
 * Builds ISF text with IsfText, passes it through FilterISF, and reads the result back with ISF.
 * The tests check that the ghosts of the rainy day are dropped, that dry text keeps every measure,
 * and that rain is told apart from dry text.
 */
package talneza.rainFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterISFTest {

	/**
	 * Steps through the text 16 characters at a time and counts lines whose characters 2 and 3
	 * equal lengthField; IsfText writes length 20 as "14".
	 */
	private static int linesOfLength(String isf, String lengthField) {
		int count = 0;
		for (int i = 0; i < isf.length(); i += 16)
			if (isf.startsWith(lengthField, i + 2))
				count++;
		return count;
	}

	@Test
	public void rainFilterRemovesTheGhostsOfTheRainyDay() {
		String isf = new IsfText().rainyCampaign("A1")
				.header("A1", 2026, 1, 7).measure(50, 20, 9, 0, "91", 7).measure(50, 45, 9, 1, "91", 7).footer("91", 7)
				.toString();

		// The A1 campaign has 55 measures, 28 of them ghosts, and the 2026 campaign has 2 more.
		String filtered = FilterISF.rainFilterISF(isf);

		ISF result = new ISF(filtered);
		assertEquals(2, result.getNumberOfCampaign());
		// 55 - 28 = 27 measures remain for A1, plus the 2 of the 2026 campaign.
		assertEquals(27 + 2, result.getALlMeasures().size());
		// The 9 short measures of the dry days, the 2 incoming of the rainy one and the one of 2026.
		assertEquals(9 + 2 + 1, linesOfLength(filtered, "14"));
		assertEquals(0, result.getNumberIncorrectLine());
	}

	@Test
	public void rainFilterKeepsEveryMeasureOfADryText() {
		String isf = new IsfText().dryDays("A1").footer("94", 6).toString();

		ISF result = new ISF(FilterISF.rainFilterISF(isf));

		// Three dry days of five measures each give 15, and three of each day's five are short,
		// giving 9.
		assertEquals(15, result.getALlMeasures().size());
		assertEquals(9, linesOfLength(result.toString(), "14"));
	}

	@Test
	public void lookForRainTellsARainyTextFromADryOne() {
		assertTrue(FilterISF.lookForRain(new IsfText().rainyCampaign("A1").toString()));
		assertFalse(FilterISF.lookForRain(new IsfText().dryDays("A1").footer("94", 6).toString()));
	}
}
