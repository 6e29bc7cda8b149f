package dalvirel.qwikcart.phone.android.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dalvirel.qwikcart.phone.android.infrastructure.serializer.Serializer;

/**
 * <p>
 * The Database Handler is responsible for storing and reading information from the device storage.
 * </p>
 */
public final class DatabaseHandler extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "qwikcart";

	// Database version
	private static final int DATABASE_VERSION = 10;

	// Common attributes
	private static final String DATABASE_COMMON_FIELD_NAME = "data";
	private static final String DATABASE_COMMON_FIELD_TYPE = "TEXT";
	
	/**
	 * Used verbatim in CREATE and DROP, so each name must equal the upper-cased simple class name
	 * that save and read query.
	 */
	private String[] dbTables;

	public DatabaseHandler(final Context context, final String[] tables) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.dbTables = tables;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Create tables
		for(String dbName: dbTables) {
			// Each table has one TEXT column holding a single serialized object.
			String db_create = "CREATE TABLE " + dbName + "(" + DATABASE_COMMON_FIELD_NAME + " " + DATABASE_COMMON_FIELD_TYPE + ")";
			db.execSQL(db_create);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Drop existing tables
		for(String dbName: dbTables) {
			// Any version change drops every table, so all stored data is lost on upgrade.
			String db_delete = "DROP TABLE IF EXISTS " + dbName;
			db.execSQL(db_delete);
		}
		
		// Create tables again
		onCreate(db);
	}
	
	/**
	 * Saves the <b>object</b> for later retrieval in a db table.
	 * @param <T> The class type of the <b>object</b>.
	 * @param object The object to be persisted.
	 * @param dataClass The class type of the <b>object</b>
	 */
	public <T> void save(final T object, final Class<T> dataClass) {
		// Prepare values
		ContentValues values = new ContentValues();
		String objData = new Serializer(false).write(object);
		values.put(DATABASE_COMMON_FIELD_NAME, objData);
		SQLiteDatabase db = this.getWritableDatabase();
		// The table is cleared first so it holds at most one row per class; saving null just
		// leaves it empty.
		db.delete(dataClass.getSimpleName().toUpperCase(), null, null);
		
		if(object != null){
			db.insert(dataClass.getSimpleName().toUpperCase(), DATABASE_COMMON_FIELD_NAME, values);
		}
		db.close(); 
	}
	
	/**
	 * Reads a previously persisted <b>object</b> from a db table.
	 * @param <T> The class type of the <b>object</b>.
	 * @param dataClass The class type of the <b>object</b>
	 * @return An <b>object</b> of class type <b>T</b> or <b>null</b> if nothing found.
	 */
	public <T> T read(final Class<T> dataClass) {
		// Open db
		T result = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(dataClass.getSimpleName().toUpperCase(), null, null, null, null, null, null);
		
		// Retrieve data
		if (cursor.moveToFirst()) {
			// Column 0 is the only column, the serialized data.
			String info = cursor.getString(0);
			result = new Serializer().read(info, dataClass);
		}
		
		// Close db
		cursor.close();
		// The database is closed on every call, so no handle stays open between reads.
		db.close();
		return result;
	}
}
