package dalvirel.qwikcart.phone.android.services.contract;

/**
 * Base for the services whose in-progress calls a caller may cancel.
 */
public interface IBaseService {
	/**
     * Stops any service calls in progress.
     */
    void abort();
}
