package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Represents a credit card; includes validation and support functionality (e.g. displaying a card number of the 
 * configured length). This is a mutable class.
 */
public final class CreditCard
{
	/**
	 * The year list runs from the current year through this many years later, inclusive. So 10
	 * gives 11 entries.
	 */
	private static final int CREDIT_CARD_EXPIRATION_YEAR_SELECTION_INTERVAL = 10;
	
	/**
	 * January value.
	 */
	public static final int JANUARY = 1;
	
	/**
	 * December value.
	 */
	public static final int DECEMBER = 12;
	
	/**
	 * This is a regex for runs of any whitespace, including tabs and line breaks. It is applied
	 * with replaceAll.
	 */
	private static final String REMOVE_SPACES_PATTERN = "\\s+";
	/**
	 * This is the separator between display blocks. formatAsCreditCardNumber also strips it with a
	 * literal replace, which removes only plain spaces.
	 */
	private static final String SINGLE_WHITE_SPACE = " ";
	
	/**
	 * The maximum number of digits in a standard credit card number.
	 */
	public static final int CREDIT_CARD_NUMBER_STANDARD_LENGTH = 16;
	
	/**
	 * The maximum number of digits in an Amex credit card number.
	 */
	public static final int CREDIT_CARD_NUMBER_AMEX_LENGTH = 15;
	
	/**
	 * The default number of leading digits that are masked.
	 */
	private static final int CREDIT_CARD_STANDARD_MASK_SIZE = 12;
	
	/**
	 * The display groups digits in fours. For example, 16 digits form four blocks, and 15 digits
	 * form three blocks plus a 3-digit tail.
	 */
	private static final int CREDIT_CARD_STANDARD_BLOCK_SIZE = 4;
	
	/**
	 * Field name for holder name field.  
	 */
	public static final String FIELD_CARDHOLDER_NAME = "creditCard.holderName";
	
	/**
	 * Field name for card type field.
	 */
	public static final String FIELD_CARD_TYPE = "creditCard.cardType";
	
	/**
	 * Field name for credit card number field.
	 */
	public static final String FIELD_NUMBER = "creditCard.number";
	
	/**
	 * Field name for credit card expiration month field.
	 */
	public static final String FIELD_EXPIRATION_MONTH = "creditCard.expireMonth";
	
	/**
	 * Field name for credit card expiration year field.
	 */
	public static final String FIELD_EXPIRATION_YEAR = "creditCard.expireYear";
	
	private String code;
	private CreditCardType cardType;
	/**
	 * This cache is built once, on first use, and then shared by every instance. Later changes to
	 * AppSettings are not picked up.
	 */
	private static List<CreditCardType> supportedCreditCardTypes = null;
	/**
	 * This cache is built once and keeps resource descriptions as they were first read. None and
	 * GoogleWallet never get an entry.
	 */
	private static HashMap<CreditCardType, String> creditCardTypesDescriptions = null;
	private String holderName;
	private String number;
	private int expireMonth;
	private int expireYear;
	
	/**
	 * List of credit card expiration months.
	 */
	private static final String[] CREDIT_CARD_EXPIRATION_MONTH_LIST = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	
	/**
	 * Default constructor.
	 */
	public CreditCard()
	{
	}
	
	/**
	 * Initializes a new instance of the class by copying from another instance.
	 * @param creditCard The credit card to copy.
	 */
	public CreditCard(CreditCard creditCard)
	{
		// A null source leaves every field at its default: null strings, a null type, and month
		// and year of zero.
		if (creditCard != null)
		{
			this.holderName = creditCard.getHolderName();
			this.cardType = creditCard.getCardType();
			this.number = creditCard.getNumber();
			this.code = creditCard.getCode();
			this.expireMonth = creditCard.getExpireMonth();
			this.expireYear = creditCard.getExpireYear();
		}
	}

    /**
     * Gets the card holder.
     * @return The card holder name.
     */
    public String getHolderName()
    {
        return this.holderName;
    }

