/*
 * Reads and maintains PayX_Status rows on SQL Server, keyed by VABID and STAN, using the
 * openConnection, getConnection and closeConnection helpers from BaseDAO. A pending row has STATUS
 * 'N'. The query returns one pending row from the last two days. One update sets a row to 'Y' for
 * one key and bank status, and another sets rows to 'Y' in bulk when EDI_SENDRECV shows no recent
 * activity for them. The delete removes rows older than the two-day window that the query reads.
 * Each method opens its own connection, runs one statement and closes everything in finally, so
 * the methods can be called in any order; the last method changes INCHG instead of PayX_Status.
 */
package com.syrorex.FEP.dao;

import com.syrorex.FEP.dao.beans.PayX_Status;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PayX_StatusDAO extends BaseDAO{

	Logger LOG = Logger.getLogger(this.getClass().getName());
	
	/**
	 * The table name is qualified with the SCHEMA inherited from BaseDAO; only the query method
	 * uses it, and the other statements name their tables directly.
	 */
	private final String TABLE_NAME = SCHEMA + ".PayX_Status";
	
	/**
	 * query Status.
	 * @return
	 */
	public PayX_Status queryPayX_Status(String vabid ,String stan){
		
		PreparedStatement stmt = null;
		ResultSet rest = null;
		// This object is returned even when no row matches, so the caller gets one with unset
		// fields rather than null; null comes back only when a SQLException is caught.
		PayX_Status ret = new PayX_Status();
		
		try {
			openConnection();
			
			//select 
			StringBuffer selectSql = new StringBuffer();
			// TOP 1 has no ORDER BY, so if several rows match, any one of them may be returned.
			// ISNULL gives a missing amount as 0 and a missing RECDATE as an empty string, so the
			// getters below read these defaults.
			selectSql.append(
			"SELECT TOP 1 VABID,STAN,BANKSTATUS,BANKRESULT,ISNULL(FCAAMOUNT,0) FCAAMOUNT,ISNULL(RECDATE,'') RECDATE,INSDATETIME,STATUS from "
			).append(TABLE_NAME);
			selectSql.append(" WITH (NOLOCK) WHERE   VABID = ? ");
			// Only pending rows inserted in the last 48 hours qualify, because GETDATE()-2
			// subtracts two days: a call at 09:00 sees only rows inserted after 09:00 two days
			// earlier.
			selectSql.append(" AND STAN =? AND STATUS='N' AND INSDATETIME > GETDATE()-2 ");
			
			//create PrepareStatement.
			stmt = getConnection().prepareStatement(selectSql.toString());
			stmt.setString( 1, vabid);
			stmt.setString( 2, stan);
			rest = stmt.executeQuery();
			
			if (rest.next()) {
				ret.setVabid( rest.getString("VABID") );
				ret.setStan( rest.getString("STAN") );
				ret.setBankstatus( rest.getString("BANKSTATUS") );
				ret.setBankresult( rest.getString("BANKRESULT") );
				ret.setFcaamount( rest.getInt("FCAAMOUNT") );
				ret.setRecdate( rest.getString("RECDATE") );
				ret.setInsdatetime( rest.getDate("INSDATETIME") );
				ret.setStatus( rest.getString("STATUS") );
				
				LOG.debug(
						new StringBuilder("*** vabid=[").append(vabid)
														.append("],stan=[").append(stan)
														.append("] *** Bankstatus=[").append(ret.getBankstatus())
														.append("]")
														.toString()
				);
			}
			
		} catch (SQLException e) {
			LOG.error(
					new StringBuilder("*** vabid=[").append(vabid)
					.append("],stan=[").append(stan)
					.append("] *** not found !!")
					.toString()
			);
			LOG.error(e.toString());
			ret = null;
		} finally {
			// The result set closes before the statement, then the connection closes; a
			// SQLException here is ignored and never changes the value returned.
			try {
			    if (rest != null) rest.close();
			    if (stmt != null) stmt.close();
			    closeConnection() ;
			} catch (SQLException e) {;}
		}
		
		return ret;
		
	}
	
	/**
	 * update Status.
	 * @return
	 */
	public int updatePayX_Status(String vabid ,String stan,String bankstatus){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		// The count stays 0 both when no row matches and when a SQLException is caught.
		int row = 0 ;
		LOG.info("== PayX_Status.updatePayX_Status() Begin ==");
		StringBuffer sql = new StringBuffer() ;
		sql.append(" UPDATE PayX_Status  SET STATUS='Y'  ");
		// The bank status must also match, and STATUS='N' means a second call for the same row
		// changes nothing and returns 0.
		sql.append(" WHERE VABID = ? AND STAN=? AND BANKSTATUS=? AND STATUS='N'");
		
		LOG.debug("[SQL]" + sql.toString());
		this.openConnection();  
		try { 
			stmt =  this.getConnection().prepareStatement(sql.toString());
			stmt.setString(1, vabid);
			stmt.setString(2, stan);
			stmt.setString(3, bankstatus);
			row = stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			LOG.error(e.toString());
		} finally {
			try {
			    if (rest != null) rest.close();
			    if (stmt != null) stmt.close();
				this.closeConnection() ;
			} catch (SQLException e) {;}
		}
		LOG.info("== PayX_Status.updatePayX_Status() End ==");
		return row;
	}
	
	/**
	 * delete Status.
	 * @return
	 */
	public int deletePayX_Status(){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		int row = 0 ;
		LOG.info("== PayX_Status.deletePayX_Status() Begin ==");
		StringBuffer sql = new StringBuffer() ;
		sql.append(" DELETE FROM PayX_Status  ");
		// This uses the same two-day window as the query, so it removes only rows the query could
		// no longer return, whatever their status.
		sql.append(" WHERE INSDATETIME < GETDATE()-2 ");
		
		this.openConnection();  
		try { 
			stmt =  this.getConnection().prepareStatement(sql.toString());
			row = stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			LOG.error(e.toString());
		} finally {
			try {
			    if (rest != null) rest.close();
			    if (stmt != null) stmt.close();
				this.closeConnection() ;
			} catch (SQLException e) {;}
		}
		LOG.info("== PayX_Status.deletePayX_Status() End ==");
		return row;
	}
	
	
	/**
	 * 依據EDI_SENDRECV回寫PAYX_STATUS STATUS
	 * @return
	 */
	public int updatePayXStatusNonOT(){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		int row = 0 ;
		LOG.info("== updatePayXStatusNonOT() Begin ==");
		StringBuffer sql = new StringBuffer() ;
		sql.append("  UPDATE A SET [STATUS]='Y' ");
		sql.append("  FROM [dbo].[PAYX_STATUS] A WITH (NOLOCK)   ");
		// A pending row is marked done when EDI_SENDRECV has no row with the same VABID and STAN
		// whose STATEDATETIME is after the start of yesterday.
		sql.append("  WHERE STATUS='N' AND   ");
		sql.append("  (select count(1) as num from EDI_SENDRECV B WITH (NOLOCK)  ");
		// The COLLATE casts let the columns of the two tables be compared even when their
		// collations differ.
		sql.append("  where B.SVABID = (A.VABID collate Chinese_Taiwan_Stroke_CI_AS)  ");
		sql.append("  AND B.STAN=(A.STAN collate Chinese_Taiwan_Stroke_CI_AS)  ");
		// Style 112 formats the date as yyyymmdd and drops the time: run at 15:00, GETDATE()-1 is
		// yesterday at 15:00, but the value compared is yesterday at 00:00.
		sql.append("  AND STATEDATETIME > CONVERT(VARCHAR(8), GETDATE()-1, 112)) = 0 ");

		LOG.info("[SQL]" + sql.toString());
		this.openConnection();  
		try { 
			stmt =  this.getConnection().prepareStatement(sql.toString());
			row = stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			LOG.error(e.toString());
		} finally {
			try {
			    if (rest != null) rest.close();
			    if (stmt != null) stmt.close();
				this.closeConnection() ;
			} catch (SQLException e) {;}
		}
		LOG.info("== updatePayXStatusNonOT() End ==");
		return row;
	}
	
	
	/**
	 * 永豐金控專用，重設INCHG ForwardStatus
	 * @return
	 */
	public int updateForwrdStatusSinoPac() {
		PreparedStatement stmt = null;
		ResultSet rest = null;
		int row = 0 ;
		LOG.info("== Inchg.updateForwrdStatusSinoPac() Begin ==");
		StringBuffer sql = new StringBuffer() ;
		// Forwarding is reset for two fixed receiver qualifiers. The <>'0' test makes the returned
		// count include only rows that actually change, and rows whose ForwardStatus is NULL do
		// not match it.
		sql.append(" UPDATE INCHG SET ForwardStatus='0' ");
		sql.append(" WHERE RecvQual in ('SPBG','BSPN') ");
		sql.append(" AND ForwardStatus <>'0' ");

		LOG.info("[SQL]" + sql.toString());
		this.openConnection();  
		try { 
			stmt =  this.getConnection().prepareStatement(sql.toString());
			row = stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			LOG.error(e.toString());
		} finally {
			try {
			    if (rest != null) rest.close();
			    if (stmt != null) stmt.close();
				this.closeConnection() ;
			} catch (SQLException e) {;}
		}
		LOG.info("== Inchg.updateForwrdStatusSinoPac() End ==");
		return row;
	}
	
	
}
