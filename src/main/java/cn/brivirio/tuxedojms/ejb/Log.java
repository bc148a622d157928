/*
 * Records a log event two ways: it writes one text line to the WebLogic server logger, then
 * inserts a row through DBHelper on the txSvcOracle101 data source. The map's CHANNEL value picks
 * the table. "PREPOSING" rows go to TX_PREP_LOG, and their RDAT and SDAT summaries are built from
 * the field transform definitions. Every other channel goes to TX_JFCL_LOG, taking its request and
 * response text straight from the map.
 */
package cn.brivirio.tuxedojms.ejb;

import cn.brivirio.tuxedojms.allocate.TuxedoConst;
import cn.brivirio.tuxedojms.allocate.TxServiceHelper;
import cn.brivirio.tuxedojms.utils.DBHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import weblogic.logging.LoggingHelper;

@Stateless
public class Log implements LogRemote,LogLocal {
    

	/**
	 * Server logger obtained from WebLogic; both log methods end up here.
	 */
	private Logger log = LoggingHelper.getServerLogger();
	/**
	 * Injected by the container from the resource named txSvcOracle101; both insert paths use it.
	 */
	@Resource(name="txSvcOracle101")
	private DataSource ds;
	
	@Override
	public void log(String msg) {
		log.info(msg);
	}
	@Override
	public void log(HashMap<String,String> map) {
		
		// Builds the text line from up to three keys, skipping absent ones. Example: level "INFO",
		// message "ok", time "15" gives "INFO:ok耗时：15ms。".
		StringBuffer strBuf = new StringBuffer();
		if(map.get(TuxedoConst.LOG_LEVEL)!=null){
			strBuf.append(map.get(TuxedoConst.LOG_LEVEL)+":");
		}
		if(map.get(TuxedoConst.LOG_MSG)!=null){
			strBuf.append(map.get(TuxedoConst.LOG_MSG));
		}
		if(map.get(TuxedoConst.CONSUMING_TIME)!=null){
			strBuf.append("耗时："+map.get(TuxedoConst.CONSUMING_TIME)+"ms。");
		}
		
		// Plain Java call, not through the container. The text line is written before any database
		// work, so it survives a later SQL failure.
		this.log(strBuf.toString());
		
		try {
			DBHelper db = new DBHelper(ds);
			// CHANNEL must be present, or a NullPointerException escapes, since only SQLException
			// is caught below.
			if(map.get("CHANNEL").equals("PREPOSING")){
				
				// 25 columns, matched one to one by the 25 placeholders and the param array.
				String sql = "insert into TX_PREP_LOG (" +
						"service_code," +
						"channel_id," +
						"branch_id," +
						"terminal_id," +
						"snd_tx_date," +
						"snd_tx_time," +
						"snd_tx_cycle," +
						"snd_tx_logno," +
						"org_tx_ref_no," +
						"org_tx_date," +
						"org_tx_time," +
						"org_tx_cycle," +
						"org_tx_logno," +
						"trn_tx_status," +
						"trn_tx_cycle," +
						"trn_tx_logno," +
						"trn_tx_ref_no," +
						"trn_tx_date," +
						"trn_tx_time," +
						"msg_code," +
						"msg_text," +
						"rdat," +
						"sdat," +
						"log_msg," +
						"channel" +
						") values " +
						"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				
				String service_code = map.get("SERVICE_CODE");
				// RDAT and SDAT are rebuilt only when SERVICE_CODE is set; otherwise whatever the
				// map already holds under those keys is inserted.
				if(service_code!=null){
					StringBuffer strbuf = new StringBuffer();
					// Shared definitions under "999999" are listed before the application's own,
					// in both the request and the response summaries.
					List<String> transformReqLs = TxServiceHelper.getFieldTransformDef(map.get("application"), TuxedoConst.PREPOSE_TO_HOST_TRANSFORM, Boolean.valueOf(map.get("cacheFlag")));
					List<String> unifiedReqLs = TxServiceHelper.getFieldTransformDef("999999", TuxedoConst.PREPOSE_TO_HOST_TRANSFORM, Boolean.valueOf(map.get("cacheFlag")));
					if(unifiedReqLs!=null){
						for(String ud:unifiedReqLs){
							String[] trans = ud.split("#");
							// Each definition contributes its first '#' part as a key. Absent
							// values print as "null", so keys ACCT and AMT with only ACCT=123 give
							// "ACCT=123,AMT=null,".
							strbuf.append(trans[0]+"="+map.get(trans[0])+",");
						}
					}
					if(transformReqLs!=null){
						for(String tf:transformReqLs){
							String[] trans = tf.split("#");
							strbuf.append(trans[0]+"="+map.get(trans[0])+",");
						}
					}
					// Writes into the caller's map, so the summaries stay visible there after the
					// call.
					map.put("RDAT", strbuf.toString());
					
					strbuf = new StringBuffer();
					List<String> transformRspLs = TxServiceHelper.getFieldTransformDef(map.get("application"), TuxedoConst.HOST_TO_PREPOSE_TRANSFORM, Boolean.valueOf(map.get("cacheFlag")));
					List<String> unifiedRspLs = TxServiceHelper.getFieldTransformDef("999999", TuxedoConst.HOST_TO_PREPOSE_TRANSFORM, Boolean.valueOf(map.get("cacheFlag")));
					if(unifiedRspLs!=null){
						for(String ud:unifiedRspLs){
							String[] trans = ud.split("#");
							strbuf.append(trans[0]+"="+map.get(trans[0])+",");
						}
					}
					if(transformRspLs!=null){
						for(String tf:transformRspLs){
							String[] trans = tf.split("#");
							strbuf.append(trans[0]+"="+map.get(trans[0])+",");
						}
					}
					map.put("SDAT", strbuf.toString());
				}
				
				// Order must follow the column list above; the 24th value is the text line built
				// at the top.
				String[] param = new String[]{map.get("SERVICE_CODE"),
											map.get("CHANNEL_ID"),
											map.get("BRANCH_ID"),
											map.get("TERMINAL_ID"),
											map.get("SND_TX_DATE"),
											map.get("SND_TX_TIME"),
											map.get("SND_TX_CYCLE"),
											map.get("SND_TX_LOGNO"),
											map.get("ORG_TX_REF_NO"),
											map.get("ORG_TX_DATE"),
											map.get("ORG_TX_TIME"),
											map.get("ORG_TX_CYCLE"),
											map.get("ORG_TX_LOGNO"),
											map.get("TRN_TX_STATUS"),
											map.get("TRN_TX_CYCLE"),
											map.get("TRN_TX_LOGNO"),
											map.get("TRN_TX_REF_NO"),
											map.get("TRN_TX_DATE"),
											map.get("TRN_TX_TIME"),
											map.get("MSG_CODE"),
											map.get("MSG_TEXT"),
											map.get("RDAT"),
											map.get("SDAT"),
											strBuf.toString(),
											map.get("CHANNEL")
											};

				
				try {
					db.insert(sql, param);
				} finally {
					// Closes the helper whether or not the insert succeeds.
					db.close();
				}
				
			}else{
				// Any channel other than PREPOSING lands here, with 14 columns and 14
				// placeholders.
				String sql = "insert into TX_JFCL_LOG (" +
						"version," +
						"os_type," +
						"mobile_serial_num," +
						"application," +
						"mobile_no," +
						"trans_date," +
						"trans_time," +
						"trans_log_no," +
						"resp_code," +
						"resp_desc," +
						"rdat," +
						"sdat," +
						"log_msg," +
						"channel" +
						") values " +
						"(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				// The request and response XML fill the rdat and sdat columns.
				String[] param = new String[]{
											map.get("version"),
											map.get("osType"),
											map.get("mobileSerialNum"),
											map.get("application"),
											map.get("mobileNo"),
											map.get("transDate"),
											map.get("transTime"),
											map.get("transLogNo"),
											map.get("respCode"),
											map.get("respDesc"),
											map.get("requestXml"),
											map.get("responseXml"),
											strBuf.toString(),
											map.get("CHANNEL")
											};

				
				try {
					db.insert(sql, param);
				} finally {
					db.close();
				}
			}
			
		} catch (SQLException e) {
			// Database failures are printed and swallowed, so callers never see them.
			e.printStackTrace();
			System.out.println("DB异常。");
		}
		
	}
	
}