    /**
     * Sets the card holder.
     * @param holderName The card holder name to set.
     */
    public void setHolderName(String holderName) 
    {
        this.holderName = holderName;
    }

    /**
     * Gets the card type.
     * @return A credit card type.
     */
    public CreditCardType getCardType() 
    {
        return this.cardType;
    }
    
    /**
     * Sets the card type.
     * @param cardType A credit card type.
     */
    public void setCardType(CreditCardType cardType) 
    {
        this.cardType = cardType;
    }
    
    /**
     * Gets a human-readable description of the credit card type.
     * 
     * @return The description.
     */
    public String getCardTypeDescription(){
    	// Returns null for None, GoogleWallet or a null card type, because none of them has a map
    	// entry.
    	initCreditCardTypesInfo();
    	
    	return creditCardTypesDescriptions.get(this.cardType);
    }
    
    /**
     * Sets the creditCard type using the specified description.
     * @param cardTypeDescription Description resolving to credit card type.
     */
    public void setCardTypeDescription(String cardTypeDescription){
    	initCreditCardTypesInfo();
    	
    	// NOTE: this is slow. If it becomes a bottleneck we should change it to have a reverse look-up hashtable.
    	
    	this.cardType = CreditCardType.None;
    	    	
    	// If nothing matches, including a null description, the type stays None. If two types
    	// share a description, which one wins follows HashMap iteration order.
    	for (CreditCardType cardType : creditCardTypesDescriptions.keySet()){
    		if (creditCardTypesDescriptions.get(cardType).equals(cardTypeDescription)){
    			this.cardType = cardType;
    			break;
    		}
    	}
    }

    /**
     * Gets the card number.
     * @return That card number.
     */
    public String getNumber()
    {
        return this.number;
    }
    
    /**
     * Gets the masked card number; the leading digits are masked using the standard mask size. 
     */
    public String getMaskedNumber(){
    	// Masks the first 12 characters. A number of 12 characters or fewer is masked entirely.
    	return CreditCard.formatAsCreditCardNumber(this.number, true);
    }

    /**
     * Sets the card number.
     * The credit card number is normalized by removing spaces.
     * @param number The credit card number to set.
     */
    public void setNumber(String number) 
    {
        // A null argument is stored as an empty string. So getNumber returns null only if the
        // number was never set.
        this.number = number != null ? number.replaceAll(REMOVE_SPACES_PATTERN, "") : "";
    }
    
    /**
     * Gets the security code; maybe null or not set.
     * @return The credit card code.
     */
    public String getCode()
    {
    	return this.code;
    }
    
    /**
     * Sets the security code.  May be null.
     * @param code The code to set.
     */
    public void setCode(String code)
    {
    	this.code = code;
    }
    
    /**
     * Gets the expiration month.
     * @return The month number of the expiration month. In case the creditCard does not have an expiration date set, the method
     * returns zero.
     */
    public int getExpireMonth() 
    {
        return this.expireMonth;
    }
    
    /**
     * Sets the expiration month.
     * @param expireMonth The expiration month set.
     */
    public void setExpireMonth(int expireMonth)
    {
    	this.expireMonth = expireMonth;
    }

    /**
     * Gets the expiration year.
     * @return The year of expiration. In case the creditCard does not have an expiration date set, the method
     * returns zero.
     */
    public int getExpireYear()
    {
        return this.expireYear;
    }
    
    /**
     * Sets the expiration year.
     * @param expireYear The expiration year to set.
     */
    public void setExpireYear(int expireYear)
    {
    	this.expireYear = expireYear;
    }

    /**
     * Calculates a hash code for the instance.
     * @return The hash code.
     */
	@Override
	public int hashCode() {
		// Uses the same six fields as equals. Keep the two in step.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cardType == null) ? 0 : cardType.hashCode());
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + expireMonth;
		result = prime * result + expireYear;
		result = prime * result + ((holderName == null) ? 0 : holderName.hashCode());
		result = prime * result + ((number == null) ? 0 : number.hashCode());
		return result;
	}

