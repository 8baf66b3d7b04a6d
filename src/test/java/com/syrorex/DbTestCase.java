package com.syrorex;

import com.syrorex.FEP.dao.BaseDAO;
import com.syrorex.FEP.dao.BaseNewB2BDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;

/**
 * Empties the tests' FEP and NewB2B databases before each test and reads and writes their rows
 * through the program's Proxool pools.
 */
public abstract class DbTestCase {

	@Before
	public void emptyTables() throws SQLException {
		for (String table : new String[] { "PARAMETER", "PayX_Status", "EDI_SENDRECV", "INCHG", "SENDRECV", "HOSTTX" })
			update(false, "DELETE FROM " + table);
		update(true, "DELETE FROM OTFEDIPay");
	}

	protected static int update(boolean newB2B, String sql, Object... values) throws SQLException {
		BaseDAO dao = newB2B ? new BaseNewB2BDAO() : new BaseDAO();
		dao.openConnection();
		try {
			PreparedStatement stmt = dao.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			return stmt.executeUpdate();
		} finally {
			dao.closeConnection();
		}
	}

	/** Each row's columns joined by '|' */
	protected static List<String> rows(boolean newB2B, String sql) throws SQLException {
		BaseDAO dao = newB2B ? new BaseNewB2BDAO() : new BaseDAO();
		dao.openConnection();
		List<String> rows = new ArrayList<String>();
		try {
			ResultSet rest = dao.getConnection().prepareStatement(sql).executeQuery();
			while (rest.next()) {
				StringBuffer row = new StringBuffer(String.valueOf(rest.getObject(1)));
				for (int i = 2; i <= rest.getMetaData().getColumnCount(); i++)
					row.append("|").append(rest.getObject(i));
				rows.add(row.toString());
			}
		} finally {
			dao.closeConnection();
		}
		return rows;
	}

	protected static void param(String name, String value) throws SQLException {
		update(false, "INSERT INTO PARAMETER (NAME, VALUE) VALUES (?, ?)", name, value);
	}

	/** The date daysAgo days back as yyyyMMdd */
	protected static String day(int daysAgo) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	/** A stop time that the current minute is past, as HHmm less one */
	protected static String passedStopTime() {
		return String.valueOf(Integer.parseInt(new SimpleDateFormat("HHmm").format(new java.util.Date())) - 1);
	}
}
