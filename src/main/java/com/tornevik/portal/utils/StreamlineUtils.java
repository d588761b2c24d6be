/*
 * Formats times and dates for the UI, builds styled SpannableStrings for labels, and holds a few
 * small helpers for animation, angle math and character counting. Date input arrives either as
 * "yyyy-MM-dd" text or as Unix seconds in a string or long, which getTime and similar methods
 * format. The news-date formatters first use getTime or getTodayOrYesterday to normalise the
 * input, then cut out the month and day by fixed position and add a three-letter month name from
 * dataStr. Formatting uses the device's default time zone, except the notice methods, which fix
 * GMT+8.
 */
package com.tornevik.portal.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.daldenix.utils.LibStrUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StreamlineUtils {
    /**
     * @param formatDate
     * @param isDetails true 详情界面使用
     * @return
     */
    public static SpannableString formatBigNewsTime(String formatDate, boolean isDetails) {
        String bigDate;  //两位数字的日期
        String bigMouth; //英文的Mouth
        SpannableString msp;
        // In detail mode the input is Unix seconds and is first turned into "yyyy-MM-dd";
        // otherwise it must already be in that form, since the month and day are taken from fixed
        // positions 5–7 and 8 onward.
        if (isDetails) {
            formatDate = getTime(formatDate);
        }
        bigMouth = formatDate.substring(5, 7);  //获取月
        bigDate = formatDate.substring(8, formatDate.length());  //获取日
        String text1 = dataStr(Integer.parseInt(bigMouth));
        // Detail mode drops the leading bullet and puts the month on a second, smaller line, for
        // example "07\nMar"; list mode gives "07•Mar" on one line.
        msp = isDetails ? formatBigNuewsTime(bigDate, text1.substring(1, text1.length())) :
                new SpannableString(bigDate + dataStr(Integer.parseInt(bigMouth)));
        return msp;
    }

    /**
     * 将"yyyy-MM-dd"格式的日期转为"今日"等或"日•月"格式
     *
     * @return
     */
    public static String formatBigNewsListTime(String resultTime) {
        String bigResultTime;
        String bigDate;
        String bigMouth;
        bigResultTime = getTodayOrYesterday(resultTime);
        // The relative labels are two characters long, so only a full date reaches the substring
        // step; for example a date two days back becomes day plus "•" plus the month name, and
        // today's date stays "今日".
        if (bigResultTime.length() >= 3) {
            bigMouth = bigResultTime.substring(5, 7);  //查到月

            bigDate = bigResultTime.substring(8, bigResultTime.length());  //查到日
            bigResultTime = bigDate + dataStr(Integer.parseInt(bigMouth));
        }
        return bigResultTime;
    }

    /**
     * Returns a bullet followed by the English month abbreviation; a month outside 1–12 returns
     * null.
     */
    private static String dataStr(int mouth) {
        String dateStr = null;
        switch (mouth) {
            case 1:
                dateStr = "•Jan";
                break;
            case 2:
                dateStr = "•Feb";
                break;
            case 3:
                dateStr = "•Mar";
                break;
            case 4:
                dateStr = "•Apr";
                break;
            case 5:
                dateStr = "•May";
                break;
            case 6:
                dateStr = "•Jun";
                break;
            case 7:
                dateStr = "•Jul";
                break;
            case 8:
                dateStr = "•Aug";
                break;
            case 9:
                dateStr = "•Sep";
                break;
            case 10:
                dateStr = "•Oct";
                break;
            case 11:
                dateStr = "•Nov";
                break;
            case 12:
                dateStr = "•Dec";
                break;
        }
        return dateStr;
    }


    //实现将yyyy-MM-dd格式的日期转换为long类型时间戳
    public static long dateToUnixTimestamp(String data) {
        long timestamp1 = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Parsed at midnight in the default time zone; a parse failure is printed and 0 is
            // returned.
            timestamp1 = sdf.parse(data).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp1;
    }

    //日期变为“今日”、“昨日”或“明日”（若都不是，则原样输出；解析失败返回null）
    public static String getTodayOrYesterday(String date) {
        String result = null;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = myFmt2.parse(date);
            Date now = new Date();
            String c = myFmt2.format(now);
            // Formatting and parsing now again cuts it to midnight, so both dates are compared day
            // to day.
            now = myFmt2.parse(c);
            long l = date2.getTime();
            long l2 = now.getTime();
            // The millisecond difference is divided by one day and truncated toward zero; for
            // example yesterday gives -1 and so "昨日".
            int days = (int) ((l - l2) / (1000 * 60 * 60 * 24));
            if (days == 0) {
                result = "今日";
            } else if (days == -1) {
                result = "昨日";
            } else if (days == 1) {
                result = "明日";
            } else {
                result = date;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * @param time
     * @return
     */
    public static SpannableString formatReadTime(long time) {
        // time is in seconds; for example 3725 gives h = 1, m = 2, s = 5 and the text "本文被阅读了 1 H
        // 2 M 5 S".
        long h = time / 3600;
        long m = (time - h * 3600) / 60;
        long s = time - h * 3600 - m * 60;
        String result = "";
        if (h > 0) {
            result = "本文被阅读了 " + h + " H " + m + " M " + s + " S";
        } else {
            result = "本文被阅读了 " + m + " M " + s + " S";
        }
        SpannableString msp = new SpannableString(result);
        // The prefix "本文被阅读了 " takes 7 characters and the hour digits start at index 7; after them
        // come one space and then "H", so "H" sits at 8 plus the number of hour digits.
        int position = 8;
        int length = String.valueOf(h).length();
        int start_H = position + length;
        int end_H = start_H + 1;
        if (h > 0) {
            msp.setSpan(new AbsoluteSizeSpan(8, true), start_H, end_H, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // With an hour part, "M" comes after " H " and the minute digits, which is 3 plus the
        // minute length past "H" (index 13 in the 3725 example); without one, it sits at 8 plus
        // the minute length.
        int start_M = h > 0 ? start_H + String.valueOf(m).length() + 3 : position + String.valueOf(m).length();
        int end_M = start_M + 1;
        msp.setSpan(new AbsoluteSizeSpan(8, true), start_M, end_M, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "S" is always the last character, so its span needs no counting.
        int start_S = result.length() - 1;
        int end_S = start_S + 1;
        msp.setSpan(new AbsoluteSizeSpan(8, true), start_S, end_S, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    public static SpannableString formatPsersonCenter(String count, String title) {
        String result = "";
        result = count + "\n" + title;
        SpannableString msp = new SpannableString(result);
        // Everything after count and the newline, that is the title, is drawn at 10sp in light
        // grey; count keeps the view's own style.
        msp.setSpan(new AbsoluteSizeSpan(10, true), count.length() + 1, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#bbbbbb")), count.length() + 1, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    public static SpannableString formatComment(String name, String content) {
        String result = "";
        result = "回复 " + name + ": " + content;
        SpannableString msp = new SpannableString(result);
        // Colours the "回复 name: " prefix; the span ends where content begins, so only the reply
        // text stays uncoloured.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6037")), 0,
                result.length() - content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    private static SpannableString formatBigNuewsTime(String bigDate, String bigMouth) {
        String bigNewsTime = "";
        bigNewsTime = bigDate + "\n" + bigMouth;
        SpannableString msp = new SpannableString(bigNewsTime);
        // The month part after the newline is set to 14sp and the day keeps the view's text size.
        msp.setSpan(new AbsoluteSizeSpan(14, true), bigDate.length() + 1, bigNewsTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * @param time
     * @return
     */
    public static String formatAMPM(long time) {
        Calendar mCalendar;
        int mHour;
        int mMin;
        int AP_PM;//上下午标识
        mCalendar = Calendar.getInstance();
        // time is in seconds; for example 13:05 local time gives "1:05\n PM".
        mCalendar.setTimeInMillis(time * 1000);
        // HOUR runs from 0 to 11, so hour 0 is shown as 12.
        mHour = mCalendar.get(Calendar.HOUR);
        if (mHour == 0) {
            mHour = 12;
        }
        mMin = mCalendar.get(Calendar.MINUTE);
        AP_PM = mCalendar.get(Calendar.AM_PM);
        String minute;
        if (mMin < 10) {
            minute = "0" + mMin;
        } else {
            minute = String.valueOf(mMin);
        }
        String formaTime = "";
        if (AP_PM == 0) {
            formaTime = mHour + ":" + minute + "\n" + " AM";
        } else {
            formaTime = mHour + ":" + minute + "\n" + " PM";
        }
        return formaTime;
    }

    public static String getTime(String user_time) {
        String times;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.parseLong(user_time);
        // Input is Unix seconds, formatted in the default time zone.
        times = sdr.format(new Date(lcc_time * 1000));
        return times;
    }

    public static String getSlashTime(String user_time) {
        String times;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd");
        // The input is parsed as an int, so a value beyond Integer.MAX_VALUE throws
        // NumberFormatException.
        long lcc_time = Integer.parseInt(user_time);
        times = sdr.format(new Date(lcc_time * 1000));
        return times;
    }

    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

// 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    public static void floatAnim(View loading) {
        ObjectAnimator translationYAnim =
                ObjectAnimator.ofFloat(loading, "translationY", -12f, 12f, -12f);
        translationYAnim.setDuration(1000);
        translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationYAnim.start();
    }

    // 播放时长
    public static String formatTime(long time) {
        String result;
        // Seconds become a minutes-and-seconds text with ' and " marks; for example 125 gives "2 '
        // 5 \" " and 45 gives "45 \"".
        if (time < 60) {
            result = time + " \"";
        } else if (time == 60) {
            result = "1 '";
        } else if (time > 60) {
            long m = time / 60;
            long s = time % 60;
            result = m + " ' " + s + " \" ";
        } else {
            result = "";
        }
        return result;
    }

    public static String formatNoticeTime(long time) {
        String result;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Pinned to GMT+8 so the date matches the weekday and time that StringData adds, for
        // example "（周三）下午3:07".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        result = sdf.format(new Date(time * 1000));
        return result + StringData(time);
    }

    public static String StringData(long date) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(date * 1000));
        // setTimeZone keeps the instant, so the weekday, AM/PM and hour below are computed in
        // GMT+8, like the date part in formatNoticeTime.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, mapped to the Chinese weekday
        // character.
        if ("1".equals(mWay)) {
            mWay = "日";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        int AP_PM;//上下午标识
        int mHour;
        int mMin;
        AP_PM = c.get(Calendar.AM_PM);
        // HOUR is on a 12-hour clock from 0 to 11, so 0 is shown as 12 here as well.
        mHour = c.get(Calendar.HOUR);
        if (mHour == 0) {
            mHour = 12;
        }
        mMin = c.get(Calendar.MINUTE);
        StringBuilder result = new StringBuilder("（周" + mWay + "）");
        if (AP_PM == 0) {
            result.append("上午");
        } else {
            result.append("下午");
        }
        result.append(mHour);
        result.append(":");
        if (mMin < 10) {
            result.append("0");
        }
        result.append(mMin);
        return result.toString();
    }

    /**
     * Returns the arccosine in degrees by bisection on [0, 180], where cosine only falls, halving
     * the bracket until it is narrower than 0.00001; for example 0.5 ends near 60. An input of 1,
     * -1 or beyond skips the search and returns 90.
     */
    public static double arccos(double num) {
        double MIN_NUM = 0;
        double MAX_NUM = 180;
        double result = 90;
        if (num < 1 && num > -1) {
            do {
                if (Math.cos(result * Math.PI / 180) >= num) MIN_NUM = result;
                result = (MIN_NUM + MAX_NUM) / 2;
                if (Math.cos(result * Math.PI / 180) <= num) MAX_NUM = result;
                result = (MIN_NUM + MAX_NUM) / 2;
            } while (Math.abs(MIN_NUM - MAX_NUM) > 0.00001);
        }
        return result;
    }
    /**
     * Upper bound on the value returned by characterCount.
     */
    private static final int DEFAULT_COUNT = 150;

    public static int characterCount(String content) {
        StringBuilder builder = new StringBuilder();
        // Matches one character from U+0391 to U+FFE5, a range that covers Greek, CJK and
        // full-width forms but not ASCII.
        String regEx1 = "[\u0391-\uffe5]";
        String temp;
        if (!LibStrUtil.isEmpty(content)) {
            for (int i = 0; i < content.length(); i++) {
                temp = content.substring(i, i + 1);
                if (temp.matches(regEx1))
                    builder.append(temp);
            }
        }
        // For example "ab中文" counts 2; a text with more than 150 matching characters returns 150.
        return builder.length() < DEFAULT_COUNT ? builder.length() : DEFAULT_COUNT;
    }

}
