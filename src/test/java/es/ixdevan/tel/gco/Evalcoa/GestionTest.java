/*
 * Robolectric tests for the management page: showing the group button, modifying a subject and
 * renaming its csv files, importing students from csv, xlsx, xls and content URIs, importing photo
 * zips by surname, name or DNI, and deleting subjects. gestion() builds MainActivity into the
 * shared field main and opens the page; abrir, anadir and modificar click its buttons and so must
 * run after it. elegir presses a picker button and feeds a chosen URI back as the activity result.
 * Students and photos are checked through DbEvalcoa cursors and files in the external files
 * directory. Static helpers such as zip and dialogo are also called from AsignaturasTest.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Página de gestión (entrada 2 del menú): añadir, modificar y eliminar asignaturas. */
@RunWith(RobolectricTestRunner.class)
public class GestionTest {

    /**
     * Name of the subject the app already holds when MainActivity starts.
     */
    static final String DEMO = "Historia del arte (demo)";
    /**
     * Set by gestion() and read by abrir and anadir; it is null until gestion() runs.
     */
    MainActivity main;

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static String aviso() {
        // The toast uses a custom view, so its text is read from txtMensaje; if no toast was
        // shown, this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMensaje)).getText().toString();
    }

    void gestion() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 2 of the side menu is the management page.
        main.onItemClick(null, null, 2, 0);
        idle();
    }

    <T extends Activity> T abrir(int boton, Class<T> clase) {
        main.findViewById(boton).performClick();
        idle();
        // The activity the button started is built from the intent taken off the shadow's queue.
        return Robolectric.buildActivity(clase, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void marcar(Activity a, String... asignaturas) {
        ListView lista = a.findViewById(R.id.listAsignatura);
        // For each name, every row with that text is clicked. A name given twice is clicked twice,
        // which toggles its row on and then off, as eliminarSinElegirNadaAvisa uses.
        for (String asignatura : asignaturas)
            for (int i = 0; i < lista.getCount(); i++)
                if (lista.getItemAtPosition(i).equals(asignatura)) shadowOf(lista).performItemClick(i);
        idle();
    }

    ModificarAsignatura modificar(String asignatura) {
        GestionAsignatura lista = abrir(R.id.ModificarAsignatura, GestionAsignatura.class);
        marcar(lista, asignatura);
        lista.findViewById(R.id.modificar).performClick();
        idle();
        // The modify screen is started by the list activity, not by main, so its intent is taken
        // from that activity's shadow.
        return Robolectric.buildActivity(ModificarAsignatura.class, shadowOf(lista).getNextStartedActivity()).setup().get();
    }

    static void elegir(Activity a, int boton, File fichero) {
        elegir(a, boton, Uri.fromFile(fichero));
    }

    static void elegir(Activity a, int boton, Uri uri) {
        // The button starts an activity for result. receiveResult then calls onActivityResult with
        // that intent's request code, RESULT_OK and the given URI, as a system picker would. If
        // the click started nothing, getNextStartedActivityForResult returns null and this throws.
        a.findViewById(boton).performClick();
        idle();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
        idle();
    }

    static File csv(Activity a, String filas) throws Exception {
        // Every call writes the same alumnos.csv, so a later call overwrites the file from an
        // earlier one.
        File csv = new File(a.getExternalFilesDir(null), "alumnos.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("DNI;Nombre;Apellidos;Correo\n" + filas);
        }
        return csv;
    }

    void anadir(String nombre) {
        AnadirAsignatura anadir = abrir(R.id.AnadirAsignatura, AnadirAsignatura.class);
        ((EditText) anadir.findViewById(R.id.NombreAsig)).setText(nombre);
        ((EditText) anadir.findViewById(R.id.AcronimoAsig)).setText("FIS");
        anadir.findViewById(R.id.aceptar).performClick();
        idle();
    }

    /**
     * Each entry holds its own name as bytes rather than image data; only the entry names matter
     * for matching photos to students.
     */
    static File zip(Activity a, String nombre, String... fotos) throws Exception {
        File zip = new File(a.getExternalFilesDir(null), nombre);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String foto : fotos) {
                out.putNextEntry(new ZipEntry(foto));
                out.write(foto.getBytes());
            }
        }
        return zip;
    }

    static Fragment dialogo(Activity a, Class<?> clase) {
        // The first shown fragment of the class is returned; if there is none, the test fails with
        // the class name in the message.
        for (Fragment f : a.getFragmentManager().getFragments()) if (clase.isInstance(f)) return f;
        throw new AssertionError(clase.getSimpleName() + " no se muestra");
    }

    /** Filas nombre|apellidos|dni|foto de los alumnos de la asignatura. */
    static Cursor alumnos(Activity a, String asignatura) {
        DbEvalcoa db = new DbEvalcoa(a);
        Cursor c = db.consultarIdSubject(asignatura);
        // Returns null when the subject does not exist, which modificarLosDatosRenombraLosCsv uses
        // to show that the old name is gone. Columns are 0 id, 1 name, 2 surnames, 3 DNI, 4 e-mail
        // and 5 photo path.
        return c.moveToFirst() ? db.consultarStudentsSubject(c.getInt(0)) : null;
    }

    @Test
    public void crearGruposSoloConLaPreferencia() {
        gestion();
        // The group button is hidden by default.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.crearGrupo).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_crear_grupos", true).commit();
        // The page is opened again so that the changed preference is read when the page is shown.
        main.onItemClick(null, null, 2, 0);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.crearGrupo).getVisibility());
    }

    @Test
    public void modificarLosDatosRenombraLosCsv() {
        gestion();
        ModificarAsignatura m = modificar(DEMO);
        // The modify screen opens with the current name filled in.
        assertEquals(DEMO, ((EditText) m.findViewById(R.id.NombreAsig)).getText().toString());
        ((EditText) m.findViewById(R.id.NombreAsig)).setText("Arte");
        ((EditText) m.findViewById(R.id.AcronimoAsig)).setText("ART");
        ((EditText) m.findViewById(R.id.codigoAsig)).setText("77");
        m.findViewById(R.id.modificar).performClick();
        idle();

        assertEquals("Asignatura modificada correctamente", aviso());
        Cursor c = new DbEvalcoa(m).consultarSubject("Arte");
        assertTrue(c.moveToFirst());
        // Column 2 of the subject row holds the acronym and column 3 the code, both read as text.
        assertEquals("ART", c.getString(2));
        assertEquals("77", c.getString(3));
        assertNull(alumnos(m, DEMO));
        // Each template gets the subject name in place of %s; the files must exist under the new
        // name and no longer under the old one.
        for (String csv : new String[]{"CarpetaLogs/%s-registros.csv", "CarpetaComentarios/%s-comentarios.csv",
                "CarpetaPuntuaciones/%s-puntuacion.csv"}) {
            assertTrue(new File(m.getExternalFilesDir(null), String.format(csv, "Arte")).isFile());
            assertFalse(new File(m.getExternalFilesDir(null), String.format(csv, DEMO)).exists());
        }
    }

    @Test
    public void importarAlumnosDeCsvXlsxYXls() throws Exception {
        gestion();
        ModificarAsignatura m = modificar(DEMO);
        File csv = new File(m.getExternalFilesDir(null), "alumnos.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("DNI;Nombre;Apellidos;Correo\n11111111A;Luis;Abad Ruiz;luis@x.es\n");
        }
        elegir(m, R.id.seleccionarFichero, csv);
        // The csv import reports the number of students read, without counting the header row.
        assertEquals("Importación correcta: 1 alumnos", aviso());
        for (Workbook libro : new Workbook[]{new XSSFWorkbook(), new HSSFWorkbook()}) {
            // Each format gets its own DNI, so each file adds a new student instead of linking to
            // an existing one.
            String dni = libro instanceof HSSFWorkbook ? "33333333C" : "22222222B";
            // Only row 1 is filled; row 0 is left empty where the header would be, and the data
            // row is still imported.
            Row fila = libro.createSheet().createRow(1);
            String[] datos = {dni, "Zoe" + dni, "Mora Paz", "zoe@x.es"};
            for (int i = 0; i < datos.length; i++) fila.createCell(i).setCellValue(datos[i]);
            File excel = new File(m.getExternalFilesDir(null), libro instanceof HSSFWorkbook ? "a.xls" : "a.xlsx");
            try (FileOutputStream out = new FileOutputStream(excel)) { libro.write(out); }
            elegir(m, R.id.seleccionarFichero, excel);
        }

        Cursor c = alumnos(m, DEMO);
        // The 15 demo students plus the 3 imported ones.
        assertEquals(18, c.getCount());
        String nuevos = "";
        while (c.moveToNext())
            if (c.getInt(0) > 15) nuevos += c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + ";";
        assertEquals("Luis|Abad Ruiz|11111111A|luis@x.es;Zoe22222222B|Mora Paz|22222222B|zoe@x.es;"
                + "Zoe33333333C|Mora Paz|33333333C|zoe@x.es;", nuevos);
    }

    @Test
    public void importarFotosDeUnZipSegunLaRegla() throws Exception {
        // Asignatura nueva con tres alumnos cuyo orden por nombre, por apellidos y por DNI difiere.
        gestion();
        anadir("Física");
        ModificarAsignatura m = modificar("Física");
        File csv = new File(m.getExternalFilesDir(null), "alumnos.csv");
        try (FileWriter w = new FileWriter(csv)) {
            // Sorted by name the order is Ana, Luis, Zoe; by surnames Abad, Mora, Zapata; by DNI
            // 111, 222, 333. Photos therefore cannot be matched by position in one list order.
            w.write("DNI;Nombre;Apellidos;Correo\n33333333C;Ana;Zapata Gil;a@x.es\n"
                    + "11111111A;Luis;Abad Ruiz;l@x.es\n22222222B;Zoe;Mora Paz;z@x.es\n");
        }
        elegir(m, R.id.seleccionarFichero, csv);

        // "1" por apellidos (columna 2), "2" por nombre (columna 1), "3" por DNI (columna 3).
        for (int regla = 1; regla <= 3; regla++) {
            PreferenceManager.getDefaultSharedPreferences(m).edit().putString("opcionZip", "" + regla).commit();
            // The zip entries are in a different order from the students, so each photo must be
            // matched by its name.
            String[] fotos = regla == 1 ? new String[]{"Zapata Gil.jpg", "Abad Ruiz.jpg", "Mora Paz.jpg"}
                    : regla == 2 ? new String[]{"Zoe.jpg", "Ana.jpg", "Luis.jpg"}
                    : new String[]{"22222222B.jpg", "33333333C.jpg", "11111111A.jpg"};
            elegir(m, R.id.seleccionarZip, zip(m, "fotos" + regla + ".zip", fotos));
            assertEquals("Fotos importadas correctamente", aviso());
            Cursor c = alumnos(m, "Física");
            while (c.moveToNext()) {
                File foto = new File(c.getString(5));
                // Every imported photo is copied into CarpetaImagenes under the external files
                // directory.
                assertEquals(new File(m.getExternalFilesDir(null), "CarpetaImagenes"), foto.getParentFile());
                // The column to compare follows the rule: 2 for surnames, 1 for name and 3 for
                // DNI. For example, with rule 3 the student 11111111A must get "11111111A.jpg".
                assertEquals(c.getString(regla == 1 ? 2 : regla == 2 ? 1 : 3) + ".jpg", foto.getName());
                assertTrue(foto.isFile());
            }
        }
    }

    @Test
    public void importarAlumnoRepetidoEnlazaElQueCoincide() throws Exception {
        // Dos alumnos con el mismo nombre y apellidos y distinto DNI y correo; en otra asignatura
        // se importa el primero.
        gestion();
        anadir("Física");
        ModificarAsignatura m = modificar("Física");
        // Física receives two students named Luis Abad Ruiz with different DNIs and e-mails.
        elegir(m, R.id.seleccionarFichero, csv(m, "11111111A;Luis;Abad Ruiz;l@x.es\n22222222B;Luis;Abad Ruiz;m@x.es\n"));
        anadir("Química");
        m = modificar("Química");
        // Química imports only the first one, so the importer must link the existing record whose
        // DNI and e-mail match.
        elegir(m, R.id.seleccionarFichero, csv(m, "11111111A;Luis;Abad Ruiz;l@x.es\n"));

        assertEquals("Importación correcta: 1 alumnos", aviso());
        Cursor c = alumnos(m, "Química");
        assertTrue(c.moveToFirst());
        // The enrolled student has the first record's DNI and e-mail, not those of the namesake.
        assertEquals("11111111A|l@x.es", c.getString(3) + "|" + c.getString(4));
        assertEquals(1, c.getCount());
    }

    @Test
    public void importarAlumnosYFotosDesdeUnaUriContent() throws Exception {
        // El selector del sistema devuelve URIs content://, aquí las del proveedor de la app.
        gestion();
        anadir("Física");
        ModificarAsignatura m = modificar("Física");
        // The file is passed as a content URI from the app's FileProvider instead of a file URI.
        elegir(m, R.id.seleccionarFichero, FileProvider.getUriForFile(m, "es.ixdevan.tel.gco.Evalcoa.provider",
                csv(m, "33333333C;Ana;Zapata Gil;a@x.es\n11111111A;Luis;Abad Ruiz;l@x.es\n")));
        assertEquals("Importación correcta: 2 alumnos", aviso());
        PreferenceManager.getDefaultSharedPreferences(m).edit().putString("opcionZip", "1").commit();
        elegir(m, R.id.seleccionarZip, FileProvider.getUriForFile(m, "es.ixdevan.tel.gco.Evalcoa.provider",
                zip(m, "fotos.zip", "Zapata Gil.jpg", "Abad Ruiz.jpg")));

        assertEquals("Fotos importadas correctamente", aviso());
        Cursor c = alumnos(m, "Física");
        assertEquals(2, c.getCount());
        while (c.moveToNext()) assertEquals(c.getString(2) + ".jpg", new File(c.getString(5)).getName());
    }

    @Test
    public void fotosConMayusculasYNombresRepetidos() throws Exception {
        // Apellidos con inicial minúscula (regla "1") y dos alumnos con el mismo nombre (regla "2").
        gestion();
        anadir("Física");
        ModificarAsignatura m = modificar("Física");
        elegir(m, R.id.seleccionarFichero, csv(m, "33333333C;Ana;Zapata Gil;a@x.es\n"
                + "11111111A;Ana;de la Fuente;l@x.es\n22222222B;Luis;Abad Ruiz;z@x.es\n"));
        PreferenceManager.getDefaultSharedPreferences(m).edit().putString("opcionZip", "1").commit();
        // "de la Fuente" starts in lower case and must still match its student under rule "1".
        elegir(m, R.id.seleccionarZip, zip(m, "f1.zip", "Zapata Gil.jpg", "de la Fuente.jpg", "Abad Ruiz.jpg"));
        Cursor c = alumnos(m, "Física");
        while (c.moveToNext()) assertEquals(c.getString(2) + ".jpg", new File(c.getString(5)).getName());

        PreferenceManager.getDefaultSharedPreferences(m).edit().putString("opcionZip", "2").commit();
        // Two students are named Ana, and their photos are "Ana 1" and "Ana 2".
        elegir(m, R.id.seleccionarZip, zip(m, "f2.zip", "Ana 1.jpg", "Ana 2.jpg", "Luis.jpg"));
        c = alumnos(m, "Física");
        Set<String> fotos = new TreeSet<>();
        while (c.moveToNext()) fotos.add(c.getString(1) + ":" + new File(c.getString(5)).getName());
        // The sorted set checks that each Ana got a different numbered photo without fixing which
        // one got which.
        assertEquals("[Ana:Ana 1.jpg, Ana:Ana 2.jpg, Luis:Luis.jpg]", fotos.toString());
    }

    @Test
    public void fotosDeUnaAsignaturaNuevaDesdeElDialogo() throws Exception {
        // Tras importar los alumnos de una asignatura nueva, el diálogo de fotos (regla "1").
        gestion();
        // The rule is set before the subject is added, since the photo dialog appears later in
        // this same flow.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("opcionZip", "1").commit();
        main.findViewById(R.id.AnadirAsignatura).performClick();
        idle();
        AnadirAsignatura anadir = Robolectric.buildActivity(AnadirAsignatura.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) anadir.findViewById(R.id.NombreAsig)).setText("Física");
        ((EditText) anadir.findViewById(R.id.AcronimoAsig)).setText("FIS");
        anadir.findViewById(R.id.aceptar).performClick();
        idle();
        File csv = new File(anadir.getExternalFilesDir(null), "alumnos.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("DNI;Nombre;Apellidos;Correo\n33333333C;Ana;Zapata Gil;a@x.es\n11111111A;Luis;Abad Ruiz;l@x.es\n");
        }
        // The student dialog's onActivityResult is called directly with request code 1, which
        // bypasses the picker.
        dialogo(anadir, DialogoImportarAlumnos.class).onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(csv)));
        idle();
        // The photo dialog is shown only after the students have been imported; its result uses
        // request code 2.
        dialogo(anadir, DialogoImportarFotos.class).onActivityResult(2, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(zip(anadir, "f.zip", "Zapata Gil.jpg", "Abad Ruiz.jpg"))));
        idle();

        Cursor c = alumnos(anadir, "Física");
        while (c.moveToNext()) {
            assertEquals(c.getString(2) + ".jpg", new File(c.getString(5)).getName());
            assertTrue(new File(c.getString(5)).isFile());
        }
    }

    @Test
    public void fotosRechazadasSiNoCoincidenOSiNoEsZip() throws Exception {
        gestion();
        ModificarAsignatura m = modificar(DEMO);
        // The zip has 2 photos while the demo has 15 students, so the import is refused.
        elegir(m, R.id.seleccionarZip, zip(m, "pocas.zip", "a.jpg", "b.jpg"));
        assertEquals("El número de fotos no coincide con el número de alumnos", aviso());
        File txt = new File(m.getExternalFilesDir(null), "fotos.txt");
        // An empty .txt file must be refused for its extension, whatever its content.
        txt.createNewFile();
        elegir(m, R.id.seleccionarZip, txt);
        assertEquals(m.getString(R.string.extensionCorrectaZip), aviso());
        Cursor c = alumnos(m, DEMO);
        while (c.moveToNext()) assertFalse(c.getString(5).endsWith("a.jpg") || c.getString(5).endsWith("b.jpg"));
    }

    @Test
    public void eliminarDosAsignaturasConSusCsv() {
        gestion();
        anadir("Física");
        EliminarAsignaturas e = abrir(R.id.BorrarAsignatura, EliminarAsignaturas.class);
        // Both subjects are marked; on this screen the seleccionarFichero id belongs to the delete
        // button.
        marcar(e, DEMO, "Física");
        e.findViewById(R.id.seleccionarFichero).performClick();
        idle();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion happens only after the positive button of the confirmation dialog is pressed.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, new DbEvalcoa(e).consultarAllSubjects().getCount());
        // After both subjects are deleted, this demo student's record is also gone.
        assertEquals(0, new DbEvalcoa(e).consultarStudent("Ernesto", "Alonso Perez").getCount());
        for (String carpeta : new String[]{"CarpetaLogs", "CarpetaComentarios", "CarpetaPuntuaciones"})
            assertEquals(0, new File(e.getExternalFilesDir(null), carpeta).list().length);
        // After deleting, the screen returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eliminarSinElegirNadaAvisa() {
        gestion();
        EliminarAsignaturas e = abrir(R.id.BorrarAsignatura, EliminarAsignaturas.class);
        // Marking DEMO twice selects it and then clears it, so nothing is selected when delete is
        // pressed.
        marcar(e, DEMO, DEMO);
        e.findViewById(R.id.seleccionarFichero).performClick();
        idle();
        // No confirmation dialog is shown, only a toast, and the demo subject remains.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No hay elementos seleccionados", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DbEvalcoa(e).consultarAllSubjects().getCount());
    }
}
