package dalvirel.qwikcart.phone.android.infrastructure;

/** Delegate definition for functions without return value. */
public interface Action<T> {

    /**
     * FieldInfo passes itself here after its value changes.
     */
    void run(T param);
}
