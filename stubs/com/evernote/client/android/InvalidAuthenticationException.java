// Sustituto del SDK de Evernote (no disponible en los repositorios): la excepcion que se lanza
// al cerrar una sesion que no esta iniciada.
package com.evernote.client.android;

public class InvalidAuthenticationException extends Exception {
    public InvalidAuthenticationException(String message) {
        super(message);
    }
}
