// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// un FrameLayout cuyo primer hijo es el contenido y cuyos demas hijos son cajones que se
// muestran sobre el contenido al abrirlos y se ocultan al cerrarlos.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    public boolean isDrawerOpen() {
        for (int i = 1; i < getChildCount(); i++) {
            if (isDrawerOpen(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The drawer shows at once and always notifies. The real layout animates and notifies once
     * fully open.
     */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDrawerOpened(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDrawerClosed(drawerView);
        }
    }
}
