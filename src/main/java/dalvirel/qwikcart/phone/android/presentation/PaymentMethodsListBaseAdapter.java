/*
 * Binds each PaymentMethod in the given list to a row layout. The row's subviews are cached in a
 * ViewHolder when the row is first inflated and reused when the row is recycled. Each bind writes
 * the method's payment ID into the tags of the preferred icon, the edit and delete buttons and the
 * info section; the activity's click handlers read these tags to find the method. The show-actions
 * button is given the row's options control as its tag and a listener that slides that control
 * open or shut.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.controls.HorizontalSlideAnimation;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;

import java.util.List;

public final class PaymentMethodsListBaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list object passed in, not a copy. Count and items are read live from it, so the
     * caller's changes appear after notifyDataSetChanged.
     */
    private List<PaymentMethod> mPaymentMethods;


    public PaymentMethodsListBaseAdapter(Activity activity, List<PaymentMethod> paymentMethods) {
        this.mPaymentMethods = paymentMethods;

        mInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mPaymentMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs shift when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only fresh rows are inflated and get a holder. A recycled row keeps the holder stored in
        // its tag.
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.paymentmethodslistrow, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.addView(R.id.paymentsListPageRowPaymentName, rowView.findViewById(R.id.paymentsListPageRowPaymentName));
            viewHolder.addView(R.id.paymentsListPageRowCardNumber, rowView.findViewById(R.id.paymentsListPageRowCardNumber));
            viewHolder.addView(R.id.paymentsListPageRowIsPreferred, rowView.findViewById(R.id.paymentsListPageRowIsPreferred));
            viewHolder.addView(R.id.paymentsListPageRowShowActionsButton, rowView.findViewById(R.id.paymentsListPageRowShowActionsButton));
            viewHolder.addView(R.id.paymentMethodOptionsControl, rowView.findViewById(R.id.paymentMethodOptionsControl));
            viewHolder.addView(R.id.paymentMethodOptionsControlEditButton, rowView.findViewById(R.id.paymentMethodOptionsControlEditButton));
            viewHolder.addView(R.id.paymentMethodOptionsControlDeleteButton, rowView.findViewById(R.id.paymentMethodOptionsControlDeleteButton));
            viewHolder.addView(R.id.paymentsListPageRowPaymentInfoSection, rowView.findViewById(R.id.paymentsListPageRowPaymentInfoSection));

            rowView.setTag(viewHolder);
        }

        PaymentMethod paymentMethod = mPaymentMethods.get(position);

        ViewHolder viewHolder = (ViewHolder)rowView.getTag();

        // Tags are rewritten on every bind because a recycled row still carries the previous
        // item's IDs.
        viewHolder.getView(R.id.paymentsListPageRowIsPreferred).setTag(paymentMethod.getPaymentId());
        viewHolder.getView(R.id.paymentMethodOptionsControlDeleteButton).setTag(paymentMethod.getPaymentId());
        viewHolder.getView(R.id.paymentMethodOptionsControlEditButton).setTag(paymentMethod.getPaymentId());
        viewHolder.getView(R.id.paymentsListPageRowPaymentInfoSection).setTag(paymentMethod.getPaymentId());

        TextView paymentNameView = (TextView)viewHolder.getView(R.id.paymentsListPageRowPaymentName);
        paymentNameView.setText(paymentMethod.getPaymentName());

        ImageView isPreferredButton = (ImageView)viewHolder.getView(R.id.paymentsListPageRowIsPreferred);
        if (paymentMethod.isPreferred()) {
            isPreferredButton.setImageResource(R.drawable.listitemselected);
        }
        else {
            isPreferredButton.setImageResource(R.drawable.listitemnotselected);
        }

        // Each bind sets a new listener and points the button's tag at this row's options control,
        // so the click handler finds the right control without the holder.
        viewHolder.getView(R.id.paymentsListPageRowShowActionsButton).setOnClickListener(toggleShowMoreActionsControl());
        viewHolder.getView(R.id.paymentsListPageRowShowActionsButton).setTag(viewHolder.getView(R.id.paymentMethodOptionsControl));

        return rowView;
    }

    private View.OnClickListener toggleShowMoreActionsControl() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View optionsControlView = (View)view.getTag();

                // A width of 0 is treated as collapsed. Any other value, such as 240 or the
                // negative MATCH_PARENT and WRAP_CONTENT constants, counts as expanded.
                final int originalWidth = optionsControlView.getLayoutParams().width;
                final boolean isControlExpanded = originalWidth != 0;
                final int animationType = !isControlExpanded ? HorizontalSlideAnimation.EXPAND : HorizontalSlideAnimation.COLLAPSE;
                // 120 density-independent pixels are converted to screen pixels. Collapsed
                // controls get HorizontalSlideAnimation.EXPAND, expanded ones
                // HorizontalSlideAnimation.COLLAPSE.
                Animation animation = new HorizontalSlideAnimation(optionsControlView, Helper.fromDensityPixelsToPixels(view.getContext(), 120), 100L, animationType);

                // The animation runs on the options control itself, not on the button that was
                // tapped.
                optionsControlView.startAnimation(animation);
            }
        };
    }
}
