package com.bratenia.assp.ias.sp.saml11.config.jaxp;

/**
 * Checked exception thrown by the pool and the configurators. Only the message is kept, with no
 * cause.
 */
public class JAXPException extends Exception {
    /**
     * A fixed value keeps the serialized form stable while the class stays compatible.
     */
    private static final long serialVersionUID = -4817595521809127880L;

    /**
     * Creates a new <code>JAXPException</code> instance.
     * 
     */
    public JAXPException() {
        super();
    }

    /**
     * Creates a new <code>JAXPException</code> instance.
     * 
     * 
     * @param message
     *            Exception error message.
     */
    public JAXPException(String message) {
        super(message);
    }
}
