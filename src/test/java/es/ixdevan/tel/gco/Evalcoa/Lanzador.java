/*
 * A launcher rather than a check: it builds MainActivity under Robolectric with native graphics
 * and prints the navigation entries. It also prints the visible texts of the window and of any
 * dialog still showing. It then saves the drawn window as pantalla.png in the folder named by the
 * evalcoa.buildDir property, or in target by default.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Arranque del programa (no es una prueba): construye MainActivity en Robolectric, escribe los
 * textos que muestra la ventana y guarda una imagen PNG de ella en target/.
 * mvn -q test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

    @Test
    public void arrancar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets work posted during setup run, so the printed texts and the
        // image show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Menu lateral ==");
        ListView menu = activity.findViewById(R.id.navList);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println(menu.getAdapter().getItem(i));
        }
        System.out.println("== Ventana: " + activity.getTitle() + " ==");
        textos(activity.getWindow().getDecorView());
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one that is still showing is
        // printed; on a first start this is the welcome dialog.
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("== Dialogo ==");
            textos(dialogo.getWindow().getDecorView());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, and a width or height of 0 would
        // make createBitmap throw. The quality 100 is ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("evalcoa.buildDir", "target"), "pantalla.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagen de la ventana: " + png);
    }

    /**
     * A depth-first walk that stops at any view that is not VISIBLE, skipping its whole subtree.
     * It prints every TextView with text, which includes buttons and edit fields.
     */
    private static void textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
