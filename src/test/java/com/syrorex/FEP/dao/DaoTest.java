/*
 * Exercises the FEP DAO classes directly on the emptied test databases: SendRecvDAO's
 * ForwardStatus reset, ParameterDAO's lookups and time limit, BaseDAO's manual transactions and
 * binding, and how BaseNewB2BDAO logs its connection string. Rows are seeded through DbTestCase
 * and read back as '|'-joined strings.
 */
package com.syrorex.FEP.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrorex.DbTestCase;
import com.syrorex.FEP.util.AppEnv;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class DaoTest extends DbTestCase {

	/**
	 * With no VAB_EDI_QUAL row the update touches nothing; once it is BSPN, only BSPN goes to 0
	 * and SPBG keeps 1.
	 */
	@Test
	public void forwardStatusIsResetForTheQualOfVabEdiQual() throws Exception {
		update(false, "INSERT INTO INCHG (RecvQual, ForwardStatus) VALUES ('BSPN', '1'), ('SPBG', '1')");
		assertEquals(0, new SendRecvDAO().updateForwrdStatusSinoPac());
		param("VAB_EDI_QUAL", "BSPN");
		assertEquals(1, new SendRecvDAO().updateForwrdStatusSinoPac());
		assertEquals(Arrays.asList("BSPN|0", "SPBG|1"), rows(false, "SELECT RecvQual, ForwardStatus FROM INCHG ORDER BY RecvQual"));
	}

	/**
	 * The stored value comes back trimmed and a missing name gives null. getTakeTimeLimit(30) must
	 * land 30 minutes past the clock, with one second of slack below the time before the call.
	 */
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

	/**
	 * One DAO runs two transactions: the rolled-back insert leaves nothing and the committed one
	 * stays. setParameter binds the list from index 2 on, so S1, 7 and null fill STAN, FCAAMOUNT
	 * and RECDATE.
	 */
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

	/**
	 * Reaches AppEnv's private settings by reflection and swaps in a connection string with a
	 * password. The finally block restores the real value and drops the appender before the masked
	 * log text is checked.
	 */
	@Test
	public void connectionStringIsLoggedWithoutItsPassword() throws Exception {
		Field field = AppEnv.class.getDeclaredField("props");
		field.setAccessible(true);
		Properties settings = (Properties) field.get(null);
		String url = settings.getProperty("DB_NewB2B.Connection.String");
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getRootLogger().addAppender(appender);
		settings.setProperty("DB_NewB2B.Connection.String", "jdbc:sqlserver://host;user=sa;password=Secret1");
		try {
			// Loads BaseNewB2BDAO once more, so that its static block logs the setting again.
			ClassLoader loader = new URLClassLoader(new URL[] { BaseNewB2BDAO.class.getProtectionDomain().getCodeSource().getLocation() },
					getClass().getClassLoader()) {
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					return name.equals(BaseNewB2BDAO.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
				}
			};
			Class.forName(BaseNewB2BDAO.class.getName(), true, loader);
		} finally {
			settings.setProperty("DB_NewB2B.Connection.String", url);
			Logger.getRootLogger().removeAppender(appender);
		}
		assertTrue(log.toString(), log.toString().contains("DB_NewB2B.Connection.String=jdbc:sqlserver://host;user=sa;password=****"));
	}
}
