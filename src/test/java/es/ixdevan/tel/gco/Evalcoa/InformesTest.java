/*
 * Robolectric tests of emailing the CSV reports, either for several subjects from the Informes
 * page or for one subject from the menu of the student grid. preparar sets up a first start with
 * the teacher's address, a positive on the first demo student and a second subject, Redes, and it
 * stores the MainActivity in main for the other helpers. Each test then uses comprobarCorreo to
 * check the ACTION_SEND_MULTIPLE intent: its address, subject line, body and attachments. The
 * attachments' provider content must equal the files named by the PUNT, COM and LOG patterns.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static es.ixdevan.tel.gco.Evalcoa.MostrarAlumnosTest.DEMO;
import static es.ixdevan.tel.gco.Evalcoa.MostrarAlumnosTest.idle;
import static es.ixdevan.tel.gco.Evalcoa.MostrarAlumnosTest.leer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class InformesTest {
    /**
     * preparar types this into the welcome dialog, and it is expected back as the only EXTRA_EMAIL
     * entry.
     */
    static final String CORREO = "docente@example.com";
    /**
     * Each pattern takes a subject name through f; for example, f(PUNT, "Redes") gives
     * CarpetaPuntuaciones/Redes-puntuacion.csv.
     */
    static final String PUNT = "CarpetaPuntuaciones/%s-puntuacion.csv", COM = "CarpetaComentarios/%s-comentarios.csv",
            LOG = "CarpetaLogs/%s-registros.csv";
    /**
     * Only preparar sets this field, so every test calls preparar before enviarDesdeInformes or
     * comprobarCorreo(main, ...).
     */
    MainActivity main;

    // Primer arranque con el correo del docente, un positivo al primer alumno de la demo y la
    // asignatura Redes creada desde la pagina de asignaturas. Devuelve la rejilla de la demo.
    MostrarAlumnos preparar() {
        main = MostrarAlumnosTest.arrancar();
        // On a first start the latest dialog is the welcome one; accepting it with an address is
        // what later fills EXTRA_EMAIL.
        Dialog bienvenida = ShadowDialog.getLatestDialog();
        ((EditText) bienvenida.findViewById(R.id.editTextEmail)).setText(CORREO);
        bienvenida.findViewById(R.id.aceptar).performClick();
        MostrarAlumnos rejilla = MostrarAlumnosTest.abrirDemo(main);
        MostrarAlumnosTest.celda(rejilla, 0).findViewById(R.id.positivo).performClick();
        altaRedes(main);
        return rejilla;
    }

    // Da de alta la asignatura Redes (RD), sin alumnos, desde la pagina de asignaturas.
    static void altaRedes(MainActivity main) {
        main.findViewById(R.id.IrAñadir).performClick();
        AnadirAsignatura alta = Robolectric.buildActivity(AnadirAsignatura.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) alta.findViewById(R.id.NombreAsig)).setText("Redes");
        ((EditText) alta.findViewById(R.id.AcronimoAsig)).setText("RD");
        alta.findViewById(R.id.aceptar).performClick();
        // idle() runs before the Informes list is read, and the tests then find Redes at position
        // 1 after the demo.
        idle();
    }

    // Abre Informes (entrada 1 del menu lateral), pulsa las asignaturas de esas posiciones y el boton.
    void enviarDesdeInformes(int boton, int... posiciones) {
        main.onItemClick(null, null, 1, 0);
        idle();
        ListView lista = main.findViewById(R.id.listAsignatura);
        for (int p : posiciones) {
            // Each item click toggles that subject, so passing a position twice leaves it
            // unmarked, as the no-selection test does. Positions double as child indexes, which
            // needs the rows to be on screen.
            lista.performItemClick(lista.getChildAt(p), p, 0);
        }
        main.findViewById(boton).performClick();
        idle();
    }

    // El correo lanzado lleva la direccion, el asunto, el texto y como adjuntos URIs del proveedor
    // cuyo contenido, leido con el ContentResolver de la app, es el de esos ficheros CSV.
    static void comprobarCorreo(Activity desde, String asunto, String texto, String... ficheros) throws Exception {
        // Takes the next started intent, so this check must run after each send and before another
        // intent is started.
        Intent correo = shadowOf(desde).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, correo.getAction());
        assertArrayEquals(new String[] {CORREO}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(asunto, correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(texto, correo.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> adjuntos = correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(ficheros.length, adjuntos.size());
        // Contents are compared as sets because the attachment order need not follow ficheros.
        // Equal contents collapse into one entry, so only the size check above counts the files.
        Set<String> esperados = new HashSet<>(), leidos = new HashSet<>();
        for (String fichero : ficheros) {
            esperados.add(leer(desde, fichero));
        }
        for (Uri adjunto : adjuntos) {
            // Each attachment must be a URI under the app's own provider authority, and it is read
            // back through the ContentResolver, not as a path.
            assertEquals("es.ixdevan.tel.gco.Evalcoa.provider", adjunto.getAuthority());
            leidos.add(new String(desde.getContentResolver().openInputStream(adjunto).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(esperados, leidos);
    }

    static String f(String patron, String asignatura) {
        return String.format(patron, asignatura);
    }

    /**
     * With several subjects, the subject line joins acronym_name pairs with '/ ' and puts ' :'
     * before the report type, and the body joins the names with ' y '. Here HIS is the demo's
     * acronym and RD is the one given to Redes.
     */
    @Test
    public void puntuacionesDeDosAsignaturasDesdeInformes() throws Exception {
        preparar();
        enviarDesdeInformes(R.id.puntuaciones, 0, 1);
        comprobarCorreo(main, "[EVALCOA] HIS_" + DEMO + "/ RD_Redes :Puntuaciones",
                "Se adjuntan las puntuaciones de " + DEMO + " y Redes.", f(PUNT, DEMO), f(PUNT, "Redes"));
        // Los cursores de los acronimos se cierran tras leerlos.
        assertTrue(((FragmentoInformes) main.getFragmentManager().findFragmentById(R.id.fragmentholder)).cursor.isClosed());
    }

    @Test
    public void comentariosDeDosAsignaturasDesdeInformes() throws Exception {
        preparar();
        enviarDesdeInformes(R.id.comentarios, 0, 1);
        comprobarCorreo(main, "[EVALCOA] HIS_" + DEMO + "/ RD_Redes :Comentarios",
                "Se adjuntan los comentarios de " + DEMO + " y Redes.", f(COM, DEMO), f(COM, "Redes"));
    }

    @Test
    public void registrosDeDosAsignaturasDesdeInformes() throws Exception {
        preparar();
        enviarDesdeInformes(R.id.logs, 0, 1);
        comprobarCorreo(main, "[EVALCOA] HIS_" + DEMO + "/ RD_Redes :Registros",
                "Se adjuntan los registros de " + DEMO + " y Redes.", f(LOG, DEMO), f(LOG, "Redes"));
    }

    @Test
    public void todoDeDosAsignaturasDesdeInformes() throws Exception {
        preparar();
        enviarDesdeInformes(R.id.todo, 0, 1);
        comprobarCorreo(main, "[EVALCOA] HIS_" + DEMO + "/ RD_Redes :Todo",
                "Se adjuntan todos los informes de " + DEMO + " y Redes.", f(PUNT, DEMO), f(PUNT, "Redes"),
                f(COM, DEMO), f(COM, "Redes"), f(LOG, DEMO), f(LOG, "Redes"));
    }

    /**
     * From the grid only that subject is sent, and the subject line ends with ': ' plus the type,
     * not ' :'.
     */
    @Test
    public void puntuacionesDesdeLaRejilla() throws Exception {
        MostrarAlumnos rejilla = preparar();
        shadowOf(rejilla).clickMenuItem(R.id.PuntuacionAsignatura);
        comprobarCorreo(rejilla, "[EVALCOA] HIS_" + DEMO + ": Puntuaciones",
                "Se adjuntan las puntuaciones de " + DEMO + ".", f(PUNT, DEMO));
    }

    @Test
    public void comentariosDesdeLaRejilla() throws Exception {
        MostrarAlumnos rejilla = preparar();
        shadowOf(rejilla).clickMenuItem(R.id.ComentarioAsignatura);
        comprobarCorreo(rejilla, "[EVALCOA] HIS_" + DEMO + ": Comentarios",
                "Se adjuntan los comentarios de " + DEMO + ".", f(COM, DEMO));
    }

    @Test
    public void registrosDesdeLaRejilla() throws Exception {
        MostrarAlumnos rejilla = preparar();
        shadowOf(rejilla).clickMenuItem(R.id.LogAsignatura);
        comprobarCorreo(rejilla, "[EVALCOA] HIS_" + DEMO + ": Registros",
                "Se adjuntan los registros de " + DEMO + ".", f(LOG, DEMO));
    }

    @Test
    public void todoDesdeLaRejilla() throws Exception {
        MostrarAlumnos rejilla = preparar();
        shadowOf(rejilla).clickMenuItem(R.id.TodoAsignatura);
        comprobarCorreo(rejilla, "[EVALCOA] HIS_" + DEMO + ": Todo",
                "Se adjuntan todos los informes de " + DEMO + ".", f(PUNT, DEMO), f(COM, DEMO), f(LOG, DEMO));
    }

    @Test
    public void sinLaCarpetaDeRegistrosSeEnvianLosDemasInformes() throws Exception {
        MostrarAlumnos rejilla = preparar();
        // El usuario ha borrado la carpeta de registros.
        File carpeta = new File(main.getExternalFilesDir(null), "CarpetaLogs");
        for (File fichero : carpeta.listFiles()) {
            fichero.delete();
        }
        assertTrue(carpeta.delete());
        enviarDesdeInformes(R.id.todo, 0, 1);
        comprobarCorreo(main, "[EVALCOA] HIS_" + DEMO + "/ RD_Redes :Todo", "Se adjuntan todos los informes de " + DEMO
                + " y Redes.", f(PUNT, DEMO), f(PUNT, "Redes"), f(COM, DEMO), f(COM, "Redes"));
        shadowOf(rejilla).clickMenuItem(R.id.TodoAsignatura);
        comprobarCorreo(rejilla, "[EVALCOA] HIS_" + DEMO + ": Todo",
                "Se adjuntan todos los informes de " + DEMO + ".", f(PUNT, DEMO), f(COM, DEMO));
    }

    @Test
    public void sinAsignaturaMarcadaOSinMemoriaAvisaYNoEnvia() {
        preparar();
        // Marcar y desmarcar la asignatura no deja ninguna elegida.
        enviarDesdeInformes(R.id.todo, 0, 0);
        assertEquals("No hay elementos seleccionados", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        enviarDesdeInformes(R.id.puntuaciones, 0);
        assertEquals("La memoria externa no está disponible", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