	/**
	 * Checks whether an instance is equal to this one.
	 * @param obj The object to compare.
	 * @return true: The instances are equal; false: Otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CreditCard other = (CreditCard) obj;
		// Enum constants are compared by identity.
		if (cardType != other.cardType)
			return false;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		if (expireMonth != other.expireMonth)
			return false;
		if (expireYear != other.expireYear)
			return false;
		if (holderName == null) {
			if (other.holderName != null)
				return false;
		} else if (!holderName.equals(other.holderName))
			return false;
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (!number.equals(other.number))
			return false;
		return true;
	}
    
    @Override
    public Object clone(){
    	// Built field by field through the setters rather than with Object.clone. So the class
    	// does not need to implement Cloneable.
    	CreditCard clone = new CreditCard();
    	
    	clone.setCardType(this.getCardType());
    	clone.setCode(this.getCode());
    	clone.setExpireMonth(this.getExpireMonth());
    	clone.setExpireYear(this.getExpireYear());
    	clone.setHolderName(this.getHolderName());
    	clone.setNumber(this.getNumber());
    	
    	return clone;
    }
    
    /**
     * Returns a string array with the time periods for the credit card expiration year selection list.
     * @return A string array with years. The current year is part of the list.
     */
    public static String[] getExpirationYearSelectionList()
    {
    	List<String> result = new ArrayList<String>();
    	
		GregorianCalendar now = new GregorianCalendar();
    	// Uses the device's default time zone. Around New Year the list can start a year earlier
    	// or later than in another zone.
    	int currectYear = now.get(Calendar.YEAR);
    	
    	for (int index = currectYear; index <= currectYear + CREDIT_CARD_EXPIRATION_YEAR_SELECTION_INTERVAL; index++){
    		result.add(String.valueOf(index));
    	}
    	
    	return result.toArray(new String[0]);
    }
    
    /**
     * Returns a string array with the months for the credit card expiration month selection list.
     * @return A string array with the months 1 to 12.
     */
    public static String[] getExpirationMonthSelectionList()
    {
    	// This is the shared static array, not a copy. Callers must not write into it.
    	return CREDIT_CARD_EXPIRATION_MONTH_LIST;
    }
    
    /**
     * Gets a list of supported credit card types.
     * @return A list of credit card types.
     */
    public static List<CreditCardType> getSupportedCreditCards()
    {
    	initCreditCardTypesInfo();
    	
    	// This is the cached list itself. A change made by a caller is seen by every later call.
    	return supportedCreditCardTypes;
    }
    
    
    /**
     * Gets a human-readable descriptions of the supported creditCard types. 
     * @return An array with the descriptions.
     */
    public static String[] getSupportedCreditCardsDescriptions(){
    	initCreditCardTypesInfo();
    	
    	// Order follows HashMap iteration, not enum order. It lists every described type, whether
    	// or not AppSettings marks it as supported.
    	return creditCardTypesDescriptions.values().toArray(new String[0]);
    }
    
    private static void initCreditCardTypesInfo(){
    	// initialize supported credit cards list;
    	if (supportedCreditCardTypes == null){
    		supportedCreditCardTypes = new ArrayList<CreditCardType>();
    		
    		for (String supportedCreditCard : AppSettings.getSupportedCreditCards()){
    			// This is Enum.valueOf by name, not the int overload in CreditCardType. A
    			// configured name that is not an exact, case-sensitive constant name throws
    			// IllegalArgumentException.
    			supportedCreditCardTypes.add(CreditCardType.valueOf(supportedCreditCard));
    		}
    	}
    	
    	if (creditCardTypesDescriptions == null){
    		creditCardTypesDescriptions = new HashMap<CreditCardType, String>();

    		for (CreditCardType cardType : CreditCardType.values()){
    			if (cardType != CreditCardType.None && cardType != CreditCardType.GoogleWallet){
	    			// The resource key is "creditCardType" followed by the constant name, for
	    			// example "creditCardTypeVisa".
	    			String resourceKeyName = String.format("creditCardType%1$s", cardType.name());
	    			creditCardTypesDescriptions.put(cardType, Helper.getResourceValue(resourceKeyName).toString());
    			}
    		}
    	}
    }
    
