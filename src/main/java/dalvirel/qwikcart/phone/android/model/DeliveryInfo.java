package dalvirel.qwikcart.phone.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import dalvirel.qwikcart.phone.android.infrastructure.Helper;

/**
 * Represents delivery information for a store order. This is a mutable object.
 */
public final class DeliveryInfo implements Parcelable
{
	/**
	 * Field name for the field that stored the delivery instructions.
	 */
	public static final String FIELD_DELIVERY_INSTRUCTIONS = "deliveryInfo.deliveryInstructions";
	
	/**
	 * Field name for the field that stored a message for the greeting card, associated with an order. 
	 */
	public static final String FIELD_GIFT_CARD_MESSAGE = "deliveryInfo.giftCardMessage";
	
	/**
	 * Field name for the field that stores a phone number for the order delivery.
	 */
	public static final String FIELD_CONTACT_PHONE_NUMBER = "deliveryInfo.contactPhoneNumber";
	
	private String instructions;
	private String giftCardMessage;
	private String contactPhoneNumber;
	
	/**
	 * Default constructor.
	 */
	public DeliveryInfo()
	{}

	/**
	 * Initializes a new instance of the class as a copy of another instance.
	 * @param deliveryInfo The delivery info to copy.
	 */
	public DeliveryInfo(DeliveryInfo deliveryInfo)
	{
		if (deliveryInfo != null)
		{
			this.instructions = deliveryInfo.getInstructions();
			this.giftCardMessage = deliveryInfo.getGiftCardMessage();
			this.contactPhoneNumber = deliveryInfo.getContactPhoneNumber();
		}
	}
	
	/**
	 * Initializes a new instance of the class.
	 * @param in The object with the contents of the instance.
	 */
	public DeliveryInfo(Parcel in)
	{
		// Reads must follow the order of writeToParcel: instructions, gift card message, contact
		// phone number. A null written with writeString reads back as null.
		this.instructions = in.readString();
		this.giftCardMessage = in.readString();
		this.contactPhoneNumber = in.readString();
	}
	
	/**
	 * Describes the contents of the instance.
	 * @return 0: The instance does not contain elements not described here.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Write the contents of the instance to the specified object.
	 * @param parcel The target object to write the contents of the instance on.
	 * @param flags Additional flags about how the object should be written.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// below order is important

		parcel.writeString(this.instructions);
		parcel.writeString(this.giftCardMessage);
		parcel.writeString(this.contactPhoneNumber);
	}
		
	/**
	 * Used to instantiate a new object from a parcelable object.
	 */
	public static final Parcelable.Creator<DeliveryInfo> CREATOR = new Parcelable.Creator<DeliveryInfo>()
	{
	    @Override
	    public DeliveryInfo createFromParcel(Parcel in)
	    {
	        // Delegates to the Parcel constructor, which reads the fields in the order they were
	        // written.
	        return new DeliveryInfo(in);
	    }
	    
	    @Override
	    public DeliveryInfo[] newArray(int size) {
	        // Returns an array of nulls with the requested length, as Parcelable.Creator expects.
	        return new DeliveryInfo[size];
	    }
	};
	
	/**
	 * Gets the delivery instructions.
	 * @return The delivery instructions.
	 */
	public String getInstructions()
	{
		return this.instructions;
	}
	
	/**
	 * Sets the delivery instructions.
	 * @param instructions The delivery instructions; May be null to avoid setting any delivery instructions.
	 */
	public void setInstructions(String instructions)
	{
		this.instructions = instructions;
	}
	
	/**
	 * Gets the gift card message associated with the order.
	 * @return The gift card message.
	 */
	public String getGiftCardMessage()
	{
		return this.giftCardMessage;
	}

	/**
	 * Sets the gift card message.
	 * @param giftCardMessage The gift card message to set; May be null to avoid setting any card message.
	 */
	public void setGiftCardMessage(String giftCardMessage)
	{
		this.giftCardMessage = giftCardMessage;
	}
	
	/**
	 * Gets the contact phone number for the order.
	 * @return The contact phone number.
	 */
	public String getContactPhoneNumber()
	{
		return this.contactPhoneNumber;
	}

	/**
	 * Sets the contact phone number for the order.
	 * @param contactPhoneNumber The contact phone number; May be null to avoid setting any contact phone number.
	 */
	public void setContactPhoneNumber(String contactPhoneNumber)
	{
		this.contactPhoneNumber = contactPhoneNumber;
	}
	
	/**
	 * Validates a field associated with a delivery information record.
	 * @param fieldName String representing a field name.
	 * @param fieldContents The contents of the field.
	 * @return True if the field is validated without errors; false otherwise.
	 */
    public static boolean validateField(String fieldName, String fieldContents){
    	
    	// The two optional fields accept any content, including null or empty.
    	boolean isValid = true;
    	
    	if (FIELD_DELIVERY_INSTRUCTIONS.equals(fieldName)){
    		// instructions are optional
    	}
    	else if (FIELD_GIFT_CARD_MESSAGE.equals(fieldName)){
    		// gift card message is optional
    	}
    	else if (FIELD_CONTACT_PHONE_NUMBER.equals(fieldName)){
    		// basic sanity check of the phone number format
    		isValid = Helper.isPhoneNumberFormatValid(fieldContents);
   		}
    	else {
    		// An unrecognised field name fails validation.
    		isValid = false;
    	}    	
    	
    	return isValid;
    }
    
	/**
	 * Built through the setters rather than super.clone, so the class does not need to implement
	 * Cloneable. Strings are immutable, so sharing them keeps the copies independent.
	 */
	@Override
	public DeliveryInfo clone(){
		DeliveryInfo clone = new DeliveryInfo();
		
		clone.setContactPhoneNumber(this.contactPhoneNumber);
		clone.setInstructions(this.instructions);
		clone.setGiftCardMessage(this.giftCardMessage);
		
		return clone;
	}
	
	
    /**
     * Uses the same three fields as equals. Keep the two in step.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((contactPhoneNumber == null) ? 0 : contactPhoneNumber
						.hashCode());
		result = prime
				* result
				+ ((giftCardMessage == null) ? 0 : giftCardMessage.hashCode());
		result = prime * result
				+ ((instructions == null) ? 0 : instructions.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeliveryInfo other = (DeliveryInfo) obj;
		// Two null values count as equal.
		if (contactPhoneNumber == null) {
			if (other.contactPhoneNumber != null)
				return false;
		} else if (!contactPhoneNumber.equals(other.contactPhoneNumber))
			return false;
		if (giftCardMessage == null) {
			if (other.giftCardMessage != null)
				return false;
		} else if (!giftCardMessage.equals(other.giftCardMessage))
			return false;
		if (instructions == null) {
			if (other.instructions != null)
				return false;
		} else if (!instructions.equals(other.instructions))
			return false;
		return true;
	}

}
