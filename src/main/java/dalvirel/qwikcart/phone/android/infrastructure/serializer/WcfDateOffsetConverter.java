package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.regex.Matcher;

/**
 * Adapter to handle the proper conversion of web-service-based
 * date-offset serialized objects into {@link DateOffset} objects.
 */
@SuppressWarnings("EmptyClass")
public final class WcfDateOffsetConverter implements JsonDeserializer<DateOffset>,
    JsonSerializer<DateOffset>{

    /**
     * These are indices into the offset text "+HHMM". Index 0 is the sign, 1 to 3 the hours, and 3
     * to 5 the minutes.
     */
    private static final int OFFSET_HOUR_START_INDEX=1;
    private static final int OFFSET_HOUR_END_INDEX=OFFSET_HOUR_START_INDEX+2;
    private static final int OFFSET_MINUTES_START_INDEX=3;
    private static final int OFFSET_MINUTES_END_INDEX=OFFSET_MINUTES_START_INDEX+2;
    private static final String MINUS="-";
    private static final String PLUS="+";

    /**
     * Deserializes a JSON element representing a WCF-serialized date offset
     * into a {@link DateOffset} object.
     * @param json The JSON element representing the date-offset.<br />
     *             eg.: / Date(1234567890+0000) / (this is written without spaces, because
     *             comments cannot be closed with closing characters)
     * @param typeOfT The type of the date-offset.
     * @param context The deserialization context.
     * @return The deserialized date and time with its offset.
     */
	@Override
	public DateOffset deserialize( final JsonElement json,
                                   final Type typeOfT,
                                   final JsonDeserializationContext context ){

		final Matcher matcher=
            WcfDateConverter.WCF_DATE_PATTERN
                .matcher(json.getAsJsonPrimitive().getAsString());

        final String result=matcher.replaceAll("$2");
        // replaceAll resets the matcher first, so the same matcher can serve a second group. When
        // the input has no offset, group 3 is unmatched and yields an empty string.
        final String offsetL=matcher.replaceAll("$3");

        int offSet=0;

        // A five-character offset is assumed here, and a shorter one makes substring throw.
        if(!Helper.isNullOrEmpty(offsetL)){
            final String hour=offsetL.substring(OFFSET_HOUR_START_INDEX,
                    OFFSET_HOUR_END_INDEX);
            final String minutes=offsetL.substring(OFFSET_MINUTES_START_INDEX,
                OFFSET_MINUTES_END_INDEX);

            //the offset in minutes is the sign times (hours * 60 + minutes)
            final int sig=(offsetL.startsWith("+")?1:-1);
            // For example, "-0130" gives -(1*60+30) = -90 minutes, stored below as -5400000 ms.
            offSet=sig*(Integer.parseInt(hour)*WcfDateConverter.MINUTES_ONE_HOUR + Integer.parseInt(minutes));
        }

		return new DateOffset(Long.parseLong(result),
            WcfDateConverter.MINUTES_TO_MILLISECONDS*offSet);
	}

    /**
     * Serializes the date into a JSON output format acceptable by WCF, using
     * the offset held by the date.
     * @param date A date and time object.
     * @param typeOfSrc The type of the date.
     * @param context The serialization context.
     * @return The properly serialized date.
     */
    @Override
    public JsonElement serialize( final DateOffset date,
                                  final Type typeOfSrc,
                                  final JsonSerializationContext context ){

        // For example, -5400000 ms gives hours -1 by truncation and minutes abs(-1800000)/60000 =
        // 30, written as "-0130".
        final long hours=date.getOffset()/3600000;
        final long minutes=Math.abs(date.getOffset()%3600000)/WcfDateConverter.MINUTES_TO_MILLISECONDS;

        final String offsetS= String.format("%s%02d%02d",
            date.getOffset()>0? PLUS: MINUS,
            Math.abs(hours),
            minutes);

        return new JsonPrimitive("/Date("+date.getTime()+offsetS+")/");
    }
}
