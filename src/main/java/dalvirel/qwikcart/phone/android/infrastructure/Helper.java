/*
 * Static helpers for reading a stream to text, looking up string resources by name, formatting
 * money, dates and phone numbers, validating phone and e-mail input, naming weekdays, parsing
 * server timestamps and converting dp to pixels. The date formatters add a DateOffset's offset to
 * its time and print the result in GMT, while the parser always produces an offset of zero. Phone
 * validation strips separators through removePhoneNumberFormatting before matching, so both
 * methods accept the same punctuation.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;

import dalvirel.qwikcart.phone.android.model.DayOfWeek;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class Helper {
	
	public static final String SINGLE_SPACE = " ";
	public static final String DATETIME_ZERO_OFFSET = "+00:00";
	public static final String DATETIME_ZULU_TIME_SYMBOL = "Z";

	/**
	 * Position of the offset's colon: yyyy-MM-ddTHH:mm:ss is 19 characters, so a following +00:00
	 * spans 19 to 24 with its colon at 22.
	 */
	private static final int ISO_8601_DATE_LENGTH_WITHOUT_OFFSET_MINUTES = 22;
	private static final String PHONE_NUMBER_SEPARATOR = "-";
	private static final int PHONE_NUMBER_FORMATTABLE_SIZE = 10;
	private static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("GMT");
	private static final Pattern PHONE_NUMBER_FIELD_PATTERN = Pattern.compile("^[0-9]{9,12}$");
	private static final Pattern EMAIL_FIELD_PATTERN = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	private static final int BUFFER_SIZE = 1024;
	private static final SimpleDateFormat ISO_8601_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
	
	private Helper() {}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then decodes all bytes as UTF-8 at once,
	 * so a multi-byte character split across chunks stays whole. The stream is not closed here;
	 * the caller keeps it.
	 */
	public static String read(InputStream inputStream) throws IOException {
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buf = new byte[BUFFER_SIZE];
	    int i = 0;
	    while ((i = inputStream.read(buf)) != -1) {
	        baos.write(buf, 0, i);
	    }

	    return new String(baos.toByteArray(), "UTF-8");
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, and getText then throws
	 * Resources.NotFoundException.
	 */
	public static CharSequence getResourceValue(String identifier) {
		
		return QwikCartApp.getContext().getResources().getText(QwikCartApp.getContext().getResources().getIdentifier(identifier, "string", QwikCartApp.getAppPackageName()));
	}
	
	public static String formatWithCurrency(double value) {
		return AppSettings.getCurrencyFormat().format(value);
	}
	
	public static String formatWithCurrency(BigDecimal value) {
		return AppSettings.getCurrencyFormat().format(value);
	}
	
	/**
	 * Adding the offset and formatting in GMT prints the wall-clock time at that offset whatever
	 * the device zone: time 0 with offset 3600000 ms shows 01:00. dateFormat and timeFormat take
	 * the DateFormat style constants; timeFormat is ignored when showTime is false.
	 */
	public static String formatDate(DateOffset date, int dateFormat, int timeFormat, boolean showTime) {
		
		String result;
		
		if(showTime) {
			DateFormat dF = DateFormat.getDateTimeInstance(dateFormat, timeFormat);
			dF.setTimeZone(UTC_TIMEZONE);
			result = dF.format(new Date(date.getTime() + date.getOffset()));
		}
		else {
			DateFormat dF = DateFormat.getDateInstance(dateFormat);
			dF.setTimeZone(UTC_TIMEZONE);
			result = dF.format(new Date(date.getTime() + date.getOffset()));	
		}
		
		return result;
	}
	
	/**
	 * With time, both parts use SHORT; without time the date uses the MEDIUM style.
	 */
	public static String formatWithShortDate(DateOffset date, boolean showTime) {
		
		String result;
		
		if(showTime) {
			DateFormat dF = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			dF.setTimeZone(UTC_TIMEZONE);
			result = dF.format(new Date(date.getTime() + date.getOffset()));
		}
		else {
			DateFormat dF = DateFormat.getDateInstance(DateFormat.MEDIUM);
			dF.setTimeZone(UTC_TIMEZONE);
			result = dF.format(new Date(date.getTime() + date.getOffset()));	
		}
		
		return result;
	}
	
	public static String formatWithShortDate(DateOffset date) {
		return formatWithShortDate(date, true);
	}
	
	public static String formatWithShortTime(DateOffset date) {
		
		DateFormat dF = DateFormat.getTimeInstance(DateFormat.SHORT);
		dF.setTimeZone(UTC_TIMEZONE);
		return dF.format(new Date(date.getTime() + date.getOffset()));
	}
	
	/**
	 * Only exactly 10 characters are split 3-3-4: 5551234567 becomes 555-123-4567; anything else,
	 * null included, is returned unchanged.
	 */
	public static String formatPhoneNumber(String phoneNumber) { 
		
		if(phoneNumber != null && phoneNumber.length() == PHONE_NUMBER_FORMATTABLE_SIZE) {
			return phoneNumber.substring(0, 3) + PHONE_NUMBER_SEPARATOR + phoneNumber.substring(3, 6) + PHONE_NUMBER_SEPARATOR + phoneNumber.substring(6);
		}
		
		return phoneNumber;
	}
	
	/**
	 * Removes hyphens and spaces: 555-123 4567 becomes 5551234567. Null and empty input come back
	 * as given.
	 */
	public static String removePhoneNumberFormatting(String phoneNumber) {
		
		String result = phoneNumber;
		
		if(phoneNumber != null && phoneNumber.length() > 0) {
			
			result = phoneNumber.replace(PHONE_NUMBER_SEPARATOR, "");
			result = result.replace(SINGLE_SPACE, "");
		}
		
		return result;
	}
	
	public static boolean isNullOrEmpty(String value) {
		
		return value == null || value.equals("");
	}
	
	/**
	 * After stripping, 9 to 12 digits and nothing else must remain, so 555-123-4567 passes while a
	 * leading + or parentheses fail.
	 */
	public static boolean isPhoneNumberFormatValid(String phoneNumber) {
		
		return phoneNumber != null && PHONE_NUMBER_FIELD_PATTERN.matcher(Helper.removePhoneNumberFormatting(phoneNumber)).matches();
	}
	
	public static boolean isEmailAddressFormatValid(String emailAddress) {
		
		// Domain labels allow only letters and digits, so a hyphenated domain fails, and the last
		// label needs two or more letters.
		return emailAddress != null && EMAIL_FIELD_PATTERN.matcher(emailAddress).matches();
	}
	
	/**
	 * Names follow the default locale; the weekday array is indexed by the Calendar constants, and
	 * null or any unmatched value gives an empty string.
	 */
	public static String getDayOfWeekAsString(DayOfWeek dayOfWeek) {
		
		DateFormatSymbols symbols = new DateFormatSymbols();
		
		return (dayOfWeek == DayOfWeek.Monday ? symbols.getWeekdays()[Calendar.MONDAY] : 
			    dayOfWeek == DayOfWeek.Tuesday ? symbols.getWeekdays()[Calendar.TUESDAY] : 
				dayOfWeek == DayOfWeek.Wednesday ? symbols.getWeekdays()[Calendar.WEDNESDAY] : 
				dayOfWeek == DayOfWeek.Thursday ? symbols.getWeekdays()[Calendar.THURSDAY] : 
				dayOfWeek == DayOfWeek.Friday ? symbols.getWeekdays()[Calendar.FRIDAY] : 
				dayOfWeek == DayOfWeek.Saturday ? symbols.getWeekdays()[Calendar.SATURDAY] : 
				dayOfWeek == DayOfWeek.Sunday ? symbols.getWeekdays()[Calendar.SUNDAY] : "");
	}
	
	/**
	 * Turns a Z or a missing offset into +00:00, then deletes index 22 to get the colon-free +0000
	 * form that the pattern's Z expects. Null input throws before the try; a string too short for
	 * the cut or failing to parse is logged and yields null.
	 */
	public static DateOffset iso8601StringtoDateOffset(String iso8601string) {
		
		String s;
		
		if (iso8601string.contains(Helper.DATETIME_ZULU_TIME_SYMBOL)) {
			s = iso8601string.replace(Helper.DATETIME_ZULU_TIME_SYMBOL, Helper.DATETIME_ZERO_OFFSET);
		} 
		else {
			s = iso8601string  + Helper.DATETIME_ZERO_OFFSET;
		}
		
		try {   
			
			s = s.substring(0, ISO_8601_DATE_LENGTH_WITHOUT_OFFSET_MINUTES) + s.substring(ISO_8601_DATE_LENGTH_WITHOUT_OFFSET_MINUTES + 1);
			
			Date date = ISO_8601_DATE_FORMAT.parse(s);
			return new DateOffset(date, 0L);
		} 
		catch(Exception e) { 
			Logger.error("ORDER_SCHEDULE", "Invalid delivery/pickup schedule time received from the server: " + iso8601string);
			return null;
		}
	}
	
	public static int fromDensityPixelsToPixels(Context context, int dp) {
		// Scales by screen density and rounds: 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
