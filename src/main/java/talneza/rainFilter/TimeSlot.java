/*
 * Pairs a list of measures with the hour-of-day number the caller gives, returning both unchanged.
 */
package talneza.rainFilter;

import java.util.List;

class TimeSlot {
    private final List<AbstractMeasure> timeSlot;
    private final int hourOfDay;

    TimeSlot(List<AbstractMeasure> l, int hourOfDay) {
        this.timeSlot = l;
        this.hourOfDay = hourOfDay;
    }

    public List<AbstractMeasure> getMeasures() {
        return timeSlot;
    }

    public int getSlot() {
        return this.hourOfDay;
    }

}
