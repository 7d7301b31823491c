/*
 * Stores bookmarked video entries in one SQLite table whose columns mirror ModelVideoList's
 * getters, all as TEXT except the integer primary key. addFavouriteStatus writes a row marked as
 * favourite and flagged as fullscreen or not. getAllFavouriteStatus reads back the rows for one
 * value of that flag. checkFavourite tests whether an id is stored as a favourite, and
 * deleteFavouriteStatus removes it by id. Each method opens its own handle from the helper, so
 * callers only need to construct it with a Context.
 */
package lorlavia.com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import lorlavia.com.model.ModelVideoList;

public class Database extends SQLiteOpenHelper
{
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
   * the table, so every saved bookmark is lost.
   */
  public static final int DATABASE_VERSION = 8;
  public static final String DATABASE_NAME = "DemoVideoStatus";
  
  public static final String TABLE_BOOKMARK = "bookmark";
  
  public static final String KEY_ID = "id";
  public static final String KEY_NAME = "name";
  public static final String KEY_IMAGE_URL = "imgurl";
	public static final String KEY_VIDEO_URL = "videourl";
	public static final String KEY_TAG = "tag";
	public static final String KEY_DOWNLOAD = "downloads";
	public static final String KEY_VIEW = "view";
	public static final String KEY_SHARE = "share";
	public static final String KEY_STATUS = "status";
	public static final String KEY_DATE_TIME = "datetime";
	public static final String KEY_IS_FULLSCREEN = "is_fullscreen";
	public static final String KEY_IS_FAVOURITE = "is_fav";

	/**
	 * id is INTEGER PRIMARY KEY, so a second row with an id that is already stored is rejected,
	 * not duplicated. Column order here does not matter to the reads, which look columns up by
	 * name.
	 */
	public static final String CREATE_TABLE_BOOKMARK = "CREATE TABLE "
			+ TABLE_BOOKMARK + "(" + KEY_ID + " INTEGER PRIMARY KEY," 
			+ KEY_NAME + " TEXT,"+ KEY_IMAGE_URL + " TEXT,"+ KEY_VIDEO_URL + " TEXT,"
			+ KEY_TAG + " TEXT,"+ KEY_DOWNLOAD + " TEXT," +  KEY_VIEW + " TEXT," 
			+ KEY_SHARE  + " TEXT," + KEY_STATUS  + " TEXT," + KEY_DATE_TIME + " TEXT,"  
			+ KEY_IS_FULLSCREEN + " TEXT,"+ KEY_IS_FAVOURITE + " TEXT"
			+ ")"; 
  
  public Database(Context context)
  {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL(CREATE_TABLE_BOOKMARK);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion,
      int newVersion)
  {
    // Nothing is migrated: any version change discards all rows and recreates an empty table.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
    onCreate(db);
  }
  
  public void addFavouriteStatus(ModelVideoList modelVideoList, boolean fullscreen_bol){
	  SQLiteDatabase db = this.getWritableDatabase();
	  
		ContentValues cv = new ContentValues();
		cv.put(KEY_ID, modelVideoList.getId());
		cv.put(KEY_NAME, modelVideoList.getName());
		cv.put(KEY_IMAGE_URL, modelVideoList.getImgurl());
		cv.put(KEY_VIDEO_URL, modelVideoList.getVideourl());
		cv.put(KEY_TAG, modelVideoList.getTag());
		cv.put(KEY_DOWNLOAD, modelVideoList.getDownloads());
		cv.put(KEY_VIEW, modelVideoList.getView());
		cv.put(KEY_SHARE, modelVideoList.getShare());
		cv.put(KEY_STATUS, modelVideoList.getStatus());
		cv.put(KEY_DATE_TIME, modelVideoList.getDatetime());

		// Always "1". checkFavourite compares it with the literal 1, and the column's TEXT
		// affinity turns that literal into '1', so the two match.
		cv.put(KEY_IS_FAVOURITE, "1");
		
		// The flag splits bookmarks into two lists: getAllFavouriteStatus(true) returns only rows
		// stored with "1", and false returns only rows stored with "0".
		if(fullscreen_bol){
			cv.put(KEY_IS_FULLSCREEN, "1");
		}else{
			cv.put(KEY_IS_FULLSCREEN, "0");
		}
		
	  
	  // insert returns -1 and leaves the existing row unchanged when the id is already present, so
	  // adding an item again does not update its fullscreen flag.
	  db.insert(TABLE_BOOKMARK, null, cv);
	  db.close();
  }
  
