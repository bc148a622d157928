/*
 * Remote business view offering the same two logging calls.
 */
package cn.brivirio.tuxedojms.ejb;

import java.util.HashMap;

import javax.ejb.Remote;

@Remote
public interface LogRemote {

	void log(String msg);

	public void log(HashMap<String,String> map);
}