    /**
     * Validates a field associated with a credit card.
     * @param fieldName String representing a field name.
     * @param fieldContents The contents of the field.
     * @return True if the field is validated without errors; false otherwise.
     */
    public static boolean validateField(String fieldName, String fieldContents){
    	
    	// Each field has its own rule. Any unrecognised field name fails.
    	boolean isValid = true;
    	
    	if (FIELD_CARDHOLDER_NAME.equals(fieldName)){
    		isValid = (fieldContents != null && fieldContents.length() > 0);
    	}
    	else if (FIELD_CARD_TYPE.equals(fieldName)){
    		isValid = (fieldContents != null && fieldContents.length() > 0);
    	}
    	else if (FIELD_NUMBER.equals(fieldName)){
    		// Whitespace is stripped first. What remains must parse as a long and be 15 or 16
    		// characters long. Sixteen digits fit easily in a long.
    		isValid = (
    				fieldContents != null 
    				&& tryParseLong(fieldContents.replaceAll(REMOVE_SPACES_PATTERN, "")) != null 
    				&& fieldContents.replaceAll(REMOVE_SPACES_PATTERN, "").length() >= CreditCard.CREDIT_CARD_NUMBER_AMEX_LENGTH
    				&& fieldContents.replaceAll(REMOVE_SPACES_PATTERN, "").length() <= CreditCard.CREDIT_CARD_NUMBER_STANDARD_LENGTH);
    	}
    	else if (FIELD_EXPIRATION_MONTH.equals(fieldName)){
    		// Integer.valueOf does not trim, so " 5" fails. A leading zero parses, so "05" is read
    		// as 5 and passes.
    		isValid = (
    				fieldContents != null
    				&& tryParseInteger(fieldContents) != null
    				&& tryParseInteger(fieldContents) >= CreditCard.JANUARY
    				&& tryParseInteger(fieldContents) <= CreditCard.DECEMBER);
    	}
    	else if (FIELD_EXPIRATION_YEAR.equals(fieldName)){
    		// Only the year is checked, against the current calendar year, with no upper bound.
    		// The month and year are not compared together.
    		isValid = (fieldContents != null && tryParseInteger(fieldContents) != null && tryParseInteger(fieldContents) >= new GregorianCalendar().get(Calendar.YEAR));
    	}
    	else {
    		isValid = false;
    	}    	
    	
    	return isValid;
    }
    
    /**
     * Formats a credit card number; the specified number of leading digits is masked.
     * @param number The credit card number.
     * @param maskSize The number of digits to mask.
     * @return The formatted credit card number.
     */
    public static String formatAsCreditCardNumber(String number, int maskSize)
    {
    	// This overload always masks.
    	return formatAsCreditCardNumber(number, true, maskSize);
    }
    
    /**
     * Formats a credit card number; if masking is requested, the leading digits are masked using the standard mask size.
     * @param number The credit card number.
     * @param maskNumber Boolean indicating whether the number needs to be masked.
     * @return The formatted credit card number.
     */
    public static String formatAsCreditCardNumber(String number, boolean maskNumber)
    {
    	return formatAsCreditCardNumber(number, maskNumber, CreditCard.CREDIT_CARD_STANDARD_MASK_SIZE);
    }
    
