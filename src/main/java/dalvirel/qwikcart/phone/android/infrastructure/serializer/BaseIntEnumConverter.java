/*
 * Maps enums implementing BaseIntEnum to and from bare JSON integers: deserialize scans the target
 * enum's constants for a matching value, and serialize writes that value as a number.
 */
package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Enum adapter for {@link dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum} types.
 */
@SuppressWarnings("EmptyClass")
public final class BaseIntEnumConverter<T extends BaseIntEnum> implements JsonDeserializer<T>,
    JsonSerializer<T>{
	@Override
	public T deserialize(
			JsonElement json,
			Type typeOfT,
			JsonDeserializationContext context){
		int value=json.getAsInt();
        // The cast requires typeOfT to be the enum class itself; the first declared constant with
        // an equal value wins, so duplicate values resolve to the earliest one.
        for(T intEnum: ((Class<T>)typeOfT)
            .getEnumConstants()){
			if(intEnum.getValue()==value){
				return intEnum;
			}
		}
		// An integer that matches no constant yields null rather than an error.
		return null;
	}

	@Override
	public JsonElement serialize(
			T intEnum,
			Type typeOfT,
			JsonSerializationContext context){

		return new JsonPrimitive(intEnum.getValue());
	}
}
