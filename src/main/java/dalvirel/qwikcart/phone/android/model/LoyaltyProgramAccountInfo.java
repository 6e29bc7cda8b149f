package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;

import java.util.regex.Pattern;

/**
 * Provides loyalty program information for a logged in customer. This is a mutable object.
 */
public final class LoyaltyProgramAccountInfo
{
	/**
	 * Loyalty program number field name.
	 */
	public final static String FIELD_LOYALTY_NUMBER = "loyalty.programNumber";
	
	/**
	 * Compiled once, when the class loads, from the configured pattern. Later setting changes are
	 * not seen. An invalid pattern fails class initialisation.
	 */
	private static final Pattern LOYALTY_NUMBER_FIELD_PATTERN = Pattern.compile(AppSettings.getLoyaltyProgramIdValidationPattern());
	
	private String programNumber;
	private int pointBalance;
	
	/**
	 * Gets the program number associated with the loyalty card.
	 * @return The program number.
	 */
	public String getProgramNumber()
	{
		return this.programNumber;
	}
	
	/**
	 * Sets the loyalty program number.
	 * @param programNumber The program number to set.
	 */
	public void setProgramNumber(String programNumber)
	{
		this.programNumber = programNumber;
	}
	
	/**
	 * Gets the loyalty card point balance.
	 * @return The point balance.
	 */
	public int getPointBalance()
	{
		return this.pointBalance;
	}
	
	/**
	 * Sets the loyalty program point balance.
	 * @param pointBalance The point balance.
	 */
	public void setPointBalance(int pointBalance)
	{
		this.pointBalance = pointBalance;
	}
	
	/**
	 * Validates a field associated with a loyalty program account.
	 * @param fieldName String representing a field name.
	 * @param fieldContents The contents of the field.
	 * @return True if the field is validated without errors; false otherwise.
	 */
	public static boolean validateField(String fieldName, String fieldContents)
	{
		// An unrecognised field name fails validation.
		boolean isValid = false;
		
		if (LoyaltyProgramAccountInfo.FIELD_LOYALTY_NUMBER.equals(fieldName))
		{
			if (fieldContents == null)
			{
				// Null is treated as empty, so the configured pattern decides whether an empty
				// number is accepted.
				fieldContents = "";
			}
			
			// matches() requires the whole string to match the pattern, not just a part of it.
			isValid = LoyaltyProgramAccountInfo.LOYALTY_NUMBER_FIELD_PATTERN.matcher(fieldContents).matches();
		}
		
		return isValid;
	}
}
