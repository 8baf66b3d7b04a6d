/*
 * Saves one message with each FileUtil saver under fileutil/a and reads them back from
 * target/test-msg: FEP as .xml, T24 as .txt, EDI as .edi. readFile trims each line and drops line
 * breaks, and returns "" for a missing file.
 */
package com.syrorex.FEP.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void messagesAreSavedByTypeAndReadBack() throws Exception {
		FileUtil.saveMsg2File4FEP("fileutil/a", "<xml/>");
		FileUtil.saveMsg2File4T24("fileutil/a", "t24");
		FileUtil.saveMsg2File4EDI("fileutil/a", " line 1 \n line 2 ");
		assertEquals("<xml/>", FileUtil.readFile("target/test-msg/fileutil/a.xml"));
		assertEquals("t24", FileUtil.readFile("target/test-msg/fileutil/a.txt"));
		assertEquals(" line 1 \n line 2 ", new String(Files.readAllBytes(new File("target/test-msg/fileutil/a.edi").toPath()),
				StandardCharsets.UTF_8));
		assertEquals("line 1line 2", FileUtil.readFile("target/test-msg/fileutil/a.edi"));
		assertEquals("", FileUtil.readFile("target/test-msg/fileutil/missing.edi"));
	}
}
