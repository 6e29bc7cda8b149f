package dalvirel.qwikcart.phone.android.presentation;

import android.content.DialogInterface;

import com.google.android.maps.MapActivity;

/**
 * Base {@link MapActivity} for the application's map screens; no route is
 * ever displayed.
 */
public abstract class BaseAbstractMapActivity extends MapActivity implements
        DialogInterface.OnCancelListener

{

    /**
     * Final, so no map screen in the app can report that it shows a route.
     */
    protected final boolean isRouteDisplayed()

    {

        return false;

    }

}
