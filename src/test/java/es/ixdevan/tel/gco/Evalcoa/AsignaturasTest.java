/*
 * Robolectric tests for the subject list page of MainActivity: opening the demo subject, adding
 * subjects, importing student lists as csv, xlsx or xls from file and content URIs, importing
 * photo zips, and deleting a subject from its long-press menu. Each test builds a fresh
 * MainActivity and clicks through the interface with helpers such as listaAsignaturas, anadir and
 * elegir. Robolectric does not launch the activities those clicks start, so the tests take each
 * started intent and build the target activity from it. After each click the main looper is idled
 * so that posted work runs. Results are then checked through the custom toast text, DbEvalcoa
 * queries and files in the external files directory.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AsignaturasTest {

    /**
     * Name of the subject the app already holds when MainActivity starts; the list test expects it
     * to be the only entry.
     */
    private static final String DEMO = "Historia del arte (demo)";
    /**
     * Header row plus three students, with columns in the order DNI, name, surnames, e-mail.
     * Importing it must report 3 students, so the first row is not counted as a student.
     */
    private static final String[][] ALUMNOS = {
            {"DNI", "Nombre", "Apellidos", "Correo"},
            {"11111111A", "Ana", "Ruiz Gil", "ana@example.com"},
            {"22222222B", "Luis", "Sanz Mora", "luis@example.com"},
            {"33333333C", "Eva", "Toro Paz", "eva@example.com"}};

    /**
     * Runs every task queued on the paused main looper, such as dialogs, toasts and started
     * intents, before the test goes on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Abre la pagina de asignaturas desde el menu lateral y devuelve su lista. */
    private static ListView listaAsignaturas(MainActivity activity) {
        // Position 0 of the side menu is the subject list page; the view arguments are not needed,
        // so they are null.
        activity.onItemClick(null, null, 0, 0);
        idle();
        ListView lista = activity.findViewById(R.id.listView);
        // Gives the ListView a size so that it lays out and creates its row views; getChildAt(0)
        // reads those rows.
        lista.layout(0, 0, 480, 800);
        return lista;
    }

    private static String ultimoToast() {
        // The toast uses a custom view, so its text is read from the txtMensaje TextView inside
        // it. If no toast was shown, getLatestToast returns null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMensaje)).getText().toString();
    }

    @Test
    public void laListaMuestraLaDemoYAbreSusAlumnos() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = listaAsignaturas(activity);
        assertEquals(1, lista.getAdapter().getCount());
        // Each list row is a button that carries the subject name; the first row belongs to the
        // demo subject.
        Button boton = (Button) lista.getChildAt(0).findViewById(R.id.botonMostrarAsignatura);
        assertEquals(DEMO, boton.getText().toString());
        boton.performClick();
        idle();
        // getNextStartedActivity takes the intent the button click started off the queue, so a
        // second call would not return it again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MostrarAlumnos.class.getName(), intent.getComponent().getClassName());
        // Building MostrarAlumnos from the captured intent shows whether the subject name travels
        // in it; the activity title must be that name.
        MostrarAlumnos alumnos = Robolectric.buildActivity(MostrarAlumnos.class, intent).setup().get();
        assertEquals(DEMO, alumnos.getTitle().toString());
    }

    /** Desde la lista pulsa el boton de anadir, rellena nombre y acronimo y acepta. */
    private static AnadirAsignatura anadir(MainActivity activity, String nombre, String acronimo) {
        listaAsignaturas(activity);
        activity.findViewById(R.id.IrA\u00f1adir).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The add screen is built from the intent the add button started; the name and acronym
        // fields are then filled as a user would.
        AnadirAsignatura anadir = Robolectric.buildActivity(AnadirAsignatura.class, intent).setup().get();
        ((EditText) anadir.findViewById(R.id.NombreAsig)).setText(nombre);
        ((EditText) anadir.findViewById(R.id.AcronimoAsig)).setText(acronimo);
        // Clicking accept with an empty or repeated name leaves the screen without creating
        // anything, as anadirRechazaNombreVacioYNombreRepetido checks.
        anadir.findViewById(R.id.aceptar).performClick();
        idle();
        // The activity is returned so that callers can reach the import dialog fragment it shows.
        return anadir;
    }

    private static File fichero(Activity activity, String ruta) {
        // Paths are relative to the app's external files directory, for example
        // "CarpetaLogs/Fisica-registros.csv".
        return new File(activity.getExternalFilesDir(null), ruta);
    }

    @Test
    public void anadirCreaLaAsignaturaSusFicherosYAbreLaImportacion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnadirAsignatura anadir = anadir(activity, "Fisica", "FIS");
        // moveToFirst is true only if the query returned at least one row for that name.
        assertTrue(new DbEvalcoa(activity).consultarSubject("Fisica").moveToFirst());
        assertEquals("Asignatura creada correctamente", ultimoToast());
        // Adding a subject creates three csv files, each named after the subject plus a fixed
        // suffix, in three separate folders.
        assertTrue(fichero(activity, "CarpetaLogs/Fisica-registros.csv").isFile());
        assertTrue(fichero(activity, "CarpetaComentarios/Fisica-comentarios.csv").isFile());
        assertTrue(fichero(activity, "CarpetaPuntuaciones/Fisica-puntuacion.csv").isFile());
        // The student import dialog is looked up under the fragment tag "hola", which is where
        // AnadirAsignatura registers it.
        DialogoImportarAlumnos dialogo = (DialogoImportarAlumnos) anadir.getFragmentManager().findFragmentByTag("hola");
        assertTrue(dialogo.getDialog().isShowing());
        // The dialog shows which subject the students will be imported into.
        assertEquals("Fisica", ((TextView) dialogo.getView().findViewById(R.id.informacion_asignatura)).getText().toString());
    }

    /** Escribe las filas en un fichero .csv (separado por ';'), .xlsx o .xls. */
    private static File escribir(Activity activity, String nombre, String[][] filas) throws Exception {
        File fichero = fichero(activity, nombre);
        // A .txt file is also written as semicolon text, so the extension check can be tested with
        // content that would otherwise be valid.
        if (nombre.endsWith(".csv") || nombre.endsWith(".txt")) {
            StringBuilder texto = new StringBuilder();
            for (String[] fila : filas) {
                // Values are joined without quoting, so none of them may contain ';'.
                texto.append(String.join(";", fila)).append("\n");
            }
            Files.write(fichero.toPath(), texto.toString().getBytes("UTF-8"));
            return fichero;
        }
        // A name ending in .xls gets a binary HSSF workbook and any other name gets an XSSF one.
        // Try-with-resources closes both the workbook and the stream.
        try (Workbook libro = nombre.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
                FileOutputStream out = new FileOutputStream(fichero)) {
            Sheet hoja = libro.createSheet();
            for (int f = 0; f < filas.length; f++) {
                Row fila = hoja.createRow(f);
                for (int c = 0; c < filas[f].length; c++) {
                    // An empty string produces no cell at all, so that cell is missing from the
                    // row rather than blank; this is how the empty-surname case is built.
                    if (!filas[f][c].isEmpty()) {
                        fila.createCell(c).setCellValue(filas[f][c]);
                    }
                }
            }
            libro.write(out);
        }
        return fichero;
    }

    /** Devuelve al dialogo de importacion, a traves de AnadirAsignatura, el fichero elegido. */
    private static void elegir(AnadirAsignatura anadir, File fichero) {
        // Request code 1 with RESULT_OK and a file URI stands in for what the system file picker
        // would return.
        anadir.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fichero)));
        idle();
    }

    /** URI content:// del fichero, como la que devuelve el selector del sistema. */
    private static Uri contenido(Activity activity, File fichero) {
        // The authority must match the FileProvider declared by the app, and the file must lie
        // inside a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        return android.support.v4.content.FileProvider.getUriForFile(activity, "es.ixdevan.tel.gco.Evalcoa.provider", fichero);
    }

    @Test
    public void importarUnFicheroElegidoComoUriContent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both iterations share one activity. Each one adds its own subject, "Asignatura csv" or
        // "Asignatura xlsx", so the counts do not mix.
        for (String extension : new String[] {"csv", "xlsx"}) {
            AnadirAsignatura anadir = anadir(activity, "Asignatura " + extension, "A");
            // Here the content URI is passed directly to onActivityResult instead of going through
            // elegir, which only builds file URIs.
            anadir.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(contenido(activity, escribir(activity, "alumnos." + extension, ALUMNOS))));
            idle();
            // The first argument labels a failure with the extension being tested.
            assertEquals(extension, "Se han importado 3 alumnos", ultimoToast());
            assertEquals(extension, 3, matriculados(activity, "Asignatura " + extension));
        }
    }

    /** DNI y foto de cada alumno de la asignatura. */
    private static Map<String, String> fotos(Activity activity, String asignatura) {
        DbEvalcoa db = new DbEvalcoa(activity);
        // Column 0 of the id cursor is the subject id, which the student query needs.
        Cursor id = db.consultarIdSubject(asignatura);
        id.moveToFirst();
        Cursor cursor = db.consultarStudentsSubject(id.getInt(0));
        Map<String, String> fotos = new HashMap<>();
        while (cursor.moveToNext()) {
            // Column 3 is the DNI and column 5 the photo path; only the file name of the photo is
            // kept, so comparisons do not depend on the folder.
            fotos.put(cursor.getString(3), new File(cursor.getString(5)).getName());
        }
        return fotos;
    }

    @Test
    public void importarMatriculaAlAlumnoQueCoincideAunqueOtroSeLlameIgual() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third row has the same name and surnames as Ana but a different DNI and e-mail.
        String[][] dosAnas = {ALUMNOS[0], ALUMNOS[1], {"99999999Z", "Ana", "Ruiz Gil", "otra@example.com"}};
        elegir(anadir(activity, "Fisica", "FIS"), escribir(activity, "anas.csv", dosAnas));
        // The second subject imports only Ana's row with DNI 11111111A, so it must enrol that
        // record and not her namesake 99999999Z.
        elegir(anadir(activity, "Quimica", "QUI"), escribir(activity, "ana.csv", new String[][] {ALUMNOS[0], ALUMNOS[1]}));
        // A key set of exactly "[11111111A]" means one student was enrolled and that it is the one
        // whose DNI matches.
        assertEquals("[11111111A]", fotos(activity, "Quimica").keySet().toString());
    }

    @Test
    public void importarFotosDeUnZipElegidoComoUriContent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnadirAsignatura anadir = anadir(activity, "Fisica", "FIS");
        // Two students share the surnames "Ruiz Gil", and a third has surnames that start in lower
        // case, "de la Torre".
        elegir(anadir, escribir(activity, "alumnos.csv", new String[][] {ALUMNOS[0], {"11111111A", "Ana", "Ruiz Gil", "a@x.es"},
                {"22222222B", "Eva", "Ruiz Gil", "e@x.es"}, {"33333333C", "Luis", "de la Torre", "l@x.es"}}));
        // GestionTest.dialogo returns the shown fragment of that class or fails the test.
        DialogoImportarFotos dialogo = (DialogoImportarFotos) GestionTest.dialogo(anadir, DialogoImportarFotos.class);
        // Por apellidos: dos alumnos con los mismos apellidos y unos apellidos en minuscula
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("opcionZip", "1").commit();
        // Request code 2 is used for the zip result, as opposed to 1 for the student file.
        dialogo.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(contenido(activity,
                GestionTest.zip(activity, "apellidos.zip", "Ruiz Gil 1.jpg", "Ruiz Gil 2.jpg", "de la Torre.jpg"))));
        idle();
        assertEquals("Fotos importadas correctamente", ultimoToast());
        Map<String, String> fotos = fotos(activity, "Fisica");
        assertEquals("de la Torre.jpg", fotos.get("33333333C"));
        // The two "Ruiz Gil" students must get different numbered photos; the test does not fix
        // which student gets which.
        assertFalse(fotos.get("11111111A").equals(fotos.get("22222222B")));
        assertTrue(fotos.get("11111111A").startsWith("Ruiz Gil ") && fotos.get("22222222B").startsWith("Ruiz Gil "));
        // Por DNI: una foto con un nombre mas corto que un DNI no es de ningun alumno
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("opcionZip", "3").commit();
        dialogo.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(contenido(activity,
                GestionTest.zip(activity, "dni.zip", "11111111A.jpg", "22222222B.jpg", "luis.jpg"))));
        idle();
        assertEquals("Fotos importadas correctamente", ultimoToast());
        // Only Ana's DNI photo is checked; "luis.jpg" must not be given to Luis, whose DNI it does
        // not match.
        assertEquals("11111111A.jpg", fotos(activity, "Fisica").get("11111111A"));
    }

    /**
     * Returns the number of students enrolled in the named subject. The subject must exist,
     * because the id cursor is read without checking moveToFirst.
     */
    private static int matriculados(Activity activity, String asignatura) {
        DbEvalcoa db = new DbEvalcoa(activity);
        Cursor cursor = db.consultarIdSubject(asignatura);
        cursor.moveToFirst();
        return db.consultarStudentsSubject(cursor.getInt(0)).getCount();
    }

    @Test
    public void importarCsvXlsxYXlsMatriculaALosAlumnos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String extension : new String[] {"csv", "xlsx", "xls"}) {
            AnadirAsignatura anadir = anadir(activity, "Asignatura " + extension, "A");
            elegir(anadir, escribir(activity, "alumnos." + extension, ALUMNOS));
            assertEquals(extension, "Se han importado 3 alumnos", ultimoToast());
            assertEquals(extension, 3, matriculados(activity, "Asignatura " + extension));
            // After a successful import the photo import dialog is shown next.
            assertTrue(extension, anadir.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogoImportarFotos));
        }
        // Los alumnos ya guardados solo se matriculan: 15 de la demo y los 3 del fichero
        assertEquals(18, new DbEvalcoa(activity).getReadableDatabase().rawQuery("select * from students", null).getCount());
    }

    @Test
    public void anadirRechazaNombreVacioYNombreRepetido() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty name leaves the add screen open with an error on the name field instead of
        // showing a toast.
        AnadirAsignatura anadir = anadir(activity, "", "FIS");
        assertEquals("El nombre es obligatorio", ((EditText) anadir.findViewById(R.id.NombreAsig)).getError().toString());
        // The name differs from the demo name only in letter case and is still rejected as a
        // duplicate.
        anadir(activity, "HISTORIA DEL ARTE (demo)", "HIS");
        assertEquals("Ya existe una asignatura con ese nombre", ultimoToast());
        // Neither attempt added a subject, so only the demo remains.
        assertEquals(1, new DbEvalcoa(activity).consultarAllSubjects().getCount());
    }

    @Test
    public void importarAvisaDeCeldaVaciaColumnaFueraYExtension() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnadirAsignatura anadir = anadir(activity, "Fisica", "FIS");
        // The third row has an empty surname. Written as xlsx that cell is missing, and the
        // message counts the header as row 1, so this row is reported as row 3.
        String[][] sinApellido = {ALUMNOS[0], ALUMNOS[1], {"22222222B", "Luis", "", "luis@example.com"}};
        elegir(anadir, escribir(activity, "alumnos.xlsx", sinApellido));
        assertEquals("Apellidos vac\u00edos en la fila 3 del fichero", ultimoToast());
        elegir(anadir, escribir(activity, "alumnos.txt", ALUMNOS));
        assertEquals("El fichero debe tener extensi\u00f3n .csv, .xls o .xlsx", ultimoToast());
        // Column setting "9" points outside the four columns of the file, so both csv and xls must
        // fail with the configuration message.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("opcionNombre", "9").commit();
        for (String extension : new String[] {"csv", "xls"}) {
            elegir(anadir, escribir(activity, "alumnos." + extension, ALUMNOS));
            assertEquals("Revise la configuraci\u00f3n de importaci\u00f3n (columnas y primera fila)", ultimoToast());
        }
        // None of the rejected files enrolled anyone.
        assertEquals(0, matriculados(activity, "Fisica"));
    }

    @Test
    public void eliminarDesdeElMenuBorraLaAsignaturaYSusFicheros() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo subject's three csv files must exist at start, so that their removal shows the
        // delete step did it.
        String[] ficheros = {"CarpetaLogs/" + DEMO + "-registros.csv", "CarpetaComentarios/" + DEMO + "-comentarios.csv",
                "CarpetaPuntuaciones/" + DEMO + "-puntuacion.csv"};
        for (String ruta : ficheros) {
            assertTrue(ruta, fichero(activity, ruta).isFile());
        }
        ListView lista = listaAsignaturas(activity);
        // A long press on the row button opens a menu of five items; item 1 deletes the subject
        // after a confirmation dialog.
        lista.getChildAt(0).findViewById(R.id.botonMostrarAsignatura).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(1);
        // The positive button of the confirmation dialog carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new DbEvalcoa(activity).consultarSubject(DEMO).moveToFirst());
        // The demo was the only subject, so removing it leaves no enrolment rows.
        assertEquals(0, new DbEvalcoa(activity).getReadableDatabase().rawQuery("select * from student_subject", null).getCount());
        for (String ruta : ficheros) {
            assertFalse(ruta, fichero(activity, ruta).exists());
        }
        assertEquals("Asignatura eliminada correctamente", ultimoToast());
        // After deleting, the activity starts MainActivity again; built from that intent, it shows
        // the no-subjects notice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MainActivity vuelta = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, vuelta.findViewById(R.id.avisoNoAsignaturas).getVisibility());
    }
}
