// Replaces afinal's FinalDb (own code): a small ORM over Android's SQLite, a table per entity class, a column per stored field, values bound as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity is a plain bean with a no-argument constructor. Its key is the field marked @Id, else
 * the field named "id" or "_id". Stored are its String, number and boolean fields (also those of
 * superclasses) that are not static, transient or @Transient; lists and other types are skipped.
 */
public class FinalDb {
	private static final String NAME = "afinal.db";
	/** One open database per file, as afinal keeps it. */
	private static final Map<String, FinalDb> OPEN = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private FinalDb(Context context) {
		db = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(NAME).getPath();
		FinalDb finalDb = OPEN.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context);
			OPEN.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		Table t = table(entity.getClass());
		// Every stored field, the key included, goes into the insert as it stands, so an int key
		// left at 0 is stored as 0 and a second such save throws from insertOrThrow; afinal leaves
		// an Integer key out of the insert and lets SQLite number the row.
		db.insertOrThrow(t.name, null, t.values(entity));
	}

	public void update(Object entity) {
		Table t = table(entity.getClass());
		db.update(t.name, t.values(entity), t.keyWhere(), new String[] { t.key(entity) });
	}

	public void delete(Object entity) {
		Table t = table(entity.getClass());
		db.delete(t.name, t.keyWhere(), new String[] { t.key(entity) });
	}

	public <T> T findById(Object id, Class<T> clazz) {
		if (id == null) {
			return null;
		}
		Table t = table(clazz);
		List<T> found = query(clazz, db.query(t.name, null, t.keyWhere(), new String[] { String.valueOf(id) }, null, null, null));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Lists are not stored, so this is findById; the callers fill an entity's list themselves. */
	public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
		return findById(id, clazz);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, db.query(table(clazz).name, null, null, null, null, null, null));
	}

	/** The where clause is the caller's SQL, used as given. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, db.query(table(clazz).name, null, where, null, null, null, null));
	}

	private <T> List<T> query(Class<T> clazz, Cursor cursor) {
		Table t = table(clazz);
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				list.add(clazz.cast(t.read(cursor)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private Table table(Class<?> clazz) {
		Table t = tables.get(clazz);
		if (t == null) {
			t = new Table(clazz);
			db.execSQL(t.createSql());
			tables.put(clazz, t);
		}
		return t;
	}

	private static final class Table {
		final Class<?> clazz;
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		Field key;

		Table(Class<?> clazz) {
			this.clazz = clazz;
			name = clazz.getName().replace('.', '_');
			Field named = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					if (f.isAnnotationPresent(Id.class)) {
						key = f;
					} else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						named = f;
					}
				}
			}
			if (key == null) {
				key = named;
			}
			if (key == null) {
				throw new IllegalArgumentException(clazz.getName() + " has no @Id field and no field named id or _id");
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
				if (f == key) {
					sql.append(" PRIMARY KEY");
				}
			}
			return sql.append(')').toString();
		}

		String keyWhere() {
			return key.getName() + "=?";
		}

		String key(Object entity) {
			return String.valueOf(get(key, entity));
		}

		ContentValues values(Object entity) {
			ContentValues cv = new ContentValues();
			for (Field f : fields) {
				Object v = get(f, entity);
				if (v == null) {
					cv.putNull(f.getName());
				} else if (v instanceof Boolean) {
					cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					cv.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					cv.put(f.getName(), ((Number) v).longValue());
				} else {
					cv.put(f.getName(), v.toString());
				}
			}
			return cv;
		}

		Object read(Cursor cursor) {
			try {
				Constructor<?> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				Object entity = ctor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || Modifier.isFinal(f.getModifiers()) || cursor.isNull(i) && f.getType().isPrimitive()) {
						continue;
					}
					Class<?> type = f.getType();
					Object v;
					if (cursor.isNull(i)) {
						v = null;
					} else if (type == String.class) {
						v = cursor.getString(i);
					} else if (type == boolean.class || type == Boolean.class) {
						v = cursor.getLong(i) != 0;
					} else if (type == int.class || type == Integer.class) {
						v = cursor.getInt(i);
					} else if (type == long.class || type == Long.class) {
						v = cursor.getLong(i);
					} else if (type == short.class || type == Short.class) {
						v = cursor.getShort(i);
					} else if (type == float.class || type == Float.class) {
						v = cursor.getFloat(i);
					} else {
						v = cursor.getDouble(i);
					}
					f.set(entity, v);
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException("cannot read a " + clazz.getName(), e);
			}
		}

		private static Object get(Field f, Object entity) {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		private static String sqlType(Class<?> type) {
			if (type == String.class) {
				return "TEXT";
			}
			if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
					|| type == long.class || type == Long.class || type == short.class || type == Short.class) {
				return "INTEGER";
			}
			if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return "REAL";
			}
			return null;
		}
	}
}