  public void deleteFavouriteStatus(String id){
	  	SQLiteDatabase db = this.getWritableDatabase();
		// Matches on id only, so the row is removed whatever its fullscreen flag. An id with no
		// row deletes nothing.
		db.delete(TABLE_BOOKMARK, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });	  
  }
  
  public ArrayList<ModelVideoList> getAllFavouriteStatus(boolean fullscreen_bol)
	{
		ArrayList<ModelVideoList> modelFavourites = new ArrayList<ModelVideoList>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = null;
		// Both branches request the same columns and differ only in the fullscreen value bound to
		// the filter.
		if(fullscreen_bol){
			 c = db.query(
					TABLE_BOOKMARK, new String[] { KEY_ID, KEY_NAME, KEY_IMAGE_URL
							,KEY_VIDEO_URL,KEY_TAG,KEY_DOWNLOAD
							,KEY_VIEW,KEY_SHARE,KEY_STATUS,KEY_DATE_TIME,KEY_IS_FAVOURITE,KEY_IS_FULLSCREEN}, 
							KEY_IS_FULLSCREEN+"=?",new String[] { "1" },
					null, null, null);
			
		}else{
			 c = db.query(
				TABLE_BOOKMARK, new String[] { KEY_ID, KEY_NAME, KEY_IMAGE_URL
						,KEY_VIDEO_URL,KEY_TAG,KEY_DOWNLOAD
						,KEY_VIEW,KEY_SHARE,KEY_STATUS,KEY_DATE_TIME,KEY_IS_FAVOURITE,KEY_IS_FULLSCREEN}, 
						KEY_IS_FULLSCREEN+"=?",new String[] { "0" },
					null, null, null);
		}
		// moveToFirst is false for an empty result, so with no matching rows the method returns an
		// empty list, never null. The is_fav and is_fullscreen columns are fetched but not copied
		// into the model.
		if (c.moveToFirst())
		{
			do
			{
				ModelVideoList obj = new ModelVideoList();
				obj.setId(c.getString(c.getColumnIndex(KEY_ID)));
				obj.setName(c.getString(c.getColumnIndex(KEY_NAME)));
				obj.setImgurl(c.getString(c.getColumnIndex(KEY_IMAGE_URL)));
				obj.setVideourl(c.getString(c.getColumnIndex(KEY_VIDEO_URL)));
				obj.setTag(c.getString(c.getColumnIndex(KEY_TAG)));
				obj.setDownloads(c.getString(c.getColumnIndex(KEY_DOWNLOAD)));
				
				obj.setView(c.getString(c.getColumnIndex(KEY_VIEW)));
				obj.setShare(c.getString(c.getColumnIndex(KEY_SHARE)));
				obj.setStatus(c.getString(c.getColumnIndex(KEY_STATUS)));
				obj.setDatetime(c.getString(c.getColumnIndex(KEY_DATE_TIME)));
				
				modelFavourites.add(obj);
			}
			while (c.moveToNext());
		}
		c.close();
		return modelFavourites;
	}

    public Boolean checkFavourite(String id){
  	  SQLiteDatabase db = this.getReadableDatabase();
  	    String selectString = "SELECT  * FROM " + TABLE_BOOKMARK+" where id=? and is_fav=1";
  	    Cursor cursor = db.rawQuery(selectString, new String[] { String.valueOf(id) });
  	    boolean hasObject = false;
  	  // Any matching row, even more than one, yields true.
  	  if(cursor.getCount()>0){
  		  hasObject = true;
  	  }
  	    cursor.close();
  	    return hasObject;
  	}
}
