/*
 * Robolectric tests of building a notebook of group notes. iniciar turns on the needed advanced
 * settings, then datosLibreta and mostrarCrearGrupos walk MainActivity, CrearGrupo, DatosLibreta
 * and MostrarCrearGrupos in that order, each hop going through seguir. The @Before hook sends
 * every AsyncTask into the shared tareas list instead of running it, and crear runs those tasks by
 * hand, so a test can act between the click and the work. Notes are checked as .txt files under
 * filesDir/Evernote/Grupos, and the @After hook logs out any Evernote session left open.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static es.ixdevan.tel.gco.Evalcoa.AjustesTest.abrirAjustes;
import static es.ixdevan.tel.gco.Evalcoa.AjustesTest.idle;
import static es.ixdevan.tel.gco.Evalcoa.AjustesTest.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evernote.client.android.EvernoteSession;

import es.ixdevan.tel.gco.Evalcoa.logic.CreationProgress;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// Graficos nativos: el grid decodifica las fotos de los alumnos.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class GruposTest {

    // Las tareas de creacion de notas esperan aqui hasta que la prueba las ejecuta.
    final List<Runnable> tareas = new ArrayList<>();

    /**
     * Robolectric's paused AsyncTask shadow now hands each task to tareas::add, so its background
     * step only runs when a test calls run() on it; the cancel test depends on this.
     */
    @Before
    public void retenerTareas() {
        ShadowPausedAsyncTask.overrideExecutor(tareas::add);
    }

    /**
     * Logging out whenever a test left the session open keeps each test's login state decided only
     * by its own iniciar call.
     */
    @After
    public void cerrarSesion() throws Exception {
        EvernoteSession sesion = EvernoteSession.getInstance(null, "", "", null, true);
        if (sesion.isLoggedIn()) {
            sesion.logOut(null);
        }
    }

    /**
     * Consumes the next intent started from desde, fails unless it targets clase, and builds that
     * activity from the same intent with setup. If nothing was started, getNextStartedActivity
     * returns null and the call throws.
     */
    static <T extends Activity> T seguir(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    // MainActivity con 'crear grupos' y el relleno de ceros activados y la sesion de Evernote
    // iniciada, todo desde los ajustes avanzados.
    static MainActivity iniciar(boolean sesion) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenciasAvanzadas avanzadas = abrirAjustes(main, R.id.opcionesAvanzadas, PreferenciasAvanzadas.class);
        // Each pulsar acts on the preference with that key. The Evernote account entry is only
        // pressed when sesion is true, which gives the no-login test its state.
        pulsar(avanzadas.getListView(), "pref_crear_grupos");
        pulsar(avanzadas.getListView(), "pref_padding");
        if (sesion) {
            pulsar(avanzadas.getListView(), "evernoteAccount");
        }
        return main;
    }

    // Gestion -> Crear grupos -> la asignatura demo -> DatosLibreta.
    static DatosLibreta datosLibreta(MainActivity main) {
        main.onItemClick(null, null, 2, 0);
        idle();
        main.findViewById(R.id.crearGrupo).performClick();
        CrearGrupo crearGrupo = seguir(main, CrearGrupo.class);
        ListView asignaturas = crearGrupo.findViewById(R.id.listAsignatura);
        asignaturas.performItemClick(null, 0, 0);
        crearGrupo.findViewById(R.id.continuar).performClick();
        return seguir(crearGrupo, DatosLibreta.class);
    }

    /**
     * The name 'Grupos' and the prefix 'Grupo' fix the folder that libreta reads and the note
     * titles. With padding on and 15 students, the titles run from Grupo01 to Grupo15, so changing
     * either text means changing libreta and the asserted titles too.
     */
    static MostrarCrearGrupos mostrarCrearGrupos(DatosLibreta datos) {
        ((EditText) datos.findViewById(R.id.nombreLibreta)).setText("Grupos");
        ((EditText) datos.findViewById(R.id.prefijoNotas)).setText("Grupo");
        datos.findViewById(R.id.continuarLibreta).performClick();
        return seguir(datos, MostrarCrearGrupos.class);
    }

    /**
     * Clicking crearNotas only queues work in tareas. The loop runs that work on the test thread,
     * and the last idle() lets whatever it posted to the main looper reach the UI.
     */
    void crear(MostrarCrearGrupos grupos) {
        grupos.findViewById(R.id.crearNotas).performClick();
        idle();
        for (Runnable tarea : tareas) {
            tarea.run();
        }
        idle();
    }

    static File libreta(Activity activity) {
        return new File(activity.getFilesDir(), "Evernote/Grupos");
    }

    static String nota(Activity activity, String titulo) throws Exception {
        return new String(Files.readAllBytes(new File(libreta(activity), titulo + ".txt").toPath()), "UTF-8");
    }

    @Test
    public void creaLaLibretaConUnaNotaPorAlumnoDeLaDemo() throws Exception {
        MainActivity main = iniciar(true);
        MostrarCrearGrupos grupos = mostrarCrearGrupos(datosLibreta(main));
        GridView grid = grupos.findViewById(R.id.gridViewCrearGrupos);
        // All 15 demo students start selected, since creating without touching any checkbox gives
        // 15 notes.
        assertEquals(15, grid.getAdapter().getCount());
        crear(grupos);

        assertEquals(15, libreta(main).list().length);
        assertEquals("Grupo01\n<div><b>Grupo de trabajo</b></div>\n<div>Alumno:</div>\n"
                + "<div>Ernesto Alonso Perez</div>", nota(main, "Grupo01"));
        assertTrue(nota(main, "Grupo15").endsWith("<div>Oscar Vaquero Jiménez</div>"));

        // Terminada la creacion, el boton del progreso vuelve a MainActivity.
        CreationProgress.progress.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        seguir(grupos, MainActivity.class);
    }

    /**
     * All 15 checkboxes start ticked, so one click each unticks them all, and creating then only
     * shows avisoNingunAlumno without making a folder. Clicking 1 to 14 again leaves only the
     * first student out: the result is 14 notes, and Grupo01 now goes to the next student.
     */
    @Test
    public void elAlumnoNoElegidoNoTieneNotaYSinNingunoNoSeCreaNada() throws Exception {
        MostrarCrearGrupos grupos = mostrarCrearGrupos(datosLibreta(iniciar(true)));
        GridView grid = grupos.findViewById(R.id.gridViewCrearGrupos);
        for (int i = 0; i < 15; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox).performClick();
        }
        crear(grupos);
        assertEquals(grupos.getString(R.string.avisoNingunAlumno), ShadowToast.getTextOfLatestToast());
        assertFalse(libreta(grupos).exists());

        for (int i = 1; i < 15; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox).performClick();
        }
        crear(grupos);
        assertEquals(14, libreta(grupos).list().length);
        assertTrue(nota(grupos, "Grupo01").endsWith("<div>Ana Belen Andrés Gómez</div>"));
        for (String nota : libreta(grupos).list()) {
            assertFalse(new String(Files.readAllBytes(new File(libreta(grupos), nota).toPath())).contains("Ernesto"));
        }
    }

    /**
     * Without an Evernote login, both entry points show error_requires_login and open
     * PreferenciasAvanzadas. The two entry points are the crearGrupo button on the management page
     * and item 2 of the long-press menu on a subject. Each seguir consumes one started intent.
     */
    @Test
    public void sinSesionAvisaYAbreLosAjustesAvanzados() {
        MainActivity main = iniciar(false);
        main.onItemClick(null, null, 2, 0);
        idle();
        main.findViewById(R.id.crearGrupo).performClick();
        assertEquals(main.getString(R.string.error_requires_login), ShadowToast.getTextOfLatestToast());
        seguir(main, PreferenciasAvanzadas.class);
        // Lo mismo desde el menu de la asignatura.
        main.onItemClick(null, null, 0, 0);
        idle();
        main.findViewById(R.id.botonMostrarAsignatura).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(main.getString(R.string.error_requires_login), ShadowToast.getTextOfLatestToast());
        seguir(main, PreferenciasAvanzadas.class);
    }

    /**
     * The checks run in order. With both fields empty, only the name gets avisoNombre; once the
     * name is set, the prefix gets avisoPrefijo, and no activity starts while either field is
     * missing.
     */
    @Test
    public void sinNombreDeLibretaOPrefijoAvisa() {
        // Esta vez desde el menu de la asignatura (pulsacion larga, 'Crear grupos').
        MainActivity main = iniciar(true);
        main.onItemClick(null, null, 0, 0);
        idle();
        main.findViewById(R.id.botonMostrarAsignatura).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        DatosLibreta datos = seguir(main, DatosLibreta.class);
        EditText nombre = datos.findViewById(R.id.nombreLibreta);
        EditText prefijo = datos.findViewById(R.id.prefijoNotas);
        datos.findViewById(R.id.continuarLibreta).performClick();
        assertEquals(datos.getString(R.string.avisoNombre), nombre.getError());
        nombre.setText("Grupos");
        datos.findViewById(R.id.continuarLibreta).performClick();
        assertEquals(datos.getString(R.string.avisoPrefijo), prefijo.getError());
        assertEquals(null, shadowOf(datos).getNextStartedActivity());
    }

    /**
     * The neutral button of the progress dialog is pressed while the task still sits in tareas, so
     * when the task finally runs the creation ends as canceled. creation_canceled is toasted, and
     * the folder exists but holds no notes. The positive button of the last alert then returns to
     * MainActivity.
     */
    @Test
    public void cancelarDetieneLaCreacion() throws Exception {
        MostrarCrearGrupos grupos = mostrarCrearGrupos(datosLibreta(iniciar(true)));
        grupos.findViewById(R.id.crearNotas).performClick();
        idle();
        CreationProgress.progress.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        for (Runnable tarea : tareas) {
            tarea.run();
        }
        idle();
        assertEquals(grupos.getString(R.string.creation_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, libreta(grupos).list().length);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        seguir(grupos, MainActivity.class);
    }
}
