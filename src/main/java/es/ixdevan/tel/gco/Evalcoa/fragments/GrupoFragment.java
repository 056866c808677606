/*
 * Builds one group at a time for a subject. Taps in the student list arrive through
 * actualizarGrupoView, which copies the student at that position from
 * CreacionGruposAdapter.alumnoVector into the static GruposAdapter.grupoVector. Saving writes
 * every member's dni to the database under the current group number and empties the list.
 * Cancelling hands each member back to the host activity before removing it. The host supplies the
 * subject name and number through OnListViewListenerGrupo, so the fragment must be attached before
 * onCreateView runs.
 */
package es.ixdevan.tel.gco.EVALCOA.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.ixdevan.tel.gco.EVALCOA.AlmacenarPuntuacionesSQLite;
import es.ixdevan.tel.gco.EVALCOA.AlumnoInfo;
import es.ixdevan.tel.gco.EVALCOA.CreacionGruposAdapter;
import es.ixdevan.tel.gco.EVALCOA.GruposAdapter;
import es.ixdevan.tel.gco.EVALCOA.Laboratorio;
import es.ixdevan.tel.gco.EVALCOA.R;

public class GrupoFragment extends Fragment {
	GruposAdapter adaptador;
	ListView listview;	
	Button bCancelar, bGuardar;
	Activity actividad;
	TextView tvNumeroGrupo;
	String asignatura;
	int numeroGrupo;
	int numeroAsignatura;
	AlmacenarPuntuacionesSQLite bbdd;
	
	OnListViewListenerGrupo mCallback;

	public interface OnListViewListenerGrupo {
    	public void onItemSelectedGrupo(int position);
    	public String obtenerAsignatura();
    	public int obtenerNumeroAsignatura();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		actividad = activity;
		try {
			// Attaching to an activity that does not implement OnListViewListenerGrupo fails with
			// a ClassCastException.
			mCallback = (OnListViewListenerGrupo) activity;
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "ha de implementar OnListViewListener");
		} 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_grupo, container, false);
		bbdd = new AlmacenarPuntuacionesSQLite(actividad);
		asignatura = mCallback.obtenerAsignatura();
		numeroAsignatura = mCallback.obtenerNumeroAsignatura();
        // The next group number follows the highest one stored for this subject; for example, a
        // stored maximum of 3 shows GRUPO: 4.
        numeroGrupo = bbdd.obtenerMaxGrupo(asignatura) + 1;
		tvNumeroGrupo = (TextView)rootView.findViewById(R.id.TVNumeroGrupo);
		tvNumeroGrupo.setText("GRUPO: "+numeroGrupo);
		bGuardar = (Button)rootView.findViewById(R.id.BGrupoCrear);
		bGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				if(GruposAdapter.grupoVector.size()!=0) // Si intenta guardar un grupo sin alumnos, no se guardará ni creará nada
					guardarGrupo(null);
			}
		});
		bCancelar = (Button)rootView.findViewById(R.id.BGrupoCancelar);
		bCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				cancelarGrupo(null);
			}
		});
		listview = (ListView) rootView.findViewById(R.id.listviewGrupo);
		adaptador = new GruposAdapter(actividad);
		listview.setAdapter(adaptador);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				   // As in cancelarGrupo, the host hears of the tap before the entry leaves
				   // grupoVector, so it can still read that student at this position.
				   mCallback.onItemSelectedGrupo(position);
				   GruposAdapter.grupoVector.remove(position);
				   adaptador.notifyDataSetChanged();
			   }
			});
		return rootView;
	}
	
	private void setUpGrupoInfo(int position, View view) { 
		AlumnoInfo alumno = CreacionGruposAdapter.alumnoVector.elementAt(position); 
		GruposAdapter.grupoVector.add(new AlumnoInfo(alumno.nombre, alumno.dni));  
		adaptador.notifyDataSetChanged();
	}
	
	public void actualizarGrupoView(int position) { 
		setUpGrupoInfo(position, getView()); 
    }

	private void guardarGrupo(View view) {
		int n = 0;
		// Each pass saves and removes the first member, so n stays 0 and the loop ends once the
		// list is empty.
		while(GruposAdapter.grupoVector.size()>0) {
			 bbdd.ponerGrupo(asignatura, GruposAdapter.grupoVector.elementAt(n).dni, numeroGrupo);
			 GruposAdapter.grupoVector.remove(n);
			 n=0;
		}
		Toast.makeText(actividad, "Grupo "+numeroGrupo+" creado", Toast.LENGTH_SHORT).show();
		// The counter advances only after a save, so the next group gets the following number
		// without querying the database again.
		numeroGrupo++;
		tvNumeroGrupo.setText("GRUPO: "+numeroGrupo);
		adaptador.notifyDataSetChanged();
		// With no ungrouped students left, the screen opens Laboratorio for the same subject and
		// finishes itself.
		if(CreacionGruposAdapter.alumnoVector.size()==0) {
			Intent intencion = new Intent(actividad, Laboratorio.class);
			intencion.putExtra("nombre_asignatura", asignatura);
			intencion.putExtra("numero_asignatura", numeroAsignatura);
			startActivity(intencion);
			Toast.makeText(actividad, "Ya ha creado todos los grupos posibles", Toast.LENGTH_SHORT).show();
			actividad.finish();
		}
	}
	
	private void cancelarGrupo(View view) {
		int n = 0;
		while(GruposAdapter.grupoVector.size()>0) {
			// The member at index 0 is reported to the host before being removed, repeating the
			// single-tap path for each member in order.
			mCallback.onItemSelectedGrupo(n);
			GruposAdapter.grupoVector.remove(n);
			n=0;
		}
		adaptador.notifyDataSetChanged();
	}
}
