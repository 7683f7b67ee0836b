package drarator.custodash.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display.
 */
public class DateFormater {

    /**
     * @param millis time in milliseconds since the epoch
     * @param format pattern of the result
     */
    public static String getFormatedDate(Long millis, String format) {
        if (millis == null) return "";
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Reads a date written in one pattern and writes it in another; text that does not match the
     * input pattern is returned as it is.
     */
    public static String getFormatedDate(String date, String inFormat, String outFormat) {
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outFormat, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}
