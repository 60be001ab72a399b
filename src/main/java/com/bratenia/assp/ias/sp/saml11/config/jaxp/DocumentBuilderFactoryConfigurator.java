package com.bratenia.assp.ias.sp.saml11.config.jaxp;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Called once, in the pool constructor, before any builder exists. An exception here stops the
 * pool from being created.
 */
public interface DocumentBuilderFactoryConfigurator {
    /**
     * Called after the DocumentBuilderFactory instance is
     * constructed, allowing applications to configure document building.
     * 
     * @param factory The document building factory to configure
     * @throws JAXPException thrown if configuration fails
     */
    void configure(DocumentBuilderFactory factory) throws JAXPException;
}
