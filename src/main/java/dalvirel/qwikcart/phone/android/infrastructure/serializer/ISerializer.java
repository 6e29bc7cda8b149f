package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import java.lang.reflect.Type;

/**
 * This allows us to mock the
 * {@link dalvirel.qwikcart.phone.android.infrastructure.serializer.Serializer}
 * functionality.
 */
public interface ISerializer{
    /**
     * Gets the deserialized instance of the object.
     * @param serializedValue The serialized object representation.
     * @param classOfT The type.
     * @param <T> The type.
     * @return The deserialized object.
     */
    <T> T read( String serializedValue,
                Class<T> classOfT );

    /**
     * Gets the deserialized instance of the object.
     * @param serializedValue The serialized object representation.
     * @param typeOfT The type.
     * @param <T> The type.
     * @return The deserialized object.
     */
    <T> T read( String serializedValue,
        Type typeOfT );

    /**
     * Serializes the object into a string.
     * @param object The object in real type.
     * @return The serialized instance.
     */
    String write( Object object );

    /**
     * Serializes the object into a string.
     * @param object The object in real type.
     * @param realType The real type.
     * @return The serialized instance.
     */
    String write( Object object,
        Type realType );
}
