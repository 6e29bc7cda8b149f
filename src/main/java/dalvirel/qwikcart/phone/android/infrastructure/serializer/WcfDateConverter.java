package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Adapter to handle the conversion of WCF Date serialization to a {@link Date} object instance.
 */
@SuppressWarnings("EmptyClass")
public final class WcfDateConverter implements JsonDeserializer<Date>,
    JsonSerializer<Date>{

    public static final int MINUTES_ONE_HOUR=60;
    public static final int MINUTES_TO_MILLISECONDS=60000;
    /**
     * The pattern to be used when processing the deserialized data.
     */
    public static final Pattern WCF_DATE_PATTERN=
        Pattern.compile( "\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/" );

    /**
     * Deserializes a JSON element representing a WCF-serialized date
     * into a regular Date object.
     * @param json The JSON element representing the date.<br />
     *             eg.: / Date(1234567890+0000) / (this is written without spaces, because
     *             comments cannot be closed with closing characters)
     * @param typeOfT The type of the date.
     * @param context The deserialization context.
     * @return The deserialized date and time; the offset is ignored.
     */
	@Override
	public Date deserialize( final JsonElement json,
                             final Type typeOfT,
                             final JsonDeserializationContext context ){

        // Group 2 holds the signed millisecond count, including any leading dashes, and group 3
        // the optional offset. Replacing the match with group 2 turns "/Date(1234567890+0000)/"
        // into "1234567890".
        final String result=
            WCF_DATE_PATTERN
                .matcher(json.getAsJsonPrimitive().getAsString())
                .replaceAll("$2");

		// Input the pattern does not match reaches parseLong unchanged, so a bare number parses
		// and anything else throws NumberFormatException.
		return new Date(Long.parseLong(result));
	}

    /**
     * Serializes the date into a JSON output format acceptable by WCF, taking into account
     * the current UTC offset and DST.
     * @param date A date and time object.
     * @param typeOfSrc The type of the date.
     * @param context The serialization context.
     * @return The properly serialized date.
     */
	@Override
	public JsonElement serialize( final Date date,
                                  final Type typeOfSrc,
                                  final JsonSerializationContext context ){

        final Calendar calInstance=Calendar.getInstance();

        // The offset comes from the current moment in the default time zone, not from date. For
        // example, 19800000 ms becomes 330 minutes.
        final int offset=
            (calInstance.get(Calendar.ZONE_OFFSET)+
                calInstance.get(Calendar.DST_OFFSET))/MINUTES_TO_MILLISECONDS;
        // Division truncates toward zero, so -210 minutes gives hours -3 and minutes 30. The sign
        // is written separately.
        final long hours=offset/ MINUTES_ONE_HOUR,
            minutes=Math.abs(offset%MINUTES_ONE_HOUR);

        final String offsetS=String.format("%s%02d%02d",
            offset>0?"+":"-",
            Math.abs(hours),
            minutes);

		// Only the millisecond count carries the instant, and deserialize ignores the offset part.
		return new JsonPrimitive("/Date("+date.getTime()+offsetS+")/");
	}
}
