/*
 * Run by hand: it updates one record through SendRecvDAO with fixed values, then logs whether the
 * current time matches 23:00.
 */
package com.syrorex.test;

import com.syrorex.FEP.dao.SendRecvDAO;
import com.syrorex.FEP.util.DateUtil;
import com.syrorex.lib.exception.UtilException;

import org.apache.log4j.Logger;

public class TestCertDAO {
	static Logger LOG = Logger.getLogger(TestCertDAO.class);

	public static void main(String[] args) {
		SendRecvDAO sdrd = new SendRecvDAO();
		sdrd.updateSendRecvFcaAmount("969583950001", "0000128", "0");
		
		try {
			String now = DateUtil.getCurrentTime("DT", "AD");
			String deleteTime = "2300";
			// Characters 8 to 11 of the returned time string are compared with 2300; a shorter
			// string would throw StringIndexOutOfBoundsException.
			if (now.substring(8, 12).equals(deleteTime)) {
				LOG.info("現在23:00");
			} else {
				LOG.info("現在不是23:00，現在是" + now.substring(8, 12));
			}
		} catch (UtilException e) {
			e.printStackTrace();
		}
		
	}
}
