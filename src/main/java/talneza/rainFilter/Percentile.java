package talneza.rainFilter;

/**
 * Selects which quartile StatsLite.getPercentile returns; RainFilter uses IQ1 and IQ3 for its
 * upper fence.
 */
enum Percentile {
	IQ1, // first interquartile.
	IQ3, // 3rd interquartile.
	MEDIAN // This is the median value, also coincident with the second interquartile.
}
