/*
 * Keeps two URL history tables, EditUrlHistory and RepeaterListUrl, in the app's SQLite database,
 * and imports Shift_JIS CSV bytes of call signs or repeater entries into their table controllers.
 * Each insert method wraps one insert in a transaction and reports the outcome as a boolean, and
 * each loader copies rows into an array ordered by the datetime text column, descending. Both
 * import methods first read every line into an in-memory list. Only then do they clear the table
 * (OVERWRITE) and save, and they return a Pair of a file-level state and a detail state. The
 * database is resolved through the context field, which a constructor sets once, except in the
 * static migration method, which works on the database passed in.
 */
package app.export;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$RptListFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$YourCallsignFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportCsvAnalyze$RPT_List_Column;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportRepeaterList$Option;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportYourCallsignList$Option;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import app.callbacks.RadioDataUtils;
import app.radio.RepeaterEntry;
import app.radio.SlowDataTextFields;
import app.radio.TextFieldsB;
import app.radio.ViewTranslator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppDataStore
{
    /**
     * Used for every database and table controller lookup; only the two loaders check it for null
     * before use.
     */
    public final Context context;

    /**
     * Stores the given context unchanged; the byte argument does not affect the result.
     */
    public AppDataStore( Context context, byte i )
    {
        super();
        this.context = context;
    }

    /**
     * Selector 4 stores the application-wide context instead of the caller's own; any other value
     * keeps the context passed in.
     */
    public AppDataStore( Context context, int i )
    {
        switch( i ){
            case 4:{
                this.context = context.getApplicationContext();
                break;
            }
            default:{
                this.context = context;
                break;
            }
        }
    }

    /**
     * Adds url_edit_target_kind by rebuilding the table: rename the old table, create the new
     * layout, copy the rows across, then drop the old copy. All five statements share one
     * transaction. An Exception is swallowed and the transaction rolls back, leaving the original
     * table as it was. Any other Throwable ends the transaction and is rethrown.
     */
    public static void migrateEditUrlHistory( SQLiteDatabase inDatabase )
    {
        inDatabase.beginTransaction();
        try{
            inDatabase.execSQL( "ALTER TABLE EditUrlHistory RENAME TO tmp_EditUrlHistory" );
            inDatabase.execSQL( "CREATE TABLE EditUrlHistory (_id INTEGER primary key autoincrement not null,url_edit_site_name TEXT not null,url_edit_link TEXT not null,url_edit_target_kind default 0 not null,url_edit_datetime TEXT not null)" );
            // Copies by column position, with the literal 0 filling url_edit_target_kind, so the
            // SELECT order must match the CREATE TABLE column order above.
            inDatabase.execSQL( "INSERT INTO EditUrlHistory SELECT _id,url_edit_site_name,url_edit_link,0,url_edit_datetime FROM tmp_EditUrlHistory" );
            // Leaves every copied row with kind 0, the same value the copy inserted.
            inDatabase.execSQL( "UPDATE EditUrlHistory SET url_edit_target_kind = 0" );
            inDatabase.execSQL( "DROP TABLE tmp_EditUrlHistory" );
            // Reached only when every statement succeeded; without this mark, endTransaction below
            // rolls all of them back.
            inDatabase.setTransactionSuccessful();
        }
        catch( Exception unused ){
        }
        catch( Throwable th ){
            inDatabase.endTransaction();
            throw th;
        }
        // Ends the transaction on both the normal path and the swallowed-Exception path,
        // committing only if it was marked successful.
        inDatabase.endTransaction();
    }

    /**
     * Writes one EditUrlHistory row: holder becomes the link, targetView the site name, payload
     * the datetime and displayIndex the target kind. Returns true after commit. Returns false
     * after any Exception, including a failed String cast, with the transaction rolled back.
     */
    public boolean insertEditUrl( ViewTranslator inContext )
    {
        SQLiteDatabase sQLiteDatabase = null;
        try{
            sQLiteDatabase = AppDatabaseHelper.getInstance( this.context ).getWritableDatabase();
            sQLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put( "url_edit_link", (String) inContext.holder );
            contentValues.put( "url_edit_site_name", (String) inContext.targetView );
            contentValues.put( "url_edit_datetime", (String) inContext.payload );
            contentValues.put( "url_edit_target_kind", Integer.valueOf( inContext.displayIndex ) );
            sQLiteDatabase.insert( "EditUrlHistory", null, contentValues );
            contentValues.clear();
            sQLiteDatabase.setTransactionSuccessful();
        }
        catch( Exception unused ){
            // The handle can still be null when the helper throws before returning a database, so
            // endTransaction is called only once a transaction could have begun.
            if( sQLiteDatabase != null ){
                sQLiteDatabase.endTransaction();
            }
            return false;
        }
        catch( Throwable th ){
            if( sQLiteDatabase != null ){
                sQLiteDatabase.endTransaction();
            }
            throw th;
        }
        // Success path: the transaction is marked successful, so this commits the row.
        sQLiteDatabase.endTransaction();
        return true;
    }

    /**
     * Reads every EditUrlHistory row, in descending text order of url_edit_datetime. Returns null
     * when there is no context, when the table is empty (result is never set to an empty array) or
     * when any Exception occurs. The field mapping mirrors insertEditUrl, with the row id placed
     * in itemCount.
     */
    public ViewTranslator[] loadEditUrls()
    {
        Cursor cursor = null;
        ViewTranslator[] result = null;

        try{
            // Without a context there is nothing to read
            if( this.context == null ){
                return null;
            }

            SQLiteDatabase sQLiteDatabase = AppDatabaseHelper.getInstance( this.context ).getReadableDatabase();

            // Query the database
            cursor = sQLiteDatabase.query( "EditUrlHistory", null, null, null, null, null,
                    "url_edit_datetime DESC" );

            // Only proceed if we have data
            if( cursor.moveToFirst() ){
                // Taken after moveToFirst succeeded, so count is at least 1 and the loop reads
                // exactly that many rows.
                int count = cursor.getCount();
                result = new ViewTranslator[count];

                for( int i = 0; i < count; i++ ){
                    ViewTranslator translator = new ViewTranslator();

                    // Column positions are looked up by name on each row, so the mapping does not
                    // depend on the table's column order.
                    int idIndex = cursor.getColumnIndex( "_id" );
                    int siteNameIndex = cursor.getColumnIndex( "url_edit_site_name" );
                    int linkIndex = cursor.getColumnIndex( "url_edit_link" );
                    int datetimeIndex = cursor.getColumnIndex( "url_edit_datetime" );
                    int targetKindIndex = cursor.getColumnIndex( "url_edit_target_kind" );

                    translator.itemCount = cursor.getInt( idIndex );
                    translator.targetView = cursor.getString( siteNameIndex );
                    translator.holder = cursor.getString( linkIndex );
                    translator.payload = cursor.getString( datetimeIndex );
                    translator.displayIndex = cursor.getInt( targetKindIndex );

                    result[i] = translator;

                    // The return value is not needed because the loop is bounded by count rather
                    // than by the cursor running out.
                    cursor.moveToNext();
                }
            }

            return result;
        }
        catch( Exception e ){
            return null;
        }
        finally{
            // Always close the cursor if it's not null
            if( cursor != null ){
                cursor.close();
            }
        }
    }

    /**
     * Same pattern as loadEditUrls, over RepeaterListUrl. _id goes to code, url_site_name to
     * third, url_link to second and url_datetime to first, the same fields insertRepeaterUrl
     * writes. Returns null for a missing context, an empty table or an Exception.
     */
    public SlowDataTextFields[] loadRepeaterUrls()
    {
        Cursor cursor = null;
        SlowDataTextFields[] result = null;

        try{
            if( this.context == null ){
                return null;
            }

            SQLiteDatabase sQLiteDatabase = AppDatabaseHelper.getInstance( this.context ).getReadableDatabase();

            // Newest first only as far as the stored datetime strings sort as text.
            cursor = sQLiteDatabase.query( "RepeaterListUrl", null, null, null, null, null, "url_datetime DESC" );

            if( cursor.moveToFirst() ){
                int count = cursor.getCount();
                result = new SlowDataTextFields[count];

                for( int i = 0; i < count; i++ ){
                    SlowDataTextFields urlRecord = new SlowDataTextFields();

                    int idIndex = cursor.getColumnIndex( "_id" );
                    int siteNameIndex = cursor.getColumnIndex( "url_site_name" );
                    int linkIndex = cursor.getColumnIndex( "url_link" );
                    int datetimeIndex = cursor.getColumnIndex( "url_datetime" );

                    urlRecord.code = cursor.getInt( idIndex );
                    urlRecord.third = cursor.getString( siteNameIndex );
                    urlRecord.second = cursor.getString( linkIndex );
                    urlRecord.first = cursor.getString( datetimeIndex );

                    result[i] = urlRecord;

                    cursor.moveToNext();
                }
            }

            return result;
        }
        catch( Exception e ){
            return null;
        }
        finally{
            if( cursor != null ){
                cursor.close();
            }
        }
    }

    /**
     * Counts EditUrlHistory rows whose target kind is 1. For example, rows with kinds 0, 1 and 1
     * give 2, and an empty match gives 0. The result is -1 when the cursor is null or an Exception
     * is thrown.
     */
    public int countEditUrlsByKind()
    {
        Cursor cursor = null;
        try{
            SQLiteDatabase sQLiteDatabase = AppDatabaseHelper.getInstance( this.context ).getReadableDatabase();
            cursor = sQLiteDatabase.query( "EditUrlHistory", null, "url_edit_target_kind = 1", null, null, null,
                    null );
            int i = -1;
            if( cursor != null ){
                // The count does not depend on this move; getCount reports the row total even when
                // there is no first row.
                cursor.moveToFirst();
                i = cursor.getCount();
                cursor.close();
            }
            return i;
        }
        catch( Exception unused ){
            return -1;
        }
    }

    /**
     * Parses a Shift_JIS CSV of call sign rows. The first line picks the delimiter and is treated
     * as a header, not stored, though it must still have two or three fields. Each later row
     * yields a formatted call sign from field 3 and a name from field 2. Empty or duplicate call
     * signs are skipped, and at most 500 rows are kept (fewer in ADD mode). Returns the file state
     * paired with a detail state.
     */
    public Pair importYourCallsigns( byte[] data, ImportYourCallsignList$Option inSettingsCount )
    {
        Object obj;
        Constant$YourCallsignFileImportState c;
        String assetsFileName;

        // Initialize state with a safe default
        obj = Constant$FileInOutState.YourCallsignImportSuccess;
        // Stays NotData when no row was accepted, or when a bad field count stops the import after
        // some rows were accepted.
        c = Constant$YourCallsignFileImportState.NotData;

        try{
            // Accepted rows in file order; also serves as the list checked for duplicates inside
            // the file.
            ArrayList<TextFieldsB> appRoot = new ArrayList<>();
            YourCallsignTblCtl tblCtl = new YourCallsignTblCtl();

            ByteArrayInputStream byteStream = new ByteArrayInputStream( data );

            // Set when a row was skipped (empty or duplicate call sign)
            boolean dataInvalid = false;
            // Set when a value had to be corrected
            boolean callSettings = false;
            // Set when the row limit stopped the import
            boolean overLimit = false;
            // Set when a row has the wrong number of fields
            boolean stop = false;

            try{
                InputStreamReader isr = new InputStreamReader( byteStream, "Shift_JIS" );
                try{
                    // Stored rows are read before parsing; in ADD mode they count toward the limit
                    // and are checked for duplicates.
                    TextFieldsB[] findLastUse = tblCtl.loadAll( this.context );
                    final List dbCallsigns;

                    // Convert the stored entries to a list
                    if( findLastUse != null ){
                        dbCallsigns = Arrays.asList( findLastUse );
                    }
                    else{
                        // No stored entries
                        dbCallsigns = CollectionsKt.emptyList();
                    }

                    BufferedReader reader = new BufferedReader( isr, 8192 );
                    try{

                        String delimiter = ",";
                        int lineNum = 0;

                        // Lines are pulled one at a time, and the loop leaves through a break on
                        // end of input, limit or format error.
                        for( Iterator<String> it = SequencesKt.constrainOnce( TextStreamsKt.lineSequence( reader ) ).iterator();; ){
                            if( !it.hasNext() ){
                                break;
                            }

                            assetsFileName = (String) it.next();

                            // The first line decides whether fields are separated by ',' or ';'
                            if( lineNum == 0 ){
                                int commaPos = StringsKt.indexOf( assetsFileName, ",", 0, false );
                                int semicolonPos = StringsKt.indexOf( assetsFileName, ";", 0, false );

                                // Example: "a;b,c" has ';' at 1 before ',' at 3, so ';' is chosen.
                                // "a,b;c" keeps ',', and a line with neither character keeps ','.
                                // Only the header is checked, and the choice holds for every later
                                // line.
                                if( ( commaPos == -1 && semicolonPos != -1 ) || ( commaPos != -1 && semicolonPos != -1 && semicolonPos < commaPos ) ){
                                    delimiter = ";";
                                }
                            }

                            // Checked before the current line is parsed, so the line that meets
                            // the limit is dropped. Example: in ADD mode with 480 stored rows, the
                            // line read after the 20th accepted row breaks the loop with overLimit
                            // set. With 500 stored rows, even the header breaks, so nothing is
                            // imported. A file whose lines run out exactly at the limit never sets
                            // overLimit.
                            if( appRoot.size() >= 500 || (
                                    inSettingsCount == ImportYourCallsignList$Option.ADD && appRoot.size() + dbCallsigns.size() >= 500
                            ) ){
                                overLimit = true;
                                break;
                            }

                            // Both possible delimiters are literal characters in a regular
                            // expression, so the pattern matches them as written.
                            Pattern regex = Pattern.compile( delimiter );

                            Matcher matcher = regex.matcher( assetsFileName );
                            List split;

                            // Splits keeping empty fields: "a,,b" gives ["a", "", "b"], and a line
                            // without the delimiter becomes one field.
                            if( !matcher.find() ){
                                split = CollectionsKt.listOf( assetsFileName.toString() );
                            }
                            else{
                                ArrayList<String> result = new ArrayList<>( 10 );
                                int lastIndex = 0;
                                do{
                                    result.add( assetsFileName.subSequence( lastIndex, matcher.start() ).toString() );
                                    lastIndex = matcher.end();
                                }
                                while( matcher.find() );
                                result.add( assetsFileName.subSequence( lastIndex, assetsFileName.length() ).toString() );
                                split = result;
                            }

                            // Drop trailing empty fields
                            Collection elements = CollectionsKt.emptyList();

                            // Example: "a,b,," splits to ["a", "b", "", ""] and is cut to ["a",
                            // "b"]. A blank line or ",," has no non-empty field, so elements stays
                            // empty and the row fails the count check below.
                            if( !split.isEmpty() ){
                                ListIterator<String> li = split.listIterator( split.size() );
                                while( li.hasPrevious() ){
                                    if( li.previous().length() != 0 ){
                                        elements = CollectionsKt.take( split, li.nextIndex() + 1 );
                                        break;
                                    }
                                }
                            }

                            String[] array = (String[]) elements.toArray( new String[0] );

                            // A row must have two or three fields
                            if( array.length < 2 || 3 < array.length ){
                                stop = true;
                                break;
                            }
                            else{
                                if( lineNum >= 1 ){
                                    TextFieldsB textFieldsB = new TextFieldsB();

                                    // The call sign comes from field 3, and a two-field row passes
                                    // an empty string to the formatter.
                                    String callSignField = array.length >= 3 ? array[2] : "";
                                    String formattedCallSign = RadioDataUtils.INSTANCE.formatCallSign( 0, callSignField );
                                    textFieldsB.first = formattedCallSign;

                                    // Set even if the row is later skipped as a duplicate, so the
                                    // correction flag can report a row that was not saved.
                                    if( !Intrinsics.areEqual( textFieldsB.first, callSignField ) ){
                                        callSettings = true;
                                    }

                                    if( array.length >= 2 ){
                                        // The name in field 2 is passed through the Shift_JIS
                                        // converter, and any change to it counts as a correction.
                                        String safeString = RadioDataUtils.INSTANCE.toShiftJisSafe( array[1] );
                                        textFieldsB.second = safeString;

                                        if( !Intrinsics.areEqual( textFieldsB.second, array[1] ) ){
                                            callSettings = true;
                                        }
                                    }
                                    else{
                                        textFieldsB.second = "";
                                    }

                                    // A call sign that is empty after formatting is not stored and
                                    // marks the import as having skipped data.
                                    if( !Intrinsics.areEqual( textFieldsB.first, "" ) ){
                                        boolean duplicateEx = false;

                                        // Duplicates are compared on formatted call signs, so the
                                        // first occurrence in the file is kept and later ones are
                                        // dropped.
                                        if( !Intrinsics.areEqual( textFieldsB.first, "" ) ){
                                            for( Iterator<TextFieldsB> it02 = appRoot.iterator(); it02.hasNext(); ){
                                                TextFieldsB errorHandler = it02.next();
                                                if( Intrinsics.areEqual( textFieldsB.first, errorHandler.first ) ){
                                                    duplicateEx = true;
                                                    dataInvalid = true;
                                                }
                                            }

                                            // Only ADD compares against stored rows; OVERWRITE
                                            // clears the table before saving, so stored rows
                                            // cannot clash.
                                            if( inSettingsCount == ImportYourCallsignList$Option.ADD ){
                                                for( TextFieldsB b2 : (List<TextFieldsB>) dbCallsigns ){
                                                    if( Intrinsics.areEqual( textFieldsB.first, b2.first ) ){
                                                        duplicateEx = true;
                                                        dataInvalid = true;
                                                    }
                                                }
                                            }
                                        }

                                        if( !duplicateEx ){
                                            appRoot.add( textFieldsB );
                                        }
                                    }
                                    else{
                                        dataInvalid = true;
                                    }
                                    // Counts rows that were skipped as well as rows that were
                                    // accepted.
                                    lineNum++;
                                }
                                else{
                                    lineNum++;
                                }

                                continue;
                            }
                        }
                    }
                    catch( Throwable th3 ){
                        // Closes the reader while keeping the original failure, then rethrows it
                        // to the outer handlers; the same pattern repeats for each stream.
                        CloseableKt.closeFinally( reader, th3 );
                        throw th3;
                    }
                    CloseableKt.closeFinally( reader, null );
                }
                catch( Throwable th5 ){
                    CloseableKt.closeFinally( isr, th5 );
                    throw th5;
                }
                CloseableKt.closeFinally( isr, null );
            }
            catch( Throwable th6 ){
                CloseableKt.closeFinally( byteStream, th6 );
                throw th6;
            }
            CloseableKt.closeFinally( byteStream, null );

            // Only process if rows were read
            if( appRoot.size() != 0 ){
                // A bad field count discards every accepted row, leaves the table untouched and
                // keeps the detail at NotData.
                if( stop ){
                    obj = Constant$FileInOutState.ImportFormatError;
                }
                else{
                    // Deleting only after parsing finished means a file that produced no rows
                    // never clears the table.
                    if( inSettingsCount == ImportYourCallsignList$Option.OVERWRITE ){
                        tblCtl.delAllData( this.context );
                    }

                    // Save all rows
                    TextFieldsB[] array2 = appRoot.toArray( new TextFieldsB[0] );
                    tblCtl.saveAll( this.context, array2 );

                    // Determine the correct state based on flags
                    c = ( dataInvalid && callSettings && overLimit ) ?
                            Constant$YourCallsignFileImportState.SkipAndCorrectAndOver :
                            ( dataInvalid && callSettings ) ?
                                    Constant$YourCallsignFileImportState.SkipAndCorrect :
                                    ( callSettings && overLimit ) ?
                                            Constant$YourCallsignFileImportState.CorrectAndOver :
                                            ( callSettings ) ?
                                                    Constant$YourCallsignFileImportState.Correct :
                                                    ( dataInvalid && overLimit ) ?
                                                            Constant$YourCallsignFileImportState.SkipAndOver :
                                                            ( dataInvalid ) ?
                                                                    Constant$YourCallsignFileImportState.Skip :
                                                                    ( overLimit ) ?
                                                                            Constant$YourCallsignFileImportState.Over :
                                                                            Constant$YourCallsignFileImportState.Success;
                }
            }
        }
        catch( Exception unused ){
            // Any Exception, from decoding or from the table controller, yields NoFile while the
            // first value keeps whatever it held.
            c = Constant$YourCallsignFileImportState.NoFile;
        }

        return new Pair( obj, c );
    }

    /**
     * Writes one RepeaterListUrl row: second becomes the link, third the site name and first the
     * datetime. Returns false after rolling back on any Exception, and true after commit.
     */
    public boolean insertRepeaterUrl( SlowDataTextFields inContext )
    {
        SQLiteDatabase sQLiteDatabase = null;
        try{
            sQLiteDatabase = AppDatabaseHelper.getInstance( this.context ).getWritableDatabase();
            sQLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put( "url_link", inContext.second );
            contentValues.put( "url_site_name", inContext.third );
            contentValues.put( "url_datetime", inContext.first );
            sQLiteDatabase.insert( "RepeaterListUrl", null, contentValues );
            contentValues.clear();
            sQLiteDatabase.setTransactionSuccessful();
        }
        catch( Exception unused ){
            if( sQLiteDatabase != null ){
                sQLiteDatabase.endTransaction();
            }
            return false;
        }
        catch( Throwable th ){
            if( sQLiteDatabase != null ){
                sQLiteDatabase.endTransaction();
            }
            throw th;
        }
        sQLiteDatabase.endTransaction();
        return true;
    }

    /**
     * Imports a Shift_JIS repeater CSV. The header line must be accepted by the parser, and its
     * column positions are then reused for every data row. Each row is parsed and validated
     * against the table controller and the rows already accepted. Any corrected or skipped row
     * marks the whole result, and there is no row limit. When assetsFileName is true and entries
     * were saved, the detail is ReadAssets whatever the flags say.
     */
    public Pair importRepeaterList(
            byte[] inSettings,
            ImportRepeaterList$Option inSettingsCount,
            boolean assetsFileName
    ){
        // Initialize with safe default
        Object obj = Constant$FileInOutState.RptListImportSuccess;
        // Stays NotData when the header is rejected or no entry passes validation.
        Object obj2 = Constant$RptListFileImportState.NotData;

        try{
            ArrayList arrayList = new ArrayList();
            RepeaterListTblCtl repeaterListTblCtl = new RepeaterListTblCtl( 0 );
            ByteArrayInputStream byteStream = new ByteArrayInputStream( inSettings );
            Object importState;
            try{
                InputStreamReader isr = new InputStreamReader( byteStream, "Shift_JIS" );
                try{
                    // Sized to the column enum until the header replaces it with the parser's own
                    // array.
                    int[] columnTypes = new int[ImportCsvAnalyze$RPT_List_Column.values().length];
                    // One parser is reused for every line, and its per-line results are read right
                    // after each line is processed.
                    RepeaterCsvRowParser rptListAnalyze = new RepeaterCsvRowParser(
                            this.context,
                            inSettingsCount.value
                    );

                    BufferedReader reader = new BufferedReader( isr, 8192 );
                    boolean conversionFailed = false;
                    boolean hasCorrection = false;
                    boolean hasSkippedLines = false;
                    try{
                        boolean isFirstLine = true;

                        for( Iterator<String> it = SequencesKt.constrainOnce( TextStreamsKt.lineSequence( reader ) ).iterator();; ){
                            if( !it.hasNext() ){
                                break;
                            }

                            String current = (String) it.next();
                            // Runs before every line, including the header.
                            rptListAnalyze.reset();

                            if( isFirstLine ){
                                if( !rptListAnalyze.parseHeader( current ) ){
                                    conversionFailed = true;
                                    break;
                                }

                                // Keep the column numbers found in the header
                                columnTypes = rptListAnalyze.columnIndexes;

                                isFirstLine = false;
                                continue;
                            }

                            // Reuse the column numbers from the header
                            rptListAnalyze.columnIndexes = columnTypes;

                            rptListAnalyze.parseLine( current );
                            rptListAnalyze.readColumns();

                            // Validation sees the rows accepted so far, which lets it reject an
                            // entry that repeats one earlier in the file.
                            if( rptListAnalyze.validate( repeaterListTblCtl, arrayList ) ){
                                arrayList.add( rptListAnalyze.entry );
                            }

                            // The flags only ever go from false to true, so a single corrected or
                            // skipped line marks the whole import.
                            if( !hasCorrection && rptListAnalyze.modified ){
                                hasCorrection = true;
                            }

                            if( !hasSkippedLines && rptListAnalyze.skipped ){
                                hasSkippedLines = true;
                            }
                        }
                    }
                    catch( Throwable th2 ){
                        CloseableKt.closeFinally( reader, th2 );
                        throw th2;
                    }

                    CloseableKt.closeFinally( reader, null );

                    // A rejected header stops the loop before any data row is read, so nothing is
                    // deleted or saved.
                    if( conversionFailed ){
                        importState = Constant$FileInOutState.ImportFormatError;
                    }
                    else{
                        RepeaterEntry[] repeaterArray = (RepeaterEntry[]) arrayList.toArray( new RepeaterEntry[0] );

                        // With no accepted entries the table is left alone, and the result is
                        // RptListImportSuccess with NotData.
                        if( repeaterArray.length != 0 ){

                            // Existing rows are deleted only after parsing has finished and at
                            // least one entry was accepted.
                            if( inSettingsCount == ImportRepeaterList$Option.OVERWRITE ){
                                repeaterListTblCtl.delAllData( this.context );
                            }

                            repeaterListTblCtl.saveRepeaters( this.context, repeaterArray );

                            // Determine the appropriate state based on flags
                            obj2 = assetsFileName ? Constant$RptListFileImportState.ReadAssets :
                                    ( hasSkippedLines && hasCorrection ) ?
                                            Constant$RptListFileImportState.SkipAndCorrect :
                                            hasCorrection ?
                                                    Constant$RptListFileImportState.Correct :
                                                    hasSkippedLines ?
                                                            Constant$RptListFileImportState.Skip :
                                                            Constant$RptListFileImportState.NotCorrect;
                        }
                        // Set on both branches so the outer code can copy it once every stream is
                        // closed.
                        importState = obj;
                    }
                }
                catch( Throwable th3 ){
                    CloseableKt.closeFinally( isr, th3 );
                    throw th3;
                }
                CloseableKt.closeFinally( isr, null );
            }
            catch( Throwable th5 ){
                CloseableKt.closeFinally( byteStream, th5 );
                throw th5;
            }
            CloseableKt.closeFinally( byteStream, null );
            obj = importState;
        }
        catch( Exception unused ){
            // The copy into obj is skipped on this path, so the first value stays
            // RptListImportSuccess and the detail becomes NoFile.
            obj2 = Constant$RptListFileImportState.NoFile;
        }

        return new Pair( obj, obj2 );
    }

    /**
     * Replaces the link on every RepeaterListUrl row whose url_link exactly equals the old value;
     * with no match nothing changes. Failures are not reported to the caller.
     */
    public void updateRepeaterUrlLink( String inHistoryLastUse, String inCode89 )
    {
        SQLiteDatabase sQLiteDatabase = null;
        try{
            sQLiteDatabase = AppDatabaseHelper.getInstance( this.context ).getReadableDatabase();
            sQLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put( "url_link", inCode89 );
            // Every row sharing the old link is rewritten; two saved entries with the same URL
            // would both change.
            sQLiteDatabase.update( "RepeaterListUrl", contentValues, "url_link = ?", new String[]{ inHistoryLastUse } );
            sQLiteDatabase.setTransactionSuccessful();
        }
        catch( Exception unused ){
            // A null handle means no transaction was started, so there is nothing to end.
            // Otherwise control falls through to endTransaction below, which rolls back because
            // the transaction was never marked successful.
            if( sQLiteDatabase == null ){
                return;
            }
        }
        catch( Throwable th ){
            if( sQLiteDatabase != null ){
                sQLiteDatabase.endTransaction();
            }
            throw th;
        }
        // Commits when the update succeeded and rolls back after a swallowed Exception.
        sQLiteDatabase.endTransaction();
    }
}
