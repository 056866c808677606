// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// el Fragment de soporte sobre el android.app.Fragment de la plataforma.
package android.support.v4.app;

/**
 * The real support Fragment does not extend android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
