/*
 * Checks 100D member form input and maps member service codes to text: user names of 6 to 20
 * letters, digits or underscores, an email shape, and whether a year-month-day birth date lies 18
 * or more years back.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.utils.AQUniR;

import java.util.Calendar;
import java.util.regex.Pattern;

public class TravelletUtil {
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * The text for a member service code: string tr_error_<code>, else the code itself.
     */
    public static String getErrorMsg(Context context, String resCode) {
        int id = AQUniR.getStringId(context, "tr_error_" + resCode);
        return id == 0 ? resCode : context.getString(id);
    }

    public static boolean checkUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * True when a birth date given as "year-month-day" (month from 1) is 18 years ago or more.
     */
    public static boolean isAdult(String birth) {
        // Any shape other than three dash-separated parts, null included, counts as not adult.
        String[] parts = birth == null ? new String[0] : birth.split("-");
        if (parts.length != 3) {
            return false;
        }
        try {
            Calendar adult = Calendar.getInstance();
            // clear drops the current time of day, so the date compared is midnight of the 18th
            // birthday.
            adult.clear();
            // Calendar months start at 0, so month 1 becomes 0; Calendar is lenient by default, so
            // a day past the month's end rolls into the next month.
            adult.set(Integer.parseInt(parts[0]) + 18, Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            // Not after now means the 18th birthday is today or earlier.
            return !adult.after(Calendar.getInstance());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
