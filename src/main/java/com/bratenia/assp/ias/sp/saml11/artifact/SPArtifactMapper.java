/*
 * Forwards every SAMLArtifactMapper call unchanged to one SourceIdArtifactMapper created with the
 * instance. Source URLs stored through putSourceUrl are therefore looked up by the getSourceUrl
 * overloads of that same inner mapper.
 */
package com.bratenia.assp.ias.sp.saml11.artifact;

import org.opensaml.ReplayCache;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;

/**
 * 将所有调用委托给内部的SAMLArtifactMapper。
 */
public class SPArtifactMapper implements SAMLArtifactMapper {

    /**
     * 被委托的artifact映射对象
     */
    private SAMLArtifactMapper mapper = new SourceIdArtifactMapper();


    /**
     * 获得artifact对应的来源地址
     * @param art
     */
	public String getSourceUrl(Artifact art) throws SAMLException {
		return mapper.getSourceUrl(art);
	}
	
	/**
	 * 保存来源地址。
	 * @param url
	 */
	public void putSourceUrl(String url) {
		
		// Stored in the inner mapper, which the later getSourceUrl calls read.
		mapper.putSourceUrl(url);
		
	}

	public void checkValidity(String artifact, ReplayCache replayCache)
			throws SAMLException {
		mapper.checkValidity(artifact, replayCache);
	}

	public String getSourceUrl(String artifact) throws SAMLException {
		return mapper.getSourceUrl(artifact);
	}
	
	

}
