/*
 * Runs as a batch job that keeps payment records in OTFEDIPay in step with the statuses stored in
 * PayX_Status. main works in a fixed order: it runs the non-OT PayX_Status update when the
 * parameter allows it, then checkOTFEDIStatus, then the purge of old PayX_Status rows (only in the
 * 2300 minute), and last the forward-status update. checkOTFEDIStatus first marks timed-out
 * transactions as failed once the configured cut-off times pass. It then writes an EDI file for
 * each record at status "10" and copies newer statuses from PayX_Status into OTFEDIPay. Each step
 * catches and logs its own exceptions, so a failure in one step does not stop the steps after it.
 */
package com.syrorex.FEDI.jobs;

import com.syrorex.FEP.dao.HostTxDAO;
import com.syrorex.FEP.dao.OTFEDIPayDAO;
import com.syrorex.FEP.dao.ParameterDAO;
import com.syrorex.FEP.dao.PayX_StatusDAO;
import com.syrorex.FEP.dao.beans.OTFEDIPay;
import com.syrorex.FEP.dao.beans.PayX_Status;
import com.syrorex.FEP.util.DateUtil;
import com.syrorex.FEP.util.FileUtil;
import com.syrorex.FEP.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdOTFEDIPayJob { 

    protected static final int TIMEOUT_EDI_Cert = 30;	
	static Logger Log = Logger.getLogger(UpdOTFEDIPayJob.class);

	
	/**
	 * The code reads characters 8 to 11 of the "DT" time as HHmm. The purge runs only when a run
	 * falls inside the 2300 minute, so the schedule must hit that minute or old rows are never
	 * removed.
	 */
	public static void main(String[] args) {
		StringBuilder sb = new StringBuilder();
		Log.info("============== UpdOTFEDIPayJob start ==============");
		
		try {
			String now = DateUtil.getCurrentTime("DT", "AD");
			String deleteTime = "2300";
			Log.info(sb.delete(0, sb.length()).append("[now]").append(now).toString());
			ParameterDAO PDAO = new ParameterDAO();
			String sUpdNonOT = PDAO.queryParameter("updNonOT");  // 參數為Y時更動非扣他資料
			// A missing parameter gives null, which counts as false, so the non-OT update runs
			// only for an exact "Y".
			boolean updNonOT = sUpdNonOT != null && sUpdNonOT.equals("Y");
			if(updNonOT) updatePayXStatusNonOT();
			
			checkOTFEDIStatus();
			if(now.substring(8, 12).equals(deleteTime))
		      DeleteOldPayXStatus();
			
			updateForwrdStatusSinoPac();
			Log.info("To Update OTFEDIPayStatus Job successfully!!");
			Log.info("============== UpdOTFEDIPayJob end ==============");
		} catch (Exception e) {
			Log.error("Failed to Update OTFEDIPayStatus Job", e);
		}
	}
	
	
	
	/**
	 * Later steps depend on the timeout updates at the start, because those rows may then show up
	 * with failure statuses in queryAvailableData.
	 */
	public static void checkOTFEDIStatus() {
		
		Log.info("----------------------checkOTFEDIStatus Start-------------------------------------------------");
		try {
			StringBuilder sb = new StringBuilder();
			String now = DateUtil.getCurrentTime("DT", "AD");
			Log.info(sb.delete(0,sb.length()).append("[now]").append(now).toString());
			
			OTFEDIPayDAO OTFEDIPayDAO = new OTFEDIPayDAO();
			PayX_StatusDAO PayX_StatusDAO = new PayX_StatusDAO();
			PayX_Status PSB;
			int totalUpd = 0;
			// MyNet2EDI/HostTx逾時狀態更新時間參數化
			ParameterDAO PDAO = new ParameterDAO();
			// The colon is stripped so a value such as "14:30" becomes 1430 and can be compared to
			// nowHHmm. A blank value falls back to 2400, which no HHmm reaches, so that timeout
			// update is then never run.
			String stop_time_myNet2EDI = PDAO.queryParameter("STOP_TIME_MYNET2EDI").replace(":", "");
			int Istop_time_myNet2EDI = StringUtil.isBlank(stop_time_myNet2EDI)?2400:Integer.parseInt(stop_time_myNet2EDI);
			String stop_time_hosttx_h = PDAO.queryParameter("STOP_TIME_HOSTTX_H").replace(":", "");
			int Istop_time_hosttx_h = StringUtil.isBlank(stop_time_hosttx_h)? 2400:Integer.parseInt(stop_time_hosttx_h);
			// Example: with a cut-off of 1430, a run at 1500 gives runM2H false, so the timeout
			// update fires. The condition stays true for every later run that day, so the update
			// is repeated each time.
			int nowHHmm = Integer.parseInt(now.substring(8, 12));
			boolean runM2H = nowHHmm <= Istop_time_myNet2EDI;
			boolean runHostTx = nowHHmm <= Istop_time_hosttx_h;
			
			if(!runM2H) {
				// 更新網銀繳費逾時交易狀態
				int myNetFail =  OTFEDIPayDAO.updateOTFEDIPay_MyNetBankstatus("3", "D02", null);
				Log.info(sb.delete(0,sb.length()).append("共有 ").append(myNetFail).append(" 筆的自網扣自交易因交易逾時而更新狀態為失敗").toString());
			}
			
			if(!runHostTx) {
				// 扣自交易逾時狀態更新
				HostTxDAO HDAO = new HostTxDAO();
				int hosttxFail =  HDAO.updateHostTx_Flag("1", "FD02");
				Log.info(sb.delete(0,sb.length()).append("共有 ").append(hosttxFail).append(" 筆的扣自交易因交易逾時而更新狀態為失敗").toString());
			}
			
			

			List<OTFEDIPay> OTFEDIPayList = OTFEDIPayDAO.queryAvailableData();
			if(OTFEDIPayList.size()>0){
				Log.info(sb.delete(0, sb.length()).append("處理前 共有 ").append(OTFEDIPayList.size()).append(" 筆欲查詢更新狀態的自網扣他(自)交易").toString());

				for (Iterator<OTFEDIPay> it = OTFEDIPayList.iterator(); it.hasNext(); ) {
					
					int updCnt = 0;
					int updCntSendRecv = 0;
					String sFcaamount="0";
					OTFEDIPay SUB = it.next();
					String vabid = SUB.getEdiidpay();            // 虛擬帳號
					String stan = SUB.getSeqno();                // 交易序號
					String B2B_bankstatus = SUB.getBankstatus();
					// Looked up by virtual account and sequence number. A null result means only
					// the status-"10" branch below can act on this row.
					PSB = PayX_StatusDAO.queryPayX_Status(vabid, stan);
					
					// 狀態10：寫出EDI檔後更新狀態為20
					if(SUB.getBankstatus().equals("10")) {
						updCnt = 0;

							// The file name is a timestamp, then ediidpay, then seqno, joined by
							// hyphens. The file is saved before the status moves to "20". If
							// saving throws, the update is skipped and the outer catch ends the
							// whole loop, so the row stays at "10" and is picked up again on the
							// next run.
							String fileName = sb.delete(0, sb.length()).append(DateUtil.getNowYYYYMMDDHHMMSSSSS())
									.append("-").append(SUB.getEdiidpay())
									.append("-").append(SUB.getSeqno()).toString();
							Log.info(sb.delete(0, sb.length()).append("寫入EDI檔=[").append(fileName).append(".edi]").toString());
							FileUtil.saveMsg2File4EDI(fileName, SUB.getEdidata());
						
						// B2B_bankstatus still holds "10" after this, so none of the transition
						// branches below match this row in the same run. The PayX_Status write
						// further down still happens when PSB is present.
						updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus1(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), "20");
						
						totalUpd += updCnt;

					}


					// Syncing needs a PayX_Status row that has both a vabid and a status. Without
					// one, the OTFEDIPay row is left untouched until a later run.
					if (PSB != null && PSB.getVabid() != null && PSB.getBankstatus() !=null){

						updCnt = 0;
						String FEDI_bankstatus = PSB.getBankstatus();
						// The rejection time is set only for status "4". For every other status,
						// null is passed to the DAO.
						String rejDateDT = FEDI_bankstatus.equals("4")? DateUtil.getCurrentTime("DT", "AD") : null;
						// A fee of 99 is turned into 0 before it is logged and written to
						// OTFEDIPay.
						if(PSB.getFcaamount() == 99) PSB.setFcaamount(0);
						Log.info(sb.delete(0, sb.length()).append("OTFEDIPay: ").append(SUB.getEdiidpay()).append(";")
							.append(SUB.getSeqno()).append(";").append(B2B_bankstatus).toString());
						Log.info(sb.delete(0, sb.length()).append("PayX_Status: ").append(SUB.getEdiidpay()).append(";")
							.append(SUB.getSeqno()).append(";").append(SUB.getPaydate()).append(";").append(FEDI_bankstatus).append(";")
							.append(PSB.getBankresult()).append(";").append(PSB.getFcaamount()).toString());
						
						// Statuses may only advance. From "20" to A, 1, 2, 3 or 4. From "1" to A,
						// 2, 3 or 4. From "A" to 2, 3 or 4. From "2" to 3 or 4. A and 1 change
						// only the status, while 2, 3 and 4 also store the bank result, the fee
						// and the rejection time. Any other pair is ignored; for example, B2B "1"
						// with FEDI "1" changes nothing.
						if(B2B_bankstatus.equals("20")) {
							if(FEDI_bankstatus.equals("A") || FEDI_bankstatus.equals("1"))
								updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus1(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), FEDI_bankstatus);
							
							if(FEDI_bankstatus.equals("2") || FEDI_bankstatus.equals("3") || FEDI_bankstatus.equals("4"))
								updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), FEDI_bankstatus, PSB.getBankresult(), PSB.getFcaamount(), rejDateDT);
							

						}
						
						if(B2B_bankstatus.equals("1")) {
							if(FEDI_bankstatus.equals("A"))
								updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus1(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), FEDI_bankstatus);
							
							if(FEDI_bankstatus.equals("2") || FEDI_bankstatus.equals("3") || FEDI_bankstatus.equals("4"))
								updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), FEDI_bankstatus, PSB.getBankresult(), PSB.getFcaamount(), rejDateDT);
							
						}
						
						if(B2B_bankstatus.equals("A")) {
							if(FEDI_bankstatus.equals("2") || FEDI_bankstatus.equals("3") || FEDI_bankstatus.equals("4"))
								updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), FEDI_bankstatus, PSB.getBankresult(), PSB.getFcaamount(), rejDateDT);
							
						}
						
						if(B2B_bankstatus.equals("2")) {
							if(FEDI_bankstatus.equals("3") || FEDI_bankstatus.equals("4"))
								updCnt = OTFEDIPayDAO.updateOTFEDIPay_Bankstatus(SUB.getEdiidpay(), SUB.getSeqno(), SUB.getPaydate(), FEDI_bankstatus, PSB.getBankresult(), PSB.getFcaamount(), rejDateDT);
							
						}
						
						//將接收到的狀態放到PayX_Status的狀態中
						PayX_StatusDAO.updatePayX_Status(SUB.getEdiidpay(), SUB.getSeqno(), FEDI_bankstatus);
						
						// The PayX_Status write just above runs for every matched row, whether or
						// not OTFEDIPay changed. This log line appears only when a row was
						// actually updated.
						if (updCnt > 0 || updCntSendRecv > 0)
							Log.info(sb.delete(0, sb.length()).append(SUB.getEdiidpay()).append(";").append(SUB.getSeqno())
									.append("被更新狀態為；").append(FEDI_bankstatus).toString());
						if (FEDI_bankstatus.equals("F")) {
							if (updCntSendRecv > 0)
								Log.info(sb.delete(0, sb.length()).append(SUB.getEdiidpay()).append(";").append(SUB.getSeqno())
										.append("收到跨行入帳明細(000160)，更新手續費為；").append(sFcaamount).toString());

						}
						// totalUpd counts OTFEDIPay rows changed by both the status-"10" writes
						// and the sync branches. The PayX_Status writes are not counted.
						totalUpd += updCnt;
					}
					
				}

			}
			else
				Log.info("本次查詢  無任何自網扣他(自)交易更新狀態");
			
			Log.info(sb.delete(0, sb.length()).append("處理後 共有 ").append(totalUpd).append(" 筆自網扣他(自)交易更新狀態").toString());

			
		} catch(Exception ex) {
    	    Log.error("====== 無法執行自網扣他(自)交易狀態更新 ======");
    	    Log.error(ex.toString(), ex);
        }
		
		Log.info("----------------------checkOTFEDIStatus End-------------------------------------------------");
	}
	
	/**
	 * The DAO decides which rows count as old and returns how many it removed. Errors are logged
	 * and not rethrown, so main carries on with the next step.
	 */
	public static void DeleteOldPayXStatus() { 
		
		Log.info("----------------------DeleteOldPayXStatus() Start-------------------------------------------------");
		try {
			PayX_StatusDAO PXDAO = new PayX_StatusDAO();
			int delcnt = PXDAO.deletePayX_Status();
		   
			Log.info(new StringBuilder("有").append(delcnt).append("筆過期資料被移除!!").toString());
		} catch(Exception ex) {
    	    Log.error("====== 無法刪除逾期 PayX_Status ======");
    	    Log.error(ex.toString(), ex);
        }
		
		Log.info("----------------------DeleteOldPayXStatus() End-------------------------------------------------");
	}
	
	/**
	 * Called only when updNonOT is "Y". The number of rows the DAO reports as changed is logged,
	 * and errors are swallowed after logging.
	 */
	public static void updatePayXStatusNonOT() { // PAYXSTATUS更動收付非自網扣他資料
		
		Log.info("----------------------updatePayXStatusNonOT() Start-------------------------------------------------");
		try {
			PayX_StatusDAO PXDAO = new PayX_StatusDAO();
			int updcnt = PXDAO.updatePayXStatusNonOT();
			Log.info(new StringBuilder("有").append(updcnt).append("筆非扣他資料被更動!!").toString());
		} catch(Exception ex) {
    	    Log.error("====== 無法更動非扣他資料 ======");
    	    Log.error(ex.toString(), ex);
        }
		
		Log.info("----------------------updatePayXStatusNonOT() End-------------------------------------------------");
	}
	
	/**
	 * Runs on every execution, after all other steps. The DAO marks the matching forward messages
	 * as not needing to be sent and returns how many it changed.
	 */
	public static void updateForwrdStatusSinoPac() { // 將送往MMA訊息更動為毋需傳送
		
		Log.info("----------------------updateForwrdStatusSinoPac() Start-------------------------------------------------");
		try {
			PayX_StatusDAO PXDAO = new PayX_StatusDAO();
			int updInchg = PXDAO.updateForwrdStatusSinoPac();
		   
			Log.info(new StringBuilder("有").append(updInchg).append("筆送往MMA訊息被更動為毋需傳送!!").toString());
		} catch(Exception ex) {
    	    Log.error("====== 無法更新Inchg Forward Status ======");
    	    Log.error(ex.toString(), ex);
        }
		
		Log.info("----------------------updateForwrdStatusSinoPac() End-------------------------------------------------");
	}
	
}
