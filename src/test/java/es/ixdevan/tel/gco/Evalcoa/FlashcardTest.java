/*
 * Robolectric tests for the flashcard games reached from entry 3 of the side menu: the simple
 * game, the complete game, the empty-subject case, the hidden Continue button and the information
 * screen. abrirDesdeMenu opens the page and follows the button's intent to a subject chooser or
 * screen. elegir marks a subject and returns the game intent, which the test then builds into a
 * game activity. In a game, responder reveals the current student's name and answers with the
 * green (correct) or red (wrong) button. resultado saves and reads the score dialog.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashcardTest {

    /** Pulsa el boton dado en la pagina Flashcard del menu lateral (entrada 3) y sigue el intent. */
    private static <T extends Activity> T abrirDesdeMenu(int boton, Class<T> pantalla) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 3 of the side menu is the flashcard page; the view arguments are unused, so
        // they are null.
        main.onItemClick(null, null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(boton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent is checked to target the expected screen before that screen is built, so a
        // wrong target fails here rather than later.
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /** Marca la asignatura de esa posicion, pulsa Continuar y devuelve el intent del juego. */
    private static Intent elegir(Activity eleccion, int posicion) {
        ListView lista = eleccion.findViewById(R.id.listAsignatura);
        // Marking an item with a null view is enough to select it; the Continue button stays
        // invisible until then, as sinAsignaturaElegidaNoApareceContinuar checks.
        lista.performItemClick(null, posicion, 0);
        eleccion.findViewById(R.id.continuar).performClick();
        return shadowOf(eleccion).getNextStartedActivity();
    }

    private static Intent elegirDemo(Activity eleccion) {
        Intent intent = elegir(eleccion, 0);
        // Position 0 of the chooser is the demo subject, and the game receives its name in the
        // "asignatura" extra.
        assertEquals("Historia del arte (demo)", intent.getStringExtra("asignatura"));
        return intent;
    }

    private static String responder(Activity juego, int boton) {
        // The name must be revealed and read before answering, because answering moves the game on
        // to the next card.
        juego.findViewById(R.id.MostrarNombre).performClick();
        String nombre = ((TextView) juego.findViewById(R.id.nombre)).getText().toString();
        juego.findViewById(boton).performClick();
        return nombre;
    }

    private static String resultado(Activity juego) {
        juego.findViewById(R.id.guardarysalir).performClick();
        // Save-and-exit shows an AlertDialog whose message holds the score.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void juegoSimpleCuentaAciertosYFallos() {
        Activity eleccion = abrirDesdeMenu(R.id.jugar, AsignaturaFlashcardSimple.class);
        JuegoFlashcardSimple juego = Robolectric.buildActivity(JuegoFlashcardSimple.class, elegirDemo(eleccion)).setup().get();
        // A BitmapDrawable shows that the student's photo was loaded into the image view.
        assertTrue(((ImageView) juego.findViewById(R.id.imagenalumno)).getDrawable() instanceof BitmapDrawable);
        responder(juego, R.id.botonverde);
        responder(juego, R.id.botonrojo);
        // One correct answer out of two gives "1/2 (50 %)", and the message ends with a trailing
        // space.
        assertEquals("Resultado: 1/2 (50 %) ", resultado(juego));
    }

    @Test
    public void juegoCompletoGuardaElNivelYLoUsaAlVolver() {
        Activity eleccion = abrirDesdeMenu(R.id.jugarcompleto, AsignaturaFlashcardCompleto.class);
        Intent intent = elegirDemo(eleccion);
        JuegoFlashcardCompleto juego = Robolectric.buildActivity(JuegoFlashcardCompleto.class, intent).setup().get();
        String acertado = responder(juego, R.id.botonverde);
        responder(juego, R.id.botonrojo);
        assertEquals("Resultado: 1/2 (50 %) ", resultado(juego));

        DbEvalcoa db = new DbEvalcoa(juego);
        // The query joins the two tables and builds "name surname", which is compared with the
        // name shown in the game. Only rows whose level is above 1 are kept.
        Cursor niveles = db.getReadableDatabase().rawQuery("SELECT name || ' ' || surname, levelflaschard FROM students, student_subject"
                + " WHERE student_id = _id AND levelflaschard > 1", null);
        assertTrue(niveles.moveToFirst());
        assertEquals(acertado, niveles.getString(0));
        // The correctly answered student moved from level 1 to level 2; the student answered
        // wrongly stayed at level 1, so exactly one row is returned.
        assertEquals(2, niveles.getInt(1));
        assertEquals(1, niveles.getCount());

        // Al volver, los turnos 1 a 7 sacan alumnos de nivel 1 (fallos: siguen en 1) y el turno 8
        // saca al unico alumno de nivel 2.
        juego = Robolectric.buildActivity(JuegoFlashcardCompleto.class, intent).setup().get();
        // Right after loading, the game's n2 field must read 1, matching the single student saved
        // at level 2.
        assertEquals(1, juego.n2);
        for (int turno = 1; turno <= 7; turno++) {
            // Wrong answers leave students at level 1, so none of these seven turns may show the
            // level-2 student.
            assertNotEquals(acertado, responder(juego, R.id.botonrojo));
        }
        // On turn 8 the name is only revealed, not answered, so the shown card can be compared.
        juego.findViewById(R.id.MostrarNombre).performClick();
        assertEquals(acertado, ((TextView) juego.findViewById(R.id.nombre)).getText().toString());
    }

    @Test
    public void asignaturaSinAlumnosAvisaYCierraLosJuegos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After InformesTest.altaRedes, position 1 of each chooser is "Redes", which the test uses
        // as a subject with no students.
        InformesTest.altaRedes(main);
        Intent simple = elegir(abrirDesdeMenu(R.id.jugar, AsignaturaFlashcardSimple.class), 1);
        assertEquals("Redes", simple.getStringExtra("asignatura"));
        // With no students, the game finishes during setup and shows the noAlumnosRegistrado
        // toast.
        assertTrue(Robolectric.buildActivity(JuegoFlashcardSimple.class, simple).setup().get().isFinishing());
        assertEquals(main.getString(R.string.noAlumnosRegistrado), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the second check cannot pass on the toast from the simple
        // game.
        ShadowToast.reset();
        Intent completo = elegir(abrirDesdeMenu(R.id.jugarcompleto, AsignaturaFlashcardCompleto.class), 1);
        assertTrue(Robolectric.buildActivity(JuegoFlashcardCompleto.class, completo).setup().get().isFinishing());
        assertEquals(main.getString(R.string.noAlumnosRegistrado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinAsignaturaElegidaNoApareceContinuar() {
        Activity eleccion = abrirDesdeMenu(R.id.jugar, AsignaturaFlashcardSimple.class);
        // Without a marked subject the button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, eleccion.findViewById(R.id.continuar).getVisibility());
    }

    @Test
    public void infoMuestraLaInformacionDelJuego() {
        ViewGroup contenido = abrirDesdeMenu(R.id.info, FlashcardInformacion.class).findViewById(android.R.id.content);
        // The text is taken as the first child of the first child of the content view, so this
        // test depends on that layout nesting.
        TextView texto = (TextView) ((ViewGroup) contenido.getChildAt(0)).getChildAt(0);
        assertTrue(texto.getText().toString().startsWith("Flashcards"));
    }
}
