/*
 * Holds a promotion code string and its status; clearing the code resets the status to Unknown,
 * and the two checks read only the status.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.Helper;

/**
 * Base class for the promotion code.
 */
public final class PromotionCode {
	
	// Properties 
	private String code;
	private PromotionCodeStatus status;

	/**
	 * Constructor.
	 */
	public PromotionCode() {
	}

	/**
	 * Copy constructor.
	 */
	public PromotionCode(final PromotionCode promotionCode) {
		if (promotionCode != null) {
			this.code = promotionCode.getCode();
			this.status = promotionCode.getStatus();
		}
	}
	
	public String getCode() {
		return this.code;
	}		
	
	public void setCode(final String code) {
		this.code = code;
		// A non-empty code keeps whatever status was set before, so a new code needs its status
		// set separately.
		if(Helper.isNullOrEmpty(code)) {
			this.setStatus(PromotionCodeStatus.Unknown);
		}
	}
	
	public PromotionCodeStatus getStatus() {
		return this.status;
	}

	public void setStatus(PromotionCodeStatus value) {
		this.status = value;
	}
	
	/**
	 * Both this and isNotValid return false when the status is Unknown or null.
	 */
	public boolean isValid() {
		return this.getStatus() == PromotionCodeStatus.Valid;
	}
	
	public boolean isNotValid() {
		return this.getStatus() == PromotionCodeStatus.Invalid;
	}
}
