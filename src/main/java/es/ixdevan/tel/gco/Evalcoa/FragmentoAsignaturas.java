/*
 * Shows every subject in a list, or a notice when there are none, and offers a button that opens
 * AnadirAsignatura. onCreateView counts the rows from consultarAllSubjects; when there is at least
 * one, it hands that same cursor to AdapterMostrarAsignaturas together with the "Actualizar" and
 * "Asignatura" extras of the host intent. The cursor and database stay open while the list is
 * shown and are closed in onDestroy.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentoAsignaturas extends Fragment implements View.OnClickListener{
    int numAsignaturas;
    DbEvalcoa db;
    Cursor cursor;
    TextView avisoNoAsignatura;
    ImageButton anadirAsignatura;
    AdapterMostrarAsignaturas adapter;

    public FragmentoAsignaturas(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {

        // Read from the host activity's intent: actualizar defaults to 0 when absent, and
        // asignatura is null.
        String asignatura=getActivity().getIntent().getStringExtra("Asignatura");
        int actualizar=getActivity().getIntent().getIntExtra("Actualizar",0);
        View view = inflater.inflate(R.layout.fragmento_asignaturas, container, false);
        db = new DbEvalcoa(getContext());

        cursor = db.consultarAllSubjects();
        avisoNoAsignatura = (TextView) view.findViewById(R.id.avisoNoAsignaturas);
        anadirAsignatura = (ImageButton) view.findViewById(R.id.IrAñadir);
        anadirAsignatura.setColorFilter(Color.BLACK);
        numAsignaturas=0;
        // The count only decides between showing the list and showing the notice.
        if (cursor.moveToFirst()) {
            do {
                numAsignaturas=numAsignaturas+1;
            } while (cursor.moveToNext());
        }
        if (numAsignaturas>0){
            ListView listViewAsignaturas = (ListView) view.findViewById(R.id.listView);

            adapter = new AdapterMostrarAsignaturas(getContext(),cursor,getActivity(),actualizar,asignatura);

            listViewAsignaturas.setAdapter(adapter);

        } else {

            // When there are no subjects, the list is left without an adapter.
            avisoNoAsignatura.setVisibility(View.VISIBLE);
        }

        anadirAsignatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AnadirAsignatura.class);
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // El adaptador usa el cursor mientras se muestra la lista: se cierran al destruir el fragmento.
        cursor.close();
        db.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
