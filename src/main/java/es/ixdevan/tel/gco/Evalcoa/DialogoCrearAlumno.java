/*
 * Dialog fragment that either adds a student and enrols them in a subject (modo 1) or rewrites an
 * existing student's data (modo 0), with its fields prefilled from the arguments bundle. Saving
 * checks name and surname, writes through DbEvalcoa, closes the dialog and restarts MainActivity
 * with CLEAR_TOP, so the subject's student list is built again. Cancel only closes the dialog.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialogo para crear un alumno matriculado en la asignatura (modo 1, campos vacios e
 * identificador -1) o modificar los datos del alumno indicado (modo 0). Al guardar se vuelve a
 * mostrar la lista de alumnos de la asignatura.
 */
public class DialogoCrearAlumno extends DialogFragment {

    DbEvalcoa db;

    /**
     * Every value goes into the arguments bundle rather than into fields, so it survives the
     * framework recreating the fragment. rutaFoto is used only when creating and idEstudiante only
     * when modifying.
     */
    public static DialogoCrearAlumno newInstance(String asignatura, String nombre, String apellidos,
            String dni, String correo, String rutaFoto, int idEstudiante, int modo) {
        DialogoCrearAlumno frag = new DialogoCrearAlumno();
        Bundle args = new Bundle();
        args.putString("asignatura", asignatura);
        args.putString("nombre", nombre);
        args.putString("apellidos", apellidos);
        args.putString("dni", dni);
        args.putString("correo", correo);
        args.putString("rutaFoto", rutaFoto);
        args.putInt("idEstudiante", idEstudiante);
        args.putInt("modo", modo);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogo_crear_alumno, container, false);
        final Bundle args = getArguments();
        final int modo = args.getInt("modo");
        Resources res = getActivity().getResources();
        // Any modo other than 1 gets the modify title and, on save, the update branch.
        getDialog().setTitle(modo == 1 ? res.getString(R.string.anadirAlumno) : res.getString(R.string.modificarAlumno));

        final EditText nombre = (EditText) rootView.findViewById(R.id.nombreAlumno);
        final EditText apellidos = (EditText) rootView.findViewById(R.id.apellidosAlumno);
        final EditText dni = (EditText) rootView.findViewById(R.id.dniAlumno);
        final EditText correo = (EditText) rootView.findViewById(R.id.correoAlumno);
        nombre.setText(args.getString("nombre"));
        apellidos.setText(args.getString("apellidos"));
        dni.setText(args.getString("dni"));
        correo.setText(args.getString("correo"));
        final String errorNombre = res.getString(R.string.errorNombre);
        final String errorApellidos = res.getString(R.string.errorApellidos);

        Button guardar = (Button) rootView.findViewById(R.id.guardarAlumno);
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before returning, so an empty name and an empty surname mark
                // both boxes at once. DNI and e-mail may stay empty.
                if (nombre.getText().toString().length() == 0) {
                    nombre.setError(errorNombre);
                }
                if (apellidos.getText().toString().length() == 0) {
                    apellidos.setError(errorApellidos);
                }
                if (nombre.getText().toString().length() == 0 || apellidos.getText().toString().length() == 0) {
                    return;
                }
                String asignatura = args.getString("asignatura");
                // A new helper is built on each save, from the application context.
                db = new DbEvalcoa(getActivity().getApplicationContext());
                if (modo == 1) {
                    //Creamos el alumno y lo matriculamos en la asignatura
                    db.createStudent(new Student(nombre.getText().toString(), apellidos.getText().toString(),
                            dni.getText().toString(), correo.getText().toString(), args.getString("rutaFoto")));
                    // The new student's id is looked up again by name and surname, and the value
                    // from the last row returned is used. If no row matches, -1 is passed to
                    // createStudentSubject.
                    int idEstudiante = -1;
                    Cursor cursor = db.consultarIdStudent(nombre.getText().toString(), apellidos.getText().toString());
                    if (cursor.moveToLast()) {
                        idEstudiante = cursor.getInt(0);
                    }
                    int idAsignatura = -1;
                    // The subject id follows the same last-row rule, looked up by the subject's
                    // name, and stays -1 when nothing matches.
                    cursor = db.consultarIdSubject(asignatura);
                    if (cursor.moveToLast()) {
                        idAsignatura = cursor.getInt(0);
                    }
                    db.createStudentSubject(idEstudiante, idAsignatura, 0, 0);
                } else {
                    // On edit only the four text fields are written; the rutaFoto argument is not
                    // passed.
                    db.updateStudent(args.getInt("idEstudiante"), nombre.getText().toString(),
                            apellidos.getText().toString(), dni.getText().toString(), correo.getText().toString());
                }
                dismiss();
                //Se vuelve a mostrar la lista de alumnos de la asignatura con los cambios
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("Actualizar", 1);
                intent.putExtra("Asignatura", asignatura);
                // CLEAR_TOP reuses an existing MainActivity and removes the activities above it;
                // the extras hand it the subject name with Actualizar set to 1.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Button cancelar = (Button) rootView.findViewById(R.id.cancelarAlumno);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
