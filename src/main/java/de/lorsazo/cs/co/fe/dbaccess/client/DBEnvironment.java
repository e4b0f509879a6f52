/*
 * Maps a DBENV choice to the name of a client XML configuration file, set once in the constructor
 * and returned by getConfigFileName.
 */
package de.lorsazo.cs.co.fe.dbaccess.client;

public class DBEnvironment {
   
	private String configFile;

    public enum DBENV { DEV, PRO }
   
    public DBEnvironment(DBENV dbenv) {
    	 switch(dbenv){
    	 case DEV: configFile = "client_config_dev.xml"; 
    	 break;
    	 case PRO: configFile = "client_config_pro.xml";
    	 break;
    	 default: configFile = "client_config_dev.xml"; 
    	 }
     }

    public String getConfigFileName() {
    	return this.configFile;
    }
}
