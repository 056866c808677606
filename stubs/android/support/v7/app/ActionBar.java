// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// la ActionBar de soporte sobre la barra de accion de la plataforma.
package android.support.v7.app;

/**
 * Wraps the platform bar, while the real class is abstract.
 */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
