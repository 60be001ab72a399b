package com.bratenia.assp.ias.sp.saml11.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <strong>可消除的内存缓存</strong>
 * <p>
 * <strong>参数说明</strong>
 * <ul>
 * <li>maxSize表示在这个缓存里可以容纳的最大实例数. maxSize小于等于0则表示没有限制</li>
 * <li>timeToIdle 表示在实例被消除前，实例闲置的最长时间。以分钟为单位</li>
 * <li>timeToLive 表示在实例被消除之前，实例存在的最长时间。以分钟为单位</li>
 * <li>reapCycle 是消除任务每次消除检查的时间间隔，默认时间为60分钟。以分钟为单位</li>
 * </ul>
 * </p>
 * <strong>使用参考</strong> <blockquote>
 * 
 * <pre>
 *    ReapableMemoryCache store = new ReapableMemoryCache(1000,10,120,1440);
 * </pre>
 * 
 * </blockquote>
 */
public class ReapableMemoryCache {

	private static final long serialVersionUID = -4503050149656066626L;
	
	private static final Logger log = Logger.getLogger(ReapableMemoryCache.class);
	/**
     * 缺省的初始化内部集合的大小
     */
    protected static final int DEFAULT_SIZE = 1024;
    /**
     * 缓存对象
     */
    protected Map store;
    /**
     * 消除频率，默认为60分钟
     */
    protected int reapCycle = 60;
    /**
     * 闲置的最大时间
     */
    protected volatile int timeToIdle = 0;
    /**
     * 存活的最大时间
     */
    protected volatile int timeToLive = 0;
    /**
     * Cache对象数据容量大小
     */
    protected volatile int size = 0;
    /**
     * Cache对象最大数据容量
     */
    protected volatile int maxSize = 0;
	/**
	 * 是否被中止
	 */
	protected volatile boolean finalized = false;
	
	/**
	 * 使用缺省的参数构造缓存对象
	 */
    public ReapableMemoryCache() {
    	// Defaults: maxSize 0 (map sized at DEFAULT_SIZE), timeToIdle and timeToLive 0, reapCycle
    	// 60 minutes.
    	initialize();
    }

    /**
     * 使用参考
     * 
     * <pre>
     * ReapableMemoryCache store = new ReapableMemoryCache(100);
     * </pre>
     * 
     * @param maxSize 实例可以容纳的最大实例数
     */
    public ReapableMemoryCache(int maxSize) {
        // Fields must be assigned before initialize(), which reads maxSize to size the map.
        this.maxSize = maxSize;
        initialize();
    }

    /**
     * 使用参考 <br>
     * 
     * <pre>
     * ReapableMemoryCache store = new ReapableMemoryCache(100, 5);
     * </pre>
     * 
     * @param maxSize 实例可以容纳的最大实例数
     * @param timeToIdle 实例的最大闲置时间。以分钟为单位。
     */
    public ReapableMemoryCache(int maxSize, int  timeToIdle) {
        this.maxSize = maxSize;
        this.timeToIdle = timeToIdle;
        initialize();
    }
    
    /**
     * 使用参考<br>
     * 
     * <pre>
     * ReapableMemoryCache store = new ReapableMemoryCache(200,5,1440);
     * </pre>
     * 
     * @param maxSize  实例可以容纳的最大实例数
     * @param timeToIdle 实例的最大闲置时间。以分钟为单位。
     * @param timeToLive 实例的存活时间。以分钟为单位。
     */
    public ReapableMemoryCache(int maxSize, int timeToIdle, int timeToLive) {
        this.maxSize = maxSize;
        this.timeToIdle = timeToIdle;
        this.timeToLive = timeToLive;
        initialize();
    }
    
    /**
     * 使用参考<br>
     * 
     * <pre>
     * ReapableMemoryCache store = new ReapableMemoryCache(200,5,1440,30);
     * </pre>
     * 
     * @param maxSize  实例可以容纳的最大实例数
     * @param timeToIdle 实例的最大闲置时间。以分钟为单位。
     * @param timeToLive 实例的存活时间。以分钟为单位。
     * @param reapCycle 消除任务的执行周期。以分钟为单位。缺省值为60分钟。
     */
    public ReapableMemoryCache(int maxSize, int timeToIdle, int timeToLive,
            int reapCycle) {
        // Every limit is in minutes; a parameter left out by the shorter constructors keeps its
        // field default (0, or 60 for reapCycle).
        this.maxSize = maxSize;
        this.timeToIdle = timeToIdle;
        this.timeToLive = timeToLive;
        this.reapCycle = reapCycle;
        initialize();
    }
    
    /**
     * 初始化对象
     */
    private void initialize() {
    	// Only a positive maxSize sizes the map, e.g. 200 gives new HashMap(200). Zero or
    	// negative, including the -1 used for "no limit", falls back to DEFAULT_SIZE. The value is
    	// only the initial capacity.
    	if(maxSize > 0) 
			store = new HashMap(maxSize);
		else
			store = new HashMap(DEFAULT_SIZE);
	}
}
