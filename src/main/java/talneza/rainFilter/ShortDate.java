/*
 * A calendar day (year, 0-based month and day) that carries the hours flagged as rain on it.
 * Equality and hash use only the date, so a fresh ShortDate set from a measure matches the stored
 * one in RainFilter's set and loops.
 */
package talneza.rainFilter;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

class ShortDate {
	private Set<Integer> rainTags;
	private int year;
	private int month;
	private int day;

	private void instanciate() {
		rainTags = new HashSet<Integer> ();
		// -1 marks a date not yet set.
		this.year = -1;
		this.month = -1;
		this.day = -1;
	}
	
	public ShortDate() {
		instanciate();
	}

	public void setDate(Calendar calendar) {
		this.year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, unlike Measure's month.
		this.month = calendar.get(Calendar.MONTH);
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public void setDate(ShortDate d) {
		this.year = d.year;
		this.month = d.month;
		this.day = d.day;
	}
	
	public void addRainTag(int hour)  {
		rainTags.add(new Integer(hour));
	}
	
	public Set<Integer> getRainTags() {
		return rainTags;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
	      
		if(!(o instanceof ShortDate)) {
			return false;
		}

		ShortDate sd = (ShortDate) o;
	      
		return this.year == sd.year
			&& this.month == sd.month
			&& this.day == sd.day;
	}
	 
	@Override
	public int hashCode() {
		return Objects.hash(day, year, month);  
	}
}
