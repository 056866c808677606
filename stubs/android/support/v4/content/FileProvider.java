// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// FileProvider que comparte los ficheros de la carpeta externa de la app con URIs content://
// de la forma content://<autoridad>/externos/<ruta relativa>, y sirve su contenido a la app
// que los recibe.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String RAIZ = "externos";

    /**
     * Ignores the path configuration of the authority, unlike the support FileProvider. Only the
     * app's external files folder is shared, under the fixed segment externos.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String raiz = raiz(context).getCanonicalPath() + File.separator;
            String ruta = file.getCanonicalPath();
            if (!ruta.startsWith(raiz)) {
                throw new IllegalArgumentException("Fuera de la carpeta compartida: " + ruta);
            }
            return new Uri.Builder().scheme("content").authority(authority)
                    .appendPath(RAIZ).appendEncodedPath(Uri.encode(ruta.substring(raiz.length()), "/"))
                    .build();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static File raiz(Context context) {
        return context.getExternalFilesDir(null);
    }

    private File fichero(Uri uri) throws FileNotFoundException {
        String ruta = uri.getPath();
        String prefijo = "/" + RAIZ + "/";
        if (ruta == null || !ruta.startsWith(prefijo) || ruta.contains("..")) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return new File(raiz(getContext()), ruta.substring(prefijo.length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and the file always opens read-only, unlike the support
        // FileProvider, which honours the requested mode.
        return ParcelFileDescriptor.open(fichero(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            File file = fichero(uri);
            MatrixCursor cursor = new MatrixCursor(
                    new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return tipo == null ? "application/octet-stream" : tipo;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Solo lectura");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Solo lectura");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws, unlike the support FileProvider, whose delete removes the shared file.
        throw new UnsupportedOperationException("Solo lectura");
    }
}
