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
	 * @param userId
	 * @param authToken
	 * @param barcodeType
	 * @return
	 */
	String getImageUrl(String userId, String authToken, BarcodeType barcodeType);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param codeNumber
	 * @param completion
	 */
	void getImage(String userId, String token, String codeNumber, Action<ServiceResult<String>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param codeType
	 * @param barcodeNumber
	 * @param completion
	 */
	void redeemCode(String userId, String token, BarcodeType codeType, String barcodeNumber, Action<ServiceResult<Ticket>> completion);
}
