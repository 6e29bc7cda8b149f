/*
 * Binds a list of store services into rows of the vendor layout, each showing a name, a
 * description and an image. Each row uses the view-holder pattern: view lookups happen once at
 * inflation and are stored in the row's tag, so recycled rows skip findViewById.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.model.StoreService;

import java.util.List;

public class StoreDetailsVendorsAdapter extends BaseAdapter
{
	private List<StoreService> services;
	private Activity activity;

	public StoreDetailsVendorsAdapter(final Activity activity, final List<StoreService> services)
	{
		this.services = services;
		this.activity = activity;
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return services != null ? services.size() : 0;
	}

	@Override
	public Object getItem(final int position)
	{
		return services.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		View view;
		// A recycled row already carries its ViewHolder in its tag from when it was first
		// inflated.
		if (convertView != null)
			view = convertView;
		else
		{
			view = activity.getLayoutInflater().inflate(R.layout.storedetailsvendorandserviceinfo, null);
			
			// Views are stored under their own resource ids, so getView reads them back with the
			// same ids.
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.addView(R.id.storeDetailsVendorName, view.findViewById(R.id.storeDetailsVendorName));
			viewHolder.addView(R.id.storeDetailsVendorDescription, view.findViewById(R.id.storeDetailsVendorDescription));
			viewHolder.addView(R.id.storeDetailsVendorImage, view.findViewById(R.id.storeDetailsVendorImage));
			viewHolder.addView(R.id.storeDetailsVendorImageSpinner, view.findViewById(R.id.storeDetailsVendorImageSpinner));
			
			view.setTag(viewHolder);
		}
		
		final StoreService service = services.get(position);
		
		final ViewHolder viewHolder = (ViewHolder)view.getTag();
		final TextView vendorName = (TextView) viewHolder.getView(R.id.storeDetailsVendorName);
		final TextView vendorDescription = (TextView) viewHolder.getView(R.id.storeDetailsVendorDescription);
		final ImageView image = (ImageView) viewHolder.getView(R.id.storeDetailsVendorImage);
		
		vendorName.setText(service.getName());
		vendorDescription.setText(service.getDescription());
		
		// The spinner is handed to ImageLoader together with the image view for this row's image.
		ImageLoader.load(image, service.getImage(), (ProgressBar) viewHolder.getView(R.id.storeDetailsVendorImageSpinner));
		
		// Both branches set visibility because a recycled row may still carry the state left by
		// the service it showed before.
		if (Helper.isNullOrEmpty(service.getDescription()))
			vendorDescription.setVisibility(View.GONE);
		else
			vendorDescription.setVisibility(View.VISIBLE);
		
		return view;
	}
}
