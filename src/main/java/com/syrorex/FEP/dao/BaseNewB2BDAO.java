package com.syrorex.FEP.dao;

import com.syrorex.FEP.util.AppEnv;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class BaseNewB2BDAO extends BaseDAO {
	private static Category LOG = Logger.getLogger(BaseNewB2BDAO.class);
	
	static{
		// BaseDAO's static block runs first, so Proxool is configured before this logs.
		// The value of a password in the string is logged as ****.
		LOG.info("DB_NewB2B.Connection.String=" + String.valueOf(AppEnv.getString("DB_NewB2B.Connection.String")).replaceAll("(?i)(password=)[^;]*", "$1****"));
	}

	/**
	 * Separate from BaseDAO's connection; openConnection and getConnection here use this one.
	 */
	private Connection conn = null;
	
	
	@Override
	public void openConnection() {
		if (conn == null){
			try {
				conn = DriverManager.getConnection(AppEnv.getString("DB_NewB2B.Connection.String"));
			} catch (SQLException e) {
				LOG.error(e.toString());
			}
		} else {
			try {
				conn.close();
				conn = DriverManager.getConnection(AppEnv.getString("DB_NewB2B.Connection.String"));
			} catch (SQLException e) {
				LOG.error(e.toString());
			}
		}
	}
	
	@Override
	public Connection getConnection() {
		return conn;
	}
}
