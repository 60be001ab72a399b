/*
 * Logs the configured gateway list each time a timer fires, and offers a standalone entry point
 * that reads the agent configuration XML from a fixed relative path, parses it into a DOM, loads
 * it into the configuration singleton and prints the first gateway's login URL. Both paths read
 * gateways through the same singleton, so the timer only logs gateways that configure has already
 * loaded.
 */
package com.bratenia.assp.ias.sp.saml11.config.util;

import com.bratenia.assp.ias.sp.saml11.config.Configuration;
import com.bratenia.assp.ias.sp.saml11.config.XMLConfiguration;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.TimerTask;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * 
 * Timer task to process gateways' informations.
 *
 */
public final class GatewayTimerTask extends TimerTask {
	private static final Log logger = LogFactory
			.getLog(GatewayTimerTask.class);

	 /**  Set to one second in milliseconds. */
	  public static final long ONE_SECOND = 1000;
	
	/**
	 * Resolved once at class load; because it is the shared singleton, configure calls made on it
	 * later are seen by run without recreating the task.
	 */
	private static Configuration conf = XMLConfiguration.getInstance();
	
	/**
	 * 
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		// The list is fetched on every run rather than held in a field.
		GatewayList gateways = conf.getGatewayList();

		// GatewayList.toString joins each gateway's own text with no separator, so an empty list
		// logs an empty string.
		logger.debug(gateways.toString());
	}
	
	/**
	 *@param args
	 */
	public static void main(String[] args) {
		Document doc = null;
		try {

			FileInputStream fis = new FileInputStream(
					"./WebRoot/WEB-INF/config/AgentConfig.xml");
			// The buffer is sized from available(), filled by one read call, and the stream is
			// closed before parsing starts.
			byte[] document = new byte[fis.available()];
			fis.read(document);
			fis.close();

			// set the document transformer
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			// set the result
			DOMResult docResult = new DOMResult();
			// set the input
			ByteArrayInputStream in = new ByteArrayInputStream(document);
			// The transformer has no stylesheet, so it copies the input unchanged into the
			// DOMResult; this step only turns the bytes into a Document.
			StreamSource streamSource = new StreamSource(in);
			// transform the string into the document and save the result
			transformer.transform(streamSource, docResult);
			// get the document
			doc = (Document) docResult.getNode();
		} catch (Exception ex) {
			ex.printStackTrace();
			// A read or parse failure is printed and rethrown unchecked, so configure is never
			// reached with a null document.
			throw new RuntimeException(ex.toString());
		}
		XMLConfiguration config = XMLConfiguration.getInstance();
		try {
			// configure fills the singleton from the DOM; only after it does getGatewayList return
			// the parsed gateways.
			config.configure(doc);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
		GatewayList gatewaylist = config.getGatewayList();
		// Assumes at least one gateway: get(0) on an empty list throws IndexOutOfBoundsException.
		System.out.println(gatewaylist.get(0).getLoginURL());
	}
}
