/*
 * Drives UpdOTFEDIPayJob against the emptied test databases. Each test seeds OTFEDIPay on the
 * NewB2B side, or PayX_Status, HOSTTX, INCHG and PARAMETER on the FEP side, through the DbTestCase
 * helpers. It then calls main or one of the job's static steps and reads the rows back as
 * '|'-joined strings. The stop times in PARAMETER decide whether today's rows count as after
 * hours. "23:59" keeps the cut-off ahead of the run, while passedStopTime puts it just behind the
 * clock.
 */
package com.syrorex.FEDI.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrorex.DbTestCase;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class UpdOTFEDIPayJobTest extends DbTestCase {

	/**
	 * Columns in the order the assertions spell them, id|status|result|fee; a null BANKRESULT
	 * reads back as "null".
	 */
	private static final String B2B_ROWS = "SELECT EDIIDPAY, BANKSTATUS, BANKRESULT, FCAAMOUNT FROM OTFEDIPay ORDER BY EDIIDPAY";

	/**
	 * Every row gets SEQNO S1 and EDIDATA "EDI of <id>", which the EDI file test compares byte for
	 * byte.
	 */
	private static void pay(String id, String paydate, String bankid, String status, String result, int fee) throws SQLException {
		update(true, "INSERT INTO OTFEDIPay (EDIIDPAY, SEQNO, BUSDATEDT, PAYDATE, BANKIDPAY, FCAAMOUNT, BANKSTATUS, BANKRESULT, EDIDATA)"
				+ " VALUES (?, 'S1', '', ?, ?, ?, ?, ?, ?)", id, paydate, bankid, fee, status, result, "EDI of " + id);
	}

	/**
	 * Inserts an open (STATUS 'N') row whose INSDATETIME is daysAgo days before the database
	 * clock; tests pair it with the OTFEDIPay row of the same id.
	 */
	private static void payX(String vabid, String status, String result, int fee, int daysAgo) throws SQLException {
		update(false, "INSERT INTO PayX_Status (VABID, STAN, BANKSTATUS, BANKRESULT, FCAAMOUNT, INSDATETIME, STATUS)"
				+ " VALUES (?, 'S1', ?, ?, ?, DATEADD(DAY, ?, GETDATE()), 'N')", vabid, status, result, fee, -daysAgo);
	}

	/**
	 * Both cut-offs go in as new PARAMETER rows, so a test calls this at most once and changes
	 * them later with UPDATE.
	 */
	private static void stopTimes(String myNet, String hostTx) throws SQLException {
		param("STOP_TIME_MYNET2EDI", myNet);
		param("STOP_TIME_HOSTTX_H", hostTx);
	}

	/**
	 * One row for each step: E1 must go from 10 to 20, P1 must close to Y and the SPBG row must
	 * reset to 0, with the end banner last and no ERROR line logged.
	 */
	@Test
	public void mainRunsEveryStepToItsEnd() throws Exception {
		final List<String> lines = new ArrayList<String>();
		// Records each event of the job's logger as "LEVEL message"; no layout is needed because
		// the rendered message is read directly.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				lines.add(event.getLevel() + " " + event.getRenderedMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		param("updNonOT", "Y");
		stopTimes("23:59", "23:59");
		pay("E1", day(0), "0070000", "10", null, 10);
		payX("P1", "2", "R", 0, 0);
		update(false, "INSERT INTO INCHG (RecvQual, ForwardStatus) VALUES ('SPBG', '1')");
		Logger.getLogger(UpdOTFEDIPayJob.class).addAppender(appender);
		try {
			UpdOTFEDIPayJob.main(new String[0]);
		} finally {
			// Removed in finally so that later tests don't keep writing into this list.
			Logger.getLogger(UpdOTFEDIPayJob.class).removeAppender(appender);
		}
		assertEquals("INFO ============== UpdOTFEDIPayJob end ==============", lines.get(lines.size() - 1));
		for (String line : lines)
			assertTrue(line, !line.startsWith(Level.ERROR.toString()));
		assertEquals(Arrays.asList("E1|20|null|10"), rows(true, B2B_ROWS));
		assertEquals(Arrays.asList("P1|Y"), rows(false, "SELECT VABID, STATUS FROM PayX_Status"));
		assertEquals(Arrays.asList("0"), rows(false, "SELECT ForwardStatus FROM INCHG"));
	}

	/**
	 * Lowercase "y" leaves all three rows open, so only "Y" turns the step on. With "Y", NO_EDI
	 * (no EDI_SENDRECV row) and OLD_EDI (state time two days back at 23:59:59) close, while
	 * NEW_EDI, sent just after midnight today, stays N.
	 */
	@Test
	public void nonOTRowsCloseOnlyWhenUpdNonOTIsY() throws Exception {
		stopTimes("23:59", "23:59");
		payX("NO_EDI", "2", "R", 0, 0);
		payX("OLD_EDI", "2", "R", 0, 0);
		payX("NEW_EDI", "2", "R", 0, 0);
		update(false, "INSERT INTO EDI_SENDRECV (SVABID, STAN, STATEDATETIME) VALUES ('OLD_EDI', 'S1', ?), ('NEW_EDI', 'S1', ?)",
				day(2) + "235959", day(0) + "000001");
		String rows = "SELECT VABID, STATUS FROM PayX_Status ORDER BY VABID";
		param("updNonOT", "y");
		UpdOTFEDIPayJob.main(new String[0]);
		assertEquals(Arrays.asList("NEW_EDI|N", "NO_EDI|N", "OLD_EDI|N"), rows(false, rows));

		// Updates in place, because a second param call would add a duplicate updNonOT row.
		update(false, "UPDATE PARAMETER SET VALUE='Y' WHERE NAME='updNonOT'");
		UpdOTFEDIPayJob.main(new String[0]);
		assertEquals(Arrays.asList("NEW_EDI|N", "NO_EDI|Y", "OLD_EDI|Y"), rows(false, rows));
	}

	/**
	 * With the MyNet cut-off passed, only M1 times out to 3/D02 with fee 0: it is today's, bank
	 * 8070001 and still at 10. M2 (bank 0070001) and M3 (yesterday) take the normal path to 20,
	 * and M4, already at 20, keeps its result.
	 */
	@Test
	public void myNetRowsOfTodayTimeOutAfterTheStopTime() throws Exception {
		stopTimes(passedStopTime(), "23:59");
		pay("M1", day(0), "8070001", "10", null, 12);
		pay("M2", day(0), "0070001", "10", null, 12);
		pay("M3", day(1), "8070001", "10", null, 12);
		pay("M4", day(0), "8070001", "20", "R", 12);
		UpdOTFEDIPayJob.checkOTFEDIStatus();
		assertEquals(Arrays.asList("M1|3|D02|0", "M2|20|null|12", "M3|20|null|12", "M4|20|R|12"), rows(true, B2B_ROWS));

		// No WHERE clause, so both stop times go back to 23:59; OFFSET 4 ROWS then skips M1 to M4
		// in id order.
		update(false, "UPDATE PARAMETER SET VALUE='23:59'");
		pay("M5", day(0), "8070001", "10", null, 12);
		UpdOTFEDIPayJob.checkOTFEDIStatus();
		assertEquals(Arrays.asList("M5|20|null|12"), rows(true, B2B_ROWS + " OFFSET 4 ROWS"));
	}

	/**
	 * Before the cut-off no row changes. After it, only today's FLAG H rows of TRANTYPE 167 and
	 * 168 get FLAG 1, FD02, the non-business-hours text, DnldFlag 4 and today's RespDate. The 169
	 * row, yesterday's row and the F row keep their flags.
	 */
	@Test
	public void hostTxRowsOfTodayTimeOutAfterTheStopTime() throws Exception {
		String insert = "INSERT INTO HOSTTX (PAYDATE, FLAG, TRANTYPE) VALUES (?, ?, ?)";
		update(false, insert, day(0), "H", "167");
		update(false, insert, day(0), "H", "168");
		update(false, insert, day(0), "H", "169");
		update(false, insert, day(1), "H", "167");
		update(false, insert, day(0), "F", "167");
		stopTimes("23:59", "23:59");
		UpdOTFEDIPayJob.checkOTFEDIStatus();
		assertEquals(Arrays.asList("0"), rows(false, "SELECT COUNT(*) FROM HOSTTX WHERE FLAG='1'"));

		update(false, "UPDATE PARAMETER SET VALUE=? WHERE NAME='STOP_TIME_HOSTTX_H'", passedStopTime());
		UpdOTFEDIPayJob.checkOTFEDIStatus();
		List<String> changed = rows(false, "SELECT TRANTYPE, HOSTCODE, TOTA, DnldFlag, RespDate, StatusTime FROM HOSTTX"
				+ " WHERE FLAG='1' ORDER BY TRANTYPE");
		assertEquals(2, changed.size());
		for (int i = 0; i < 2; i++)
			assertTrue(changed.get(i), changed.get(i).matches((167 + i) + "\\|FD02\\|Non-business hours\\|4\\|" + day(0) + "\\d{6}\\|\\d{14}"));
		assertEquals(Arrays.asList("3"), rows(false, "SELECT COUNT(*) FROM HOSTTX WHERE FLAG<>'1'"));
	}

	/**
	 * Clears .edi files left by earlier runs so that exactly one new file can be counted.
	 */
	@Test
	public void rowAtTenIsWrittenToAnEdiFileAndSetToTwenty() throws Exception {
		File folder = new File("target/test-msg");
		FilenameFilter edi = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".edi");
			}
		};
		for (File old : folder.exists() ? folder.listFiles(edi) : new File[0])
			old.delete();
		// Only E1, at 10, is written out, named as 17 timestamp digits, the id and the SEQNO,
		// holding EDIDATA as UTF-8; afterwards both rows read 20.
		stopTimes("23:59", "23:59");
		pay("E1", day(0), "0070000", "10", null, 10);
		pay("E2", day(0), "0070000", "20", null, 10);
		UpdOTFEDIPayJob.checkOTFEDIStatus();
		String[] files = folder.list(edi);
		assertEquals(1, files.length);
		assertTrue(files[0], files[0].matches("\\d{17}-E1-S1\\.edi"));
		assertArrayEquals("EDI of E1".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(folder, files[0]).toPath()));
		assertEquals(Arrays.asList("E1|20|null|10", "E2|20|null|10"), rows(true, B2B_ROWS));
	}

	/**
	 * Taken answers: T2 (1 to 2, fee 0), T3 (A to 4, fee 15, REJDATEDT today, though the answer is
	 * a day old) and T4 (2 to 3). Kept: T1 at 20, T5 at 3, T6 whose answer is three days old, and
	 * T7 at A. Every PayX_Status row closes except T5 and T6.
	 */
	@Test
	public void bankAnswersMoveOnlyForwardAndClosePayXStatus() throws Exception {
		stopTimes("23:59", "23:59");
		pay("T1", day(0), "0070000", "20", "OLD", 10);
		payX("T1", "A", "NEW", 5, 0);
		pay("T2", day(0), "0070000", "1", "OLD", 10);
		payX("T2", "2", "NEW", 99, 0);
		pay("T3", day(0), "0070000", "A", "OLD", 10);
		payX("T3", "4", "NEW", 15, 1);
		pay("T4", day(0), "0070000", "2", "OLD", 10);
		payX("T4", "3", "NEW", 15, 0);
		pay("T5", day(0), "0070000", "3", "OLD", 10);
		payX("T5", "4", "NEW", 15, 0);
		pay("T6", day(0), "0070000", "20", "OLD", 10);
		payX("T6", "3", "NEW", 15, 3);
		pay("T7", day(0), "0070000", "A", "OLD", 10);
		payX("T7", "1", "NEW", 15, 0);
		UpdOTFEDIPayJob.checkOTFEDIStatus();
		assertEquals(Arrays.asList("T1|A|OLD|10", "T2|2|NEW|0", "T3|4|NEW|15", "T4|3|NEW|15", "T5|3|OLD|10", "T6|20|OLD|10",
				"T7|A|OLD|10"),
				rows(true, B2B_ROWS));
		assertEquals(Arrays.asList("T3"), rows(true, "SELECT EDIIDPAY FROM OTFEDIPay WHERE REJDATEDT LIKE '" + day(0) + "______'"));
		assertEquals(Arrays.asList("T1|Y", "T2|Y", "T3|Y", "T4|Y", "T5|N", "T6|N", "T7|Y"),
				rows(false, "SELECT VABID, STATUS FROM PayX_Status ORDER BY VABID"));
	}

	/**
	 * The row inserted three days ago is deleted and yesterday's row stays.
	 */
	@Test
	public void payXStatusRowsOlderThanTwoDaysAreDeleted() throws Exception {
		payX("OLD", "2", "R", 0, 3);
		payX("NEW", "2", "R", 0, 1);
		UpdOTFEDIPayJob.DeleteOldPayXStatus();
		assertEquals(Arrays.asList("NEW"), rows(false, "SELECT VABID FROM PayX_Status"));
	}

	/**
	 * Rows of SPBG and BSPN go to 0 whatever they held (1 or 2); any other qualifier is untouched.
	 */
	@Test
	public void forwardStatusIsResetForSpbgAndBspn() throws Exception {
		update(false, "INSERT INTO INCHG (RecvQual, ForwardStatus) VALUES ('SPBG', '1'), ('BSPN', '2'), ('XXXX', '1')");
		UpdOTFEDIPayJob.updateForwrdStatusSinoPac();
		assertEquals(Arrays.asList("BSPN|0", "SPBG|0", "XXXX|1"),
				rows(false, "SELECT RecvQual, ForwardStatus FROM INCHG ORDER BY RecvQual"));
	}
}
