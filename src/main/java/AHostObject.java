/**
 * It is used for reading, creating, updating and delete a host object.
 */
class AHostObject {
	// Instance variables
	private String iHost;
	private String iUserid;
	private String iPassword;
	/**
	 * Holds host name plus user id as supplied by the caller. Nothing in this class derives it
	 * from the other fields.
	 */
	private String iKeyField;

	/**
	 * Default constructor.
	 */
	public AHostObject() {
		// The key field is not set here and stays null until setKeyField is called.
		this.setHost("");
		this.setUserid("");
		this.setPassword("");
	}

	/**
	 * Set the host name.
	 * 
	 * @param host
	 *            Host name
	 */
	public void setHost(String host) {
		iHost = host;
	}

	/**
	 * Set the user id.
	 * 
	 * @param userid
	 *            User id
	 */
	public void setUserid(String userid) {
		iUserid = userid;
	}

	/**
	 * Set the password.
	 * 
	 * @param password
	 *            Password
	 */
	public void setPassword(String password) {
		iPassword = password;
	}

	/**
	 * Set the key field.
	 * 
	 * @param keyField
	 *            Host name+user id
	 */
	public void setKeyField(String keyField) {
		iKeyField = keyField;
	}

	/**
	 * Get host name.
	 * 
	 * @return Host name
	 */
	public String host() {
		return iHost;
	}

	/**
	 * Get user id.
	 * 
	 * @return User id.
	 */
	public String userid() {
		return iUserid;
	}

	/**
	 * Get password.
	 * 
	 * @return Password
	 */
	public String password() {
		return iPassword;
	}

	/**
	 * Get key field.
	 * 
	 * @return Host name+userid.
	 */
	public String keyField() {
		return iKeyField;
	}
}
