/*
 * Opens the objects catalogue for the app's pages. SQLiteOpenHelper calls onCreate on the first
 * open, and onCreate runs the bundled script; openDataBase must be called before any query,
 * because every query uses the field it fills. Object queries share one five-column select,
 * per-object tables go through getRows, and callers read cells by position with the getCol
 * helpers.
 */
package com.calvidex.minecraftprofull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The objects database. It is built on first use from assets/objects.sql, which ships with the
 * app. Every query returns the object's or recipe's columns in order, read with getCol1..getCol5.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "objects.db";
	private static final String OBJECT_COLUMNS = "SELECT _id, name, item_id, type, mob_info FROM objects ";

	private final Context context;
	/**
	 * Stays null until openDataBase runs, and every query method dereferences it.
	 */
	private SQLiteDatabase database = null;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// one statement per ';' in the script
		try (InputStream in = context.getAssets().open("objects.sql");
				Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*")) {
			// The delimiter also consumes the whitespace after each semicolon, so a script that
			// ends in a semicolon and a newline leaves no empty last statement to execute.
			while (statements.hasNext()) {
				db.execSQL(statements.next());
			}
		} catch (IOException e) {
			// Because this throws inside onCreate, SQLiteOpenHelper rolls back the creation, and
			// the next open runs the script again.
			throw new IllegalStateException("objects.sql is missing from the assets", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		database = getReadableDatabase();
	}

	public Cursor getObjects() {
		return database.rawQuery(OBJECT_COLUMNS + "ORDER BY name", null);
	}

	public Cursor getObjectsBySearch(String text) {
		// The text is bound as a parameter with % on both sides, so it matches anywhere in the
		// name; for example, wood matches both Wood and Wooden Planks.
		return database.rawQuery(OBJECT_COLUMNS + "WHERE name LIKE ? ORDER BY name", new String[] { "%" + text + "%" });
	}

	public Cursor getObjectByID(long id) {
		return database.rawQuery(OBJECT_COLUMNS + "WHERE _id = ?", new String[] { String.valueOf(id) });
	}

	public Cursor getImage(long id) {
		return getRows("images", id);
	}

	public Cursor getCrafting(long id) {
		return getRows("crafting", id);
	}

	public Cursor getSmelting(long id) {
		return getRows("smelting", id);
	}

	public Cursor getBrewing(long id) {
		return getRows("brewing", id);
	}

	public Cursor getInformation(long id) {
		return getRows("information", id);
	}

	// the rows of one of the object's tables; column 2 holds the data
	private Cursor getRows(String table, long id) {
		// The table name is joined into the SQL text because placeholders can only bind values;
		// every caller passes a fixed name.
		return database.rawQuery("SELECT * FROM " + table + " WHERE object_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Positions follow the select order: for object queries, 0 is _id and 4 is mob_info.
	 */
	public String getCol1(Cursor c) {
		return c.getString(0);
	}

	public String getCol2(Cursor c) {
		return c.getString(1);
	}

	public String getCol3(Cursor c) {
		return c.getString(2);
	}

	public String getCol4(Cursor c) {
		return c.getString(3);
	}

	public String getCol5(Cursor c) {
		return c.getString(4);
	}
}
