package edu.talrenex.gridport.util.cache;

/**
 * Gpir Cache Interface
 * defines basic caching operations for a cache
 */
 public interface IGpirCache {
	
	/**
	 * Stores obj under key with the implementation's default expiry.
	 */
	public void cacheObj(String key,Object obj);
	/**
	 * expireMillis is how long the entry lives, in milliseconds.
	 */
	public void cacheObj(String key,Object obj,int expireMillis);

	public Object getCached(String key);
  
}
