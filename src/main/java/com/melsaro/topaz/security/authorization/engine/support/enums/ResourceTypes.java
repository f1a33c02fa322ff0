package com.melsaro.topaz.security.authorization.engine.support.enums;

public class ResourceTypes {
    private final String value;



	private ResourceTypes(String value) {
		this.value = value;
	}

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return value;
    }
    public static final ResourceTypes CUSTOMER = new ResourceTypes("CUSTOMER");
    public static final ResourceTypes PROFILE = new ResourceTypes("PROFILE");
    public static final ResourceTypes TRANSACTION = new ResourceTypes("TRANSACTION");
    /**
     * The stored string for SCRIPT is "SCRIPT", so comparing it against
     * "SCRIPT" will match.
     */
    public static final ResourceTypes SCRIPT = new ResourceTypes("SCRIPT");


}
