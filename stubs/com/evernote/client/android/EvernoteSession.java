// Sustituto del SDK de Evernote (no disponible en los repositorios). El inicio de sesion no se
// reconstruye: es una sesion local unica que empieza cerrada, se inicia con authenticate y se
// cierra con logOut (que falla si no hay sesion). Acepta un contexto nulo en getInstance.
// getNoteStoreClient da el almacen local de notas (EvernoteNoteStoreClient) solo con sesion.
package com.evernote.client.android;

import android.content.Context;

import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;

import java.io.File;

public class EvernoteSession {

    public enum EvernoteService {
        SANDBOX,
        PRODUCTION
    }

    private static EvernoteSession sesion;

    private boolean loggedIn;

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey,
            String consumerSecret, EvernoteService service, boolean supportAppLinkedNotebooks) {
        if (sesion == null) {
            sesion = new EvernoteSession();
        }
        return sesion;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void authenticate(Context context) {
        loggedIn = true;
    }

    public void logOut(Context context) throws InvalidAuthenticationException {
        if (!loggedIn) {
            throw new InvalidAuthenticationException("No hay sesion iniciada");
        }
        loggedIn = false;
    }

    public EvernoteNoteStoreClient getNoteStoreClient(Context context) throws InvalidAuthenticationException {
        if (!loggedIn) {
            throw new InvalidAuthenticationException("No hay sesion iniciada");
        }
        return new EvernoteNoteStoreClient(new File(context.getFilesDir(), "Evernote"));
    }
}
