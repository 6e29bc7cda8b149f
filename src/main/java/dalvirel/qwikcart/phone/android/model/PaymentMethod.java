package dalvirel.qwikcart.phone.android.model;

import java.util.List;

/**
 * Base class for the payment method.
 */
public final class PaymentMethod {
	
	// Properties 
	private String paymentName;
	/**
	 * A null source leaves every field unset: null references and isPreferred false. The address
	 * and card are copied through their own copy constructors, so edits to the copy do not reach
	 * the source. The payment type enum is shared.
	 */
	private String paymentId;
	private boolean isPreferred;
	private PaymentType paymentType;
	private Address billingAddress;
	private CreditCard card;
	
    // Payment Field names for field validation
    public static final String FIELD_PAYMENT_NAME = "payment.paymentName";

	/**
	 * Constructor.
	 */
	public PaymentMethod() {
		
	}
	
	/**
	 * Copy Constructor.
	 */
	public PaymentMethod(final PaymentMethod paymentMethod) {
		if (paymentMethod != null) {
			this.paymentName = paymentMethod.getPaymentName();
			this.paymentId = paymentMethod.getPaymentId();
			this.paymentType = paymentMethod.getPaymentType();
			this.isPreferred = paymentMethod.isPreferred();			
			this.billingAddress = paymentMethod.getBillingAddress() != null ? new Address(paymentMethod.getBillingAddress()) : null;
			this.card = paymentMethod.getCard() != null ? new CreditCard(paymentMethod.getCard()) : null;
		}
	}

	public String getPaymentName() {
		return this.paymentName;
	}		
	
	public void setPaymentName(final String paymentName) {
		this.paymentName = paymentName;
	}
	
	public String getPaymentId() {
		return this.paymentId;
	}		
	
	public void setPaymentId(final String paymentId) {
		this.paymentId = paymentId;
	}

	public PaymentType getPaymentType() {
		return this.paymentType;
	}
	
	public void setPaymentType(final PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public boolean isPreferred() {
		return this.isPreferred;
	}
	
	public void setPreferred(final boolean isPreferred) {
		this.isPreferred = isPreferred;
	}
	
	public Address getBillingAddress() {
		return this.billingAddress;
	}
	
	public void setBillingAddress(final Address address) {
		this.billingAddress = address;
	}
	
	public CreditCard getCard() {
		return this.card;
	}

	public void setCard(final CreditCard card) {
		this.card = card;
	}	
	
	/**
	 * Check whether the payment method can be deleted or not
	 * @return true if the payment method can be deleted
	 */
	public boolean canBeDeleted() {
		// Only Corporate methods are locked. A null payment type still counts as deletable.
		return this.paymentType != PaymentType.Corporate;
	}
	
	/**
	 * Check whether the payment method can be edited or not
	 * @return true if the payment method can be edited
	 */
	public boolean canBeEdited() {
		// Follows the same rule as canBeDeleted: only Corporate blocks editing.
		return this.paymentType != PaymentType.Corporate;
	}
	
	/**
	 * Clones the payment method instance.
	 */
	@Override
	public Object clone() {
		// Built with the no-argument constructor and setters, not super.clone(). The address and
		// card go through their own clone(), and null stays null.
		PaymentMethod clone = new PaymentMethod();
		clone.setPaymentId(this.getPaymentId());
		clone.setPaymentName(this.getPaymentName());
		clone.setPaymentType(this.getPaymentType());
		clone.setPreferred(this.isPreferred());
		clone.setBillingAddress((this.getBillingAddress() != null) ? this.getBillingAddress().clone() : null);
		clone.setCard((this.getCard() != null) ? (CreditCard)this.getCard().clone() : null);
		return clone;
	}
	
	/**
	 * Calculates the object hashcode.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same six fields that equals compares, so equal objects hash alike. Keep both
		// methods in step when fields change.
		result = prime * result
				+ ((billingAddress == null) ? 0 : billingAddress.hashCode());
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (isPreferred ? 1231 : 1237);
		result = prime * result
				+ ((paymentId == null) ? 0 : paymentId.hashCode());
		result = prime * result
				+ ((paymentName == null) ? 0 : paymentName.hashCode());
		result = prime * result
				+ ((paymentType == null) ? 0 : paymentType.hashCode());
		return result;
	}
	
	/**
	 * Checks whether two payment method instances are identical or not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaymentMethod other = (PaymentMethod) obj;
		if (billingAddress == null) {
			if (other.billingAddress != null)
				return false;
		} else if (!billingAddress.equals(other.billingAddress))
			return false;
		if (card == null) {
			if (other.card != null)
				return false;
		} else if (!card.equals(other.card))
			return false;
		if (isPreferred != other.isPreferred)
			return false;
		if (paymentId == null) {
			if (other.paymentId != null)
				return false;
		} else if (!paymentId.equals(other.paymentId))
			return false;
		if (paymentName == null) {
			if (other.paymentName != null)
				return false;
		} else if (!paymentName.equals(other.paymentName))
			return false;
		// Enum constants are singletons, so comparing identity is enough here.
		if (paymentType != other.paymentType)
			return false;
		return true;
	}

	/** 
	 * Gets an instance of the payment method from the payment list with matching Payment Id.
	 * 
	 * @param paymentMethods list of payment methods
	 * @param paymentMethodId paymentMethodId to lookup
	 * @return Instance of PaymentMethod or null if payment method was not found.
	 */
	public static PaymentMethod getPaymentMethod(final List<PaymentMethod> paymentMethods, final String paymentMethodId) {
		if (paymentMethodId != null && paymentMethods != null) {
			for (PaymentMethod paymentMethod : paymentMethods) {
				// Returns the first entry whose id matches. A null id or a null list gives null.
				if (paymentMethodId.equals(paymentMethod.paymentId)) {
					return paymentMethod;
				}
			}
		}
		return null;
	}
	
	/** 
	 * Gets an instance of the preferred payment method from the list.
	 * 
	 * @param paymentMethods list of payment methods
	 * @return Instance of PaymentMethod or null if payment method was not found.
	 */
	public static PaymentMethod getPreferredPaymentMethod(final List<PaymentMethod> paymentMethods) {
		if (paymentMethods != null) {
			for (PaymentMethod paymentMethod : paymentMethods) {
				// The first preferred entry wins even if several are flagged.
				if (paymentMethod.isPreferred()) {
					return paymentMethod;
				}
			}
		}
		return null;
	}	
	
    /**
     * Validates payment method field at client side
     * @param name name of the field
     * @param value value to be validated
     * @return true only if the field is the payment name and the value is not empty.
     */
    public static boolean validateField(final String name, final String value) {
    	// Any field name other than FIELD_PAYMENT_NAME fails. A value made only of spaces counts
    	// as filled.
    	return PaymentMethod.FIELD_PAYMENT_NAME.equals(name) && value != null && value.length() > 0;
    }	
}
