/*
 * Subject-management menu fragment. Its add, modify and delete buttons open AnadirAsignatura,
 * GestionAsignatura and EliminarAsignaturas. A create-groups button, with its image, is visible
 * only when the shared preference pref_crear_grupos is true. It opens CrearGrupo only when the
 * Evernote session reports a login; otherwise it shows an error toast and opens
 * PreferenciasAvanzadas. The login state is read when the view is created and read again in
 * onResume, so a user who signs in from the preferences screen and comes back can use the button
 * without the view being rebuilt.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;

public class FragmentoGestion extends Fragment {

    Button anadir,modificar,eliminar,crearGrupos;
    String volver,contenidoDialogo,tituloDialogo;
    SharedPreferences preferences;
    Boolean isLogged, pref_crear_grupos;
    protected EvernoteSession mEvernoteSession;
    MainActivity evalcoa;
    ImageView imagenCrearGrupos;

//GESTIÓN
// Método que sirve para diferenciar las tres opciones "Añadir", "Modificar" y "Eliminar" asignaturas.
// En función de la opción elegida se abrirÁ un Activity u otro.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento_gestion, container, false);

        // The session is obtained each time the view is created, using the key, secret and service
        // values reached through evalcoa.
        mEvernoteSession = EvernoteSession.getInstance(evalcoa, evalcoa.CONSUMER_KEY, evalcoa.CONSUMER_SECRET,
                evalcoa.EVERNOTE_SERVICE, true);
        isLogged = mEvernoteSession.isLoggedIn();

        // Opción para añadir asignatura
        anadir = (Button) view.findViewById(R.id.AnadirAsignatura);
        anadir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent intent= new Intent(getActivity(),AnadirAsignatura.class); getActivity().startActivity(intent); }
        });

        //Opción para modificar asignatura
        modificar = (Button) view.findViewById(R.id.ModificarAsignatura);
        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getActivity(),GestionAsignatura.class);
                getActivity().startActivity(intent); }
        });

        //Opción para eliminar asignatura
        eliminar = (Button) view.findViewById(R.id.BorrarAsignatura);
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getActivity(),EliminarAsignaturas.class);
                getActivity().startActivity(intent); }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to false when the preference has never been set, so the button starts hidden.
        pref_crear_grupos = preferences.getBoolean("pref_crear_grupos",false);
        crearGrupos = (Button) view.findViewById(R.id.crearGrupo);
        imagenCrearGrupos = (ImageView) view.findViewById(R.id.imagenCrearGrupos);
        if (pref_crear_grupos){
            crearGrupos.setVisibility(View.VISIBLE);
            imagenCrearGrupos.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the space of the hidden button and image in the layout.
            crearGrupos.setVisibility(View.INVISIBLE);
            imagenCrearGrupos.setVisibility(View.INVISIBLE);
        }
        crearGrupos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value from the last onCreateView or onResume, not a fresh check at
                // click time.
                if (isLogged) {
                    Intent intent = new Intent(getActivity(),CrearGrupo.class);
                    getActivity().startActivity(intent);
                }else {
                    Toast toast = Toast.makeText(getActivity(),R.string.error_requires_login, Toast.LENGTH_LONG); // Crear mensaje.
                    toast.setGravity(Gravity.CENTER, 0, 0); // Donde se muestra.
                    toast.show();   // Mostrar toast.
                    // Started from the fragment itself, so the user lands on the screen where
                    // login is handled.
                    startActivity(new Intent(getActivity(),PreferenciasAvanzadas.class)); // Regresa a la pantalla de preferencias avanzadas
                }

            }
        });
        Resources res = getActivity().getResources();
        volver=res.getString(R.string.volver);
        tituloDialogo=res.getString(R.string.tituloDialogo);
        contenidoDialogo=res.getString(R.string.contenidoDialogo);

        return view;
    }

    /**
     * Refreshes the login flag whenever the fragment comes back to the foreground.
     */
    public void onResume(){
        super.onResume();
        isLogged = mEvernoteSession.isLoggedIn();
    }

}
