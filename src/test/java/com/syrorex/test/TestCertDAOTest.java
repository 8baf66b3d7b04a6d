/*
 * Runs TestCertDAO.main on two SENDRECV rows of one SVABID; only STAN 0000128 must change.
 */
package com.syrorex.test;

import static org.junit.Assert.assertEquals;

import com.syrorex.DbTestCase;

import java.util.Arrays;

import org.junit.Test;

public class TestCertDAOTest extends DbTestCase {

	@Test
	public void feeIsWrittenIntoCharacters73To79OfTheBuffer() throws Exception {
		// 72 digits of padding put ABCDEFG at characters 73 to 79, which " 0     " replaces
		// exactly.
		String head = String.format("%072d", 7);
		String insert = "INSERT INTO SENDRECV (SVABID, STAN, COMMONUSEBUF) VALUES (?, ?, ?)";
		update(false, insert, "969583950001", "0000128", head + "ABCDEFG" + "tail");
		update(false, insert, "969583950001", "0000129", head + "ABCDEFG" + "tail");
		TestCertDAO.main(new String[0]);
		assertEquals(Arrays.asList("0000128|" + head + " 0     tail", "0000129|" + head + "ABCDEFGtail"),
				rows(false, "SELECT STAN, COMMONUSEBUF FROM SENDRECV ORDER BY STAN"));
	}
}
