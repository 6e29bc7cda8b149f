package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.BarcodeType;
import dalvirel.qwikcart.phone.android.model.Ticket;

/**
 * getImageUrl is the one method that hands back its value directly. getImage and redeemCode report
 * only through their completion action.
 */
public interface IBarcodeService extends IBaseService {
	
	/**
	 * 
	 * @param barcodeContent
	 * @param businessId
	 * @param barcodeType
	 * @return
	 */
	String getImageUrl(String barcodeContent, String businessId, BarcodeType barcodeType);
	
	
	/**
	 * 
	 * @param barcodeContent
	 * @param business
	 * @param type
	 * @param completion
	 */
	void getImage(String barcodeContent, String business, String type, Action<ServiceResult<String>> completion);
	
	
	/**
	 * 
	 * @param barcodeContent
	 * @param businessId
	 * @param codeType
	 * @param storeId
	 * @param completion
	 */
	void redeemCode(String barcodeContent, String businessId, BarcodeType codeType, String storeId, Action<ServiceResult<Ticket>> completion);
}
