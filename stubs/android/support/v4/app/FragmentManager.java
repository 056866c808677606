// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// el FragmentManager de soporte sobre el android.app.FragmentManager de la actividad.
package android.support.v4.app;

/**
 * Wraps the platform manager, while the real class is abstract.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
