package com.bratenia.assp.ias.sp.saml11.config;

import com.bratenia.assp.ias.sp.saml11.artifact.SPArtifactMapper;
import com.bratenia.assp.ias.sp.saml11.config.bean.AgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.J2EEAgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import com.bratenia.assp.ias.sp.saml11.config.util.GatewayList;

import org.opensaml.ReplayCache;

/**
 * Configuration interface for SAMC AgentSet The implementation can choose whatever means it likes to
 * store the configuration data.
 */
public interface Configuration {

	/**
	 * Returns the artifact mapper for this configuration.
	 * @return
	 */
	public SPArtifactMapper getArtifactMapper();

	/**
	 * Returns the Block SAM Agent Set object
	 * @return
	 */
	public AgentSet getAgentSet();

	
	/**
	 * Returns J2EEAgentSet
	 * @return
	 */
    public J2EEAgentSet getJ2EEAgentSet();
    
    /**
     * returns GatewayList
     * @return
     */
	public GatewayList getGatewayList();
	
    /**
     * 返回工作流设置的对象。
     * @return
     */
    public WorkFlowSet getWorkFlowSet();
	
	/**
	 * This method determines whether session scope is used for the user information
	 * @return
	 */
	public boolean isUseSessionScope();
	
	/**
	 * Returns the replay cache associated with this configuration
	 * 
	 * @return The replay cache
	 */
	public ReplayCache getReplayCache();
	
	
}
