/*
 * Keeps reusable DocumentBuilder instances behind one factory, so XML documents can be created or
 * parsed without building a new builder each time. getInstance makes a pool whose factory is set
 * up once by an optional factory configurator. Each public method takes a builder with get, uses
 * it, and hands it back with put in a finally block. The stack of idle builders is shared state
 * guarded by the pool's own lock. A builder is created only when the stack is empty, so the pool
 * grows to the peak number of builders in use at once.
 */
package com.bratenia.assp.ias.sp.saml11.config.jaxp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * W3C DocumentBuilder pool利用对象来维护一组<code>javax.xml.parsers.DocumentBuilder</code>
 * 实例供重复使用.
 */
public final class DocumentBuilderPool {

    static private final Logger log = Logger.getLogger(DocumentBuilderPool.class);
    
    /** 用于创建DocumentBuilder的DocumentBuilderFactory. */
    private final DocumentBuilderFactory factory;
    
    /**
     * Extra configuration step for DocumentBuilder instances created by
     * this pool.
     */
    DocumentBuilderConfigurator documentBuilderConfigurator = null;

    /**
     * LIFO stack of idle builders with no size limit; for example, three overlapping parses create
     * three builders, and once all three finish they all stay here for reuse.
     */
    private final Stack pool = new Stack();

    /**
     * DocumentBuilderPool的构造函数.
     * 
     * @param factoryConfigurator 可选的DocumentBuilderFactory配置器
     * @param builderConfigurator 可选的DocumentBuilder配置器
     * @throws JAXPException
     */
    private DocumentBuilderPool(DocumentBuilderFactoryConfigurator factoryConfigurator,
            DocumentBuilderConfigurator builderConfigurator) throws JAXPException {
        
        if (log.isDebugEnabled()) {
            log.debug("Initializing DocumentBuilderFactory");
        }
        
        /*创建DocumentBuilderFactory的实例*/
        factory = DocumentBuilderFactory.newInstance();

        /*DBF配置就绪*/
        if (factoryConfigurator != null) {
            // Runs once, before any builder exists, so its settings apply to every builder made
            // later; a JAXPException from it aborts construction.
            factoryConfigurator.configure(factory);
        }
        
        /*保存DocumentBuilder的配置器*/
        documentBuilderConfigurator = builderConfigurator;
    }
    
    /**
     * DocumentBuilderPool的工厂方法.
     * 
     * @param factoryConfigurator 可选的DocumentBuilderFactory配置器
     * @param builderConfigurator 可选的DocumentBuilder配置器
     * @return 新的DocumentBuilderPool实例
     * @throws JAXPException
     */
    public static DocumentBuilderPool getInstance(
        DocumentBuilderFactoryConfigurator factoryConfigurator,DocumentBuilderConfigurator builderConfigurator) 
        throws JAXPException{
        
        // Each call makes a separate pool with its own factory and stack; nothing is shared
        // between pools.
        return new DocumentBuilderPool(factoryConfigurator,builderConfigurator);
    }

    /**
     * 获取实例：
     * 先去pool中取，如果没有则重新创建DocumentBuilder的实例.
     * 
     * @return DocumentBuilder实例
     * @throws JAXPException
     */
    private DocumentBuilder get() throws JAXPException {
        DocumentBuilder builder = null;
        
        // Creation happens inside the lock, so other callers of get or put wait while a new
        // builder is built and configured.
        synchronized (this){
            
            //池中没有空闲实例时新建
            if(pool.empty()){
                
                if(log.isDebugEnabled()) log.debug("Create new DocumentBuilder");
                try {
                    builder = factory.newDocumentBuilder();
                    
                    // The builder configurator runs only on newly created builders, not on ones
                    // popped from the stack; a JAXPException it throws escapes unwrapped.
                    if(documentBuilderConfigurator != null){
                        //初始化DocumentBuilder
                        documentBuilderConfigurator.configure(builder);
                    }
                        
                } catch (ParserConfigurationException pce) {
                    log.error("Initialize DocumentBuilder error !", pce);
                    // Only the message is carried over; the original exception is logged but not
                    // attached as a cause.
                    throw new JAXPException(pce.getMessage());
                }
                
                return builder;
            } else {
                return (DocumentBuilder) pool.pop();
            }
            
        }
    }

    /**
     * 将无用实例放回pool之中.
     * 
     * @param builder 要放回的实例，为null时忽略
     */
    private void put(DocumentBuilder builder) {
        
        synchronized (this) {
            // A null builder, as left behind when get has thrown, is ignored.
            if (builder != null)
                pool.push(builder);
        }
    }

	public Document newDocument() throws JAXPException{
        
	    Document document=null;
	    DocumentBuilder builder = null;
        try {
            builder = get();
            
            document = builder.newDocument();
            
        } finally {
            // Returns the builder even when newDocument or parse throws; if get itself failed,
            // builder is still null and put skips it.
            put(builder);
        }
        
        return document;
	}

	public Document parse(File file) throws SAXException, IOException, JAXPException{
	    // The absolute path is built only when debug logging is on.
	    if(log.isDebugEnabled()) log.debug("parse Document from File : " + file.getAbsolutePath());
	    
	    Document document = null;
        DocumentBuilder builder = null;

        try {
            builder = get();
            
            document = builder.parse(file);
            
        } finally {
            put(builder);
        }
        
        return document;
	}

	public Document parse(InputSource inputSource) throws SAXException, IOException, JAXPException{
	    if(log.isDebugEnabled()) log.debug("parse Document from InputSource");
	    Document document = null;
        DocumentBuilder builder = null;
        try {
            builder = get();
            
            document = builder.parse(inputSource);
            
        } finally {
            put(builder);
        }
        
        return document;
	}
	
	public Document parse(InputStream inputStream) throws JAXPException, SAXException, IOException{
	    if(log.isDebugEnabled()) log.debug("parse Document from InputStream");
	    Document document = null;
	    DocumentBuilder builder = null;
	        
        try {
            builder = get();
            
            document = builder.parse(inputStream);
            
        } finally {
            put(builder);
        }
        
        return document;
	}

    public Document parse(String uri) throws SAXException, IOException, JAXPException {
        if(log.isDebugEnabled()) log.debug("parse Document from URI : " + uri);
	    Document document = null;
	        DocumentBuilder builder = null;
	        
	        try {
	            builder = get();
	            
	            document = builder.parse(uri);
	            
	        } finally {
	            put(builder);
	        }
	        
	        return document;
    }
    
    public Document parse(InputStream inputStream,String systemId) throws SAXException, IOException, JAXPException {
        if(log.isDebugEnabled()) log.debug("parse Document from InputStream with SystemId : " + systemId);
	    Document document = null;
	        DocumentBuilder builder = null;
	        
	        try {
	            builder = get();
	            
	            // systemId gives the base for resolving relative URIs inside the stream.
	            document = builder.parse(inputStream,systemId);
	            
	        } finally {
	            put(builder);
	        }
	        
	        return document;
    }
}
