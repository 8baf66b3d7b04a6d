/*
 * Sets up a Proxool connection pool once, when the class loads, from a proxool.xml file in the
 * configured folder. Each instance then holds one JDBC connection from DriverManager, opened with
 * the DB.Connection.String setting. Subclasses call openConnection, prepare statements on
 * getConnection(), and call closeConnection in a finally block. openConnection and setAutoCommit
 * both replace any connection already held. setParameter binds a list of values to placeholders by
 * their runtime type.
 */
package com.syrorex.FEP.dao;

import com.syrorex.FEP.util.AppEnv;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

public class BaseDAO {
	private static Category LOG = Logger.getLogger(BaseDAO.class);
	
	/**
	 * Read per instance when it is constructed; ParameterDAO prefixes its table name with it.
	 */
	public final String SCHEMA = AppEnv.getString("DB.Schema");

	private Connection conn = null;

	
	// 設定DB資訊
	// Proxool
	static{
		String ConfigFolder = AppEnv.getString("DB.configFolder");
		LOG.info("DB.configFolder=" + ConfigFolder);
		// String.valueOf turns a missing setting into "null" so that replaceAll cannot throw. The
		// case-insensitive pattern masks everything from "password=" up to the next ';'. For
		// example, "db=x;Password=abc;u=y" is logged as "db=x;Password=****;u=y".
		LOG.info("DB.Connection.String=" + String.valueOf(AppEnv.getString("DB.Connection.String")).replaceAll("(?i)(password=)[^;]*", "$1****"));
		try {		    
			// Proxool's second argument turns off XML validation of the file.
			JAXPConfigurator.configure(ConfigFolder+"/proxool.xml",false);
		} catch (ProxoolException e) {
			// A failed configuration is only printed and logged, so the class still loads.
			e.printStackTrace();
			LOG.error(e.toString());
		}
	}	
	
	public void openConnection() {
		init();
	}

	public void closeConnection() {
		// Closes the connection that getConnection() reports, so a subclass with its own
		// connection returns it to its pool too.
		if (getConnection() != null)
			try {
				getConnection().close();
			} catch (SQLException sqle) {
				LOG.error(sqle.toString());
			}
	}

	
	/**
	 * Subclasses override this to hand back a connection of their own; closeConnection closes
	 * whatever this returns.
	 */
	public Connection getConnection() {
		return conn;
	}
	
	// 開啟新連線,若已有連線則先關閉
	private void init() {
		try{
			
			// On a SQLException the error is only logged, and conn keeps its previous reference.
			if (conn == null){
				conn = DriverManager.getConnection(AppEnv.getString("DB.Connection.String"));
			} else {
				conn.close();
				conn = DriverManager.getConnection(AppEnv.getString("DB.Connection.String"));
			}
		} catch (SQLException e) {
			LOG.error(e.toString());
		}
	}

	public void setAutoCommit(boolean flag) throws SQLException {
		// Opens a fresh connection first, so any connection from an earlier openConnection is
		// closed. The flag, and later commit or rollback, apply to the new one.
		init();
		try {
			conn.setAutoCommit(flag);
		} catch (SQLException sqle) {
			LOG.error(sqle.toString());
			throw sqle;
		}
	}

	public void commit() throws SQLException {
		// commit, rollback and close do nothing when no connection has been opened.
		if (conn != null) 
			conn.commit();
	}

	public void rollback() throws SQLException {
		if (conn != null)
			conn.rollback();
	}
		
	public void close() throws SQLException {
		if (conn != null)
			conn.close();
	}


	/**
	 * Element i is bound to placeholder startPos + i (JDBC indexes from 1). For example, startPos
	 * 1 with [5, "A"] gives setInt(1, 5) and setString(2, "A"). A null element fails every
	 * instanceof test and goes to setString as null. A type other than those listed is cast to
	 * String, which throws ClassCastException. A null list binds nothing.
	 */
	protected void setParameter(int startPos, ArrayList parameterList,
			PreparedStatement stmt) throws SQLException {
		try {
			for (int i = 0; parameterList != null && i < parameterList.size(); i++) {
				if (parameterList.get(i) instanceof byte[]) {
					stmt.setBytes(startPos + i, (byte[]) parameterList.get(i));
				} else if (parameterList.get(i) instanceof Integer) {
					stmt.setInt(startPos + i, ((Integer) parameterList.get(i))
							.intValue());
				} else if (parameterList.get(i) instanceof Double) {
					stmt.setDouble(startPos + i, ((Double) parameterList.get(i))
							.doubleValue());
				} else if (parameterList.get(i) instanceof Long) {
					stmt.setLong(startPos + i, ((Long) parameterList.get(i))
							.longValue());									
				} else {
					stmt.setString(startPos + i, (String) parameterList.get(i));
				}
			}
		} catch (SQLException e) {
			// Logged here and then rethrown, so callers still see the failure.
			LOG.debug("--set Parameter error!");
			LOG.error("SQLException:" + e.toString());
			throw e;
		}
	}
}
