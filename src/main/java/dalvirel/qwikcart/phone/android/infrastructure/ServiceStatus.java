package dalvirel.qwikcart.phone.android.infrastructure;

/**
 * Outcome codes for service calls. Code reads numbers through getValue(), not ordinal(), so keep
 * each number fixed when adding or reordering constants. They currently run 0 to 10 in declaration
 * order.
 */
public enum ServiceStatus implements BaseIntEnum {

    /**
     * The task completed
     */
    Done(0),
    /**
     * The task was canceled
     */
    Canceled(1),
    /**
     * There was an error. Usually there's also an error object with more info.
     */
    Error(2),

    /**
     * There was no network to execute the calling operation
     */
    NetworkUnavailable(3),

    /**
     * Service timeout. No response was received from server withing certain time and connection
     * was closed from the client side.
     */
    Timeout(4),

    /**
     * Signs that the credentials are not valid and user should login again.
     */
    Unauthorized(5),

    /**
     * Precondition failed status error.
     */
    PreconditionFailed(6),

    /**
     * Error for unknown resource on server.
     */
    NotFound(7),

    /**
     * Signs that application should be updated to be used.
     */
    UpgradeRequired(8),

    /**
     * Signs that the server is temporary under maintenance and the application cannot be used.
     */
    DownForMaintenance(9),

    /**
     * Error for invalid access to server or service resource.
     */
    Forbidden(10);

    private int value;

    ServiceStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }


}
