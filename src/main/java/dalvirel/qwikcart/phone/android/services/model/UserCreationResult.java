/*
 * Mutable pair of a UserCreationResultCode and the created record's id, nested in
 * UserRegisterResult.
 */
package dalvirel.qwikcart.phone.android.services.model;

public final class UserCreationResult {
	private UserCreationResultCode creationResult;
	
	/**
	 * Stays null unless setCreatedId runs, whatever the result code.
	 */
	private String createdId;
	
	
	public UserCreationResultCode getCreationResult() {
		return creationResult;
	}
	
	public void setCreationResult(UserCreationResultCode creationResult) {
		this.creationResult = creationResult;
	}
	
	public String getCreatedId() {
		return createdId;
	}
	
	public void setCreatedId(String createdId) {
		this.createdId = createdId;
	}
}
