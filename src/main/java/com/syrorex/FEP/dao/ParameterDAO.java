/*
 * Looks up configuration values by NAME in the schema's PARAMETER table. It also asks the database
 * server for its current time shifted by some minutes. Both methods open BaseDAO's connection, run
 * one query, and close everything in finally.
 */
package com.syrorex.FEP.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/*
 * 查詢參數檔中的值
 */
public class ParameterDAO extends BaseDAO{
	Logger LOG = Logger.getLogger(this.getClass().getName());
	/**
	 * Field initializers run after BaseDAO's, so SCHEMA is already set when this is built.
	 */
	private final String TABLE_NAME = this.SCHEMA + ".PARAMETER";	
	
/*
 * 查詢依鍵值查詢值
 */	
	public String queryParameter(String parameterKey) {
		LOG.debug("queryParameter start.. , parameterKey=[" + parameterKey + "]");	
		String ret = null;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			this.openConnection();
			
			StringBuffer selectSql = new StringBuffer("SELECT * from " + TABLE_NAME);
			selectSql.append(" WITH (NOLOCK) WHERE  NAME = ? ");
			
			stmt = getConnection().prepareStatement(selectSql.toString());
			stmt.setString(1, parameterKey);
			LOG.debug("SQL = " + selectSql.toString());			
			
			rest = stmt.executeQuery();

			if (rest.next()) {
				// Only the first matching row is used, trimmed; no row or a NULL value leaves ret null.
				ret = rest.getString("VALUE");
				if (ret != null) ret = ret.trim();
			}
		}catch(SQLException e){
			LOG.error("***[" + parameterKey + "]*** not found !!");
			LOG.error(e.toString());
			// On a query error the method returns "" after finally closes the resources. A null
			// return means instead that no row matched or VALUE was NULL.
			return "";
		} finally {
			try{
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
				this.closeConnection();
			}catch(SQLException e){
		
			}
		}

		LOG.debug("queryParameter end...ret=[" + ret + "]");
		return ret;
	}
	
/*
 * 取得目前SQL時間+指定的分鐘數
 */
	public String getTakeTimeLimit(int min) {
		LOG.debug("getTakeTimeLimit start.. , min=[" + min + "]");	
		String ret = null;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			this.openConnection();
			
			// min is an int concatenated into the SQL, and dateadd with 'n' adds that many
			// minutes. For example, 30 gives the server time plus half an hour, and a negative
			// value goes back in time.
			StringBuffer selectSql = new StringBuffer("select dateadd(n," + min + ",getdate()) as ret");
			
			stmt = getConnection().prepareStatement(selectSql.toString());
			LOG.debug("SQL = " + selectSql.toString());			
			
			rest = stmt.executeQuery();

			if (rest.next()) {
				// The result is the driver's string form of the datetime, not a reformatted value.
				ret = rest.getString("ret");
			}
		}catch(SQLException e){
			// After an error ret stays null and null is returned.
			LOG.error(e.toString());
		} finally {
			try{
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
				this.closeConnection();
			}catch(SQLException e){
		
			}
		}

		LOG.debug("getTakeTimeLimit end... , ret=[" + ret + "]");
		return ret;
	}
}
