// Sustituto del servicio de notas de Evernote (no disponible): un almacen local de notas que
// guarda cada libreta como una carpeta y cada nota como un fichero con su titulo y su contenido,
// bajo <carpeta de ficheros de la app>/Evernote/. Se obtiene de EvernoteSession.getNoteStoreClient,
// que solo lo entrega con la sesion iniciada.
package com.evernote.client.android.asyncclient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EvernoteNoteStoreClient {

    private final File raiz;

    public EvernoteNoteStoreClient(File raiz) {
        this.raiz = raiz;
    }

    // Crea la libreta y devuelve su identificador (la ruta de su carpeta).
    public String createNotebook(String nombre) throws IOException {
        File libreta = new File(raiz, nombre);
        if (!libreta.isDirectory() && !libreta.mkdirs()) {
            throw new IOException("No se pudo crear la libreta " + nombre);
        }
        return libreta.getPath();
    }

    // Crea en la libreta una nota <titulo>.txt con el titulo en la primera linea y el contenido.
    public void createNote(String notebookGuid, String titulo, String contenido) throws IOException {
        // Overwrites any same-titled file, whereas the Evernote SDK sends a Note object to the
        // service.
        FileOutputStream out = new FileOutputStream(new File(notebookGuid, titulo + ".txt"));
        try {
            out.write((titulo + "\n" + contenido).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
