package cn.brivirio.tuxedojms.allocate;

/**
 * Keys of Log's map and the directions of the field transform definitions.
 */
public class TuxedoConst {

	public static final String LOG_LEVEL = "LOG_LEVEL";
	public static final String LOG_MSG = "LOG_MSG";
	public static final String CONSUMING_TIME = "CONSUMING_TIME";

	// 请求：前置到主机；应答：主机到前置。
	public static final String PREPOSE_TO_HOST_TRANSFORM = "REQ";
	public static final String HOST_TO_PREPOSE_TRANSFORM = "RSP";
}
