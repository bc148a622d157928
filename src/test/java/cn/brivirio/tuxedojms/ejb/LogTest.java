/*
 * Drives the remote Log bean with maps and with plain text. It checks the rows the bean writes to
 * TX_PREP_LOG and TX_JFCL_LOG and the text it gives to the server logger. Each row key includes
 * System.nanoTime so that rows left by earlier runs never match.
 */
package cn.brivirio.tuxedojms.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import weblogic.logging.LoggingHelper;

public class LogTest extends ServerTestBase {

	/**
	 * Looks the DataSource up on each call and binds key as parameter 1. It asserts that a row
	 * exists and returns every column of the first row as a string, in select order. The
	 * connection is closed in the finally block, even when the assert fails.
	 */
	private String[] row(String sql, String key) throws Exception {
		Connection conn = ((DataSource) new InitialContext().lookup("txSvcOracle101")).getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, key);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			String[] row = new String[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getString(i + 1);
			}
			return row;
		} finally {
			conn.close();
		}
	}

	@Test
	public void preposingRowsKeepRebuiltOrOwnData() throws Exception {
		String logno = "P" + System.nanoTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CHANNEL", "PREPOSING");
		map.put("SERVICE_CODE", "QRYBAL");
		map.put("application", "100001");
		map.put("SND_TX_LOGNO", logno);
		map.put("ACCT_NO", "6222000011112222");
		map.put("MSG_CODE", "000000");
		map.put("LOG_LEVEL", "INFO");
		map.put("LOG_MSG", "ok");
		map.put("CONSUMING_TIME", "12");
		log.log(map);
		// With no RDAT or SDAT in the map, the expected rdat and sdat list the fields as
		// name=value, each followed by a comma, with null for any field the map lacks. The
		// expected log_msg joins LOG_LEVEL, LOG_MSG and CONSUMING_TIME.
		assertEquals("[QRYBAL, " + logno + ", 000000, SERVICE_CODE=QRYBAL,CHANNEL_ID=null,ACCT_NO=6222000011112222,CURRENCY=null,, "
				+ "MSG_CODE=000000,MSG_TEXT=null,CURRENCY=null,ACCT_NO=6222000011112222,MSG_TEXT=null,CURRENCY=null,BALANCE=null,, "
				+ "INFO:ok耗时：12ms。, PREPOSING]", Arrays.toString(row(
				"select service_code, snd_tx_logno, msg_code, rdat, sdat, log_msg, channel from TX_PREP_LOG where snd_tx_logno = ?", logno)));

		// SERVICE_CODE is removed and RDAT and SDAT are given. The row under the new key must then
		// hold those two texts exactly as passed.
		map.remove("SERVICE_CODE");
		map.put("SND_TX_LOGNO", logno + "B");
		map.put("RDAT", "own request");
		map.put("SDAT", "own reply");
		log.log(map);
		assertEquals("[own request, own reply]", Arrays.toString(row(
				"select rdat, sdat from TX_PREP_LOG where snd_tx_logno = ?", logno + "B")));
	}

	@Test
	public void otherChannelRowGoesToJfclLog() throws Exception {
		String logno = "J" + System.nanoTime();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CHANNEL", "MOBILE");
		map.put("application", "200001");
		map.put("mobileNo", "13800000000");
		map.put("transLogNo", logno);
		map.put("requestXml", "<req/>");
		map.put("responseXml", "<rsp/>");
		map.put("LOG_MSG", "done");
		log.log(map);
		// A MOBILE channel row is expected in TX_JFCL_LOG, with mobileNo, requestXml and
		// responseXml stored as mobile_no, rdat and sdat.
		assertEquals("[200001, 13800000000, <req/>, <rsp/>, done, MOBILE]", Arrays.toString(row(
				"select application, mobile_no, rdat, sdat, log_msg, channel from TX_JFCL_LOG where trans_log_no = ?", logno)));
	}

	@Test(timeout = 30000)
	public void failedInsertsReleaseTheirConnections() throws Exception {
		HashMap<String, String> prep = new HashMap<String, String>();
		prep.put("CHANNEL", "PREPOSING");
		// The test expects an insert carrying a value this long to fail.
		prep.put("CHANNEL_ID", "more than twenty characters");
		HashMap<String, String> jfcl = new HashMap<String, String>();
		jfcl.put("CHANNEL", "MOBILE");
		jfcl.put("mobileNo", "more than twenty characters");
		// more failures of each table than the pool holds connections
		for (int i = 0; i < 10; i++) {
			log.log(prep);
			log.log(jfcl);
		}
		// After twenty failed inserts, a valid insert must still land. The 30-second timeout turns
		// a wait for a free connection into a failure.
		String logno = "F" + System.nanoTime();
		prep.put("CHANNEL_ID", "0001");
		prep.put("SND_TX_LOGNO", logno);
		log.log(prep);
		assertEquals("[0001]", Arrays.toString(row("select channel_id from TX_PREP_LOG where snd_tx_logno = ?", logno)));
	}

	@Test
	public void textReachesServerLogger() {
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler is removed in the finally block so that it collects nothing for later tests.
		// The assert reads only what was gathered during this call.
		LoggingHelper.getServerLogger().addHandler(handler);
		try {
			log.log("log text to server");
		} finally {
			LoggingHelper.getServerLogger().removeHandler(handler);
		}
		assertEquals("[log text to server]", logged.toString());
	}
}