    /**
     * Formats a credit card number in blocks of four digits separated by spaces. 
     * @param number The credit card number to format.
     * @param maskNumber Boolean indicating whether the leading digits of the number need to be masked.
     * @param maskSize The number of digits to mask.
     * @return The formatted credit card number.
     */
    public static String formatAsCreditCardNumber(String number, boolean maskNumber, int maskSize)
    {
        // A null or empty number yields an empty string.
        String displayNumber = "";
        
        int blockSize = CREDIT_CARD_STANDARD_BLOCK_SIZE;
        
        if (number != null && !number.equals(""))
        {
	        // This is a literal replace, not a regex. Tabs or other whitespace stay in and count
	        // as characters.
	        String adaptedNumber = number.replace(CreditCard.SINGLE_WHITE_SPACE, ""); // remove grouped spaces

	        // The block count and remainder are taken before masking. This works because masking
	        // keeps the length, so both stay valid.
	        int numberOfBlocks = adaptedNumber.length() / blockSize;
	        int remainder = adaptedNumber.length() % blockSize;
	        
	        if (maskNumber)
	        {
	        	// maskSize must not be negative, or substring throws. A mask at least as long as
	        	// the number masks every character.
	        	if (maskSize < adaptedNumber.length())
	        	{
	        		adaptedNumber = CreditCard.maskCreditCardNumber(adaptedNumber, maskSize);
	        	}
	        	else
	        	{
	        		adaptedNumber = CreditCard.maskCreditCardNumber(adaptedNumber, adaptedNumber.length());
	        	}
	        }
	                
	        // For example, 16 digits with the default mask give "**** **** **** 3456". With 15
	        // digits the result is "**** **** **** 345".
	        for (int index = 0; index < numberOfBlocks; index++)
	        {
	            displayNumber += adaptedNumber.substring(index * blockSize, index * blockSize + blockSize);
	
	            // There is no space after the last full block.
	            if (index + 1 < numberOfBlocks)
	            {
	            	displayNumber += CreditCard.SINGLE_WHITE_SPACE;
	            }
	        }
	        
	        if (remainder > 0)
	        {
	        	// Under four characters, there are no full blocks. The whole text is then the
	        	// remainder, with no leading space.
	        	if (numberOfBlocks > 0)
	        	{
	        		displayNumber += CreditCard.SINGLE_WHITE_SPACE;
	        		displayNumber += adaptedNumber.substring(numberOfBlocks * blockSize, numberOfBlocks * blockSize + remainder);
	        	}
	        	else
	        	{
	        		displayNumber = adaptedNumber.substring(numberOfBlocks * blockSize, numberOfBlocks * blockSize + remainder);
	        	}
	        }
        }
        
        return displayNumber;
    }
    
    /**
     * Masks a creditCard number by converting the leftmost characters to the '*' character. The remaining
     * characters are shown in clear text.
     * @param creditCardNumber The credit card number to mask.
     * @param maskSize Length of the credit card number mask.
     * @return The masked credit card number.
     */
    public static String maskCreditCardNumber(String creditCardNumber, int maskSize)
    {
        // Requires a non-null number and 0 <= maskSize <= length, otherwise substring throws. The
        // "." regex turns every masked character into '*'.
        return creditCardNumber.substring(0, maskSize).replaceAll(".", "*") + creditCardNumber.substring(maskSize);
    }
    
    /**
     * Tries to parse the text as an Integer.
     * @param text The text to try parsing.
     * @return If the text parses successfully the value, otherwise null is returned.
     */
    private static Integer tryParseInteger(String text)
    {
    	Integer result = null;
    	
    	try
    	{
    		// Integer.valueOf throws NumberFormatException for null as well, so null text also
    		// yields null.
    		result = Integer.valueOf(text);
    	}
    	catch (NumberFormatException exception)
    	{
    		// not a number; null is returned
    	}
    	
    	return result;
    }
    
    /**
     * Tries to parse the text as a Long.
     * @param text The text to try parsing.
     * @return If the text parses successfully the value, otherwise null is returned.
     */
    private static Long tryParseLong(String text)
    {
    	Long result = null;
    	
    	try
    	{
    		// Long.valueOf throws NumberFormatException for null too, so null text yields null.
    		result = Long.valueOf(text);
    	}
    	catch (NumberFormatException exception)
    	{
    		// not a number; null is returned
    	}
    	
    	return result;
    }
}
