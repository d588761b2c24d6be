/*
 * Turns a number of seconds into clock-style text or into its hour, minute and second parts. The
 * hour part counts only above 3600 seconds, so exactly 3600 is treated as 60 minutes in every
 * method, and the three getters give the same parts that formatTime shows.
 */
package com.tornevik.portal.utils;

import java.util.Locale;

/**
 * 时间格式转换
 */

public class TimeFormatter {

    public static String formatTime(int second){
        int h = 0;
        int d = 0;
        int s = 0;
        // Seconds left over after whole hours; used only when second is above 3600.
        int temp = second%3600;
        // For example 3725 gives h = 1, temp = 125, d = 2, s = 5 and the text "01:02:05"; 3600
        // goes to the else branch and gives "60:00".
        if (second>3600) {
            h = second/3600;
            if (temp !=0) {
                if (temp>=60) {
                    d = temp/60;
                    if (temp%60 != 0) {
                        s = temp%60;
                    }
                }else {
                    s = temp;
                }
            }
        }else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        // Each part is padded to two digits; the hour appears only when it is not zero.
        String minStr =  String.format(new Locale("cn"),"%02d",d);
        String senStr =  String.format(new Locale("cn"),"%02d",s);
        String hStr =  String.format(new Locale("cn"),"%02d",h);
        String time ;
        if (h==0) {
            time = minStr +":"+senStr;
        }else {
            time = hStr+":"+minStr+":"+senStr;
        }
        return time ;
    }

    /** 获取小时
     * @param second
     * @return
     */
    public static String getHours(long second) {
        long h = 0;
        // Exactly 3600 returns "0", matching getMins, which then returns "60".
        if (second > 3600) {
            h = second / 3600;
        }
        return h+"";
    }
    /** 获取分钟
     * @param second
     * @return
     */
    public static String getMins(long second) {
        long d = 0;
        long temp = second % 3600;
        if (second > 3600) {
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                }
            }
        } else {
            // At or below one hour all whole minutes are returned, for example 3600 gives "60" and
            // 125 gives "2".
            d = second / 60;

        }
        return d+"";
    }
    /**获取秒数
     * @param second
     * @return
     */
    public static String getSeconds(long second) {
        long s = 0;
        long temp = second % 3600;
        // For example 3725 leaves temp = 125 and returns "5"; 3630 leaves temp = 30, which is
        // under a minute, so "30" is returned.
        if (second > 3600) {
            if (temp != 0) {
                if (temp >= 60) {
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        return s+"";
    }
}
