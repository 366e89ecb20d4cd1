package com.selvalio.sso.sessionshare;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

/**
 * Session (Attributes) management using Java Memcached client.  This Session store class stores the session
 * related attributes on memcached servers.
 */
public class SessionManagement
{
	private MemCachedClient mc = null;

	private String poolname;

	private SockIOPool pool = null;

	private String globalUniqueID =null;

	private static long sessionTimeoutValue =0;

	private static ServletContext sc = null;

	private static String agentConfigLocation =null;

	private static int initConn = 5;

	private static int minConn = 5;

	private static int maxConn = 5;

  private static String[] serverlist = new String[]{};
 

	static {
    try{
    InputStream is =
		Thread.currentThread().
		getContextClassLoader().
        getResourceAsStream("sessionserver.properties");
    Properties prop = new Properties();
     prop.load(is);
     is.close();
     String servers = (String) prop.get("servers");
     serverlist = servers.split(";");
	 for(int k=0;k < serverlist.length;k ++){
	   System.out.println("Using memcache server:"+serverlist[k]);
	   }
      // This runs only after the servers line succeeded. A missing or unparsable timeout is caught
      // below and leaves the value at 0.
      sessionTimeoutValue =
      new Long((String) prop.get("sessionTimeoutValue") ).longValue();
    }
    catch(Exception e){
    e.printStackTrace();
    }
	}

	/**
	 * Single time initialization of the instance variables from the property
	 * file
	 * @param agentPropFilePath
	 */
	public static void initSessionManagement(String agentPropFilePath)  {
		agentConfigLocation = agentPropFilePath;
		if(agentConfigLocation == null) {
			System.out.println("agentConfigLocation is null");
		} else {
			System.out.println("agentConfigLocation="+agentConfigLocation);
			System.out.println("initConn="+initConn);
			System.out.println("minConn="+minConn);
			System.out.println("maxConn="+maxConn);
		}
		try {
		 Properties pFiles = new Properties();
		 InputStream is =
    	   new BufferedInputStream(new FileInputStream(agentConfigLocation));
         pFiles.load(is);
		 // Set properties using property objects
         initConn  =  Integer.parseInt(pFiles.getProperty("initConn"));
         // Each value is parsed in turn. A missing property throws here, so any values assigned
         // before it keep their new values and the rest keep their defaults.
         minConn = Integer.parseInt(pFiles.getProperty("minConn"));
		 maxConn = Integer.parseInt(pFiles.getProperty("maxConn"));
      } catch(Exception ee) {
		  ee.printStackTrace();
	  }
	}


	/**
	 *
	 * @param globalUniqueID
	 *            The globalUinqueID is used for creating a unique key for use
	 *            in storing attributes into the memcached backend.
	 */
	public SessionManagement(String globalUniqueID)
	{
	try{
		System.out.println("MemCachedClient instance init...");


		// The pool name is fixed to "SSO"
		this.poolname = "SSO";

		// Every instance shares the one "SSO" pool; globalUniqueID only serves as the prefix for
		// every key this instance reads or writes.
		this.globalUniqueID = globalUniqueID;
		// get a single instance of the connection pool
		pool = SockIOPool.getInstance(poolname);

		// If the static block failed to read the servers property, this is still the empty array.
		pool.setServers(serverlist);

		// set the  memcached server initial connections.
		pool.setInitConn(initConn);

		// set the memcached server min connections.
		pool.setMinConn(minConn);
		// set the memcached server max connections, as loaded by initSessionManagement.
		pool.setMaxConn(maxConn);
		// Max idle is 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours.
		pool.setMaxIdle(1000 * 60 * 60 * 6);
		pool.setMaintSleep(30);
		pool.setNagle(false);
		pool.setSocketTO(3000);
		pool.setSocketConnectTO(0);
		pool.setAliveCheck(true);
		pool.initialize();

		if (mc != null) {
			System.out.println("MemCachedClient instance already exists...");
		}
		mc = new MemCachedClient(poolname);
		mc.stats();
    } catch (Exception e) {
      e.printStackTrace();
    }
	}


	/**
	 * Performs a clean shut down of the connection pool
	 */
	public void shutdown() {
		if(pool!=null){
			pool.shutDown();
		}
	}

	public String getPoolName() {
		return this.poolname;
	}

