/*
 * Per-measure view that RainFilter reads for grouping and filtering, plus its rain tag.
 */
package talneza.rainFilter;

import java.util.Date;

public interface AbstractMeasure {
	short getSpeed();
	short getLength();
	boolean isOutgoing();
	Date getDate();
	void setRainTag(boolean isTagged);
	boolean isTagged();

}
