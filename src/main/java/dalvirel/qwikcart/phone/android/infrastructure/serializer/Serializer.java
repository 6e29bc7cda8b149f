package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;
import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Implements a (de)serializer for use within the entire app.<br />
 * This JSON (de)serializer was specifically configured to handle
 * the (de)serialization of date+offset required by the WCF com-
 * munication.
 */
public final class Serializer implements ISerializer{

	/**
	 * Built once and reused by every read and write on this instance.
	 */
	private final Gson instance;

    /**
     * Initializes an instance of the object.
     */
    public Serializer(){
        this(true);
    }

    /**
     * Initializes an instance of the object.
     * @param excludeNonSerialized Whether fields marked {@link NonSerialized} are left out when writing.
     */
    public Serializer( final boolean excludeNonSerialized ){
        final GsonBuilder gsonb=new GsonBuilder();

        // Registered for the exact Date type only, so subclasses of Date are not routed to this
        // converter.
        gsonb.registerTypeAdapter(Date.class, new WcfDateConverter());
        gsonb.registerTypeAdapter(DateOffset.class, new WcfDateOffsetConverter());
        // Hierarchy registration covers every type that implements BaseIntEnum, so each such enum
        // is written as its int value.
        gsonb.registerTypeHierarchyAdapter(BaseIntEnum.class, new BaseIntEnumConverter<>());

        // Field names are written and read with an upper-case first letter. For example, "total"
        // maps to "Total".
        gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        // This applies only when writing. NonSerialized fields are still filled when reading.
        if(excludeNonSerialized){
            gsonb.addSerializationExclusionStrategy(new NonSerializedExclusionStrategy());
        }

        this.instance=gsonb.create();
    }

    /**
     * Gets the deserialized instance of the object.
     * @param serializedValue The serialized object representation.
     * @param classOfT The type.
     * @param <T> The type.
     * @return The deserialized object.
     */
	@Override
    public <T> T read( final String serializedValue,
                       final Class<T> classOfT ){

		return instance.fromJson(
            serializedValue,
            classOfT );
	}

    /**
     * Gets the deserialized instance of the object.
     * @param serializedValue The serialized object representation.
     * @param typeOfT The type.
     * @param <T> The type.
     * @return The deserialized object.
     */
	@Override
    public <T> T read( final String serializedValue,
                       final Type typeOfT ){

		return instance.fromJson(
            serializedValue,
            typeOfT );
	}

    /**
     * Serializes the object into a string.
     * @param object The object in real type.
     * @return The serialized instance.
     */
	@Override
    public String write( final Object object ){

		// A null object yields a null string rather than the JSON literal "null".
		return object==null?
            null:
            instance.toJson(object);
	}

    /**
     * Serializes the object into a string.
     * @param object The object in real type.
     * @param realType The real type.
     * @return The serialized instance.
     */
	@Override
	public String write( final Object object,
                         final Type realType ){

		return object==null?
            null:
            instance.toJson(object, realType );
	}
}
