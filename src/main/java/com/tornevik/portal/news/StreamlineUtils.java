/*
 * Static helpers that turn second-based timestamps and date strings into display text. They also
 * build SpannableStrings whose size and color spans mark parts of labels for read time, profile
 * counts, replies, coupons and event dates. Most numeric time helpers multiply seconds by 1000
 * before formatting, while getCouponTime takes milliseconds. Formatting uses the device's default
 * time zone except in formatNoticeTime and StringData, which use GMT+8. A few non-text helpers sit
 * alongside: an endless floating animation, a bisection arccos in degrees and a capped count of
 * characters in a wide Unicode range.
 */
package com.tornevik.portal.news;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.daldenix.utils.DifStrUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间与文本格式化工具
 */

public class StreamlineUtils {
    //大事件时间 17•Jan 前面是日 后面是月
    public static SpannableString formatBigNewsTime(String time, boolean isDetails) {
        // In details mode the input is a seconds timestamp turned into yyyy-MM-dd first; otherwise
        // it must already be in that form.
        if (isDetails) {
            time = getTime(time);
        }
        // The month is characters 5–6 and the day everything from index 8 on; a month of 01 with
        // day 17 gives 17•Jan in list mode.
        int mouth = Integer.parseInt(time.substring(5, 7));
        String day = time.substring(8, time.length());
        String dataStr = dataStr(mouth);
        if (isDetails) { //详情中日与月分两行显示
            // Drops the leading bullet, so the details form is the day, a line break, then the
            // bare month at 14sp.
            return formatBigNuewsTime(day, dataStr.substring(1, dataStr.length()));
        } else {
            return new SpannableString(day + dataStr);
        }
    }

    public static String formatBigNewsListTime(String time) {
        // Today, yesterday and tomorrow come back as two-character words and are returned
        // untouched; any other day keeps its yyyy-MM-dd text and is reshaped into day plus bullet
        // and month.
        String etTime = getTodayOrYesterday(time);
        //17•Jan 前面是日 后面是月
        if (etTime.length() < 3) {
            return etTime;
        }
        int mouth = Integer.parseInt(etTime.substring(5, 7));
        String day = etTime.substring(8, etTime.length());
        String dataStr = dataStr(mouth);
        return day + dataStr;
    }

    /**
     * Maps 1–12 to a bullet plus English month abbreviation; any other value returns null.
     */
    private static String dataStr(int mouth) {
        String dataStr = null;
        switch (mouth) {
            case 1:
                dataStr = "\u2022Jan";
                break;
            case 2:
                dataStr = "\u2022Feb";
                break;
            case 3:
                dataStr = "\u2022Mar";
                break;
            case 4:
                dataStr = "\u2022Apr";
                break;
            case 5:
                dataStr = "\u2022May";
                break;
            case 6:
                dataStr = "\u2022Jun";
                break;
            case 7:
                dataStr = "\u2022Jul";
                break;
            case 8:
                dataStr = "\u2022Aug";
                break;
            case 9:
                dataStr = "\u2022Sep";
                break;
            case 10:
                dataStr = "\u2022Oct";
                break;
            case 11:
                dataStr = "\u2022Nov";
                break;
            case 12:
                dataStr = "\u2022Dec";
                break;
        }
        return dataStr;
    }

