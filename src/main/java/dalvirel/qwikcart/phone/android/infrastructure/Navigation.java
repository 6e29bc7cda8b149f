/*
 * Builds explicit Intents between activities, optionally adding intent flags and string extras,
 * and starts them either plainly or for a result. Every navigateToPage and navigateToPageForResult
 * overload funnels into prepareNavigationEvent, passing Integer.MIN_VALUE when the caller gave no
 * flag. goBack reuses the same helper to hand extras back to the calling activity before
 * finishing.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class Navigation {

    private Navigation() { }

    public static void navigateToPage(Activity context, Class<?> activity) {
        // Integer.MIN_VALUE is the "no flag" sentinel, because prepareNavigationEvent only adds
        // flags strictly greater than it.
        navigateToPage(context, activity, Integer.MIN_VALUE);
    }

    public static void navigateToPage(Activity context, Class<?> activity, int flag) {
        Intent intent = prepareNavigationEvent(context, activity, flag);
        context.startActivity(intent);
    }

    public static void navigateToPage(Activity context, Class<?> activity, StringPair... data) {
        navigateToPage(context, activity, Integer.MIN_VALUE, data);
    }

    public static void navigateToPage(Activity context, Class<?> activity, int flag,
                                      StringPair... data) {
        Intent intent = prepareNavigationEvent(context, activity, flag, data);
        context.startActivity(intent);
    }

    public static void navigateToPageForResult(Activity context, Class<?> activity,
                                               int requestCode) {
        navigateToPageForResult(context, activity, requestCode, Integer.MIN_VALUE);
    }

    public static void navigateToPageForResult(Activity context, Class<?> activity,
                                               int requestCode, int flag) {
        Intent intent = prepareNavigationEvent(context, activity, flag);
        // requestCode comes back to the caller's onActivityResult, so it can tell which page
        // returned.
        context.startActivityForResult(intent, requestCode);
    }

    public static void navigateToPageForResult(Activity context, Class<?> activity,
                                               int requestCode,
                                               StringPair... data) {
        navigateToPageForResult(context, activity, requestCode, Integer.MIN_VALUE, data);
    }

    public static void navigateToPageForResult(Activity context, Class<?> activity,
                                               int requestCode, int flag,
                                               StringPair... data) {
        Intent intent = prepareNavigationEvent(context, activity, flag, data);
        context.startActivityForResult(intent, requestCode);
    }

    public static void goBack(Activity context, int resultCode, StringPair... data) {

        // The result intent names no target component and only carries the extras; setResult must
        // run before finish so the caller receives them.
        context.setResult(resultCode, prepareNavigationEvent(new Intent(), Integer.MIN_VALUE, data));
        context.finish();
    }

    public static Intent prepareNavigationEvent(Activity packageContext, Class<?> activity,
                                                int flag, StringPair... data) {

        Intent intent = new Intent(packageContext, activity);
        return prepareNavigationEvent(intent, flag, data);
    }

    public static Intent prepareNavigationEvent(Intent intent, int flag, StringPair... data) {

        // Any int other than Integer.MIN_VALUE goes to addFlags, so that exact value can never be
        // sent as a real flag.
        if (flag > Integer.MIN_VALUE) {
            intent.addFlags(flag);
        }

        if (data != null && data.length > 0) {

            Bundle bundle = new Bundle();

            for (StringPair pair : data) {

                // Pairs with a null key or value are skipped silently, and both sides are
                // stringified. A later pair with the same key overwrites an earlier one in the
                // Bundle.
                if (pair.getFirst() != null && pair.getSecond() != null) {
                    bundle.putString(pair.getFirst().toString(), pair.getSecond().toString());
                }
            }

            // With no pairs at all no Bundle is attached, but if every pair was skipped an empty
            // Bundle is still attached.
            intent.putExtras(bundle);
        }

        return intent;
    }
}
