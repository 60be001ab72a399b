/*
 * Holds the settings shared by agent configurations. The artifact mapper and replay cache are
 * built in the constructor, while the agent, gateway, J2EE agent and workflow settings stay null
 * and useSessionScope stays false until a subclass fills them. Getters hand out these fields
 * directly, so callers see whatever the subclass last assigned.
 */
package com.bratenia.assp.ias.sp.saml11.config;

import com.bratenia.assp.ias.sp.saml11.artifact.SPArtifactMapper;
import com.bratenia.assp.ias.sp.saml11.config.bean.AgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.J2EEAgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import com.bratenia.assp.ias.sp.saml11.config.util.GatewayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.NoSuchProviderException;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayCacheFactory;
import org.opensaml.provider.MemoryReplayCacheProvider;

public abstract class BaseConfiguration implements Configuration{
	
	private static final Log logger = LogFactory.getLog(BaseConfiguration.class);
	
	protected ReplayCache replayCache;
	
	/**
	 * Created per configuration instance; since XMLConfiguration keeps a single instance, one
	 * mapper serves the whole agent.
	 */
	protected SPArtifactMapper artifactMapper = null;
	
	protected AgentSet agentSet = null;
	
	protected GatewayList gatewayList = null;
	
	protected J2EEAgentSet j2EEAgentSet = null;
	
	protected WorkFlowSet workFlowSet = null;

	
	/**
	 * False selects request scope; it remains false until a subclass parses the configured scope.
	 */
	protected boolean useSessionScope = false;
	
	public BaseConfiguration(){
		super();
		//与IdP交互中的SAML认证信息存放对象
		this.artifactMapper = new SPArtifactMapper();
		//初始化本地的SAML防的重放单元。
		try {
			this.replayCache = ReplayCacheFactory.getInstance();
		} catch (NoSuchProviderException e) {
			// When no replay cache provider can be found, an in-memory provider is built instead,
			// so this path does not leave replayCache null.
			logger.error("Build replay cache error , use default",e);
			this.replayCache = new MemoryReplayCacheProvider(null);
		}
	}

	/**
	 * @return artifactMapper
	 */
	public SPArtifactMapper getArtifactMapper() {
		return artifactMapper;
	}

	/**
	 * 返回防重放攻击处理器
	 * @return
	 */
	public final ReplayCache getReplayCache() {
		return replayCache;
	}

	
	/**
	 * This method determines whether session scope is used for the user information
	 * @return
	 */
	public boolean isUseSessionScope(){
		return this.useSessionScope;
	}
	
	/**
	 * Return the block agent set
	 * @return
	 */
	public AgentSet getAgentSet() {
		return agentSet;
	}

	/**
	 * SAMC Gateway List setting
	 * @param gatewayList
	 */
	public void setGatewayList(GatewayList gatewayList) {
		this.gatewayList = gatewayList;
	}

	/**
	 * Returns GatewayList
	 * @return
	 */
	public GatewayList getGatewayList() {
		return gatewayList;
	}
    
    public J2EEAgentSet getJ2EEAgentSet(){
        return j2EEAgentSet;
    }

	public WorkFlowSet getWorkFlowSet() {
		return workFlowSet;
	}

	
}
