/*
 * Counts the measures of one time slot per day. Every date in the given set starts at zero, and
 * the constructor then adds one for each measure whose day matches.
 */
package talneza.rainFilter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class Volumes {
    private Map<ShortDate, Integer> volumes = new HashMap<>();
    private TimeSlot timeSlot;
    private Set<ShortDate> dates;

    public Volumes(TimeSlot timeSlot, Set<ShortDate> dates) {
        this.timeSlot = timeSlot;
        this.dates = dates;
        for (ShortDate date : this.dates) {
            volumes.put(date, new Integer(0));
        }

        fillVolumes();
    }

    public Map<ShortDate, Integer> getVolumes() {
        return volumes;
    }

    private void fillVolumes() {
        Calendar cal = Calendar.getInstance();
        // One mutable date is reused as the lookup key; put on an existing key keeps the stored
        // key, so the map's keys are not changed.
        ShortDate date = new ShortDate();
        for (AbstractMeasure m : timeSlot.getMeasures()) {
            cal.setTime(m.getDate());
            date.setDate(cal);
            // The count is unboxed before it is incremented, so each measure's day must already be
            // one of the given dates.
            Integer volume = volumes.get(date);
            volumes.put(date, new Integer(volume + 1));
        }
    }
}
