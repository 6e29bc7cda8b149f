/*
 * Plain mutable holder for an account's display data: name, phone number, counts of pending orders
 * and active shopping lists, default store, account type and role array. Each value is set and
 * read through accessors that do no validation.
 */
package dalvirel.qwikcart.phone.android.model;

public final class AccountSummary {
	
	private String username;
	private String phoneNumber;
	private int numPendingOrders;
	private int numActiveShoppingLists;
	private Store defaultStore;
	private AccountType accountType; 	
	private UserRole[] roles;
	
	public int getNumActiveShoppingLists() {
		return numActiveShoppingLists;
	}
	public void setNumActiveShoppingLists(int numActiveShoppingLists) {
		this.numActiveShoppingLists = numActiveShoppingLists;
	}
	public int getNumPendingOrders() {
		return numPendingOrders;
	}
	public void setNumPendingOrders(int numPendingOrders) {
		this.numPendingOrders = numPendingOrders;
	}
	public Store getDefaultStore() {
		return defaultStore;
	}
	public void setDefaultStore(Store defaultStore) {
		this.defaultStore = defaultStore;
	}
	public String getUserName() {
		// An unset name comes back as an empty string instead of null, so getUserFirstName can
		// trim and search it without a null check.
		return username!=null?username:"";
	}
	public String getUserFirstName() {
		// First name is the text before the first space, so "Ann Lee" gives "Ann"; a name with no
		// space comes back whole, and an unset name as an empty string.
		String name = getUserName().trim();
		int spaceIndex = name.indexOf(" ");
		return spaceIndex!=-1? name.substring(0, spaceIndex):name;
	}	
	public void setUserName(String userName) {
		this.username = userName;
	}
	public String  getPhoneNumber(){
		// Unlike the name, this returns null when no number has been set.
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
	public AccountType getAccountType(){
		return this.accountType;
	}
	public void setAccountType(AccountType accountType){
		this.accountType = accountType;
	}
	public UserRole[]  getRoles(){
		// The array reference is stored and returned as is, so later changes to its elements by
		// any holder show up here.
		return roles;
	}
	public void setRoles(UserRole[] roles){
		this.roles = roles;
	}

}
