/* Stand-in for xUtils 2's DbUtils (not served): keeps objects in SQLite, one table a class (named
 * after its simple name), one TEXT column per non-static field (String, or int), `id` (each stored
 * class has one) the primary key; fields are read and written by reflection, values go in as `?`
 * parameters. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** The app's database, one open connection shared by every DbUtils of it. */
	public static DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		synchronized (databases) {
			SQLiteDatabase db = databases.get(path);
			if (db == null || !db.isOpen()) {
				db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				databases.put(path, db);
			}
			return new DbUtils(db);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			Map<String, Field> fields = table(entity.getClass());
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> args = new ArrayList<Object>();
			for (Map.Entry<String, Field> e : fields.entrySet()) {
				names.append(names.length() > 0 ? ", " : "").append('"').append(e.getKey()).append('"');
				marks.append(marks.length() > 0 ? ", ?" : "?");
				Object value = e.getValue().get(entity);
				args.add(value == null ? null : String.valueOf(value));
			}
			db.execSQL("INSERT OR REPLACE INTO " + name(entity.getClass()) + " (" + names + ") VALUES ("
					+ marks + ")", args.toArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The matching rows, or null when there are none. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.getEntityType(), selector);
	}

	/** Every row of the class's table, or null when there are none. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null);
	}

	/** Deletes these objects' rows, found by their id. */
	public void deleteAll(List<?> entities) throws DbException {
		try {
			for (Object entity : entities) {
				Object id = table(entity.getClass()).get("id").get(entity);
				db.execSQL("DELETE FROM " + name(entity.getClass()) + " WHERE \"id\" = ?",
						new Object[] { String.valueOf(id) });
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes every row of the class's table. */
	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			table(entityType);
			db.execSQL("DELETE FROM " + name(entityType));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, Selector selector) throws DbException {
		try {
			Map<String, Field> fields = table(entityType);
			String sql = "SELECT * FROM " + name(entityType);
			List<String> args = new ArrayList<String>();
			if (selector != null) {
				String where = selector.getWhere().toSql(args);
				if (where.length() > 0) {
					sql += " WHERE " + where;
				}
			}
			List<T> list = new ArrayList<T>();
			Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			try {
				while (cursor.moveToNext()) {
					Object entity = entityType.getDeclaredConstructor().newInstance();
					for (Map.Entry<String, Field> e : fields.entrySet()) {
						String value = cursor.getString(cursor.getColumnIndexOrThrow(e.getKey()));
						if (e.getValue().getType() == int.class) {
							e.getValue().setInt(entity, value == null ? 0 : Integer.parseInt(value));
						} else {
							e.getValue().set(entity, value);
						}
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			return list.isEmpty() ? null : list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The class's columns (its non-static fields by name), creating its table on first use. */
	private Map<String, Field> table(Class<?> entityType) {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Field field : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.put(field.getName(), field);
			}
		}
		if (!tables.contains(entityType)) {
			StringBuilder columns = new StringBuilder();
			for (String column : fields.keySet()) {
				// Every column is TEXT and values are bound as strings, so int fields compare as
				// text in WHERE clauses; xUtils gives int fields INTEGER columns.
				columns.append(columns.length() > 0 ? ", " : "").append('"').append(column).append("\" TEXT")
						.append(column.equals("id") ? " PRIMARY KEY" : "");
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + name(entityType) + " (" + columns + ")");
			tables.add(entityType);
		}
		return fields;
	}

	private static String name(Class<?> entityType) {
		return '"' + entityType.getSimpleName() + '"';
	}
}
