/*
 * Adds page-by-page loading to a service-backed activity whose content is a ListView. A subclass
 * calls initListView with its list and adapter and implements loadMoreData to fetch one page,
 * usually through processResponse, which appends results and reports the outcome back. Scrolling
 * to the end, or calling reloadListView, starts a load only when none is running and more data is
 * expected. The first load shows a progress dialog and later loads show a footer row. Flags for
 * the first load, exhaustion and an active load are shared between the scroll handler and the load
 * callback.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.services.contract.IBaseService;

import java.util.List;

public abstract class PaginatedActivity<S extends IBaseService> 
			extends ServiceBasedActivity<S>
			implements AbsListView.OnScrollListener {
	
	private static final String TAG = "PAGINATED_ACTIVITY";
	
	private ListView listView;
	private BaseAdapter adapter;
	private View footerView;
	/**
	 * Volatile so the unlocked check in startDataLoading sees the latest value; the check is
	 * repeated under the lock so two scroll events cannot both start a load.
	 */
	private volatile boolean isLoadingData;
	private final Object semaphore = new Object();
	/**
	 * Stays true until a load returns Done; it chooses the dialog over the footer and tells the
	 * cancel handler whether the first page was loading.
	 */
	private boolean isFirstLoad;
	private boolean dataSourceExhausted;
	
	public PaginatedActivity(S service) {
		super(service);
		this.isLoadingData = false;
		this.isFirstLoad = true;
		this.dataSourceExhausted = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.resetListView();
	}
	
	protected final ListView getListView() {
		return this.listView;
	}
	
	protected final BaseAdapter getListAdapter() {
		return this.adapter;
	}
	
	protected void resetListView() {
		this.isFirstLoad = true;
		this.dataSourceExhausted = false;
		this.isLoadingData = false;
	}
	
	protected final void initListView(int listViewResourceId, BaseAdapter adapter) {
		this.initListView(listViewResourceId, adapter, null);
	}
	
	protected final void initListView(int listViewResourceId, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		// Must run before any load after the first, since hasMoreData then reads the adapter's
		// count, and the load callback can call notifyDataSetChanged on it.
		this.listView = (ListView)this.findViewById(listViewResourceId);		
		this.adapter = adapter;
		
		// Getting LayoutInflator using current context
		this.footerView = this.getLayoutInflater().inflate(R.layout.listviewloadingfooter, null);					
		
		// The loading footer is added before setAdapter() and removed again afterwards,
		// so it stays hidden until more data is being loaded.
		this.listView.addFooterView(footerView);
		
		this.listView.setAdapter(adapter);
		this.listView.setOnScrollListener(this);
		if(listener != null) {
			this.listView.setOnItemClickListener(listener);
		}
		this.listView.removeFooterView(this.footerView);
	}
	
	/**
	 * Clears the flags and starts loading at once without waiting for a scroll; the adapter's
	 * current data is not cleared here.
	 */
	protected final void reloadListView() {
		this.isFirstLoad = true;
		this.dataSourceExhausted = false;
		this.isLoadingData = false;
		this.startDataLoading();
	}
	
	protected abstract void loadMoreData(final Action<Pair<ServiceStatus, Integer>> callback);
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // For example, with 10 rows scrolled past, 5 visible and 15 in total, 10 + 5 >= 15, so the
        // end is reached; this can fire many times per gesture, and startDataLoading filters out
        // the repeats.
        final boolean listEndedReached = firstVisibleItem + visibleItemCount >= totalItemCount;
        
        if(listEndedReached) {
        	this.startDataLoading();
        }
	}
	
	private void startDataLoading() {
		if(!this.isLoadingData) {
			synchronized(this.semaphore) {
				if(!this.isLoadingData && hasMoreData()) {
					this.isLoadingData = true;
					
					if(this.isFirstLoad) {
						this.setOperationInProgress(true, true, R.string.baseActivityDefaultInProgressMessage);
					} else {
						this.getListView().addFooterView(this.footerView);
					}
					
					loadMoreData(new Action<Pair<ServiceStatus, Integer>>() {

						@Override
						public void run(Pair<ServiceStatus, Integer> status) {

							// In unauthorized retry mode the dialog or footer and all flags are
							// left as they are, so isLoadingData stays true for this load.
							if(!isInUnauthorizedRetryMode()) {
								if(isFirstLoad) {
									setOperationInProgress(false);
								} else {
									getListView().removeFooterView(footerView);
								}
								
								// A Done result with zero items marks the source exhausted;
								// otherwise the adapter redraws. Any other status also stops
								// paging until the list is reloaded.
								if(status.first == ServiceStatus.Done) { 
									if(status.second == 0)
										dataSourceExhausted = true;
									else
										adapter.notifyDataSetChanged();
									isFirstLoad = false;
								} else {
									dataSourceExhausted = true;
								}
								isLoadingData = false;
							} else {
								Logger.verbose(TAG, "In unauhtorized mode. Skipping loading dialog/list footer dismiss");
							}
						}									
					});
				}
			}
		}
	}
	
	/**
	 * Beyond the first load, this relies on full pages: with a page size of 20, a count of 40
	 * allows another load, while 37 means the last page came back short and 0 never loads again.
	 */
	private boolean hasMoreData() {		
		if(this.dataSourceExhausted)
			return false; // an earlier load returned no results or failed
		
		// Load on the first pass, or when the adapter holds a non-empty multiple of the page size
		if(this.isFirstLoad ||
		  	 (this.adapter.getCount() > 0 && 
		  	  this.adapter.getCount() % AppSettings.getDefaultListPageSize() == 0)) {
		   return true;
		}
		return false;
	}
	
	@Override
	protected final void handleOperationInProgressDialogCanceled(DialogInterface dialog) {
		if(dialog != null) { dialog.cancel(); }
		// Passes whether the first page was loading; by default that case closes the activity,
		// while cancelling a later page leaves it open.
		this.onLoadingCanceled(this.isFirstLoad);
	}
	
	protected void onLoadingCanceled(boolean isInitialLoading) {
		if(isInitialLoading) { this.finish(); }
	}
	
	protected final <T> Action<ServiceResult<List<T>>> processResponse(
			final List<T> baseList, 
			final Action<Pair<ServiceStatus, Integer>> callback) {
		return new Action<ServiceResult<List<T>>>() {

			@Override
			public void run(ServiceResult<List<T>> serviceResult) {
				
				// The failure handler gets the previous-activity target only when the list is null
				// or empty, meaning nothing is shown yet, and null otherwise.
				if(serviceResult == null || serviceResult.getStatus() != ServiceStatus.Done) {
					PaginatedActivity.this.handleServiceResultNotDoneStatus(
							serviceResult, 
							(baseList == null || baseList.size() == 0)
							? PaginatedActivity.this.getReturnToPreviousActivity()
							: null, 
							null);
				} else {
					List<T> additionalData = serviceResult.getResponse();
					if(additionalData != null)
						baseList.addAll( additionalData );
				}

				// The callback receives the status (null when there is no result) and the number
				// of items received (0 when the response is missing).
				if(callback != null)
					callback.run( new Pair<ServiceStatus, Integer>(
										serviceResult != null ? serviceResult.getStatus() : null, 
										serviceResult != null && serviceResult.getResponse() != null ? serviceResult.getResponse().size() : 0
										));								
			}				
		};
	}
}
