/*
 * Gives the app read access to a prebuilt SQLite file of stations, schedules, trains and lines,
 * which ships as an asset and is copied into the app's database folder. Construction copies the
 * asset when no file exists, opens its own read-write handle in the db field, and then lets
 * SQLiteOpenHelper compare versions. If onUpgrade fired, the tables are dropped and the asset is
 * copied again before reopening. Every query method runs raw SQL on that db handle, reads the
 * cursor by column name into lists, maps or model objects, and closes it. newInstance keeps one
 * shared object and builds a fresh one once the handle is closed.
 */
package zalvonia.apps.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import zalvonia.apps.SupportLibs;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.model.NearestStationModel;
import zalvonia.apps.model.StationModel;
import zalvonia.apps.model.TrainScheduleModel;
import zalvonia.apps.model.TrainTripStationModel;

public class TrainDatabase extends SQLiteOpenHelper {

    /**
     * Shared object returned by newInstance; it is replaced whenever its handle is found closed.
     */
    public static TrainDatabase instance;

    private static final String DATABASE_NAME = "zalvonia";

    private final String TABLE_STASIUN = "stasiun";
    private final String TABLE_JADWAL = "jadwal";
    private final String TABLE_KERETA = "kereta";
    private final String TABLE_JALUR = "jalur";

    private final String TAG = "DB";

    /**
     * Opened by openDataBase and used by every query and by dropAllTable. It is a connection
     * separate from the ones SQLiteOpenHelper manages through getWritableDatabase and close().
     */
    private SQLiteDatabase db;

    private Context context;

    /**
     * The constructor overwrites this with the directory the platform reports for this database.
     * The trailing slash matters because the path joins below append the file name directly.
     */
    private String dbPath = "/data/data/zalvonia.apps/databases/";

