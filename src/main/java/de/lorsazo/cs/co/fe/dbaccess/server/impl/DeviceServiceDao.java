package de.lorsazo.cs.co.fe.dbaccess.server.impl;

import de.lorsazo.cs.co.fe.dbaccess.exception.DataNotFoundException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OraclePreparedStatement;

/**
 * 
 * This class represents the gate towards the database.
 */
public class DeviceServiceDao extends AbstractDao {

  /**
   * Every query in this class reads this single view.
   */
  private static final String DB_TABLE_DEVICES = "CONTROLS.DEVICE_TIMING_CONFIGURATION_V";

  private static final String SELECT_ALL = "select DEVICE_NAME, ACCELERATOR_ZONE_NAME, TIMING_GROUP from "
      + DB_TABLE_DEVICES;
  private static final String SELECT_ALL_DEVICES = "select DEVICE_NAME from " + DB_TABLE_DEVICES;

  /**
   * Names are matched case-insensitively with LIKE, so % and _ in deviceName act as wildcards.
   * When several rows match, only the first row returned is used.
   */
  private static final String SELECT_TIMING_GROUP_PER_DEVICE = "select DEVICE_NAME, TIMING_GROUP, TIMING_GROUP_ID from "
      + DB_TABLE_DEVICES + " where upper(DEVICE_NAME) like upper(?)";
  private static final String SELECT_ACCELERATOR_PER_DEVICE = "select DEVICE_NAME, ACCELERATOR_NAME from "
      + DB_TABLE_DEVICES + " where upper(DEVICE_NAME) like upper(?)";
  private static final String SELECT_ACCELERATOR_ZONE_PER_DEVICE = "select DEVICE_NAME, ACCELERATOR_ZONE_NAME from "
      + DB_TABLE_DEVICES + " where upper(DEVICE_NAME) like upper(?)";

  /**
   * Returns all known devices that exist in the database.
   * 
   * @return the list of all known devices
   */
  public List<String> getKnownDevices() {
    return executeQuery(SELECT_ALL_DEVICES, new QueryExecutor<List<String>>() {
      @Override
      public void setParameters(OraclePreparedStatement statement) throws Exception {
        // no parameters required, statement preset
      }

      @Override
      public List<String> process(ResultSet rs) throws Exception {
        // An empty view gives an empty list, never null.
        ArrayList<String> resultList = new ArrayList<>();
        while (rs.next())
          resultList.add(rs.getString(1));
        return resultList;
      }
    });
  }

  public List<String> getAll() {
    return executeQuery(SELECT_ALL, new QueryExecutor<List<String>>() {
      @Override
      public void setParameters(OraclePreparedStatement statement) throws Exception {
        // no parameters required, statement preset
      }

      @Override
      public List<String> process(ResultSet rs) throws Exception {
        ArrayList<String> resultList = new ArrayList<>();
        while (rs.next())
          resultList.add(rs.getString(1) + " (" + rs.getString(2) + ", " + rs.getString(3) + ")");
        return resultList;
      }
    });
  }

  /**
   * Returns the timing domain of the passed device in format
   * "timing_group#timing_group_id".
   * 
   * @param deviceName the device name to be returned timing domain for
   * 
   * @return the timing domain consisting of timing group name plus timing group id
   */
  public String getFesaDeviceTimingDomain(final String deviceName) {
    return executeQuery(SELECT_TIMING_GROUP_PER_DEVICE,
      new QueryExecutor<String>() {
        @Override
        public void setParameters(OraclePreparedStatement statement) throws Exception {
          // Binds the single placeholder. A null deviceName matches no row, so the query ends in
          // DataNotFoundException.
          statement.setString(1, deviceName);
        }

        @Override
        public String process(ResultSet rs) throws Exception {
          if (rs.next())
            return rs.getString(2) + "#" + rs.getString(3);
          // No matching row means no timing domain. The exception is rethrown by executeQuery as a
          // RuntimeException.
          throw new DataNotFoundException("No timing group found for device " + deviceName);
        }
      });
  }

  /**
   * Returns the name of the accelerator the given device belongs to
   * 
   * @param deviceName name of device in question
   * 
   * @return accelerator name as String, empty String if none is set
   */
  public String getFesaDeviceAccelerator(final String deviceName) {
    return executeQuery(SELECT_ACCELERATOR_PER_DEVICE,
      new QueryExecutor<String>() {
        @Override
        public void setParameters(OraclePreparedStatement statement) throws Exception {
          statement.setString(1, deviceName);
        }

        @Override
        public String process(ResultSet rs) throws Exception {
          if (rs.next()) {
            String result = rs.getString(2);
            // A matching row with no accelerator yields "", which is distinct from no matching row
            // at all, which throws.
            if (result == null)
              result = "";
            return result;
          }

          throw new DataNotFoundException("No accelerator name found for device " + deviceName);
        }
      });
  }

  /**
   * Returns the name of the accelerator zone the given device belongs to
   * 
   * @param deviceName name of device in question
   * 
   * @return accelerator zone name as String, empty String if none is set
   */
  public String getFesaDeviceAcceleratorZone(final String deviceName) {
    return executeQuery(SELECT_ACCELERATOR_ZONE_PER_DEVICE,
      new QueryExecutor<String>() {
        @Override
        public void setParameters(OraclePreparedStatement statement) throws Exception {
          statement.setString(1, deviceName);
        }

        @Override
        public String process(ResultSet rs) throws Exception {
          if (rs.next()) {
            String result = rs.getString(2);
            // As for the accelerator: a null zone becomes "" and only a missing row throws.
            if (result == null)
              result = "";
            return result;
          }

          throw new DataNotFoundException(
              "No accelerator zone name found for device " + deviceName);
        }
      });
  }
}
