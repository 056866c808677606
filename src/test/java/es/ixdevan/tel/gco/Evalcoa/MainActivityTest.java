/*
 * Robolectric checks of MainActivity's first start. They cover the seven-entry navigation menu,
 * the demo subject installed in the database with its 15 students and their files, and the welcome
 * dialog, which needs an email address. They also cover the confirmation asked before the back key
 * closes the activity.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void primerArranqueInstalaLaDemoYMuestraElMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView menu = activity.findViewById(R.id.navList);
        assertEquals(7, menu.getAdapter().getCount());
        assertEquals("Asignaturas", menu.getAdapter().getItem(0));
        assertEquals("Acerca de", menu.getAdapter().getItem(6));

        DbEvalcoa db = new DbEvalcoa(activity);
        Cursor asignatura = db.consultarSubject("Historia del arte (demo)");
        assertTrue(asignatura.moveToFirst());
        // getInt(0) of the subject row is the argument that selects its students.
        Cursor alumnos = db.consultarStudentsSubject(asignatura.getInt(0));
        assertEquals(15, alumnos.getCount());
        while (alumnos.moveToNext()) {
            // Column 5 of each student row must name an existing file. The path is also the
            // assertion message, so a failure shows which file is missing.
            assertTrue(alumnos.getString(5), new File(alumnos.getString(5)).isFile());
        }
        // Besides the database, the first start writes a template and the demo's score CSV under
        // the external files folder.
        assertTrue(new File(activity.getExternalFilesDir(null), "CarpetaTemplates/template1.txt").isFile());
        assertTrue(new File(activity.getExternalFilesDir(null),
                "CarpetaPuntuaciones/Historia del arte (demo)-puntuacion.csv").isFile());
    }

    @Test
    public void elCorreoVacioMantieneAbiertoElDialogoDeBienvenida() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText correo = dialogo.findViewById(R.id.editTextEmail);

        // With the field empty, the click leaves the dialog open. Only a filled-in address closes
        // it, and that address is stored under pref_mail in the default preferences.
        dialogo.findViewById(R.id.aceptar).performClick();
        assertTrue(dialogo.isShowing());

        correo.setText("docente@example.com");
        dialogo.findViewById(R.id.aceptar).performClick();
        assertFalse(dialogo.isShowing());
        assertEquals("docente@example.com",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_mail", ""));
    }

    @Test
    public void laTeclaAtrasPideConfirmarAntesDeSalir() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A back press is sent as its down and up pair. It only opens the exit question, so the
        // activity is not finishing yet.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea salir de la aplicación?", shadowOf(dialogo).getMessage().toString());
        assertFalse(activity.isFinishing());

        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the positive button posts to the main looper run before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
