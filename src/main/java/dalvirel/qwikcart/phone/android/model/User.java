/*
 * Holds a user account's data in memory and provides static checks over it. Setters fill each
 * instance: the phone is stored with its formatting removed, and the birth date is held as a
 * DateOffset that the shared MM/dd/yyyy formatter parses and prints. Static helpers rank and
 * validate form fields by their "user.*" keys. isUnderAge compares a stored birth date against a
 * cutoff 21 years before now.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class User

{

    /**
     * Every User and the static helpers share this formatter. The constructor sets its time zone
     * to GMT, so parsing and formatting run in GMT only after at least one User has been
     * constructed.
     */
    public static SimpleDateFormat BIRTH_DATE_FORMAT = new SimpleDateFormat(
            "MM/dd/yyyy",
            Locale.US);

    /**
     * Considered under age if less than 21 years old
     */
    public final static int UNDER_AGE_LIMIT = 21;

    /**
     * The FIELD_ keys name form fields. getFieldOrder and validateField compare them with equals,
     * so any other spelling is ranked last and fails validation.
     */
    public static final String FIELD_USER_NAME = "user.userName";

    public static final String FIELD_EMAIL_ADDRESS = "user.emailAddress";

    public static final String FIELD_BIRTH_DATE = "user.birthDate";

    public static final String FIELD_PASSWORD = "user.password";

    public static final String FIELD_VERIFY_PASSWORD = "user.verifyPassword";

    public static final String FIELD_PHONE_NUMBER = "user.phoneNumber";

    public static final String FIELD_USER_FIRST_NAME = "user.userFirstName";

    public static final String FIELD_USER_LAST_NAME = "user.userLastName";

    /**
     * Compiled once when the class loads, from the format string AppSettings supplies;
     * validateField requires the whole value to match it.
     */
    private static final Pattern PASSWORD_FIELD_PATTERN = Pattern.compile(AppSettings
            .getUserPasswordFormat());

    private String userId;

    private boolean isActive;

    /**
     * Starts as an empty string rather than null, so getUserFullName on a fresh User builds on an
     * empty first name.
     */
    private String userFirstName = "";

    private String userLastName;

    private DateOffset dateOfBirth;

    private String email;

    private String password;

    private String businessId;

    private String preferredStoreId;

    private String phone;

    private LoyaltyProgramAccountInfo loyaltyProgram;

    private AccountType accountType;

    private OAuthToken token;

    private OAuthToken renewalToken;

    private UserRole[] roles;

    public User()

    {

        // Each construction resets the shared formatter's zone, so birth dates are parsed and
        // printed as GMT calendar dates.
        User.BIRTH_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

    }

    public final String getUserId()

    {

        return this.userId;

    }

    public final void setUserId(String userId)

    {

        this.userId = userId;

    }

    public final boolean getIsActive()

    {

        return this.isActive;

    }

    public final void setIsActive(boolean active)

    {

        this.isActive = active;

    }

    public final String getEmail()

    {

        return this.email;
    }

    public final void setEmail(String email)

    {

        this.email = email;
    }

    public final String getUserFirstName()

    {

        return this.userFirstName;
    }

    public final void setUserFirstName(String firstName)

    {

        this.userFirstName = firstName;

    }

    public final String getUserLastName()

    {

        return this.userLastName;

    }

    public final void setUserLastName(String lastName)

    {

        this.userLastName = lastName;
    }

    public final String getUserFullName()

    {

        // Adds a space and the last name only when isNullOrEmpty is false for it. For example,
        // first name Ann with last name Lee gives "Ann Lee", and with no last name gives just
        // "Ann".
        return this.userFirstName + (!Helper.isNullOrEmpty(this.userLastName) ? " " + this.userLastName : "");

    }

    public final DateOffset getDateOfBirth()

    {

        return this.dateOfBirth;

    }

    public final String getDateOfBirthAsString()

    {

        // Returns null, not an empty string, when no birth date is set; otherwise prints it as
        // MM/dd/yyyy, such as 07/04/1990.
        return this.dateOfBirth != null ? User.BIRTH_DATE_FORMAT.format(this.dateOfBirth) : null;

    }

    /**
     * Private overload used by clone; it stores the given DateOffset object itself, so the copy
     * and the source share one instance.
     */
    private void setDateOfBirth(DateOffset dob)

    {

        this.dateOfBirth = dob;

    }

    public void setDateOfBirth(long dob)

    {

        // Takes epoch milliseconds and wraps them in a DateOffset with 0 as its second argument.
        this.dateOfBirth = new DateOffset(dob, 0);

    }

    public final void setDateOfBirth(String dob)

    {

        // Null or empty input clears the birth date, and so does text the formatter cannot parse;
        // no exception reaches the caller.
        if (!Helper.isNullOrEmpty(dob))

        {
            try

            {

                // For example, 07/04/1990 becomes midnight of that day in the formatter's zone,
                // kept as epoch milliseconds.
                this.dateOfBirth = new DateOffset(User.BIRTH_DATE_FORMAT
                        .parse(dob).getTime(), 0);

            }

            catch (ParseException e)

            {

                this.dateOfBirth = null;

            }

        }

        else

        {

            this.dateOfBirth = null;

        }

    }

    public final String getPassword()

    {

        return this.password;
    }

    public final void setPassword(String password)

    {

        this.password = password;
    }

    public final String getBusinessId()

    {

        return this.businessId;
    }

    public final void setBusinessId(String id)

    {

        this.businessId = id;
    }

    public final String getPreferredStoreId()

    {

        return this.preferredStoreId;
    }

    public final void setPreferredStoreId(String storeId)

    {

        this.preferredStoreId = storeId;
    }

    public final String getPhone()

    {

        return this.phone;
    }

    public final String getFormattedPhone()

    {

        return Helper.formatPhoneNumber(this.phone);

    }

    public final void setPhone(String phone)

    {

        // The phone is stored with its formatting removed; getFormattedPhone applies formatting
        // again on each read.
        this.phone = Helper.removePhoneNumberFormatting(phone);
    }

    public final LoyaltyProgramAccountInfo getLoyaltyProgram()

    {

        return this.loyaltyProgram;

    }

    public final void setLoyaltyProgram(LoyaltyProgramAccountInfo program)

    {

        this.loyaltyProgram = program;
    }

    public final AccountType getAccountType()

    {

        return this.accountType;

    }

    public final void setAccountType(AccountType value)

    {

        this.accountType = value;

    }

    public final OAuthToken getToken()

    {

        return this.token;

    }

    public final void setToken(OAuthToken token)

    {

        this.token = token;
    }

    public final OAuthToken getRenewalToken()

    {

        return this.renewalToken;

    }

    public final void setRenewalToken(OAuthToken token)

    {

        this.renewalToken = token;

    }

    public final UserRole[] getRoles()

    {

        return this.roles;

    }

    public final void setRoles(UserRole[] roles)

    {

        this.roles = roles;

    }

    public final boolean isManager()

    {

        // Null or empty roles give false; otherwise the first Manager entry ends the scan with
        // true.
        if (this.roles != null && this.roles.length > 0)

        {

            for (UserRole role : this.roles)

            {

                if (role == UserRole.Manager)

                {

                    return true;

                }

            }

        }

        return false;

    }

    @Override
    public User clone()

    {

        // Builds a new User field by field instead of calling Object.clone, so no Cloneable is
        // needed. The password is not copied and stays null in the copy. The date, loyalty, token
        // and role array references are shared, not duplicated.
        User clone = new User();

        clone.setUserId(this.userId);
        clone.setIsActive(this.isActive);
        clone.setUserFirstName(this.getUserFirstName());
        clone.setUserLastName(this.getUserLastName());
        clone.setDateOfBirth(this.dateOfBirth);
        clone.setEmail(this.email);
        clone.setBusinessId(this.businessId);
        clone.setPreferredStoreId(this.preferredStoreId);
        clone.setPhone(this.phone);
        clone.setLoyaltyProgram(this.loyaltyProgram);
        clone.setAccountType(this.accountType);
        clone.setToken(this.token);
        clone.setRenewalToken(this.renewalToken);
        clone.setRoles(this.getRoles());

        return clone;

    }

    public static int getFieldOrder(String field)

    {

        // Gives a sort rank: email is 0, password is 1 and every other key is Integer.MAX_VALUE.
        // Sorting by rank therefore puts email first, then password, and leaves the rest tied at
        // the end.
        if (User.FIELD_EMAIL_ADDRESS.equals(field))

        {

            return 0;

        }

        else if (User.FIELD_PASSWORD.equals(field))

        {

            return 1;

        }

        else

        {

            return Integer.MAX_VALUE;

        }

    }

    public static boolean validateField(String field, String value)

    {

        // Starts false, so any key not matched below, including null, fails validation.
        boolean result = false;

        if (User.FIELD_EMAIL_ADDRESS.equals(field))

        {

            result = Helper.isEmailAddressFormatValid(value);
        }

        else if (User.FIELD_PASSWORD.equals(field)
                || User.FIELD_VERIFY_PASSWORD.equals(field))

        {

            // The password and its confirmation are checked against the same pattern; a null value
            // fails before a matcher is built.
            result = value != null && User.PASSWORD_FIELD_PATTERN.matcher(value).matches();

        }

        else if (User.FIELD_USER_NAME.equals(field)
                || User.FIELD_USER_FIRST_NAME.equals(field)
                || User.FIELD_USER_LAST_NAME.equals(field)

                || User.FIELD_BIRTH_DATE.equals(field))

        {

            // Names and birth date only need a non-null, non-empty value; the birth date text is
            // not parsed here.
            result = value != null && value.length() > 0;
        }

        else if (User.FIELD_PHONE_NUMBER.equals(field))

        {

            result = Helper.isPhoneNumberFormatValid(value);

        }

        return result;

    }

    public static boolean isUnderAge(User user)

    {

        // Defaults to true, so a null user or a user with no birth date counts as under age.
        boolean result = true;

        if (user != null && user.getDateOfBirth() != null)

        {

            Calendar cal = Calendar.getInstance();

            // Moves the current time back UNDER_AGE_LIMIT years to get the latest birth instant
            // that still counts as adult.
            cal.add(Calendar.YEAR, 0 - User.UNDER_AGE_LIMIT);

            Date adultMinDOB = cal.getTime();

            // DateOffset is passed to Date.before, so a birth after the cutoff is under age, while
            // a birth at or before the cutoff is not. For example, someone born 20 years ago is
            // under age and someone born 30 years ago is not.
            if (adultMinDOB.before(user.getDateOfBirth()))

            {

                result = true;
            }

            else

            {

                result = false;
            }

        }

        return result;
    }

}
