package android.support.v4.media.session;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/** A document of a tree grant. */
public final class m_2 {
	public final Context a;
	public final Uri c;

	public m_2(Context context, Uri documentUri) {
		this.a = context;
		this.c = documentUri;
	}

	/** The root document of the tree. */
	public static m_2 b(Context context, Uri treeUri) {
		return new m_2(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
	}

	/** True when the documents provider answers a query for the document with a row. */
	public boolean a() {
		try (Cursor cursor = a.getContentResolver().query(c, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
