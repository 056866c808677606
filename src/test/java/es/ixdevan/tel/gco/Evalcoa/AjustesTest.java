/*
 * Robolectric tests that drive MainActivity's drawer and settings screens as a user would, then
 * check stored preferences, preference summaries, toasts, the wakelock, the Evernote session and
 * the pages shown. The helpers open a settings screen from the drawer, click a preference by its
 * key in the list, and pick an option in the list dialog that opens. They flush the main looper
 * after each step, so posted work has run before any assertion. Each test builds a fresh
 * MainActivity and builds each started activity from the intent taken off the shadow's queue.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.client.android.EvernoteSession;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /**
     * Runs every task queued on the main looper, where fragment transactions and click handlers
     * post their work, so the UI is settled before the next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Abre desde el cajon de MainActivity (Ajustes) la pantalla del boton indicado.
    static <T extends Activity> T abrirAjustes(MainActivity main, int boton, Class<T> clase) {
        // Position 4 is the Ajustes entry; the button is looked up only after idle, once its page
        // is shown.
        main.onItemClick(null, null, 4, 0);
        idle();
        main.findViewById(boton).performClick();
        // The click only queues an intent in the shadow. The test checks its target class and
        // builds the activity from that same intent, so any extras carry over.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    // Pulsa en la lista de preferencias la de clave dada, como lo haria el usuario.
    static void pulsar(ListView lista, String clave) {
        // Scans the adapter rather than the list's child views, so preferences scrolled off screen
        // are found too.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Object item = lista.getAdapter().getItem(i);
            if (item instanceof Preference && clave.equals(((Preference) item).getKey())) {
                lista.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        // When no preference has the key, the key itself becomes the failure message.
        throw new AssertionError(clave);
    }

    // Elige en el dialogo de una lista de preferencias la opcion de la posicion dada.
    static void elegir(ListView lista, String clave, int opcion) {
        pulsar(lista, clave);
        // Relies on the click having opened a list dialog; clickOnItem then picks the entry at
        // that index.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialogo).clickOnItem(opcion);
        idle();
    }

    // Abre desde Ajustes las preferencias de importacion y devuelve su SettingsFragment.
    static PreferenceFragment ajustesDeImportacion(MainActivity main) {
        PreferenciasImportacion importacion = abrirAjustes(main, R.id.opcionesImportacionAlumnos,
                PreferenciasImportacion.class);
        // The fragment was placed in android.R.id.content, so it is found by that id.
        return (PreferenceFragment) importacion.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void laOpcionDeImportacionElegidaEsLaQueLeeLaImportacion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceFragment fragmento = ajustesDeImportacion(main);
        ListView lista = fragmento.getView().findViewById(android.R.id.list);
        elegir(lista, "opcionFila", 0);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("opcionFila", "2"));
        assertEquals("Fila: 1", fragmento.findPreference("opcionFila").getSummary().toString());

        // Con la primera fila de datos en 1, la importacion lee tambien la primera linea.
        main.onItemClick(null, null, 2, 0);
        idle();
        main.findViewById(R.id.AnadirAsignatura).performClick();
        AnadirAsignatura anadir = Robolectric.buildActivity(AnadirAsignatura.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) anadir.findViewById(R.id.NombreAsig)).setText("Fisica");
        ((EditText) anadir.findViewById(R.id.AcronimoAsig)).setText("FIS");
        anadir.findViewById(R.id.aceptar).performClick();
        idle();
        File csv = new File(anadir.getExternalFilesDir(null), "alumnos.csv");
        Files.write(csv.toPath(), "1A;Luis;Gil Paz;l@x.es\n2B;Eva;Sanz Ruiz;e@x.es\n".getBytes());
        // Calls the result handler directly with request code 1 and the file's Uri, the way a file
        // picker returns its choice.
        anadir.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        DbEvalcoa db = new DbEvalcoa(main);
        Cursor asignatura = db.consultarSubject("Fisica");
        assertTrue(asignatura.moveToFirst());
        assertEquals(2, db.consultarStudentsSubject(asignatura.getInt(0)).getCount());
    }

    static String textoDelToast() {
        // The toasts use a custom view, so the text is read from its txtMensaje view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMensaje)).getText().toString();
    }

    @Test
    public void elConflictoEntreDniYFotosSeDeshaceConSuAviso() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceFragment fragmento = ajustesDeImportacion(main);
        ListView lista = fragmento.getView().findViewById(android.R.id.list);
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(main);
        // Records the starting value of opcionZip before any change; the steps below check that it
        // is forced to "1".
        assertEquals("3", preferencias.getString("opcionZip", ""));

        // Sin columna de DNI, las fotos por DNI vuelven a la regla por defecto.
        elegir(lista, "opcionDni", 0);
        assertEquals("0", preferencias.getString("opcionDni", ""));
        assertEquals("1", preferencias.getString("opcionZip", ""));
        assertEquals(main.getString(R.string.avisoDniImportacionDatos), textoDelToast());

        // Y elegir fotos por DNI sin columna de DNI se deshace.
        elegir(lista, "opcionZip", 2);
        assertEquals("1", preferencias.getString("opcionZip", ""));
        assertEquals(main.getString(R.string.avisoDniImportacionFoto), textoDelToast());
    }

    @Test
    public void mantenerLaPantallaEncendidaTomaYSueltaElWakelock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenciasAvanzadas avanzadas = abrirAjustes(main, R.id.opcionesAvanzadas, PreferenciasAvanzadas.class);
        // wakelock is a static field of MainActivity, so its state is read there while the
        // settings screen changes it.
        assertFalse(MainActivity.wakelock.isHeld());
        pulsar(avanzadas.getListView(), "pref_pantallla_encendida");
        assertTrue(MainActivity.wakelock.isHeld());
        pulsar(avanzadas.getListView(), "pref_pantallla_encendida");
        assertFalse(MainActivity.wakelock.isHeld());
    }

    @Test
    public void laEntradaDeEvernoteIniciaYCierraLaSesion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test relies on getInstance returning the shared session that the preference acts on,
        // so isLoggedIn reflects the clicks below.
        EvernoteSession sesion = EvernoteSession.getInstance(null, "", "", null, true);
        PreferenciasAvanzadas avanzadas = abrirAjustes(main, R.id.opcionesAvanzadas, PreferenciasAvanzadas.class);
        assertEquals(main.getString(R.string.label_login), avanzadas.findPreference("evernoteAccount").getTitle());
        pulsar(avanzadas.getListView(), "evernoteAccount");
        assertTrue(sesion.isLoggedIn());
        // The settings screen closes itself after logging in, so it is opened again to see the
        // logout title.
        assertTrue(avanzadas.isFinishing());

        avanzadas = abrirAjustes(main, R.id.opcionesAvanzadas, PreferenciasAvanzadas.class);
        assertEquals(main.getString(R.string.label_logout), avanzadas.findPreference("evernoteAccount").getTitle());
        pulsar(avanzadas.getListView(), "evernoteAccount");
        assertFalse(sesion.isLoggedIn());
        // Logging out starts MainActivity from the settings screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(avanzadas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crearGruposMuestraElBotonEnGestion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onItemClick(null, null, 2, 0);
        idle();
        // The create-group button starts hidden on the management page.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.crearGrupo).getVisibility());
        PreferenciasAvanzadas avanzadas = abrirAjustes(main, R.id.opcionesAvanzadas, PreferenciasAvanzadas.class);
        pulsar(avanzadas.getListView(), "pref_crear_grupos");
        // The page is opened again so the newly built page reflects the changed preference.
        main.onItemClick(null, null, 2, 0);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.crearGrupo).getVisibility());
    }

    @Test
    public void ayudaYAcercaDeMuestranSusTextos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Positions 5 and 6 are help and about. Help is checked by its opening words and about
        // against its whole string resource.
        main.onItemClick(null, null, 5, 0);
        idle();
        assertTrue(textoDeLaPagina(main).startsWith("Evalcoa le ayuda a evaluar"));
        main.onItemClick(null, null, 6, 0);
        idle();
        assertEquals(main.getString(R.string.textoAcerca), textoDeLaPagina(main));
    }

    static String textoDeLaPagina(MainActivity main) {
        // The page text is the first child of the fragment's root view, which is itself the first
        // child of fragmentholder.
        ViewGroup pagina = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fragmentholder)).getChildAt(0);
        return ((TextView) pagina.getChildAt(0)).getText().toString();
    }
}
