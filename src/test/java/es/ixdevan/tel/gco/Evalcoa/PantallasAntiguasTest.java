/*
 * Tests the older screens of the EVALCOA package, each started with an explicit intent after a
 * MainActivity has been set up. They cover the help text, the preferences screen and its screen-on
 * wakelock, and the screen that shows a string passed in the intent. They also cover the
 * per-subject score table kept by AlmacenarPuntuacionesSQLite, and the PuntuacionesAlumnos screen
 * that lists its totals and emails the matching result files. The score tests build that table
 * first through the helper, with main as its Context, then start the screen that reads it.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import es.ixdevan.tel.gco.EVALCOA.AlmacenarPuntuacionesSQLite;
import es.ixdevan.tel.gco.EVALCOA.Ayuda;
import es.ixdevan.tel.gco.EVALCOA.InfoAsignaturasActualizar;
import es.ixdevan.tel.gco.EVALCOA.Preferencias;
import es.ixdevan.tel.gco.EVALCOA.PuntuacionesAlumnos;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Pantallas de la version antigua, arrancadas como el anfitrion las arranca tras un primer MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PantallasAntiguasTest {

    private MainActivity main;

    @Before
    public void arrancarMainActivity() {
        // Built fresh before each test. It also serves as the Context for the database helper and
        // the shared preferences.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent con(Class<?> pantalla, String clave, String valor) {
        // Targets the legacy class by name inside the app package, with a single string extra as
        // that screen's input.
        return new Intent().setClassName("es.ixdevan.tel.gco.Evalcoa", pantalla.getName()).putExtra(clave, valor);
    }

    @Test
    public void ayudaMuestraElTextoDeAyuda() {
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class).setup().get();
        ViewGroup contenido = ayuda.findViewById(android.R.id.content);
        // The help text is the first child of the layout's root view.
        TextView texto = (TextView) ((ViewGroup) contenido.getChildAt(0)).getChildAt(0);
        assertTrue(texto.getText().toString().startsWith("Evalcoa le ayuda a evaluar"));
    }

    @Test
    public void preferenciasMuestraLosAjustesYAplicaLaPantallaEncendida() {
        Preferencias preferencias = Robolectric.buildActivity(Preferencias.class).setup().get();
        assertNotNull(preferencias.findPreference("opcionNombre"));
        // Only the preference is committed, yet the static wakelock follows it. The test relies on
        // a change listener already registered by this point.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(Preferencias.KEY_PREF_PANTALLA, true).commit();
        assertTrue(MainActivity.wakelock.isHeld());
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(Preferencias.KEY_PREF_PANTALLA, false).commit();
        assertFalse(MainActivity.wakelock.isHeld());
    }

    @Test
    public void infoAsignaturasActualizarMuestraLaCadena() {
        InfoAsignaturasActualizar info = Robolectric.buildActivity(InfoAsignaturasActualizar.class,
                con(InfoAsignaturasActualizar.class, "cadena_mostrar", "Historia, Fisica")).setup().get();
        assertEquals("Historia, Fisica", ((TextView) info.findViewById(R.id.TVAsignaturasActualizar)).getText().toString());
    }

    @Test
    public void puntuacionesAlumnosListaLosTotales() {
        // Takes the subject, then three parallel vectors of names, DNIs and a third list, matched
        // by index.
        AlmacenarPuntuacionesSQLite tabla = new AlmacenarPuntuacionesSQLite(main, "Fisica",
                new Vector<>(Arrays.asList("Ana", "Luis")), new Vector<>(Arrays.asList("1A", "2B")), new Vector<>(Arrays.asList("0", "1")));
        tabla.crearTablaAlumnos("Fisica");
        // Adds the given points to the row of that name and DNI.
        tabla.guardarPuntuacionAlumnos(3, "Luis", "2B");
        tabla.guardarPuntuacionAlumnos(1, "Ana", "1A");

        PuntuacionesAlumnos puntuaciones = Robolectric.buildActivity(PuntuacionesAlumnos.class,
                con(PuntuacionesAlumnos.class, "nombre_asignatura", "Fisica")).setup().get();
        // Listed by total from highest down and numbered from 1, so Luis at 3 comes before Ana at
        // 1.
        assertEquals("1- Luis tiene una puntuación total de: 3\n2- Ana tiene una puntuación total de: 1\n",
                ((TextView) puntuaciones.findViewById(R.id.TextViewPuntuacionesAlumnos)).getText().toString());
    }

    @Test
    public void puntuacionesAlumnosSinTablaAvisaYEnviaLosFicherosDeLaAsignatura() throws Exception {
        PuntuacionesAlumnos puntuaciones = Robolectric.buildActivity(PuntuacionesAlumnos.class,
                con(PuntuacionesAlumnos.class, "nombre_asignatura", "Fisica")).setup().get();
        assertEquals("Todavía no ha apuntuado positivos ni negativos a ningún alumno",
                ((TextView) puntuaciones.findViewById(R.id.TextViewPuntuacionesAlumnos)).getText().toString());

        // Mounted only now; the first screen above was built without it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sin la carpeta de resultados se envia el correo sin ficheros.
        puntuaciones.findViewById(R.id.BEnviarPuntuacionesTotales).performClick();
        Intent sinFicheros = shadowOf(puntuaciones).getNextStartedActivity();
        assertEquals("La asignatura aún no tiene notas apuntadas.", sinFicheros.getStringExtra(Intent.EXTRA_TEXT));
        // With no results folder, the mail still goes out, with an empty attachment list.
        assertTrue(sinFicheros.getParcelableArrayListExtra(Intent.EXTRA_STREAM).isEmpty());

        File resultados = new File(Environment.getExternalStorageDirectory(), "Evalcoa/Resultados");
        resultados.mkdirs();
        File fichero = new File(resultados, "Fisica-1.txt");
        fichero.createNewFile();
        // A file for another subject in the same folder must not be attached.
        new File(resultados, "Quimica-1.txt").createNewFile();
        puntuaciones.findViewById(R.id.BEnviarPuntuacionesTotales).performClick();
        Intent correo = shadowOf(puntuaciones).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, correo.getAction());
        assertEquals("Puntuaciones totales de Fisica", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Puntuaciones totales hasta la fecha.", correo.getStringExtra(Intent.EXTRA_TEXT));
        // Only Fisica-1.txt is attached, as a file URI from Evalcoa/Resultados on shared external
        // storage.
        assertEquals(Arrays.asList(Uri.fromFile(fichero)), correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void puntuarSinTablaCreaLaTablaDeLaAsignatura() {
        AlmacenarPuntuacionesSQLite tabla = new AlmacenarPuntuacionesSQLite(main, "Fisica",
                new Vector<>(Arrays.asList("Ana", "Luis")), new Vector<>(Arrays.asList("1A", "2B")), new Vector<>(Arrays.asList("0", "1")));
        // Called without crearTablaAlumnos, which shows the table is created on demand.
        tabla.guardarPuntuacionAlumnos(-1, "Luis", "2B");
        // Each entry starts with a space here, unlike the screen's text; Ana at 0 is listed before
        // Luis at -1.
        assertEquals(Arrays.asList(" 1- Ana tiene una puntuación total de: 0\n", " 2- Luis tiene una puntuación total de: -1\n"),
                tabla.listaPuntuacionesAlumnos());
    }

    @Test
    public void gruposYPuntosDeLaboratorio() {
        AlmacenarPuntuacionesSQLite tabla = new AlmacenarPuntuacionesSQLite(main, "Fisica",
                new Vector<>(Arrays.asList("Ana", "Luis")), new Vector<>(Arrays.asList("1A", "2B")), new Vector<>(Arrays.asList("0", "1")));
        tabla.crearTablaAlumnos("Fisica");
        tabla.ponerGrupo("Fisica", "1A", 1);
        tabla.guardarPuntuacionGrupo("Fisica", 1, 2);
        // 1A joins group 1. The group score of 2 plus the individual lab point of 1 gives 3 in
        // both columns.
        tabla.guardarPuntuacionAlumnoLaboratorio("Fisica", "1A", 1);
        Cursor ana = tabla.getReadableDatabase().rawQuery("SELECT puntuacionTotal, puntuacionGrupoLaboratorio FROM Fisica WHERE dni = '1A'", null);
        assertTrue(ana.moveToFirst());
        assertEquals("3 3", ana.getInt(0) + " " + ana.getInt(1));

        // Una asignatura sin alumnos todavia no tiene grupos.
        new AlmacenarPuntuacionesSQLite(main, "Quimica", new Vector<>(), new Vector<>(), new Vector<>()).crearTablaAlumnos("Quimica");
        // A table with no rows gives 0 as the highest group.
        assertEquals(0, tabla.obtenerMaxGrupo("Quimica"));
    }
}
