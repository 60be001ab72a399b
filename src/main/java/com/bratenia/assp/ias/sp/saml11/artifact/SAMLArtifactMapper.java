package com.bratenia.assp.ias.sp.saml11.artifact;

import org.opensaml.ReplayCache;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;

/**
 * 维护SAML artifact与其来源地址(IdP)之间的对应关系。
 */
public interface SAMLArtifactMapper {

	/**
	 * 保存来源地址
	 * @param url
	 */
	public void putSourceUrl(String url);

	/**
	 * 获得artifact对应的来源地址
	 * @param art
	 * @return
	 * @throws SAMLException
	 */
	public String getSourceUrl(Artifact art) throws SAMLException;
    
    /**
     * Checks whether the given artifact string is valid and not being replayed.
     *
     * @param artifactString the artifact in encoded String form
     * @param replayCache the replay cache to check against
     * @throws SAMLException if the artifact is not valid
     */
	public void checkValidity(String artifactString, ReplayCache replayCache) 
	throws SAMLException;

    /**
     * 从编码后的artifact中获得来源地址(IdP)。
     * @param artifactString the encoded artifact
     * @return the source url
	 * @throws SAMLException
     */
	public String getSourceUrl(String artifactString) 
	throws SAMLException;
	
}
