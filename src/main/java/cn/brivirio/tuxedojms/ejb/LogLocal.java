/*
 * Local business view of the logging bean.
 */
package cn.brivirio.tuxedojms.ejb;

import java.util.HashMap;

import javax.ejb.Local;

@Local
public interface LogLocal {
	public void log(String msg);
	public void log(HashMap<String,String> map);
}
