/* Stand-in for xUtils 2's WhereBuilder (not served): conditions "column op value" joined with AND,
 * turned into SQL by DbUtils with every value as a `?` parameter. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final List<String> columns = new ArrayList<String>();
	private final List<String> ops = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	WhereBuilder and(String column, String op, Object value) {
		columns.add(column);
		ops.add(op);
		values.add(value);
		return this;
	}

	WhereBuilder and(WhereBuilder other) {
		columns.addAll(other.columns);
		ops.addAll(other.ops);
		values.addAll(other.values);
		return this;
	}

	/**
	 * The conditions as SQL; their values are added to args. A null value compared with "=" becomes
	 * IS NULL.
	 */
	public String toSql(List<String> args) {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (sql.length() > 0) {
				sql.append(" AND ");
			}
			sql.append('"').append(columns.get(i)).append('"');
			if (values.get(i) == null && ops.get(i).equals("=")) {
				sql.append(" IS NULL");
			} else {
				sql.append(' ').append(ops.get(i)).append(" ?");
				args.add(String.valueOf(values.get(i)));
			}
		}
		return sql.toString();
	}
}
