package de.lorsazo.cs.co.fe.dbaccess.client;

import de.lorsazo.cs.co.fe.dbaccess.server.FESADeviceServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 
 * This is the main client class for accessing the controls database. It allows
 * for retrieving device names and associated timing domain from the database.
 * The raw data providing is wrapped in {@link FESADeviceServer}, hence calls are
 * delegated to that class.
 */
public class FESADeviceService {

  private static final Logger LOGGER = LoggerFactory.getLogger(FESADeviceService.class);

  private FESADeviceServer server;

  /**
   * Services keyed by config file name, so each Spring context is loaded only once. Only the
   * synchronized getInstance touches the map.
   */
  private static final Map<String, FESADeviceService> instances;

  static {
    // make the Spring properties file and the Oracle settings available
    System.setProperty("config.properties", "/resources/controlsdb_datasource_read.properties");
    // The static block runs once, on first use of the class, so these system properties are set
    // before any Spring context is created in initialize.
    System.setProperty("tnsnames.ora.location", "/usr/lib/oracle/current/client64/network/admin");
    System.setProperty("oracle.net.tns_admin", "/usr/lib/oracle/current/client64/network/admin");
    System.setProperty("java.rmi.server.codebase", "de/lorsazo/cs/co/fe/dbaccess/server/impl");

    // initialize memory cache
    instances = new HashMap<String, FESADeviceService>();
  }

  /**
   * Private, so instances come only from getInstance, which always initializes them before handing
   * them out.
   */
  private FESADeviceService() {
  }

  /**
   * Returns all known devices that exist in the database.
   * 
   * @return the list of all known devices
   */
  public List<String> getKnownDevices() {
    return server.getKnownDevices();
  }

  /**
   * Returns a list of format deviceName (acceleratorZone, timingGroup)
   * 
   * @return the list of all known devices in log format for info purposes
   */
  public List<String> getAll() {
    return server.getAll();
  }

  /**
   * Returns the timing domain of the passed device, format:
   * "XXX-XXXX#DDDD". This is the so called id within the correct timing
   * group.
   * 
   * @param deviceName   the device name to be returned timing domain for
   * 
   * @return the timing domain consisting of timing group name plus timer id
   */
  public String getFesaDeviceTimingdomain(String deviceName) {
    return server.getFesaDeviceTimingdomain(deviceName);
  }

  /**
   * Returns the name of the accelerator the given device belongs to
   * 
   * @param deviceName
   *            name of device in question
   * 
   * @return accelerator name as String
   */
  public String getFesaDeviceAccelerator(String deviceName) {
    return server.getFesaDeviceAccelerator(deviceName);
  }

  /**
   * Returns the name of the accelerator zone the given device belongs to
   * 
   * @param deviceName
   *            name of device in question
   * 
   * @return accelerator zone name as String
   */
  public String getFesaDeviceAcceleratorZone(String deviceName) {
    return server.getFesaDeviceAcceleratorZone(deviceName);
  }

  /**
   * Returns an instance to the requested environment. Note that within one
   * SpringLoader the configuration cannot be changed. For this a Map is
   * introduced holding all created instances, one per configuration. Sorting
   * out at this place provides the advantage that calling code does not have to
   * care about the environment anymore.
   * 
   * @param env
   *            the environment to be used
   * 
   * @return return instance of FesaDeviceService
   */
  public static synchronized FESADeviceService getInstance(DBEnvironment env) {

    // create an instance only for environments not seen before
    if (!instances.containsKey(env.getConfigFileName())) {
      FESADeviceService newInstance = new FESADeviceService();
      newInstance.initialize(env);
      // Put runs only after initialize succeeds. If the context fails to load, the exception
      // propagates, nothing is cached, and the next call tries again. Two DBEnvironment objects
      // for the same enum value share one instance, because the key is the file name.
      instances.put(env.getConfigFileName(), newInstance);
    }

    // and finally return the fitting instance
    return instances.get(env.getConfigFileName());
  }

  /*
   * Does the main job of connecting to the server. Configuration is done via
   * the Spring context named by the environment passed as argument.
   * 
   * @param env the argument containing information on the context to be
   * loaded.
   */
  private void initialize(DBEnvironment env) {
    // The context is loaded from "/resources/" plus the file name, for example
    // "/resources/client_config_pro.xml" for PRO.
    LOGGER.info("Connecting to " + env.getConfigFileName() + " server");

    // create the application context
    ApplicationContext appContext = new ClassPathXmlApplicationContext("/resources/" + env.getConfigFileName());

    // and get the spring managed service to be used
    this.server = (FESADeviceServer) appContext.getBean("fesaDeviceServer");
  }

}