    /**
     * onUpgrade sets this during the constructor's getWritableDatabase call, and the constructor
     * reads it right after. Nothing resets it, but each new object starts at false.
     */
    private boolean isUpgrade =false;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public TrainDatabase(Context context) {
        // Version 10 is compared with the version stored in the file. Raising it makes
        // getWritableDatabase call onUpgrade on an older file, which triggers the drop and re-copy
        // below.
        super(context, DATABASE_NAME, null, 10);
        this.context = context;
        dbPath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

        // A failed first copy raises an Error, not an IOException, so it passes this catch and
        // ends construction.
        try {
            createDatabase();
            openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This call runs the helper's version check. It must come after the file exists and before
        // isUpgrade is read.
        getWritableDatabase();

        if(isUpgrade){
            // Drops the tables through the db handle before copyDataBase overwrites the file.
            dropAllTable();
            Log.i("upgrade","masuk isupgrade");
            try {
                // no connection may stay open on the file that the copy replaces
                close();
                closeDB();
                copyDataBase();
                openDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }



    /**
     * Once the previous handle has been closed, for example by closeDB, the whole object is
     * rebuilt, which repeats the existence check, the copy if needed and the version check.
     */
    public static TrainDatabase newInstance(Context context) {
        if(instance == null) {
            instance = new TrainDatabase(context);
        } else if (!instance.isDatabaseOpen()) {
            instance = new TrainDatabase(context);
        }

        return instance;
    }



    public boolean isDatabaseOpen() {
        return db.isOpen();
    }



    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDatabase() throws IOException {
        // On a launch with no file, the open in checkDatabase fails, so it returns false and the
        // asset is copied. When the file is already there, it opens and nothing is copied.
        boolean dbExist = checkDatabase();
        System.out.println("dbExist: " + dbExist);
        if (dbExist) {
            // do nothing - database already exist
            System.out.println("_do nothing ._. ");
        } else {
            // By calling this method and empty database will be created into the default system path
            // of your application so we are gonna be able to overwrite that database with our database.
            getWritableDatabase();
            close();

            try {
                copyDataBase();
                System.out.println("_do copying ");
            } catch (IOException e) {
                // Copy failures are wrapped in an Error, so a caller's IOException handler never
                // sees them.
                throw new Error("Error copying database");
            }
        }
    }



    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't.
     */
    private boolean checkDatabase() {
        SQLiteDatabase checkDB = null;
        boolean isDbExist = false;

        try {
            // Opening read-write without the create flag makes a missing file raise
            // SQLiteException instead of creating an empty database, and that is how absence is
            // detected here.
            checkDB = SQLiteDatabase.openDatabase(dbPath + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            SupportLibs.d(TAG, "Database doesn't exist");
        }

        if (checkDB != null) {
            checkDB.close();
        }

        // Any file that opens counts as existing, whether or not it holds the expected tables.
        isDbExist = checkDB != null ? true : false;
        return isDbExist;
    }



    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it
     * can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {
        // The asset must carry exactly the DATABASE_NAME name. FileOutputStream truncates any
        // existing file, so the copy replaces the whole database.
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        String outFileName = dbPath + DATABASE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which stops the loop. Each pass writes only
        // the bytes actually read, so a final 300-byte chunk writes 300 bytes, not 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }



    /**
     * Must run after the file exists, because OPEN_READWRITE does not create it; a failure
     * surfaces as an unchecked SQLException.
     */
    public void openDataBase() throws SQLException {
        String myPath = dbPath + DATABASE_NAME;
        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }



    /**
     * The schema comes from the copied asset, so the helper has nothing to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // do nothing
    }



    /**
     * Works on db rather than the helper's connection, so openDataBase must have succeeded first.
     */
    public void dropAllTable(){
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_STASIUN);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_JADWAL);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_KERETA);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_JALUR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the flag is set here. The constructor does the actual drop and re-copy once
        // getWritableDatabase returns.
        isUpgrade = true;
        String message = "Db version " + oldVersion + " to " + newVersion;
        LogMe.d(TAG, message);

    }



    /**
     * Names come back in the order SQLite returns the rows, unsorted, and an empty table gives an
     * empty list.
     */
    public ArrayList<String> getStationNames() {
        Cursor c = db.rawQuery("SELECT namastasiun FROM " + TABLE_STASIUN, null);
        ArrayList<String> names = new ArrayList<String>();
        int idxOfStationName = c.getColumnIndex("namastasiun");

        if(c != null && c.moveToFirst()) {
            do {
                String name = c.getString(idxOfStationName);
                names.add(name);
            } while(c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return names;
    }



    public ArrayList<LatLng> getListOfTrainLineGeopoints(int line) {
        // Joins line rows to stations on the station name to get coordinates. line is an int, so
        // concatenating it puts a numeric literal in the SQL. The points keep the row order SQLite
        // returns, since there is no ORDER BY.
        Cursor c = db.rawQuery("select latitude, longitude from "+TABLE_JALUR+
                ", "+TABLE_STASIUN+
                " where "+TABLE_JALUR+".namastasiun="+TABLE_STASIUN+".namastasiun and "+
                "jalur="+line
                , null);

        ArrayList<LatLng> list = new ArrayList<LatLng>();
        int idxOfLatitude = c.getColumnIndex("latitude");
        int idxOfLongitude = c.getColumnIndex("longitude");

        if(c != null && c.moveToFirst()) {
            do {
                double latitude = c.getDouble(idxOfLatitude);
                double longitude = c.getDouble(idxOfLongitude);

                list.add(new LatLng(latitude, longitude));
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return list;
    }



    public ArrayList<StationModel> getListOfStationModels() {
        // Sorted by namastasiun, which also fixes the order of the list getNearestStations
        // returns.
        Cursor c = db.rawQuery("select * from "+TABLE_STASIUN+" order by namastasiun", null);

        ArrayList<StationModel> listOfStationModels = new ArrayList<StationModel>();
        int idxOfStationId = c.getColumnIndex("idstasiun");
        int idxOfStationName = c.getColumnIndex("namastasiun");
        int idxOfLatitude = c.getColumnIndex("latitude");
        int idxOfLongitude = c.getColumnIndex("longitude");
        int idxOfNameCode = c.getColumnIndex("kodenama");
        int idxOfColorCode = c.getColumnIndex("kodewarna");

        if(c != null && c.moveToFirst()) {
            do {
                String stationId = c.getString(idxOfStationId);
                String stationName = c.getString(idxOfStationName);
                double latitude = c.getDouble(idxOfLatitude);
                double longitude = c.getDouble(idxOfLongitude);
                String nameCode = c.getString(idxOfNameCode);
                int colorCode = c.getInt(idxOfColorCode);

                listOfStationModels.add(new StationModel(stationId, stationName, latitude,
                        longitude, nameCode, colorCode));
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return listOfStationModels;
    }



    /**
     * Reads only the first matching row and returns null when none matches. String.valueOf binds a
     * null stationName as the text "null".
     */
    public String getStationIdFromStationName(String stationName) {
        Cursor c = db.rawQuery("select idstasiun from "+TABLE_STASIUN+" where namastasiun=?",
                new String[] { String.valueOf(stationName) });

        String stationId = null;
        int idxOfStationId = c.getColumnIndex("idstasiun");

        if(c != null && c.moveToFirst()) {
            stationId = c.getString(idxOfStationId);
        }

        if(c != null) {
            c.close();
        }

        return stationId;
    }



    public double[] getStationLatLngFromStationName(String stationName) {
        Cursor c = db.rawQuery("select latitude, longitude from "+TABLE_STASIUN+" where namastasiun=?",
                new String[] { String.valueOf(stationName) });

        // With no matching station, both entries stay 0.0; index 0 holds latitude and index 1
        // longitude.
        double[] latLng = new double[2];
        int idxOfLatitude = c.getColumnIndex("latitude");
        int idxOfLongitude = c.getColumnIndex("longitude");

        if(c != null && c.moveToFirst()) {
            latLng[0] = c.getDouble(idxOfLatitude);
            latLng[1] = c.getDouble(idxOfLongitude);
        }

        if(c != null) {
            c.close();
        }

        return latLng;
    }



    public ArrayList<TrainScheduleModel> findAllTrainsInDay(String waitingStationId) {
        // The trailing space stops this text from running into the "order by" appended after it.
        // Both placeholders receive waitingStationId, which selects stops at that station except
        // runs whose destination is the same station.
        String fromAndWhere = TABLE_JADWAL+", "+TABLE_KERETA+", "+TABLE_STASIUN+
                " where idstasiun=stasiuntiba and nomorkereta=kno and stasiuntiba=?"
                +" and stasiuntujuan!=? ";

        // The query has three layers. The innermost selects the matching stops and sorts them by
        // jamtiba. The middle layer joins stasiun to turn stasiunawal into a name. The outer layer
        // joins stasiun again to turn stasiuntujuan into the name aliased nama_stasiuntujuan.
        Cursor c = db.rawQuery("select jamtiba, kno, nama_stasiunawal, namastasiun as nama_stasiuntujuan "+
                "from "+ "(select jamtiba, kno, namastasiun as nama_stasiunawal, "+
                "stasiuntujuan from (select jamtiba, kno, stasiunawal, stasiuntujuan from "
                +fromAndWhere+
                "order by jamtiba asc) as result, stasiun where stasiun.idstasiun=result.stasiunawal) as result2, "+
                "stasiun where stasiun.idstasiun=result2.stasiuntujuan"
                , new String[] { String.valueOf(waitingStationId), String.valueOf(waitingStationId) });

        ArrayList<TrainScheduleModel> result = new ArrayList<TrainScheduleModel>();
        int idxOfTrainNumber = c.getColumnIndex("kno");
        int idxOfArrivedTime = c.getColumnIndex("jamtiba");
        int idxOfOriginStationName = c.getColumnIndex("nama_stasiunawal");
        int idxOfDestinationStationName = c.getColumnIndex("nama_stasiuntujuan");

        if(c != null && c.moveToFirst()) {
            do {
                String trainNumber = c.getString(idxOfTrainNumber);
                String arrivedTime = c.getString(idxOfArrivedTime);
                String originStationName = c.getString(idxOfOriginStationName);
                String destinationStationName = c.getString(idxOfDestinationStationName);

                TrainScheduleModel model = new TrainScheduleModel(trainNumber, arrivedTime,
                        originStationName, destinationStationName);
                result.add(model);
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return result;
    }



    public ArrayList<TrainScheduleModel> findNextTrains(String waitingStationId, String currentTime) {
        // Uses the same filter as findAllTrainsInDay plus jamtiba>=?. currentTime is bound as
        // text, so it has to be written in the same format as the stored jamtiba values for the
        // comparison to select later times.
        String fromAndWhere = TABLE_JADWAL+", "+TABLE_KERETA+", "+TABLE_STASIUN+
                " where idstasiun=stasiuntiba and nomorkereta=kno " +
                "and stasiuntiba=? " +
                "and stasiuntujuan!=? " +
                "and jamtiba>=? ";

        // The three bound values fill stasiuntiba, stasiuntujuan and jamtiba, in that order, so
        // their sequence in the array must match the placeholders.
        Cursor c = db.rawQuery("select jamtiba, kno, nama_stasiunawal, namastasiun as nama_stasiuntujuan "+
                "from "+ "(select jamtiba, kno, namastasiun as nama_stasiunawal, "+
                "stasiuntujuan from (select jamtiba, kno, stasiunawal, stasiuntujuan from "
                +fromAndWhere+"order by jamtiba asc) as result, " +
                "stasiun where stasiun.idstasiun=result.stasiunawal) as result2, "+
                "stasiun where stasiun.idstasiun=result2.stasiuntujuan"
                , new String[] { String.valueOf(waitingStationId), String.valueOf(waitingStationId),
                        String.valueOf(currentTime) });
        ArrayList<TrainScheduleModel> result = new ArrayList<TrainScheduleModel>();
        int idxOfTrainNumber = c.getColumnIndex("kno");
        int idxOfArrivedTime = c.getColumnIndex("jamtiba");
        int idxOfOriginStationName = c.getColumnIndex("nama_stasiunawal");
        int idxOfDestinationStationName = c.getColumnIndex("nama_stasiuntujuan");

        if(c != null && c.moveToFirst()) {
            do {
                String trainNumber = c.getString(idxOfTrainNumber);
                String arrivedTime = c.getString(idxOfArrivedTime);
                String originStationName = c.getString(idxOfOriginStationName);
                String destinationStationName = c.getString(idxOfDestinationStationName);

                TrainScheduleModel model = new TrainScheduleModel(trainNumber, arrivedTime,
                        originStationName, destinationStationName);
                result.add(model);
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return result;
    }



    /**
     * Duplicate station names collapse into one key, and the later row's colour code wins.
     */
    public HashMap<String, Integer> getStationColorCodeMapping() {
        Cursor c = db.rawQuery("select namastasiun, kodewarna from " + TABLE_STASIUN, null);
        HashMap<String, Integer> stationColorCodeHashMap = new HashMap<String, Integer>();
        int idxOfStationName = c.getColumnIndex("namastasiun");
        int idxOfColorCode = c.getColumnIndex("kodewarna");

        if(c != null && c.moveToFirst()) {
            do {
                String stationName = c.getString(idxOfStationName);
                int colorCode = c.getInt(idxOfColorCode);

                stationColorCodeHashMap.put(stationName, colorCode);
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return stationColorCodeHashMap;
    }



    /**
     * As with the colour map, a repeated station name keeps only the last row's name code.
     */
    public HashMap<String, String> getStationNameCodeMapping() {
        Cursor c = db.rawQuery("select namastasiun, kodenama from " + TABLE_STASIUN, null);
        HashMap<String, String> stationNameCodeHashMap = new HashMap<String, String>();
        int idxOfStationName = c.getColumnIndex("namastasiun");
        int idxOfNameCode = c.getColumnIndex("kodenama");

        if(c != null && c.moveToFirst()) {
            do {
                String stationName = c.getString(idxOfStationName);
                String nameCode = c.getString(idxOfNameCode);
                stationNameCodeHashMap.put(stationName, nameCode);
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return stationNameCodeHashMap;
    }



    public ArrayList<TrainTripStationModel> getTrainTripStations(String trainNumber, String destinationStationId) {
        // Returns every schedule row of train kno on the run that ends at destinationStationId, in
        // the order SQLite returns them. The alias nama_stasuntiba must match the getColumnIndex
        // lookup below exactly, because a mismatch makes that index -1.
        Cursor c = db.rawQuery("select namastasiun as nama_stasuntiba, latitude, " +
                "longitude, kodewarna, jamtiba from "+TABLE_JADWAL+", "+
                TABLE_STASIUN+" where idstasiun=stasiuntiba and kno=?"+
                " and stasiuntujuan=?"
                , new String[] { String.valueOf(trainNumber), String.valueOf(destinationStationId) });

        ArrayList<TrainTripStationModel> result = new ArrayList<TrainTripStationModel>();
        int idxOfArrivedStationName = c.getColumnIndex("nama_stasuntiba");
        int idxOfLatitude = c.getColumnIndex("latitude");
        int idxOfLongitude = c.getColumnIndex("longitude");
        int idxOfColorCode = c.getColumnIndex("kodewarna");
        int idxOfArrivedTime = c.getColumnIndex("jamtiba");

        if(c != null && c.moveToFirst()) {
            do {
                String arrivedTime = c.getString(idxOfArrivedTime);
                String arrivedStationName = c.getString(idxOfArrivedStationName);
                double latitude = c.getDouble(idxOfLatitude);
                double longitude = c.getDouble(idxOfLongitude);
                int colorCode = c.getInt(idxOfColorCode);

                TrainTripStationModel model = new TrainTripStationModel(arrivedStationName,
                        latitude, longitude, colorCode, arrivedTime);
                result.add(model);
            } while (c.moveToNext());
        }

        if(c != null) {
            c.close();
        }

        return result;
    }



    /**
     * Computes a distance from the given point to every station with
     * SupportLibs.calculateDistanceBetween. Nothing is filtered or sorted by distance here, so the
     * list keeps the name order from getListOfStationModels.
     */
    public ArrayList<NearestStationModel> getNearestStations(double latitude, double longitude) {
        ArrayList<NearestStationModel> result = new ArrayList<NearestStationModel>();
        ArrayList<StationModel> listOfStationModels = getListOfStationModels();

        for(StationModel station : listOfStationModels) {
            double estimatedDistance = SupportLibs.calculateDistanceBetween(latitude, longitude, station.latitude, station.longitude);
            NearestStationModel m = new NearestStationModel(station.name, station.latitude, station.longitude, station.colorCode, estimatedDistance);
            result.add(m);
        }

        return result;
    }



    /**
     * Closes only the db handle, not the helper's own connection. Afterwards isDatabaseOpen
     * reports false, so the next newInstance call builds a new object.
     */
    public void closeDB() {
        if(db != null) {
            db.close();
        }
    }
}
