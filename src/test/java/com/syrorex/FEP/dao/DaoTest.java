package com.syrorex.FEP.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrorex.DbTestCase;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DaoTest extends DbTestCase {

	@Test
	public void forwardStatusIsResetForTheQualOfVabEdiQual() throws Exception {
		update(false, "INSERT INTO INCHG (RecvQual, ForwardStatus) VALUES ('BSPN', '1'), ('SPBG', '1')");
		assertEquals(0, new SendRecvDAO().updateForwrdStatusSinoPac());
		param("VAB_EDI_QUAL", "BSPN");
		assertEquals(1, new SendRecvDAO().updateForwrdStatusSinoPac());
		assertEquals(Arrays.asList("BSPN|0", "SPBG|1"), rows(false, "SELECT RecvQual, ForwardStatus FROM INCHG ORDER BY RecvQual"));
	}

	@Test
	public void parameterValuesAndTimeLimit() throws Exception {
		param("NAME1", "  value 1 ");
		ParameterDAO dao = new ParameterDAO();
		assertEquals("value 1", dao.queryParameter("NAME1"));
		assertNull(dao.queryParameter("NAME2"));
		long before = System.currentTimeMillis();
		long limit = Timestamp.valueOf(dao.getTakeTimeLimit(30)).getTime();
		assertTrue(limit >= before - 1000 + 30 * 60000 && limit <= System.currentTimeMillis() + 30 * 60000);
	}

	@Test
	public void transactionCommitsOrRollsBackTheBoundValues() throws Exception {
		String insert = "INSERT INTO PayX_Status (VABID, STAN, FCAAMOUNT, RECDATE) VALUES (?, ?, ?, ?)";
		ArrayList<Object> values = new ArrayList<Object>(Arrays.asList("S1", Integer.valueOf(7), null));
		BaseDAO dao = new BaseDAO();
		dao.setAutoCommit(false);
		PreparedStatement stmt = dao.getConnection().prepareStatement(insert);
		stmt.setString(1, "ROLLED_BACK");
		dao.setParameter(2, values, stmt);
		stmt.executeUpdate();
		dao.rollback();
		dao.setAutoCommit(false);
		stmt = dao.getConnection().prepareStatement(insert);
		stmt.setString(1, "COMMITTED");
		dao.setParameter(2, values, stmt);
		stmt.executeUpdate();
		dao.commit();
		dao.close();
		assertEquals(Collections.singletonList("COMMITTED|S1|7|null"),
				rows(false, "SELECT VABID, STAN, FCAAMOUNT, RECDATE FROM PayX_Status"));
	}
}
