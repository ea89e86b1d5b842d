package com.telrelix.util.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Random helpers on one shared generator, and the start of a day in local time.
 */
public class RandomUtil {
	/**
	 * Every helper here draws from this one instance, so anything that changes its state changes
	 * what all callers get.
	 */
	private static final Random RANDOM = new Random();

	public static Random getRandom() {
		return RANDOM;
	}

	/** Midnight, local time, of the day that holds the given time. */
	public static long getDayStart(long time) {
		// Calendar.getInstance uses the JVM's default time zone, so the same instant can give a
		// different midnight on a host in another zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 0 to bound - 1. */
	public static int nextInt(int bound) {
		return RANDOM.nextInt(bound);
	}

	/** min to max - 1; min when the range is empty. */
	public static int nextInt(int min, int max) {
		// The guard keeps Random.nextInt from getting a bound of 0 or less, which it rejects;
		// nextInt(5, 5) and nextInt(5, 3) both give 5.
		return max > min ? min + RANDOM.nextInt(max - min) : min;
	}

	/** min to max, both included. */
	public static int between(int min, int max) {
		// The +1 makes max reachable: between(3, 5) draws nextInt(3, 6), giving 3, 4 or 5.
		return nextInt(min, max + 1);
	}

	/** min to max, both included. */
	public static int randomInt(int min, int max) {
		return between(min, max);
	}

	/** True with the given percent chance. */
	public static boolean chance(int percent) {
		// nextInt(100) gives 0 to 99, so chance(30) is true for 0 to 29; 0 or less is never true
		// and 100 or more always is.
		return RANDOM.nextInt(100) < percent;
	}

	/** True with the given percent chance. */
	public static boolean roll(int percent) {
		return chance(percent);
	}

	/** One random element. */
	public static Object pick(List list) {
		// An empty list makes nextInt(0) throw.
		return list.get(RANDOM.nextInt(list.size()));
	}

	/** Up to count distinct random elements, in random order, in a new list. */
	public static List pick(List list, int count) {
		// The caller's list is copied, so it is never reordered.
		List copy = new ArrayList(list);
		Collections.shuffle(copy, RANDOM);
		return new ArrayList(copy.subList(0, Math.min(count, copy.size())));
	}

	/** The smallest value; 0 for an empty list. */
	public static int min(List<Integer> list) {
		return list.isEmpty() ? 0 : Collections.min(list);
	}

	/**
	 * An index from from to to - 1, each drawn with the odds of its weight; an index of weight 0 is
	 * never drawn. Gives fallback when the weights add up to 0.
	 */
	public static int weightedPick(byte[] weights, int from, int to, int fallback) {
		int total = 0;
		for (int i = from; i < to; i++) {
			total += weights[i];
		}
		// Weights {2, 0, 3}: total 5 and r is 0 to 4; r of 0 or 1 goes below zero at index 0, and
		// 2 to 4 at index 2. With a total of 0, r stays 0, never goes below zero, and the loop
		// falls through.
		int r = total > 0 ? RANDOM.nextInt(total) : 0;
		for (int i = from; i < to; i++) {
			r -= weights[i];
			if (r < 0) {
				return i;
			}
		}
		return fallback;
	}
}
