CREATE TABLE IF NOT EXISTS TX_PREP_LOG (
	service_code VARCHAR(20), channel_id VARCHAR(20), branch_id VARCHAR(20), terminal_id VARCHAR(20),
	snd_tx_date VARCHAR(8), snd_tx_time VARCHAR(6), snd_tx_cycle VARCHAR(20), snd_tx_logno VARCHAR(32),
	org_tx_ref_no VARCHAR(32), org_tx_date VARCHAR(8), org_tx_time VARCHAR(6), org_tx_cycle VARCHAR(20),
	org_tx_logno VARCHAR(32), trn_tx_status VARCHAR(10), trn_tx_cycle VARCHAR(20), trn_tx_logno VARCHAR(32),
	trn_tx_ref_no VARCHAR(32), trn_tx_date VARCHAR(8), trn_tx_time VARCHAR(6), msg_code VARCHAR(20),
	msg_text VARCHAR(200), rdat VARCHAR(4000), sdat VARCHAR(4000), log_msg VARCHAR(4000), channel VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS TX_JFCL_LOG (
	version VARCHAR(20), os_type VARCHAR(20), mobile_serial_num VARCHAR(64), application VARCHAR(20),
	mobile_no VARCHAR(20), trans_date VARCHAR(8), trans_time VARCHAR(6), trans_log_no VARCHAR(32),
	resp_code VARCHAR(20), resp_desc VARCHAR(200), rdat VARCHAR(4000), sdat VARCHAR(4000),
	log_msg VARCHAR(4000), channel VARCHAR(20)
);
