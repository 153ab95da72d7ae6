/*
 * Stores objects in the Turbine GlobalCacheService and reads them back. Each method looks the
 * service up again from TurbineServices, and each stored value is wrapped in a CachedObject with
 * an expiry in milliseconds. getCached returns the contents, or null when the entry is expired or
 * absent.
 */
package edu.talrenex.gridport.util.cache;

import org.apache.log4j.Logger;
import org.apache.turbine.services.TurbineServices;
import org.apache.turbine.services.cache.CachedObject;
import org.apache.turbine.services.cache.GlobalCacheService;
import org.apache.turbine.services.cache.ObjectExpiredException;

public class TurbineCache implements IGpirCache{
static Logger log = Logger.getLogger(TurbineCache.class);

  /**
   * Default lifetime of 5 * 60 * 1000 = 300000 ms; only the two-argument cacheObj uses it.
   */
  private int DEFAULT_EXPIRE_MILLIS = 5 * 60 * 1000;
//	minutes * seconds/minute * milliseconds/second

public void cacheObj(String id,Object obj){
 GlobalCacheService gs = 
(GlobalCacheService) TurbineServices.getInstance().getService("GlobalCacheService");

 gs.addObject(id,new CachedObject(obj,this.DEFAULT_EXPIRE_MILLIS));
}

public void cacheObj(String id,Object obj,int expireMillis){
 GlobalCacheService gs = 
(GlobalCacheService) TurbineServices.getInstance().getService("GlobalCacheService");

 gs.addObject(id,new CachedObject(obj,expireMillis));
}

public Object getCached(String id){

     GlobalCacheService gs = 
 (GlobalCacheService) TurbineServices.getInstance().getService("GlobalCacheService");
     Object cachedQueryResult= null;
     CachedObject cachedObj = null;
     try {
       cachedObj = gs.getObject(id);
       cachedQueryResult = cachedObj.getContents();
     } catch (ObjectExpiredException e) {
       // An expired entry leaves cachedObj null, so the finally block returns null after this is
       // logged.
       log.error("Cached object "+ id+ " was expired.",e);
      } finally{
        // a missing entry yields null, discarding any pending exception
        if (cachedObj == null) {
          log.error("Cached object did not exist.  Returning null");
          return null;
        }}
     return cachedQueryResult;
  }

}
