/*
 * Computes the mean, the population standard deviation and three order statistics of a list of
 * integers, each worked out on first request and cached in a field. The list is held by reference,
 * so changes made to it after a value is cached are not seen. The deviation reuses the cached
 * mean, and one sorting pass fills all three order statistics.
 */
package talneza.rainFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StatsLite {

    private List<Integer> data;
    private Double mean = null;
    private Double std = null;
    private Integer median = null;
    private Integer percentile25 = null;
    private Integer percentile75 = null;

    StatsLite(List<Integer> l) {
        data = l;
    }

    public Double getMean() {
        // Null marks a value not yet computed; an empty list leaves the sum at 0.0 and skips the
        // division, so the result is 0.0.
        if (mean == null) {
            this.mean = new Double(0.0);
            for (Integer integer : data) {
                mean += (double) integer;
            }
            if (data.size() != 0) {
                mean = mean / data.size();
            }
        }
        return mean;
    }

    public Double getStd() {
        if (std == null) {
            if (mean == null) {
                getMean();
            }
            std = new Double(0.0);
            for (Integer integer : data) {
                std += Math.pow(integer.doubleValue() - mean, 2.0);
            }
            if (data.size() != 0) {
                // Dividing by n rather than n − 1 gives the population deviation; for 1, 2, 3 the
                // squares sum to 2, giving sqrt(2/3) ≈ 0.816.
                std = std / data.size();
            }
            std = Math.sqrt(std);
        }
        return std;
    }

    public Integer getPercentile(Percentile n) {
        // All three statistics are set together, so a null median means none of them is computed
        // yet.
        if (median == null) {
            findPercentiles();
        }
        Integer percentile = null;
        switch (n) {
            case MEDIAN:
                percentile = median;
                break;
            case IQ1:
                percentile = percentile25;
                break;
            case IQ3:
                percentile = percentile75;
                break;
        }
        return percentile;
    }

    private void findPercentiles() {
        int n = data.size();
        if (n == 0) {
            median = 0;
            percentile25 = 0;
            percentile75 = 0;
        } else {
            // Sorting a copy leaves the caller's list in its own order.
            List<Integer> auxiliarList = new ArrayList<>(data);
            Collections.sort(auxiliarList);

            int position = 0;
            if (auxiliarList.size() > 3) {
                // For [1,2,3,4] this index is floor(1) − 1 = 0, giving 1; below, the 75th index is
                // ceil(3) − 1 = 2, giving 3, and the median index 4/2 = 2 gives the upper middle
                // value 3.
                position = (int) Math.floor(auxiliarList.size() * 0.25) - 1;
            }
            percentile25 = auxiliarList.get(position);

            if (auxiliarList.size() <= 3) {
                position = auxiliarList.size() - 1;
            } else {
                position = (int) Math.ceil(auxiliarList.size() * 0.75) - 1;
            }
            percentile75 = auxiliarList.get(position);

            position = auxiliarList.size() / 2;
            median = auxiliarList.get(position);
        }

    }


}
