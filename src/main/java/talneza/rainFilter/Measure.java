/*
 * Holds one decoded measure: unsigned speed and length bytes, direction, the raw date fields and a
 * Date built from them, plus a corruption flag set once in the constructor and a rain tag.
 * compareTo orders measures by that Date, which ISF relies on when sorting. The rain tag is a
 * single flag reached through both setRainFilter/isRainGhost and setRainTag/isTagged.
 */
package talneza.rainFilter;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is the representation of an ISF Measure.
 * Contains whatever concerns a speed measure (time, type, velocity and length).
 */
public class Measure implements Comparable<Measure>, AbstractMeasure {
	/**
	 * speed, stored as an unsigned byte
	 */
	private byte speed;
	/**
	 * vehicle length in decimeters, stored as an unsigned byte
	 */
	private byte length;
	private boolean outgoing;

	/**
	 * Equal to year, month (number of the month), day, heure, minute, second, hundredth of second with Calendar. 
	 * The purpose of this field is to facilitate the handling of date. 
	 */
	private Date date;
	/**
	 * Raw fields are kept beside date, so an out-of-range value such as hour 24 survives here
	 * while Calendar's default leniency rolls it over in date.
	 */
	private byte hunderdthOfSecond;
	private byte second;
	private byte minute;
	private byte hour;
	private byte day;
	private byte month;
	private short year;

	private boolean isCorrupt;
	private boolean rainFilter;

	public Measure(byte speed_b, byte length_b, boolean outgoing_b,
			byte hundredth_b, byte second_b, byte minutes_b, byte hours_b,
			byte day_b, byte month_b, short year_b) {
		this.speed = speed_b;
		this.length = length_b;
		this.outgoing = outgoing_b;

		Calendar timeTmp = Calendar.getInstance();
		//month-1 because month begins at 0 in Java!!
		timeTmp.set(year_b, month_b-1, day_b, hours_b, minutes_b, second_b);

		// Calendar.getInstance carries the current milliseconds, which set does not touch; they
		// are removed and replaced by the hundredths, so 37 adds 370 ms.
		this.date = new Date(timeTmp.getTimeInMillis() - timeTmp.getTimeInMillis()%1000 + hundredth_b*10);

		this.hunderdthOfSecond = hundredth_b;
		this.second = second_b;
		this.minute = minutes_b;
		this.hour = hours_b;
		this.day = day_b;
		this.month = month_b;
		this.year = year_b;
		// A measure is corrupt when speed, length and the whole time are zero, when day or month
		// is zero, or when any field leaves its range, such as minute 60 or month 13.
		isCorrupt = (speed_b == 0 && length_b == 0 && hundredth_b == 0 && second_b == 0 && minutes_b == 0 && hours_b == 0);
		isCorrupt = (isCorrupt || (day_b == 0 || month_b == 0));
		if(!between(hundredth_b, 0, 99) || !between(second_b, 0, 59) || !between(minutes_b, 0, 59) || !between(hours_b, 0, 23)
				|| !between(day_b, 1, 31) || !between(month_b, 1, 12))
			isCorrupt = true;
		
		if(isCorrupt)
			System.out.println("->Corrupt");
	}
	
	
	@Override
	public short getSpeed() {
		return Util.getUnsignedByteValue(speed);
	}

	@Override
	public short getLength() {
		return Util.getUnsignedByteValue(length);
	}

	public void setLength(byte length)
	{
		this.length = length;
	}

	@Override
	public boolean isOutgoing() {
		return outgoing;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public void setIsCorrupt(boolean isCorrupt) {
		this.isCorrupt = isCorrupt;
	}

	public boolean isCorrupt()
	{
		return isCorrupt; 
	}

	public void setRainFilter(boolean rainFilter) {
		this.rainFilter = rainFilter;
	}
	
	public boolean isRainGhost() {
		return rainFilter;
	}

	public byte getHunderdthOfSecond() {
		return hunderdthOfSecond;
	}

	public byte getSecond() {
		return second;
	}

	public byte getMinute() {
		return minute;
	}

	public byte getHour() {
		return hour;
	}

	public byte getDay() {
		return day;
	}

	public byte getMonth() {
		return month;
	}

	public short getYear() {
		return year;
	}
	
	/**
	 * LocalDateTime.of throws DateTimeException for fields the constructor only flags as corrupt,
	 * such as month 0; seconds and hundredths are dropped.
	 */
	public LocalDateTime getDateTime(){
		return LocalDateTime.of(year, month, day, hour, minute);
	}
	
	@Override
	public int compareTo(Measure m) {			
		return this.date.compareTo(m.date);
	}
	
	public boolean isBefore(Measure m) {
		return this.getDate().before(m.getDate());
	}

	@Override
	public String toString(){
		// Fields are printed unpadded: speed 60, length 42, outgoing, at 10:05:30.12 on 25/6/2020
		// gives "true 60km/h, 42dm, -> 10h5:30,12 – 25/6/2020".
		StringBuffer resultString = new StringBuffer();
		resultString.append(isOutgoing());
		resultString.append(" ");
		resultString.append(getSpeed());
		resultString.append("km/h, ");
		resultString.append(getLength());
		resultString.append("dm, ->");
		resultString.append(" ");
		resultString.append(hour);
		resultString.append("h");
		resultString.append(minute);
		resultString.append(":");
		resultString.append(second);
		resultString.append(",");
		resultString.append(hunderdthOfSecond);	
		resultString.append(" \u2013 ");
		resultString.append(day);
		resultString.append("/");
		resultString.append(month);
		resultString.append("/");
		resultString.append(year);
		return resultString.toString();
	}

	@Override
	public boolean isTagged() {
		return rainFilter;
	}

	@Override
	public void setRainTag(boolean isTagged) {
		rainFilter = isTagged;
	}

	/**
	 * Both bounds are inclusive.
	 */
	private boolean between(int x, int min, int max) {
		return min <= x && x <= max;
	}
}
