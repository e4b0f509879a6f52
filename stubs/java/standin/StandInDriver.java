package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Stand-in for the Oracle database server, for the tests and the example only; it is never part
 * of the library. A URL jdbc:standin:REST opens jdbc:REST (H2 in Oracle mode, in memory) and hands
 * back its connection, whose prepareStatement and prepareCall give statements that implement
 * OraclePreparedStatement and OracleCallableStatement and pass every call on to H2's statement.
 */
public class StandInDriver implements Driver {

	private static final String PREFIX = "jdbc:standin:";

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection h2 = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		return delegate(Connection.class, h2, (method, result) -> {
			if (method.getName().equals("prepareStatement"))
				return delegate(OraclePreparedStatement.class, result, null);
			if (method.getName().equals("prepareCall"))
				return delegate(OracleCallableStatement.class, result, null);
			return result;
		});
	}

	private interface ResultMapper {
		Object map(Method method, Object result);
	}

	/** A proxy of type that passes each call on to target, its results through mapper if given. */
	private static <T> T delegate(Class<T> type, Object target, ResultMapper mapper) {
		return type.cast(Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					Object result;
					try {
						// Oracle-only methods, absent from H2's statement, throw
						// IllegalArgumentException here, unlike the Oracle driver, whose
						// statements implement them.
						result = method.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					return mapper == null ? result : mapper.map(method, result);
				}));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
