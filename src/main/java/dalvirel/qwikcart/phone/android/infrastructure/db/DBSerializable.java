package dalvirel.qwikcart.phone.android.infrastructure.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * This is an annotation to indicate writable properties of a class object in the phone storage.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DBSerializable {
	
	/**
	 * Retained at runtime so the flag can be read by reflection; isIndex is false unless a
	 * property sets it.
	 */
	boolean isIndex() default false;
}
