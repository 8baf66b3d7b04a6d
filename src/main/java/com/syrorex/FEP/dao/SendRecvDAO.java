/*
 * Updates SENDRECV and INCHG rows on SQL Server through the connection helpers in BaseDAO. One
 * method writes a padded amount into a fixed-position slot of COMMONUSEBUF for a given SVABID and
 * STAN. The other resets INCHG forwarding status for the receiver qualifier stored in PARAMETER.
 * Each method opens a connection, runs one statement, closes it in finally and returns the update
 * count, which is 0 after a SQLException.
 */
package com.syrorex.FEP.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SendRecvDAO extends BaseDAO {

	Logger LOG = Logger.getLogger(this.getClass().getName());
	

	
	public int updateSendRecvFcaAmount(String vabid ,String stan,String sFcaamount){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		int row = 0 ;
		LOG.info("== SendRecv.updateSendRecvFcaAmount() Begin ==");
		// The amount is padded to exactly seven characters: a leading space, the amount, then
		// spaces. For example, "12345" becomes " 12345 ", an amount of seven or more characters
		// keeps only its first six, and a null amount is written as " null  ".
		String CommStrFcaamount = new StringBuilder(" ").append(sFcaamount).append("      ").toString().substring(0, 7);
		LOG.info("CommStrFcaamount=["+CommStrFcaamount+"]");
		StringBuffer sql = new StringBuffer() ;
		// replace the 7 characters at positions 73-79 of COMMONUSEBUF with the amount
		sql.append(" UPDATE SENDRECV SET COMMONUSEBUF=SUBSTRING(COMMONUSEBUF,1,72)+");
		sql.append("?");
		// The inserted value is always seven characters, so the buffer keeps its length and every
		// field from position 80 onward stays at its offset.
		sql.append("+SUBSTRING(COMMONUSEBUF,80,LEN(COMMONUSEBUF)) ");
		// The method returns the number of rows updated, which is 0 when no SVABID and STAN pair
		// matches or when a SQLException is caught.
		sql.append(" WHERE SVABID = ? AND STAN=? ");
		LOG.info("[SQL]" + sql.toString());
		this.openConnection();  
		try { 
			stmt =  this.getConnection().prepareStatement(sql.toString());
			stmt.setString(1, CommStrFcaamount);
			stmt.setString(2, vabid);
			stmt.setString(3, stan);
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
		LOG.info("== SendRecv.updateSendRecvFcaAmount() End ==");
		return row;
	}
	
	/**
	 * 依參數VAB_EDI_QUAL重設INCHG ForwardStatus
	 * @return
	 */
	public int updateForwrdStatusSinoPac() {
		PreparedStatement stmt = null;
		ResultSet rest = null;
		int row = 0 ;
		LOG.info("== Inchg.updateForwrdStatusSinoPac() Begin ==");
		StringBuffer sql = new StringBuffer() ;
		sql.append(" UPDATE INCHG SET ForwardStatus='0' ");
		// The qualifier comes from the PARAMETER row named VAB_EDI_QUAL. If that row is missing,
		// the comparison matches nothing and 0 is returned; if several rows share the name, SQL
		// Server raises an error and the catch returns 0.
		sql.append(" WHERE RecvQual=(SELECT [VALUE] FROM PARAMETER WITH (NOLOCK) WHERE NAME='VAB_EDI_QUAL') ");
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
