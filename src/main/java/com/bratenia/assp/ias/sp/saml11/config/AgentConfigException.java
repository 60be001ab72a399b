package com.bratenia.assp.ias.sp.saml11.config;

/** 
* 
* The <code>AgentConfigException</code> exception is thrown if there is
* an error in the configuration of the SAMC AgentSet.
*/
public class AgentConfigException extends Exception {
    /**
	 * 默认序列化版本号
	 */
	private static final long serialVersionUID = -6062064380805914040L;
	/**
	 * Empty rather than null, so the no-argument constructor leaves a non-null code.
	 */
	private String errorCode = "";
    
    /** 
	 * Constructs an <code>AgentConfigException</code> with <code>null</code>
	 * as its error detail message.
	 */
	public AgentConfigException() {
		super();
	}

	/** 
	 * Constructs an <code>AgentConfigException</code> with the specified
	 * error code and detail message.
	 *
	 * @param code the error code.
	 * @param msg the detail message.
	 */
	public AgentConfigException(String code, String msg) {
		super(msg);
		this.errorCode = code;
	}

	/** 
     * Constructs an <code>AgentConfigException</code> with the specified
     * error code.
     *
     * @param code the error code.
     */
    public AgentConfigException(String code) {
        // The text is both the error code and the detail message.
        super(code);
        this.errorCode = code;
	}

}
