/*
 * Maps Java objects to SQLite rows by reflection. open creates the database and one table per
 * entity class, and newEntity and find hand out instances that share the connection's database
 * handle. Only public, non-static String fields become columns, named by CamelNotationHelper. save
 * inserts their values as a new row, and find queries the entity's table and copies each row's
 * columns into fresh instances in row-id order.
 */
package com.garlevex.activerecordbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the stored entities, and the database connection that makes and finds them. An
 * entity's table holds a row id and one TEXT column for each of its public String fields.
 */
public class ActiveRecordBase {

	/**
	 * Null until open, newEntity or find sets it; save and find use it directly, so they need an
	 * instance made by one of those.
	 */
	private SQLiteDatabase m_database = null;

	/**
	 * Opens or creates the database file and a table for each entity class.
	 */
	public static ActiveRecordBase open(Context context, String name, Class<?>... entities) {
		ActiveRecordBase connection = new ActiveRecordBase();
		connection.m_database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		for(Class<?> entity:entities) {
			// IF NOT EXISTS leaves an existing table as it is, so a String field added to an
			// entity later gets no column from this statement.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(entity) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for(Field field:columns(entity)) {
				sql.append(", " + CamelNotationHelper.toSQLName(field.getName()) + " TEXT");
			}
			connection.m_database.execSQL(sql.append(")").toString());
		}
		return connection;
	}

	public <T extends ActiveRecordBase> T newEntity(Class<T> type) throws ActiveRecordException {
		try {
			// Needs a no-argument constructor; if it is missing or not accessible, the failure
			// ends in ActiveRecordException.
			T entity = type.getDeclaredConstructor().newInstance();
			((ActiveRecordBase) entity).m_database = m_database;
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new ActiveRecordException("Cannot create " + type.getName(), e);
		}
	}

	/**
	 * Inserts this entity's row.
	 */
	public void save() throws ActiveRecordException {
		ContentValues values = new ContentValues();
		try {
			for(Field field:columns(getClass())) {
				// The cast holds because columns keeps only String fields; a null field is stored
				// as NULL.
				values.put(CamelNotationHelper.toSQLName(field.getName()), (String) field.get(this));
			}
			m_database.insertOrThrow(tableName(getClass()), null, values);
		} catch (IllegalAccessException | SQLException e) {
			throw new ActiveRecordException("Cannot save " + getClass().getName(), e);
		}
	}

	public <T extends ActiveRecordBase> List<T> find(Class<T> type, String where, String[] args) throws ActiveRecordException {
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(type);
		// Ordering by the AUTOINCREMENT _id returns rows in insertion order. A null where with
		// null args selects every row, as findAll uses. Try-with-resources closes the cursor even
		// when a row fails.
		try (Cursor cursor = m_database.query(tableName(type), null, where, args, null, null, "_id")) {
			while(cursor.moveToNext()) {
				T entity = newEntity(type);
				for(Field field:fields) {
					// Columns are found by name, so the order in which getFields lists the fields
					// does not matter here.
					field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(CamelNotationHelper.toSQLName(field.getName()))));
				}
				list.add(entity);
			}
		} catch (IllegalAccessException | SQLException e) {
			throw new ActiveRecordException("Cannot read " + type.getName(), e);
		}
		return list;
	}

	public <T extends ActiveRecordBase> List<T> findAll(Class<T> type) throws ActiveRecordException {
		return find(type, null, null);
	}

	private static String tableName(Class<?> type) {
		return CamelNotationHelper.toSQLName(type.getSimpleName());
	}

	/**
	 * getFields also yields inherited public fields, so a subclass's columns include its parents'
	 * public String fields; non-public fields and non-String types are left out.
	 */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for(Field field:type.getFields()) {
			if(!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				list.add(field);
			}
		}
		return list;
	}
}
