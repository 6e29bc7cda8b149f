package dalvirel.qwikcart.phone.android.infrastructure.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This attribute represents and packages an annotation
 * to be used with the {@link Serializer}.<br />
 * By adding the NonSerialized annotation to a property,
 * the {@link Serializer} will exclude that property
 * from serialization.
 */
@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
public @interface NonSerialized{
}
