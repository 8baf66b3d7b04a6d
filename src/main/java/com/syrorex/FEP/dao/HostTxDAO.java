/*
 * Marks HOSTTX rows whose PAYDATE is today, whose FLAG is 'H' and whose TRANTYPE is 167 or 168 as
 * answered outside business hours. It writes the given flag and host code and stamps the response
 * and status times with the server clock. It returns the number of rows updated.
 */
package com.syrorex.FEP.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class HostTxDAO extends BaseDAO{
	Logger LOG = Logger.getLogger(this.getClass().getName());
/*
 *  更新當日FLAG為H的HOSTTX交易(TRANTYPE 167/168)為非營業時間回應
 */	
	public int updateHostTx_Flag(String flag, String hostCode){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		LOG.info("== HostTx.updateHostTx_Flag Begin ==");
		StringBuffer sql =  new StringBuffer();
		sql.append(" UPDATE HOSTTX SET FLAG=?, HOSTCODE=? ,TOTA='Non-business hours',");
		sql.append(" DnldFlag='4',");
		// Style 120 yields 'yyyy-mm-dd hh:mi:ss'; stripping '-', ':' and the space leaves a
		// 14-digit yyyyMMddHHmmss string.
		sql.append(" RespDate=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ',''), ");
		sql.append(" StatusTime=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ','') ");
		sql.append(" WHERE PAYDATE= FORMAT(GETDATE(),'yyyyMMdd') ");
		sql.append(" AND FLAG='H' ");
		sql.append(" AND TRANTYPE IN ('167','168')");
		this.openConnection();
		int row = 0;
		try {
			stmt = getConnection().prepareStatement(sql.toString());
			stmt.setString(1, flag);
			stmt.setString(2, hostCode);
			// If the statement fails, row stays 0, so the caller cannot tell an error from no
			// matching rows.
			row = stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			LOG.error(e.toString());
		}finally{
			try{
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
				// Errors while closing are swallowed.
				this.closeConnection();
			}catch(SQLException e){

			}
		}
		LOG.info("== HostTx.updateHostTx_Flag End ==");
		return row;
	}
}
