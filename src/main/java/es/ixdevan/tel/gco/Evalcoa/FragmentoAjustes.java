/*
 * Settings menu fragment whose two buttons each open a preference screen through the host
 * activity: one opens PreferenciasImportacion for import options, the other opens
 * PreferenciasAvanzadas. It holds no state beyond the two button references, which are set each
 * time the view is created.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FragmentoAjustes extends Fragment {

    Button pref_importacion,pref_avanzadas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragmento_ajustes, container, false);
        // The listeners must be attached to the inflated view's buttons before the view is
        // returned, or taps would do nothing.
        pref_importacion = (Button) view.findViewById(R.id.opcionesImportacionAlumnos);
        pref_importacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PreferenciasImportacion.class);
                getActivity().startActivity(i);

            }
        });
        pref_avanzadas = (Button) view.findViewById(R.id.opcionesAvanzadas);
        pref_avanzadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PreferenciasAvanzadas.class);
                getActivity().startActivity(i);

            }
        });
        return view;
    }
}
