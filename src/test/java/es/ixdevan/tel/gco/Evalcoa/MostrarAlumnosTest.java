/*
 * Robolectric tests of the MostrarAlumnos student grid. Each test starts MainActivity with
 * external storage mounted and taps the demo subject to open its grid. It then drives clicks,
 * long-press menus and dialogs, and checks cell text, DbEvalcoa rows and the CSV files written
 * under the app's external files folder. The helpers idle the main looper after each action so
 * posted work has run before the assertions. Going back to MainActivity and reopening the grid
 * goes through reabrir, which follows the intents each activity records as started.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// Las fotos de los alumnos se decodifican con los graficos nativos de Robolectric.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MostrarAlumnosTest {
    static final String DEMO = "Historia del arte (demo)";
    /**
     * Matches the prefix of each log and comment row: two-digit day and month and a four-digit
     * year, then hh:mm:ss, each followed by a semicolon. This lets the assertions ignore when a
     * row was written.
     */
    static final String FECHA_HORA = "\\d\\d/\\d\\d/\\d{4};\\d\\d:\\d\\d:\\d\\d;";

    static void idle() {
        // Runs the tasks queued on the main looper. Without it, dialogs, toasts and grid updates
        // posted by a click may not exist yet when the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity arrancar() {
        // Set before the activity is built, because the tests later read the files the app writes
        // under its external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    // Pulsa la asignatura demo en la pagina de asignaturas de MainActivity y abre su rejilla.
    static MostrarAlumnos abrirDemo(MainActivity main) {
        ListView asignaturas = main.findViewById(R.id.listView);
        // Row 0 of the subject list is taken as the demo subject. Robolectric only records the
        // started intent, so the grid is built from it by hand.
        asignaturas.getChildAt(0).findViewById(R.id.botonMostrarAsignatura).performClick();
        return abrirRejilla(shadowOf(main).getNextStartedActivity());
    }

    static MostrarAlumnos abrirRejilla(Intent intent) {
        MostrarAlumnos rejilla = Robolectric.buildActivity(MostrarAlumnos.class, intent).setup().get();
        idle();
        return rejilla;
    }

    // Sigue el regreso a MainActivity (Actualizar=1) que vuelve a abrir la rejilla de la asignatura.
    static MostrarAlumnos reabrir(Activity desde) {
        Intent vuelta = shadowOf(desde).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, vuelta).setup().get();
        idle();
        // The MainActivity rebuilt from the return intent starts the grid on its own; that
        // recorded intent is what gets opened.
        Intent rejilla = shadowOf(main).getNextStartedActivity();
        // La rejilla se abre una sola vez, aunque haya mas asignaturas en la lista
        assertNull(shadowOf(main).getNextStartedActivity());
        return abrirRejilla(rejilla);
    }

    static View celda(Activity rejilla, int posicion) {
        return ((GridView) rejilla.findViewById(R.id.gridView1)).getChildAt(posicion);
    }

    static String texto(View celda, int id) {
        return ((TextView) celda.findViewById(id)).getText().toString();
    }

    static String leer(Activity a, String ruta) throws Exception {
        // Paths are relative to getExternalFilesDir(null) and read as UTF-8. The ISO-8859-1 case
        // in the first test reads its file directly instead.
        return new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), ruta).toPath()), StandardCharsets.UTF_8);
    }

    // Pulsacion larga en la foto del alumno y opcion del menu (0 comentar, 1 modificar, 2 eliminar).
    static Dialog menuAlumno(Activity rejilla, int posicion, int opcion) {
        celda(rejilla, posicion).findViewById(R.id.imageView1).performLongClick();
        idle();
        // Picks the option by its index in the list dialog; the dialog returned afterwards is the
        // one that option opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(opcion);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        // The toast uses a custom layout, so its text is read from txtMensaje rather than from the
        // toast's own message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMensaje)).getText().toString();
    }

    static int[] cuentas(Activity a, int alumno) {
        // Subject 1 is the demo subject; column 0 holds the student's positives and column 1 the
        // negatives.
        Cursor c = new DbEvalcoa(a).consultarPosNegStudentInscrito(1, alumno);
        assertTrue(c.moveToFirst());
        return new int[] {c.getInt(0), c.getInt(1)};
    }

    @Test
    public void positivosYNegativosCambianLasCuentasYEscribenLosCsv() throws Exception {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        // The positive button and a tap on the photo both count as positives, so cell 0 totals 2
        // while cell 1 ends at -1.
        celda(rejilla, 0).findViewById(R.id.positivo).performClick();
        celda(rejilla, 0).findViewById(R.id.imageView1).performClick();
        celda(rejilla, 1).findViewById(R.id.negativo).performClick();

        assertEquals("2", texto(celda(rejilla, 0), R.id.textView2));
        assertEquals("-1", texto(celda(rejilla, 1), R.id.textView2));
        assertEquals(2, cuentas(rejilla, 1)[0]);
        assertEquals(1, cuentas(rejilla, 2)[1]);
        String puntuaciones = leer(rejilla, "CarpetaPuntuaciones/" + DEMO + "-puntuacion.csv");
        // Each row is surname;name;positives;negatives;total, for example Alonso
        // Perez;Ernesto;2;0;2.
        assertTrue(puntuaciones, puntuaciones.contains("Alonso Perez;Ernesto;2;0;2\nAndrés Gómez;Ana Belen;0;1;-1\n"));
        String registros = leer(rejilla, "CarpetaLogs/" + DEMO + "-registros.csv");
        // The leading (?s).* allows earlier content; the last three rows must be two Positivo
        // entries and then one Negativo, in click order.
        assertTrue(registros, registros.matches("(?s).*(" + FECHA_HORA + "Alonso Perez;Ernesto;Positivo\n){2}"
                + FECHA_HORA + "Andrés Gómez;Ana Belen;Negativo\n"));

        // Con otra codificacion elegida, el fichero de puntuaciones se escribe en ella.
        PreferenceManager.getDefaultSharedPreferences(rejilla).edit().putString("pref_encoding", "ISO-8859-1").commit();
        // A second negative gives 0;2;-2. Reading with ISO-8859-1 only matches the accented
        // surname if the file was written in that encoding.
        celda(rejilla, 1).findViewById(R.id.negativo).performClick();
        puntuaciones = new String(Files.readAllBytes(new File(rejilla.getExternalFilesDir(null),
                "CarpetaPuntuaciones/" + DEMO + "-puntuacion.csv").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(puntuaciones, puntuaciones.contains("Andrés Gómez;Ana Belen;0;2;-2\n"));
    }

    @Test
    public void elComentarioSeGuardaYSeRegistra() throws Exception {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        Dialog dialogo = menuAlumno(rejilla, 2, 0);
        ((EditText) dialogo.findViewById(R.id.editTextComentario)).setText("Buena exposición");
        dialogo.findViewById(R.id.Enviar).performClick();

        // A successful send closes the dialog; compare the empty comment case, where it stays
        // open.
        assertFalse(dialogo.isShowing());
        assertEquals("Comentario guardado para Jesús Blanco Vivar", toast());
        assertTrue(leer(rejilla, "CarpetaComentarios/" + DEMO + "-comentarios.csv")
                .matches("(?s).*\n" + FECHA_HORA + "Blanco Vivar;Jesús;Buena exposición\n"));
        assertTrue(leer(rejilla, "CarpetaLogs/" + DEMO + "-registros.csv")
                .matches("(?s).*\n" + FECHA_HORA + "Blanco Vivar;Jesús;Comentario\n"));
    }

    @Test
    public void crearUnAlumnoAnadeSuCelda() {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        // Gives MainActivity's list more than one subject, the case that the single-start check in
        // reabrir guards.
        new DbEvalcoa(rejilla).createSubject(new Subject("Redes", "RD", ""));
        rejilla.findViewById(R.id.AnadirAlumno).performClick();
        idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Añadir alumno", shadowOf(dialogo).getTitle());
        ((EditText) dialogo.findViewById(R.id.nombreAlumno)).setText("Zoe");
        ((EditText) dialogo.findViewById(R.id.apellidosAlumno)).setText("Abad Ruiz");
        dialogo.findViewById(R.id.guardarAlumno).performClick();

        MostrarAlumnos nueva = reabrir(rejilla);
        // 15 demo students plus Zoe; the deletion test leaves 14 of those 15.
        assertEquals(16, ((GridView) nueva.findViewById(R.id.gridView1)).getAdapter().getCount());
        // Grid order is by surname, so Abad Ruiz comes before Alonso Perez.
        assertEquals("Zoe", texto(celda(nueva, 0), R.id.nombre));
        assertEquals("Abad Ruiz", texto(celda(nueva, 0), R.id.apellidos));
        assertEquals("0", texto(celda(nueva, 0), R.id.textView2));
    }

    @Test
    public void editarUnAlumnoCambiaSuFila() {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        Dialog dialogo = menuAlumno(rejilla, 1, 1);
        EditText nombre = dialogo.findViewById(R.id.nombreAlumno);
        assertEquals("Ana Belen", nombre.getText().toString());
        assertEquals("23456789B", ((EditText) dialogo.findViewById(R.id.dniAlumno)).getText().toString());
        nombre.setText("Anabel");
        ((EditText) dialogo.findViewById(R.id.correoAlumno)).setText("anabel@example.com");
        dialogo.findViewById(R.id.guardarAlumno).performClick();

        // Student id 2 is Ana Belen; columns 1 to 4 are name, surnames, DNI and email.
        Cursor fila = new DbEvalcoa(rejilla).consultarDatosStudentIdStu(2);
        assertTrue(fila.moveToFirst());
        assertEquals("Anabel|Andrés Gómez|23456789B|anabel@example.com", fila.getString(1) + "|"
                + fila.getString(2) + "|" + fila.getString(3) + "|" + fila.getString(4));
        assertEquals("Anabel", texto(celda(reabrir(rejilla), 1), R.id.nombre));
    }

    @Test
    public void eliminarUnAlumnoPideConfirmacionYQuitaLaMatricula() {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        // The photo path is read before deleting, since the student's row is removed afterwards.
        Cursor foto = new DbEvalcoa(rejilla).consultarRutaFoto(1);
        assertTrue(foto.moveToFirst());
        AlertDialog confirmacion = (AlertDialog) menuAlumno(rejilla, 0, 2);
        assertEquals("¿Desea eliminar a Ernesto  Alonso Perez de Historia del arte (demo)?",
                shadowOf(confirmacion).getMessage().toString());
        confirmacion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("El alumno Ernesto Alonso Perez ha sido eliminado", toast());
        // 15 demo enrolments minus the deleted one.
        assertEquals(14, new DbEvalcoa(rejilla).consultarStudentsSubject(1).getCount());
        // Sin otras asignaturas, tambien se borran el alumno y su foto.
        assertEquals(0, new DbEvalcoa(rejilla).consultarIdStudent("Ernesto", "Alonso Perez").getCount());
        assertFalse(new File(foto.getString(0)).exists());
        assertEquals("Andrés Gómez", texto(celda(reabrir(rejilla), 0), R.id.apellidos));
    }

    @Test
    public void elOrdenSigueElAjusteYElMenu() {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        assertEquals("Alonso Perez", texto(celda(rejilla, 0), R.id.apellidos));

        shadowOf(rejilla).clickMenuItem(R.id.ordenarNombre);
        idle();
        assertEquals("Ana Belen", texto(celda(rejilla, 0), R.id.nombre));
        // Choosing name order stores true under apellidosNombres, and choosing surname order
        // stores false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(rejilla).getBoolean("apellidosNombres", false));
        // El ajuste guardado ordena por nombre al volver a abrir la rejilla.
        MostrarAlumnos otra = abrirRejilla(rejilla.getIntent());
        // Name order puts Ana Belen at 0 and Antonio at 1.
        assertEquals("Antonio", texto(celda(otra, 1), R.id.nombre));

        shadowOf(otra).clickMenuItem(R.id.ordenarApellido);
        idle();
        assertEquals("Ernesto", texto(celda(otra, 0), R.id.nombre));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(otra).getBoolean("apellidosNombres", true));
    }

    @Test
    public void elOrdenMantieneLosAlumnosRepetidosYLasMinusculas() {
        MainActivity main = arrancar();
        DbEvalcoa db = new DbEvalcoa(main);
        db.createStudent(new Student("Luis", "Abad", "1", "", ""));
        db.createStudent(new Student("Luis", "Abad", "2", "", ""));
        db.createStudent(new Student("Sara", "aguado", "3", "", ""));
        // Ids 16 to 18 are the three students just created after the 15 demo ones; the first Luis
        // Abad starts with 3 points.
        db.createStudentSubject(16, 1, 3, 0);
        db.createStudentSubject(17, 1, 0, 0);
        db.createStudentSubject(18, 1, 0, 0);
        MostrarAlumnos rejilla = abrirDemo(main);
        // Both identical Luis Abad rows stay, each with its own score, 3 then 0. The lowercase
        // "aguado" sorts between Abad and Alonso rather than after every capitalised surname.
        assertEquals("3", texto(celda(rejilla, 0), R.id.textView2));
        assertEquals("0", texto(celda(rejilla, 1), R.id.textView2));
        assertEquals("aguado", texto(celda(rejilla, 2), R.id.apellidos));
    }

    @Test
    public void comentarioVacioYNombreVacioSeRechazan() throws Exception {
        MostrarAlumnos rejilla = abrirDemo(arrancar());
        Dialog comentario = menuAlumno(rejilla, 0, 0);
        comentario.findViewById(R.id.Enviar).performClick();
        // An empty comment leaves the dialog open, shows a toast and writes no row.
        assertTrue(comentario.isShowing());
        assertEquals("El comentario está vacío", toast());
        assertFalse(leer(rejilla, "CarpetaComentarios/" + DEMO + "-comentarios.csv").contains("Alonso Perez"));
        comentario.findViewById(R.id.cancelar).performClick();

        Dialog edicion = menuAlumno(rejilla, 0, 1);
        EditText apellidos = edicion.findViewById(R.id.apellidosAlumno);
        apellidos.setText("");
        edicion.findViewById(R.id.guardarAlumno).performClick();
        assertTrue(edicion.isShowing());
        // An empty surname is flagged on the field itself. No return to MainActivity is started
        // and the database row is unchanged.
        assertEquals("Los apellidos son obligatorios", apellidos.getError().toString());
        assertNull(shadowOf(rejilla).getNextStartedActivity());
        assertEquals(1, new DbEvalcoa(rejilla).consultarIdStudent("Ernesto", "Alonso Perez").getCount());
    }
}
