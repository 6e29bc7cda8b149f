/*
 * Holds seven nullable strings that travel between screens as a Parcel and are compared field by
 * field. State and country are stored as codes. The state accessors translate them through two
 * parallel arrays from AppSettings. The country accessors use a name-to-code map rebuilt from the
 * JDK's ISO country list on every call. validateField checks form input keyed by the FIELD_
 * constants, and values() feeds both equals and hashCode so the two always agree.
 */
package dalvirel.qwikcart.phone.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A postal address. The state and the country are stored as codes (e.g. "IL", "US"); the name
 * accessors map them to and from display names. This is a mutable object.
 */
public final class Address implements Parcelable {

	/**
	 * These are the only names validateField accepts; any other name fails validation.
	 */
	public static final String FIELD_FULL_NAME = "address.fullName";
	public static final String FIELD_STREET1 = "address.street1";
	public static final String FIELD_STREET2 = "address.street2";
	public static final String FIELD_CITY = "address.city";
	public static final String FIELD_STATE_PROVINCE = "address.stateProvince";
	public static final String FIELD_POSTAL_CODE = "address.postalCode";
	public static final String FIELD_COUNTRY = "address.country";

	private String fullName;
	private String street1;
	private String street2;
	private String city;
	private String stateProvince;
	private String postalCode;
	private String country;

	public Address() {
	}

	/**
	 * Copy constructor. A null source leaves every field null.
	 */
	public Address(final Address address) {
		if (address != null) {
			this.fullName = address.getFullName();
			this.street1 = address.getStreet1();
			this.street2 = address.getStreet2();
			this.city = address.getCity();
			this.stateProvince = address.getStateProvince();
			this.postalCode = address.getPostalCode();
			this.country = address.getCountry();
		}
	}

	public Address(Parcel in) {
		// Same order as writeToParcel.
		this.fullName = in.readString();
		this.street1 = in.readString();
		this.street2 = in.readString();
		this.city = in.readString();
		this.stateProvince = in.readString();
		this.postalCode = in.readString();
		this.country = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match the Parcel constructor's read order exactly. A new field has
		// to go in at the same position in both, or every later field shifts.
		parcel.writeString(this.fullName);
		parcel.writeString(this.street1);
		parcel.writeString(this.street2);
		parcel.writeString(this.city);
		parcel.writeString(this.stateProvince);
		parcel.writeString(this.postalCode);
		parcel.writeString(this.country);
	}

	/**
	 * Public, because Android looks it up by reflection when the address is unparcelled.
	 */
	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(final String fullName) {
		this.fullName = fullName;
	}

	public String getStreet1() {
		return this.street1;
	}

	public void setStreet1(final String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return this.street2;
	}

	public void setStreet2(final String street2) {
		this.street2 = street2;
	}

