/*
 * Detects rain per hour of day across a campaign's days and tags the affected measures. The
 * constructor collects the distinct days and 24 hourly buckets from the campaign. lookForRain tags
 * each day-hour whose volume is an outlier. filterMeasures needs those tags, so it must follow
 * lookForRain, and it marks the matching measures.
 */
package talneza.rainFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RainFilter {
	private List<TimeSlot> timeSlots;
	/**
	 * Keeps days in insertion order; equality by year, month and day removes duplicates.
	 */
	private Set<ShortDate> datesSet;
	private boolean rainFlag;
	private AbstractCampaign campaign;

	private void instanciate() {
		timeSlots = new ArrayList<TimeSlot>();
		datesSet = new LinkedHashSet<ShortDate>();
	}

	private void fillDates() {
		Calendar calendar = Calendar.getInstance();
		for(AbstractMeasure m : campaign.getAbstractMeasures()) {
			calendar.setTime(m.getDate());
			ShortDate d = new ShortDate();
			d.setDate(calendar);
			datesSet.add(d);
		}
	}

	private void fillTimeSlots() {
		Calendar calendar = Calendar.getInstance();
		List<List<AbstractMeasure>> lm = new ArrayList<List<AbstractMeasure>>();
		/**
		 * 24 time slots, one per hour of the day.
		 */
		for(int i=0 ; i<24 ; ++i)
			lm.add(new ArrayList<AbstractMeasure> ());

		for(AbstractMeasure m : campaign.getAbstractMeasures()) {
			calendar.setTime(m.getDate());
			// HOUR_OF_DAY is 0-23 in the default time zone, so every measure lands in one of the
			// 24 lists.
			lm.get(calendar.get(Calendar.HOUR_OF_DAY)).add(m);
		}

		for(int i=0 ; i<24 ; ++i)
			timeSlots.add(new TimeSlot(lm.get(i), i));
	}

	private boolean filterByLength(AbstractMeasure m) {
		// Lengths from 35 to 70 inclusive are never filtered.
		return m.getLength() < 35 || m.getLength() > 70;
	}

	public RainFilter(AbstractCampaign campaign) {
		instanciate();
		rainFlag = false;
		this.campaign = campaign;
		fillDates();
		fillTimeSlots();
	}

	public boolean lookForRain() {
		for(TimeSlot ti : timeSlots) {
			Volumes vol = new Volumes(ti, datesSet);
			Map<ShortDate, Integer> volumes = vol.getVolumes();
			StatsLite stats = new StatsLite(new ArrayList<Integer>(volumes.values()));
			Integer IQ1 = stats.getPercentile(Percentile.IQ1);
			Integer IQ3 = stats.getPercentile(Percentile.IQ3);

			// a day is tagged when its volume is an outlier above the upper fence
			for(ShortDate day : datesSet) {
				Integer volume = volumes.get(day);
				// Example: IQ1 10 and IQ3 20 give a fence of 35, so volume 36 is tagged and 33 is
				// not; a volume of 30 or less never is.
				if(volume > IQ3 + 1.5*(IQ3-IQ1) && volume > 30) {
					rainFlag = true;
					day.addRainTag(ti.getSlot());
				}
			}
		}
		return rainFlag;
	}

	public int filterMeasures() {
		Calendar calendar = Calendar.getInstance();
		ShortDate measureDate = new ShortDate();
		int nbRainMeasures = 0;
		for(AbstractMeasure m : campaign.getAbstractMeasures()) {
			calendar.setTime(m.getDate());
			measureDate.setDate(calendar);
			int slot = calendar.get(Calendar.HOUR_OF_DAY);

			for(ShortDate day : datesSet) {
				if(day.equals(measureDate)) {
					for(Integer hour : day.getRainTags()) {
						if(slot == hour) {
							boolean isFiltered = filterByLength(m) && m.isOutgoing();
							// Only measures in a tagged hour are touched; their tag is overwritten
							// with the result, so an earlier true can become false.
							m.setRainTag(isFiltered);
							if(isFiltered) {
								nbRainMeasures++;
							}
							break;

						}
					}
					break;
				}

			}
		}
		return nbRainMeasures;
	}

	public int numberOfDays() {
		return datesSet.size();
	}
}
