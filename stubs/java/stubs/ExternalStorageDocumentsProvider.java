/*
 * Answers document queries from local folders with only the document-id column and ignores the
 * projection, where the real provider also returns display name, MIME type and more.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Stand-in for the external storage documents provider (content://com.android.externalstorage.documents),
 * for the tests: a query for a document answers one row when the folder that the document id names
 * ("VOLUME:PATH") exists under the external storage directory, and no row otherwise.
 */
public class ExternalStorageDocumentsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID});
        File folder = new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
        if (folder.isDirectory()) {
            cursor.addRow(new Object[] {documentId});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
