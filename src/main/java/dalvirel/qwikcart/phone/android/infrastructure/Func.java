package dalvirel.qwikcart.phone.android.infrastructure;

/**
 * Generic delegate that can be used as simple function
 * that evaluates validation condition directly on the supplied
 * field value or other parameter.
 * @param <TInput> Type of parameter that the function accepts.
 * @param <TResult> Type of parameter that the function returns.
 */
public interface Func<TInput, TResult> {

    /**
     * FieldInfo uses this with String input and Boolean result. A null result fails when it is
     * unboxed into isValid.
     */
    TResult run(TInput param);
}
