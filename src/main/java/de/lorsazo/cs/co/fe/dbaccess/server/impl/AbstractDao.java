package de.lorsazo.cs.co.fe.dbaccess.server.impl;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Abstract DAO class. Classes extending this abstract one are able to use
 * given protected helper methods.
 */
public abstract class AbstractDao {

	protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractDao.class);
	
	protected JdbcTemplate template;

	/**
	 * Helper method, which executes a data base query, while doing connection
	 * and statement handling.
	 * 
	 * @param query    Query String
	 * @param executor Query executor, which produces a return value
	 * @return Given return type
	 */
	protected <T> T executeQuery(String query, QueryExecutor<T> executor) {
		// Resources close in reverse order, statement first and then connection. The connection
		// comes straight from the DataSource rather than through JdbcTemplate. A null template or
		// a statement that is not an OraclePreparedStatement ends up in the catch below.
		try (Connection conn = template.getDataSource().getConnection();
				OraclePreparedStatement statement = (OraclePreparedStatement) conn.prepareStatement(query);) {
			// Parameters must be bound before executeQuery runs.
			executor.setParameters(statement);

			final ResultSet rSet = statement.executeQuery();
			final T result = executor.process(rSet);
			// Reached only on success; otherwise closing the statement also closes its result set.
			rSet.close();
			return result;
		} catch (Exception sqlEx) {
			LOGGER.error("Could not execute query. Caused by: {}", sqlEx.getStackTrace());
			LOGGER.error("Could not execute query. Error: {}", sqlEx.getMessage());
			// Every exception, checked or not, leaves as a RuntimeException carrying only the
			// message, without the original cause.
			throw new RuntimeException("Exception while executing query: " + sqlEx.getMessage());
		}
	}
	
	/**
	 * Helper method, which executes a data base statement, while doing connection
	 * and return handling.
	 * 
	 * @param query             Query String
	 * @param statementExecutor Statement executor, which produces a return value
	 * @return Given return type of statement
	 */
	protected <T> T executeStatement(String query, StatementExecutor<T> statementExecutor) {
		try (Connection conn = template.getDataSource().getConnection();
				OracleCallableStatement statement = (OracleCallableStatement) conn.prepareCall(query);) { 
			statementExecutor.setParameters(statement);
			
			final T result = statementExecutor.execute(statement);
			// try-with-resources closes it again; a second close on a closed JDBC statement has no
			// effect.
			statement.close();

			return result;
		} catch (Exception sqlEx) {
			LOGGER.error("Could not execute query. Caused by: {}", sqlEx.getStackTrace());
			LOGGER.error("Could not execute query. Error: {}", sqlEx.getMessage());
			throw new RuntimeException("Exception while executing statement: " + sqlEx.getMessage());
		}
	}
	
	/**
	 * Helper method, which executes a data base query using JDBCTemplate.
	 * 
	 * @param executor Query executor
	 * @return Query result
	 */
	protected <T> T executeQueryJdbc(QueryExecutorJdbc<T> executor) {
		try {
			// Each call gets a new, empty parameter map, so one call's parameters never reach
			// another.
			return executor.prepareAndExecuteQuery(template, new MapSqlParameterSource());
		} catch (Exception sqlEx) {
			LOGGER.error("Could not execute query. Caused by: {}", sqlEx.getStackTrace());
			LOGGER.error("Could not execute query. Error: {}", sqlEx.getMessage());
			throw new RuntimeException("Exception while executing query: " + sqlEx.getMessage());
		}
	}
	
	/**
	 * Provides JDBC template by data source for queries.
	 * 
	 * @param dataSource Data source for JDBC template
	 */
	public void setDataSource(DataSource dataSource) {
		// Until this runs, template is null and every helper fails with a wrapped
		// RuntimeException.
		this.template = new JdbcTemplate(dataSource);
	}
	
	/*
	 * JDBC Template Executor interface.
	 */
	protected interface QueryExecutorJdbc<T> {
		T prepareAndExecuteQuery(JdbcTemplate jdbcTemplate, MapSqlParameterSource paramMap) throws Exception;
	}
	
	/*
	 * Connection and Statement Executor interface
	 */
	protected interface QueryExecutor<T> {
		void setParameters(OraclePreparedStatement oraclePreparedStatement) throws Exception;

		T process(ResultSet resultSet) throws Exception;
	}

	/*
	 * Connection and Callable Statement Executor interface
	 */
	protected interface StatementExecutor<T> {
		void setParameters(OracleCallableStatement oracleCallableStatement) throws Exception;

		T execute(OracleCallableStatement oracleCallableStatement) throws Exception;
	}
}
