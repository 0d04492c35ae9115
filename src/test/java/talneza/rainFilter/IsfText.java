package talneza.rainFilter;

/**
 * Builds ISF text line by line for the tests: a 24-line 00FE header, 16-character measure lines
 * and a 00FF footer.
 */
final class IsfText {
	private final StringBuilder text = new StringBuilder();

	/** Campaign of product B0 (TMS-SA) starting at midnight of the day, battery C8. */
	IsfText header(String site, int year, int day, int month) {
		text.append(String.format("00FEB0000000%02d%02d", day, month));
		text.append(String.format("C80000000000%04d", year));
		for (int i = 2; i < 10; i++)
			text.append("0000000000000000");
		for (int i = 0; i < 32; i++)
			text.append(i < site.length() ? String.format("%02X", (int) site.charAt(i)) : "00");
		for (int i = 14; i < 24; i++)
			text.append("0000000000000000");
		return this;
	}

	/** One measure line; dayCode is the day as written, such as "95" for outgoing day 15. */
	IsfText measure(int speed, int length, int hour, int minute, String dayCode, int month) {
		text.append(String.format("%02X%02X0000%02d%02d%s%02d", speed, length, minute, hour, dayCode, month));
		return this;
	}

	IsfText line(String line) {
		text.append(line);
		return this;
	}

	/** Footer at 23:59:59 of the day, battery C8. */
	IsfText footer(String dayCode, int month) {
		text.append(String.format("00FFC8595923%s%02d", dayCode, month));
		return this;
	}

	/**
	 * A June 2025 campaign: on each of days 12 to 14, five outgoing measures between 08:00 and
	 * 08:04, three of them short (2.0 m); on day 15, when it rains, 28 short outgoing ghosts, 2 short
	 * incoming and 10 regular outgoing measures between 08:00 and 08:39. 55 measures, 28 ghosts.
	 */
	IsfText rainyCampaign(String site) {
		dryDays(site);
		for (int minute = 0; minute < 40; minute++) {
			if (minute < 28)
				measure(60, 20, 8, minute, "95", 6);
			else if (minute < 30)
				measure(60, 20, 8, minute, "15", 6);
			else
				measure(60, 45, 8, minute, "95", 6);
		}
		return footer("95", 6);
	}

	/** Days 12 to 14 of the rainy campaign alone, with no footer. */
	IsfText dryDays(String site) {
		header(site, 2025, 12, 6);
		for (int day = 12; day <= 14; day++)
			for (int minute = 0; minute < 5; minute++)
				measure(60, minute < 3 ? 20 : 45, 8, minute, "9" + (day - 10), 6);
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