	public String getCity() {
		return this.city;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	/**
	 * Gets the state code, e.g. "IL".
	 */
	public String getStateProvince() {
		return this.stateProvince;
	}

	public void setStateProvince(final String stateProvince) {
		this.stateProvince = stateProvince;
	}

	/**
	 * Gets the state name for the stored code; a code not in the list comes back as it is.
	 */
	public String getStateProvinceName() {
		// Relies on the code and name arrays being parallel: for code "IL" at index i of the
		// codes, the name at index i of the names comes back.
		return map(this.stateProvince, AppSettings.getUnitedStatesListOfStatesCodes(), AppSettings.getUnitedStatesListOfStates());
	}

	/**
	 * Stores the code of the named state; a name not in the list is stored as it is.
	 */
	public void setStateProvinceName(final String stateProvinceName) {
		this.stateProvince = map(stateProvinceName, AppSettings.getUnitedStatesListOfStates(), AppSettings.getUnitedStatesListOfStatesCodes());
	}

	public String getPostalCode() {
		return this.postalCode;
	}

	public void setPostalCode(final String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * Gets the ISO 3166 country code, e.g. "US".
	 */
	public String getCountry() {
		return this.country;
	}

	public void setCountry(final String country) {
		this.country = country;
	}

	/**
	 * Gets the country name for the stored code; an unknown code comes back as it is.
	 */
	public String getCountryName() {
		// Scans the whole map, rebuilt on this call, for the entry whose code equals the stored
		// one. A null country matches nothing and comes back as null.
		for (Map.Entry<String, String> entry : getCountries().entrySet()) {
			if (entry.getValue().equals(this.country)) {
				return entry.getKey();
			}
		}
		return this.country;
	}

	/**
	 * Stores the code of the named country; an unknown name is stored as it is.
	 */
	public void setCountryName(final String countryName) {
		TreeMap<String, String> countries = getCountries();
		// The null check is needed because containsKey(null) on a naturally ordered TreeMap throws
		// NullPointerException; a null name is stored as null.
		this.country = (countryName != null && countries.containsKey(countryName)) ? countries.get(countryName) : countryName;
	}

	/**
	 * Joins city, state code and postal code, e.g. "Springfield, IL 62701", with separators only
	 * between parts that are present.
	 */
	public String getCityStateAndPostalCode() {
		// Example: city "Springfield", state "IL" and postal "62701" give the inner part "IL
		// 62701", then "Springfield, IL 62701". With the state empty, the inner part is "62701"
		// and the result is "Springfield, 62701". With all three null, the result is "".
		return join(this.city, ", ", join(this.stateProvince, " ", this.postalCode));
	}

	private static String join(String first, String separator, String second) {
		if (Helper.isNullOrEmpty(first)) {
			// An empty first part drops its separator, and a null second part becomes "", so the
			// result is never null.
			return second != null ? second : "";
		}
		return Helper.isNullOrEmpty(second) ? first : first + separator + second;
	}

	/**
	 * Returns to[i] for the i with from[i] equal to the value, otherwise the value itself.
	 */
	private static String map(String value, String[] from, String[] to) {
		// The loop stops at the shorter array, so mismatched lengths cannot overrun. The first
		// matching index wins, and a null value matches nothing and is returned as null.
		for (int index = 0; index < from.length && index < to.length; index++) {
			if (from[index].equals(value)) {
				return to[index];
			}
		}
		return value;
	}

	/**
	 * Country display names (default locale) mapped to their codes, sorted by name.
	 */
	private static TreeMap<String, String> getCountries() {
		TreeMap<String, String> countries = new TreeMap<String, String>();
		for (String code : Locale.getISOCountries()) {
			// Names come from the default locale, so the keys, their order and the names
			// setCountryName accepts all change with the device language.
			countries.put(new Locale("", code).getDisplayCountry(), code);
		}
		return countries;
	}

	public static String[] getUnitedStatesListOfStates() {
		return AppSettings.getUnitedStatesListOfStates();
	}

	/**
	 * Gets the names of all countries, sorted; setCountryName maps them back to codes.
	 */
	public static String[] getAllCountries() {
		// The order is String.compareTo, the TreeMap's natural order, not locale collation.
		return getCountries().keySet().toArray(new String[0]);
	}

	/**
	 * Street 2 is optional; every other field must not be empty. An unknown field name fails.
	 */
	public static boolean validateField(String fieldName, String fieldContents) {
		if (FIELD_STREET2.equals(fieldName)) {
			return true;
		}
		if (FIELD_FULL_NAME.equals(fieldName) || FIELD_STREET1.equals(fieldName) || FIELD_CITY.equals(fieldName)
				|| FIELD_STATE_PROVINCE.equals(fieldName) || FIELD_POSTAL_CODE.equals(fieldName) || FIELD_COUNTRY.equals(fieldName)) {
			return !Helper.isNullOrEmpty(fieldContents);
		}
		return false;
	}

	/**
	 * Built through the setters, like the other model classes, so Cloneable is not needed.
	 */
	@Override
	public Address clone() {
		Address clone = new Address();
		clone.setFullName(this.fullName);
		clone.setStreet1(this.street1);
		clone.setStreet2(this.street2);
		clone.setCity(this.city);
		clone.setStateProvince(this.stateProvince);
		clone.setPostalCode(this.postalCode);
		clone.setCountry(this.country);
		return clone;
	}

	private String[] values() {
		// This array defines equality and hashing. Both compare all seven fields in this order,
		// nulls included.
		return new String[] { this.fullName, this.street1, this.street2, this.city, this.stateProvince, this.postalCode, this.country };
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	@Override
	public boolean equals(Object obj) {
		// Since the class is final, the getClass check behaves like instanceof Address.
		return this == obj || (obj != null && getClass() == obj.getClass() && Arrays.equals(values(), ((Address) obj).values()));
	}
}
