// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// enlaza el DrawerLayout con el boton de inicio de la barra de accion de la plataforma.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    // Descripcion del boton de inicio segun el estado del cajon
    public void syncState() {
        // Only the description changes here. The real toggle also updates its drawer indicator.
        if (activity.getActionBar() != null) {
            activity.getActionBar().setHomeActionContentDescription(drawerLayout.isDrawerOpen()
                    ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