    //判断今天明天昨天
    public static String getTodayOrYesterday(String Date) {
        String strDes = null;
        try {
            // The input and the current time are both parsed at midnight in the default zone, so
            // their difference divides into whole days: 0 is today, -1 yesterday, 1 tomorrow, and
            // any other difference returns the input unchanged. A string that fails to parse
            // returns null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(Date);
            Date now = new Date();
            now = sdf.parse(sdf.format(now));
            long sl = date.getTime();
            long el = now.getTime();
            long ei = (sl - el) / (1000 * 60 * 60 * 24);
            int value = (int) ei;
            if (value == 0) {
                strDes = "今日";
            } else if (value == -1) {
                strDes = "昨日";
            } else if (value == 1) {
                strDes = "明日";
            } else {
                strDes = Date;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDes;
    }

    //本文被阅读了 2 H 5 M 48 S
    public static SpannableString formatReadTime(long second) {
        // Splits seconds into units; 7388 gives 2 H 3 M 8 S, and under an hour the hour part is
        // left out.
        long hour = second / 3600;
        long minute = (second - hour * 3600) / 60;
        long secode = second - hour * 3600 - minute * 60;
        String timeStr;
        if (hour > 0) {
            timeStr = "本文被阅读了 " + hour + " H " + minute + " M " + secode + " S";
        } else {
            timeStr = "本文被阅读了 " + minute + " M " + secode + " S";
        }
        SpannableString msp = new SpannableString(timeStr);
        // The prefix is seven characters, so H sits at 8 plus the hour's digit count, and each
        // unit letter gets an 8sp span. For 7388, H is at 9, M at 9 + 1 + 3 = 13, and S is always
        // the last character.
        int start = String.valueOf(hour).length() + 8;
        if (hour > 0) {
            msp.setSpan(new AbsoluteSizeSpan(8, true), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = String.valueOf(minute).length() + start + 3;
        } else {
            // Without an hour part the minute digits begin at index 7, so M is at 8 plus their
            // count.
            start = String.valueOf(minute).length() + 8;
        }
        msp.setSpan(new AbsoluteSizeSpan(8, true), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(8, true), timeStr.length() - 1, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    //个人中心关注 87(换行)关注的人
    public static SpannableString formatPsersonCenter(String num, String num2) {
        // The first line keeps the default style; everything after the newline is 10sp and gray.
        String timeStr = num + "\n" + num2;
        SpannableString msp = new SpannableString(timeStr);
        msp.setSpan(new AbsoluteSizeSpan(10, true), num.length() + 1, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#bbbbbb")), num.length() + 1, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    //个人中心 前两个字符13号字，其余15号白色字
    public static SpannableString formatPsersonCenter(String name) {
        SpannableString msp = new SpannableString(name);
        // Expects at least two characters, since the spans use index 2 whatever the length.
        msp.setSpan(new AbsoluteSizeSpan(13, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(15, true), 2, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 2, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    //回复 name1: name2   "回复 name1: "为橘色
    public static SpannableString formatComment(String name1, String name2) {
        String timeStr = "回复 " + name1 + ": " + name2;
        SpannableString msp = new SpannableString(timeStr);
        // The span ends where name2 starts, so it covers the prefix, name1 and the colon with its
        // space.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6037")), 0, timeStr.length() - name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Same layout as formatComment, but the prefix is gray.
     */
    public static SpannableString formatCommenta(String name1, String name2) {
        String timeStr = "回复 " + name1 + ": " + name2;
        SpannableString msp = new SpannableString(timeStr);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#BBBBBB")), 0, timeStr.length() - name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    //name1 : name2   name1 与冒号为橘色
    public static SpannableString formatComment2(String name1, String name2) {
        String timeStr = name1 + "\t:\t" + name2;
        SpannableString msp = new SpannableString(timeStr);
        // name1.length() + 3 covers name1 plus the tab, colon and tab.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6037")), 0, name1.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Same as formatComment2, with a gray prefix.
     */
    public static SpannableString formatComment3(String name1, String name2) {
        String timeStr = name1 + "\t:\t" + name2;
        SpannableString msp = new SpannableString(timeStr);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#BBBBBB")), 0, name1.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    //￥228 属性单位和值用不同的大小
    public static SpannableString formatCouponStr(String c) {
        String v = "￥" + c;
        SpannableString msp = new SpannableString(v);
        // The currency sign alone is 15sp; the amount after it is 20sp.
        msp.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(20, true), 1, v.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    private static SpannableString formatBigNuewsTime(String day, String mouth) {
        // Used by the details path of formatBigNewsTime: the day on the first line at default
        // size, the month on the second at 14sp.
        String str = day + "\n" + mouth;
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new AbsoluteSizeSpan(14, true), day.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Takes seconds. Calendar.HOUR is 0–11, so hour 0 is shown as 12 (12:05 PM as "12:05\n PM").
     */
    public static String formatAMPM(long time) {
        Calendar mCalendar = Calendar.getInstance(); //得到日历
        // Calendar uses the device's default time zone here.
        mCalendar.setTimeInMillis(time * 1000L);
        int hour = mCalendar.get(Calendar.HOUR);//获取12小时制小时
        if (hour == 0) {
            hour = 12;
        }
        int min = mCalendar.get(Calendar.MINUTE);//获取分钟
        int apm = mCalendar.get(Calendar.AM_PM);//判断是上午还是下午
        String minStr;
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = String.valueOf(min);
        }
        // The result ends with a newline, a space and AM or PM; 9:05 in the evening becomes 9:05,
        // a line break, then " PM".
        String formaTime = hour + ":" + minStr + "\n";
        if (apm == 0) {
            formaTime = formaTime + " AM";
        } else {
            formaTime = formaTime + " PM";
        }
        return formaTime;
    }

    //yyyy-MM-dd
    public static String getTime(String user_time) {
        String re_time;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        // Takes seconds as a decimal string, parsed as a long.
        long i = Long.parseLong(user_time);
        re_time = sdr.format(new Date(i * 1000));
        return re_time;
    }

    //yyyy/MM/dd
    public static String getSlashTime(String user_time) {
        String re_time;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd");
        // Integer.parseInt limits the input to the int range; widening to long before the multiply
        // keeps the millisecond value from overflowing.
        long i = Integer.parseInt(user_time);
        re_time = sdr.format(new Date(i * 1000));
        return re_time;
    }

    /**
     * Unlike its neighbours, takes milliseconds and does no scaling.
     */
    public static String getCouponTime(long user_time) {
        String re_time;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd");
        re_time = sdr.format(new Date(user_time));
        return re_time;
    }

    public static String getFormatTirmTime(String user_time) {
        String time = getShareTime(user_time);
        // Splits off the last five characters, the HH:mm part, and rejoins them with an added
        // space, so date and time end up two spaces apart.
        String substring = time.substring(0, time.length() - 5);
        return substring + " " + time.substring(time.length() - 5, time.length());
    }

    //yyyy/MM/dd HH:mm
    public static String getShareTime(String user_time) {
        String re_time;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // String seconds, limited to the int range as in getSlashTime.
        long i = Integer.parseInt(user_time);
        re_time = sdr.format(new Date(i * 1000));
        return re_time;
    }

    /**
     * Skips string parsing but still takes seconds.
     */
    public static String getShareTime(long user_time) {
        String re_time;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        re_time = sdr.format(new Date(user_time * 1000));
        return re_time;
    }

    //动画实现悬浮效果
    public static void floatAnim(View view) {
        ObjectAnimator translationYAnim = ObjectAnimator
                .ofFloat(view, "translationY", new float[]{-12, 12, -12});
        translationYAnim.setDuration(1000);
        translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationYAnim.start();
    }

    //转换时间
    public static String formatTime(long time) {
        String duration;
        // Under a minute gives seconds followed by a double quote, and exactly 60 gives 1 '. Above
        // that, minutes and seconds are shown; 125 gives 2 ' 5 " with a trailing space. Negative
        // values fall into the first branch.
        if (time < 60) {
            duration = time + " \"";
        } else if (time == 60) {
            duration = "1 '";
        } else if (time > 60) {
            long minute = time / 60;
            long second = time % 60;
            duration = minute + " ' " + second + " \" ";
        } else {
            duration = "";
        }
        return duration;
    }

    /**
     * 格式化通知时间
     *
     * @param time 秒级时间戳
     */
    public static String formatNoticeTime(long time) {
        // The date, the weekday and the clock part all use GMT+8.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String setTime = sdf.format(new Date(time * 1000));
        // StringData appends the weekday in full-width parentheses and the clock directly after
        // the date, as in （周一）上午9:05.
        return setTime + StringData(time);
    }


    /**
     * 获取指定时间是周几及上午/下午的时间
     *
     * @param date 秒级时间戳
     */
    public static String StringData(long date) {
        String mWay;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(date * 1000));
        // Setting the zone after the time keeps the same instant; fields read below are computed
        // in GMT+8.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is mapped to the Chinese day
        // characters.
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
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
        int apm = c.get(Calendar.AM_PM);//判断是上午还是下午
        // A 12-hour value, hour 0 shown as 12, with the minute padded to two digits.
        int hour = c.get(Calendar.HOUR); //获取12小时制小时
        if (hour == 0) {
            hour = 12;
        }
        int min = c.get(Calendar.MINUTE); //获取分钟
        // The morning/afternoon word follows the closing parenthesis and runs straight into the
        // hour without a space.
        StringBuilder result = new StringBuilder("（周" + mWay + "）");

        if (apm == 0) {
            result.append("上午");
        } else {
            result.append("下午");
        }
        result.append(hour);
        result.append(":");
        if (min < 10) {
            result.append("0");
        }
        result.append(min);
        return result.toString();
    }

    /**
     * 求cos的反函数（二分逼近）
     *
     * @param cosValue 传入cos值
     * @return 对应的角度
     */
    public static double arccos(double cosValue) {
        // Bisects over 0–180 degrees, where cos falls steadily, so cos(val) at or above the target
        // means the answer lies at or right of val.
        double left = 0;//区间的左
        double right = 180;//区间的右
        double val = 90;//初始为90度
        //只处理(-1, 1)内的值，否则返回90
        if (cosValue < 1 && cosValue > -1) {
            //设误差范围小于0.00001
            while (Math.abs(left - right) > 0.00001) {
                //判断区间上还是下限向中间靠
                if (Math.cos(val * Math.PI / 180) >= cosValue) {
                    // Both tests run on each pass, so one pass can move both bounds. For 0.5, cos
                    // 90 is 0, so right becomes 90 and val 45; next, cos 45 ≈ 0.707 makes left 45
                    // and val 67.5, then cos 67.5 ≈ 0.383 makes right 67.5, narrowing toward 60.
                    left = val;
                    val = (left + right) / 2;
                }
                if (Math.cos(val * Math.PI / 180) <= cosValue) {
                    right = val;
                    val = (left + right) / 2;
                }
            }
        }
        return val;//返回角度值
    }

    public static int characterCount(String content) {
        //最多统计的字符个数
        int count = 150;
        // Counts single characters that match the regex range, Greek through CJK and full-width
        // forms, so "ab中文" counts 2; content that DifStrUtils treats as empty counts 0.
        StringBuilder chinesesb = new StringBuilder();
        String chineseStr = "[\u0391-\uffe5]";
        String index;
        if (!DifStrUtils.isEmpty(content)) {
            for (int i = 0; i < content.length(); i++) {
                index = content.substring(i, i + 1);
                if (index.matches(chineseStr)) {
                    chinesesb.append(index);
                }
            }
        }

        // A count of 150 or more leaves the starting cap of 150.
        if (chinesesb.length() < 150) {
            count = chinesesb.length();
        }
        return count;
    }
}
