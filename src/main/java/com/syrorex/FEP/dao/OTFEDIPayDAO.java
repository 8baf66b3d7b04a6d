/*
 * Reads and updates OTFEDIPay rows in the NewB2B database: this class inherits BaseNewB2BDAO's
 * openConnection and getConnection. Every method opens its own connection, runs a single
 * statement, and closes the statement and connection in finally. queryAvailableData returns recent
 * rows in a set of bank statuses. The update methods write host results back, either to one row by
 * key or in bulk for today's MyNet rows.
 */
package com.syrorex.FEP.dao;

import com.syrorex.FEP.dao.beans.OTFEDIPay;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OTFEDIPayDAO extends BaseNewB2BDAO{
	
	Logger LOG = Logger.getLogger(this.getClass().getName());
	
/*
 * 查詢OTFEDIPay檔中為已上主機的資料
 */	
	public List<OTFEDIPay> queryAvailableData(){
		PreparedStatement stmt = null;
		ResultSet rest = null;		

		StringBuffer sql =  new StringBuffer();
		sql.append(" SELECT EDIIDPAY,SEQNO,BUSDATEDT,PAYDATE,FCAAMOUNT,BANKSTATUS,BANKRESULT,UPDATEDT,EDIDATA FROM B2B.OTFEDIPay WITH (NOLOCK) ");
		// Style 112 gives yyyyMMdd for yesterday. A row qualifies if its PAYDATE is on or after
		// yesterday, or if its BUSDATEDT string sorts after yesterday's date plus '000000'. The
		// parentheses make the BankStatus filter apply to both branches.
		sql.append(" WHERE (PAYDATE >= CONVERT(VARCHAR(8), GETDATE()-1, 112) ");
		sql.append(" OR BUSDATEDT > CONVERT(VARCHAR(8), GETDATE()-1, 112) +'000000')");
		sql.append(" AND BankStatus IN ('10','20','1','2','A')");
		
		// Resolves to BaseNewB2BDAO's override, so the query runs on the DB_NewB2B connection.
		this.openConnection();
		
		List<OTFEDIPay> list = new ArrayList<OTFEDIPay>();
		
		
		try{
			stmt = getConnection().prepareStatement(sql.toString());
			rest = stmt.executeQuery();
			
			while (rest.next()) {
				OTFEDIPay OTFEDIPay = new OTFEDIPay();
				OTFEDIPay.setEdiidpay(rest.getString("EDIIDPAY"));
				OTFEDIPay.setSeqno(rest.getString("SEQNO"));
				OTFEDIPay.setBusdatedt(rest.getString("BUSDATEDT"));
				OTFEDIPay.setPaydate(rest.getString("PAYDATE"));
				// getInt returns 0 for an SQL NULL amount.
				OTFEDIPay.setFcaamount(rest.getInt("FCAAMOUNT"));
				OTFEDIPay.setBankstatus(rest.getString("BANKSTATUS"));
				OTFEDIPay.setBankresult(rest.getString("BANKRESULT"));
				OTFEDIPay.setUpdatedt(rest.getString("UPDATEDT"));
				OTFEDIPay.setEdidata(rest.getString("EDIDATA"));
				// Logs the key fields and status of each row read.
				LOG.info(OTFEDIPay.getEdiidpay()+";"+OTFEDIPay.getSeqno()+";"+OTFEDIPay.getBankstatus());
				list.add(OTFEDIPay);
			}

		} catch (SQLException e){
				// The list is never null; after an error it holds only the rows read before the
				// failure.
				e.printStackTrace();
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
		
		return list;
	}
	
/*
 * 更新OTFEDIPay檔之主機回應結果
 */	
	public int updateOTFEDIPay_Bankstatus(String ediidpay, String seqno, String paydate, String bankstatus, String bankresult, int fcaamount, String rejDateDT){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		LOG.info("== OTFEDIPay.updateOTFEDIPay_Bankstatus() Begin ==");
		StringBuffer sql =  new StringBuffer();
		// The placeholders run bankstatus, bankresult, fcaamount, rejDateDT and then the three key
		// columns. This differs from the Java argument order, so both must change together.
		sql.append(" UPDATE OTFEDIPay  SET BANKSTATUS=?, BANKRESULT=?, FCAAMOUNT=?, REJDATEDT=?, ");
		// RECDATEDT and UPDATEDT both get the server time as yyyyMMddHHmmss.
		sql.append(" RECDATEDT=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ',''), ");
		sql.append(" UPDATEDT=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ','') ");
		// Matches on EDIIDPAY, SEQNO and PAYDATE together. The method returns the count updated,
		// which is 0 when nothing matches or the statement fails.
		sql.append(" WHERE EDIIDPAY = ? AND SEQNO=? AND PAYDATE=? ");
		this.openConnection();
		int row = 0;

		try{
			stmt = getConnection().prepareStatement(sql.toString());
			stmt.setString(1, bankstatus);
			stmt.setString(2, bankresult);
			stmt.setInt(3, fcaamount);
			stmt.setString(4, rejDateDT);
			stmt.setString(5, ediidpay);
			stmt.setString(6, seqno);
			stmt.setString(7, paydate);
			row = stmt.executeUpdate();
			
		} catch (SQLException e){
				e.printStackTrace();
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

		LOG.info("== OTFEDIPay.updateOTFEDIPay_Bankstatus() End ==");
		return row;
	}
	
/*
 * 更新OTFEDIPay檔之主機回應結果:MyNet
 */	
	public int updateOTFEDIPay_MyNetBankstatus(String bankstatus, String bankresult, String rejDateDT){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		LOG.info("== OTFEDIPay.updateOTFEDIPay_MyNetBankstatu() Begin ==");
		StringBuffer sql =  new StringBuffer();
		// Takes no key. Every row with today's PAYDATE, BANKSTATUS '10' and a BANKIDPAY starting
		// with '807' gets the given status, result and rejection time, and its FCAAMOUNT is set to
		// 0. The table name is unqualified, so it resolves against the connection's default
		// schema, unlike the B2B-qualified query.
		sql.append(" UPDATE OTFEDIPay  SET BANKSTATUS=?, BANKRESULT=?, FCAAMOUNT=0, REJDATEDT=?, ");
		sql.append(" RECDATEDT=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ',''), ");
		sql.append(" UPDATEDT=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ','') ");
		sql.append(" WHERE PAYDATE= FORMAT(GETDATE(),'yyyyMMdd') ");
		sql.append(" AND BANKSTATUS='10' ");
		sql.append(" AND BANKIDPAY like '807%'");
		this.openConnection();
		int row = 0;
		try{
			stmt = getConnection().prepareStatement(sql.toString());
			stmt.setString(1, bankstatus);
			stmt.setString(2, bankresult);
			stmt.setString(3, rejDateDT);
			// The return value is the number of rows changed, possibly many.
			row = stmt.executeUpdate();
		} catch (SQLException e){
			e.printStackTrace();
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
		LOG.info("== OTFEDIPay.updateOTFEDIPay_MyNetBankstatu() End ==");
		return row;
	}


	/*
 * 更新OTFEDIPay檔之主機回應結果(僅BankStatus)
 */
	public int updateOTFEDIPay_Bankstatus1(String ediidpay, String seqno, String paydate, String bankstatus){
		PreparedStatement stmt = null;
		ResultSet rest = null;
		LOG.info("== OTFEDIPay.updateOTFEDIPay_Bankstatus() Begin ==");
		StringBuffer sql =  new StringBuffer();
		// Changes only BANKSTATUS and the two timestamps; BANKRESULT, FCAAMOUNT and REJDATEDT keep
		// their values.
		sql.append(" UPDATE OTFEDIPay  SET BANKSTATUS=?,  ");
		sql.append(" RECDATEDT=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ',''), ");
		sql.append(" UPDATEDT=REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR(19), GETDATE(), 120), '-', ''),':', ''),' ','') ");
		sql.append(" WHERE EDIIDPAY = ? AND SEQNO=? AND PAYDATE=? ");
		this.openConnection();
		int row = 0;

		try{
			stmt = getConnection().prepareStatement(sql.toString());
			stmt.setString(1, bankstatus);
			stmt.setString(2, ediidpay);
			stmt.setString(3, seqno);
			stmt.setString(4, paydate);
			// Returns 0 when no row has this key or the statement fails.
			row = stmt.executeUpdate();

		} catch (SQLException e){
			e.printStackTrace();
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

		LOG.info("== OTFEDIPay.updateOTFEDIPay_Bankstatus() End ==");
		return row;
	}


}
