/*
 * Tells Gson to skip every field that carries the NonSerialized annotation, deciding field by
 * field; shouldSkipClass always answers false, so no type is excluded as a whole.
 */
package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Skips the fields marked with {@link NonSerialized}.
 */
public final class NonSerializedExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return f.getAnnotation(NonSerialized.class) != null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
