/*
 * Tests FESADeviceService against an in-memory H2 database in Oracle mode, reached through the
 * jdbc:standin: driver, which loads a schema and sample rows when it connects. Class setup writes
 * the DEV and PRO URL properties and then fetches the DEV instance that most tests share. Each
 * lookup test checks results against the sample rows, and a nested DAO exercises the AbstractDao
 * helpers with a caller's own stored call and query.
 */
package de.lorsazo.cs.co.fe.dbaccess.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.lorsazo.cs.co.fe.dbaccess.client.DBEnvironment.DBENV;
import de.lorsazo.cs.co.fe.dbaccess.server.impl.AbstractDao;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Each job through getInstance as the library joins it, against the stand-in database from stubs/
 * filled with its sample rows.
 */
public class FESADeviceServiceTest {

	/**
	 * The %s takes the environment name, so String.format(URL, "dev") opens the database mem:dev
	 * and PRO gets its own mem:pro. DB_CLOSE_DELAY=-1 keeps each database alive between
	 * connections. The doubled backslash becomes \; which separates the two RUNSCRIPT commands
	 * inside INIT.
	 */
	private static final String URL = "jdbc:standin:h2:mem:%s;MODE=Oracle;DB_CLOSE_DELAY=-1;"
			+ "INIT=RUNSCRIPT FROM 'classpath:resources/controlsdb_schema.sql'\\;"
			+ "RUNSCRIPT FROM 'classpath:sample_devices.sql'";

	private static FESADeviceService service;

	@BeforeClass
	public static void pointAtStandIn() {
		// The service caches one instance per config file for the whole JVM, so this comes first.
		System.setProperty("controlsdb.dev.url", String.format(URL, "dev"));
		System.setProperty("controlsdb.pro.url", String.format(URL, "pro"));
		// This instance is built only after both URLs are set, because the cached instance would
		// otherwise keep whatever URL it first saw.
		service = FESADeviceService.getInstance(new DBEnvironment(DBENV.DEV));
	}

	/**
	 * Sorts a copy, so results in any order compare against fixed expected lists and the service's
	 * own list is left untouched.
	 */
	private static List<String> sorted(List<String> rows) {
		List<String> copy = new ArrayList<>(rows);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void getInstanceGivesOneInstancePerEnvironment() {
		assertSame(service, FESADeviceService.getInstance(new DBEnvironment(DBENV.DEV)));
		FESADeviceService pro = FESADeviceService.getInstance(new DBEnvironment(DBENV.PRO));
		assertSame(pro, FESADeviceService.getInstance(new DBEnvironment(DBENV.PRO)));
		assertNotSame(service, pro);
	}

	@Test
	public void getKnownDevicesListsEveryDevice() {
		assertEquals(Arrays.asList("LABSCOPE", "LIN2QUAD", "RNG1KICK"), sorted(service.getKnownDevices()));
	}

	@Test
	public void getAllGivesNameZoneAndGroupPerDevice() {
		// LABSCOPE has no zone and prints as the text null here, while
		// getFesaDeviceAcceleratorZone returns "" for it.
		assertEquals(Arrays.asList("LABSCOPE (null, LAB-TIMING)", "LIN2QUAD (LINAC_SECTION2, LIN-TIMING)",
				"RNG1KICK (RING_EXTRACTION, RNG-TIMING)"), sorted(service.getAll()));
	}

	@Test
	public void getFesaDeviceTimingdomain() {
		assertEquals("RNG-TIMING#210", service.getFesaDeviceTimingdomain("RNG1KICK"));
		// The lower-case name lin2quad still finds LIN2QUAD, so the lookup does not depend on
		// case.
		assertEquals("LIN-TIMING#17", service.getFesaDeviceTimingdomain("lin2quad"));
		RuntimeException e = assertThrows(RuntimeException.class, () -> service.getFesaDeviceTimingdomain("NOPE"));
		// Passing the message as the assertion text shows the actual message if the check fails.
		assertTrue(e.getMessage(), e.getMessage().contains("No timing group found for device NOPE"));
	}

	@Test
	public void getFesaDeviceAccelerator() {
		assertEquals("RING", service.getFesaDeviceAccelerator("RNG1KICK"));
		assertEquals("", service.getFesaDeviceAccelerator("LABSCOPE"));
		assertThrows(RuntimeException.class, () -> service.getFesaDeviceAccelerator("NOPE"));
	}

	@Test
	public void getFesaDeviceAcceleratorZone() {
		assertEquals("LINAC_SECTION2", service.getFesaDeviceAcceleratorZone("LIN2QUAD"));
		assertEquals("", service.getFesaDeviceAcceleratorZone("LABSCOPE"));
		assertThrows(RuntimeException.class, () -> service.getFesaDeviceAcceleratorZone("NOPE"));
	}

	/** A caller's own DAO, on the same database as the DEV context. */
	private static class CallerDao extends AbstractDao {

		CallerDao() {
			setDataSource(new DriverManagerDataSource(System.getProperty("controlsdb.dev.url"), "controls_read", ""));
		}

		String upper(String value) {
			// In the escape {? = call upper(?)}, parameter 1 is the function result and must be
			// registered as an out parameter, and parameter 2 is the input, so "kicker" returns
			// "KICKER".
			return executeStatement("{? = call upper(?)}", new StatementExecutor<String>() {
				@Override
				public void setParameters(oracle.jdbc.OracleCallableStatement statement) throws Exception {
					statement.registerOutParameter(1, Types.VARCHAR);
					statement.setString(2, value);
				}

				@Override
				public String execute(oracle.jdbc.OracleCallableStatement statement) throws Exception {
					statement.execute();
					return statement.getString(1);
				}
			});
		}

		String acceleratorOf(String deviceName) {
			// The Spring template is wrapped so that :name binds from params, and queryForObject
			// throws unless exactly one row matches.
			return executeQueryJdbc((template, params) -> new NamedParameterJdbcTemplate(template).queryForObject(
					"select ACCELERATOR_NAME from CONTROLS.DEVICE_TIMING_CONFIGURATION_V where DEVICE_NAME = :name",
					params.addValue("name", deviceName), String.class));
		}
	}

	@Test
	public void abstractDaoHelpersServeACallersDao() {
		CallerDao dao = new CallerDao();
		assertEquals("KICKER", dao.upper("kicker"));
		assertEquals("LINAC", dao.acceleratorOf("LIN2QUAD"));
	}
}