	/**
	 *
	 * Set a cache key with the given value for use in storing session related attributes in
	 * the memcached backend
	 *
	 * @param key
	 * @param value
	 * @return boolean
	 */
  public boolean setAttribute(String key, Object value) {
	// Concatenation never yields null. A null key becomes the prefix followed by the text null.
	key= globalUniqueID + key;
	if ((mc == null) || (key == null)) {
	  return false;
	}
	// key already carries the globalUniqueID prefix
	if(mc.keyExists(key)) {
	 // replace stores only a key that is already present and add only one that is absent, so the
	 // branch follows the keyExists result.
	 return mc.replace(key, value);
	} else {
	  return mc.add(key, value);
	}

  }


  public boolean setAttribute(String key, Object value, Date expiry) {
	key= globalUniqueID + key;

	if ((mc == null) || (key == null)) {
	  return false;
	}

	// key already carries the globalUniqueID prefix
	if(mc.keyExists(key)) {
	 return mc.replace(key, value, expiry);
	} else {
	 return mc.add(key, value, expiry);
	}
  }


  public Object getAttribute(String key) {
	key= globalUniqueID + key;
    System.out.println("key==="+key);
	if ((mc == null) || (key == null)) {
	    return null;
	  }
	 return mc.get(key);
  }


	/**
	 * Removes/invalidate the cache key from the memcached backend.
	 * @param key
	 * @return  boolean
	 */
	public boolean removeAttribute(String key) {
		key= globalUniqueID + key;
		if ((mc == null) || (key == null)) {
			return false;
		}

		return mc.delete(key);
	}


	/**
	 *  Deletes all keys of the given session from the cache servers.
	 *
	 * @param globalUniqueID
	 */
	public void invalidate(String globalUniqueID) {
		// We need to get all the keys for this session aand then call delete
		if(mc!=null) {
		 try {
		  for (Object name : new SessionManagement(globalUniqueID).getAttributeNames()) {
		   mc.delete(globalUniqueID + name);
		  }
		 } catch (Exception e) {
		  e.printStackTrace();
		 }
		}
	}


	/**
	  * Returns true if the key is present in the memcached cache
	  * @param  key
	  * @return true or false
	  */
	public boolean keyExists(String key) {
		 key= globalUniqueID + key;
		 if (mc != null) {
			 return  mc.keyExists(key);
		}

		return false;
	}


	/**
	 * Returns the names of this session's attributes: the keys of every slab's cache dump
	 * that begin with the globalUniqueID, without that prefix, each once.
	 *
	 * @return ArrayList of Attribute names
	 */
	public ArrayList getAttributeNames()throws Exception {
		ArrayList keyList = new ArrayList();
		if (mc != null) {
			Map slabs = mc.statsItems();
			Iterator itemsItr = slabs.keySet().iterator();
			while(itemsItr.hasNext()) {
			    String serverInfo = itemsItr.next().toString();
				System.out.println("AAA="+serverInfo);
		        Map itemNames = (Map)slabs.get(serverInfo);
				Iterator itemNameItr = itemNames.keySet().iterator();
				while(itemNameItr.hasNext()) {
					String itemName	= itemNameItr.next().toString();
					System.out.println(itemName);
					// Item names are expected to have at least three colon-separated parts. A
					// shorter name throws an index exception to the caller.
					String itemAtt[] = itemName.split(":");
					// 1 - slabnumber
					// 2	number - number of items;
					if(itemAtt[2].equals("number")) {
					  System.out.println("BBB="+itemAtt[1]);
					  Map dump = mc.statsCacheDump(Integer.parseInt(itemAtt[1]), 0);
					  for (Object serverKeys : dump.values()) {
						for (Object key : ((Map)serverKeys).keySet()) {
						  String name = key.toString();
						  if (name.startsWith(globalUniqueID)) {
							name = name.substring(globalUniqueID.length());
							if (!keyList.contains(name)) {
							  keyList.add(name);
							}
						  }
						}
					  }
					}
                }
			}
		}
        return keyList;
	}

	//==================================
	// Specific methods for use in SSO appliactions.
	//==================================
	public String getUserID() {
		// An absent key gives null. A non-String value fails the cast.
		String value = (String)getAttribute("userid");
		return value == null ? null : value.trim();
	}


	public String getUserEmpName() {
		String value = (String)getAttribute("userEmpName");
		return value == null ? null : value.trim();
	}


	public String getUserMail() {
		String value = (String)getAttribute("userMail");
		return value == null ? null : value.trim();
	}

	public String getUserDeptName() {
		String value = (String)getAttribute("userDeptName");
		return value == null ? null : value.trim();
	}

	public String getUserCommpanyName() {
		String value = (String)getAttribute("userCommpanyName");
		return value == null ? null : value.trim();
	}

}
