/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch timestamps held as decimal strings, in
 * milliseconds (13 digits) or in seconds (10 digits). Each method builds its own SimpleDateFormat
 * in the default time zone, so no formatter state is shared between calls.
 */
package com.sdk.douyou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*时间转换工具*/
public class TimeUtil {

    /*将时间转换为时间戳*/
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    /*将时间戳转换为时间*/
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /*将时间转换为时间戳*/
    public static String dateToStampTen(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        // Integer division drops the milliseconds, so the result is whole seconds.
        long ts = date.getTime() / 1000;
        res = String.valueOf(ts);
        return res;
    }

    /*将时间戳转换为时间*/
    public static String stampToDateTen(String s) {
        String res;
        // Appending three zeros turns seconds into milliseconds, e.g. "1600000000" becomes
        // "1600000000000".
        s+= "000";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String time13ToDateTen(String stampTime) {

        // Values of ten characters or fewer are taken to be in seconds already and are returned
        // unchanged.
        if (stampTime.length() <= 10) {
            return stampTime;
        }

        Date date = new Date(Long.parseLong(stampTime));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = format.format(date);
        // Formatting and parsing again cuts off the milliseconds, e.g. "1600000000123" gives
        // "1600000000"; a parse failure gives "0".
        try {
            long l = format.parse(strTime).getTime();
            stampTime = String.valueOf(l/1000);
        } catch (Exception e) {
            e.printStackTrace();
            stampTime = "0";
        }

        return stampTime;
    }
    /*截取时间戳的前10位*/
    public static long timestampConvent(long timestamp) {

        String times=timestamp+"";
        // The timestamp needs at least ten digits, or substring throws; 1600000000123 becomes
        // 1600000000.
        String result=times.substring(0,10);
        return Long.parseLong(result);
    }
}
