package com.bratenia.assp.ias.sp.saml11.config.jaxp;

import javax.xml.parsers.DocumentBuilder;

/**
 * The pool calls this only when it creates a new builder, not each time it hands out a pooled one.
 */
public interface DocumentBuilderConfigurator {
    /**
     * Called during the initialization of each DocumentBuilder to allow
     * the application to perform any required configuration.
     * 
     * @param builder the document builder to configure
     */
    public void configure(DocumentBuilder builder) throws JAXPException;
}
