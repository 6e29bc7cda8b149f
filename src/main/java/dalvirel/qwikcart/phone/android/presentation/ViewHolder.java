package dalvirel.qwikcart.phone.android.presentation;

import android.util.SparseArray;
import android.view.View;

/**
 * Represents a view holder that should be used for storing pre-viewed views making work with large
 * list views more efficient.
 */
public class ViewHolder {
    /**
     * Keyed by view ID without boxing the int keys.
     */
    private SparseArray<View> childViews = new SparseArray<View>();

    /**
     * Finds a child view within a parent and stores it.
     *
     * @param viewId An ID of the view to be find within a parent.
     * @param parent A parent of the view to be find.
     */
    public final void addView(int viewId, View parent) {
        // Adding an ID again replaces its view. A null lookup result is stored as-is.
        childViews.append(viewId, parent.findViewById(viewId));
    }

    /**
     * Gets a view from the holder.
     *
     * @param viewId An ID of the view to be returned.
     * @return View with specified ID.
     */
    public final View getView(int viewId) {
        // Returns null for IDs never added.
        return childViews.get(viewId);
    }

}
