/*
 * Stand-in for the Telrelix carrier-billing SDK (PaymentSdkV2): the shared spending-limit state that
 * PaymentLimitBiz fills in and reads.
 */
package com.telrelix.PaymentSdkV2.constants;

public class Constants {
	/** Today's date as "yyyy-MM-dd" (from the limits server, else the device). */
	public static String DATATIME = "";
	public static int curchargeprice;
	public static int curToday;
	public static int curMonth;
	public static int curNumber;
	public static int curLogNumber;
	public static int curLogTodayprice;
	public static int curLogMonthprice;
	public static int curLogToday;
	public static int curLogMonth;
	public static int todayPrice;
	public static int todaynumber;
}
