/*
 * Takes one connection from the DataSource when constructed and keeps it until close. Each insert
 * binds its params as strings to positions 1 to n and returns the update count.
 */
package cn.brivirio.tuxedojms.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * One connection of a DataSource, for inserts whose values are bound as parameters.
 */
public class DBHelper {

	private final Connection conn;

	public DBHelper(DataSource ds) throws SQLException {
		conn = ds.getConnection();
	}

	/**
	 * The statement is closed in the finally block even when executeUpdate throws. The connection
	 * stays open; only close releases it.
	 */
	public int insert(String sql, String[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public void close() throws SQLException {
		conn.close();
	}
}
