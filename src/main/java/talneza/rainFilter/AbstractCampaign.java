/*
 * Source of the measures that RainFilter groups by day and hour.
 */
package talneza.rainFilter;

import java.util.List;

public interface AbstractCampaign {
	public List<? extends AbstractMeasure> getAbstractMeasures();
}
