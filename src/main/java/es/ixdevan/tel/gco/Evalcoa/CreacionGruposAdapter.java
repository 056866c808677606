/*
 * List adapter that shows the short name of each student held in a static vector shared by all
 * instances. inicializarVector must run before the adapter is asked for its count or views, since
 * getCount and getView read the vector directly.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

public class CreacionGruposAdapter extends BaseAdapter {
	
    LayoutInflater layoutInflater;
    
    public static Vector<AlumnoInfo> alumnoVector;

    public CreacionGruposAdapter(Activity context) {
    	// Obtiene el servicio de inflater del context
    	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    public int getCount() {
        return alumnoVector.size();
    }

    public Object getItem(int position) {
    	
    	return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// Row views are recycled: a row is inflated only when convertView is null, and its name
    	// text is set again on every call.
    	final AlumnoInfo alumno = alumnoVector.elementAt(position);
    	// infla la vista de la celda
    	if (convertView == null){
    		convertView = layoutInflater.inflate(R.layout.list_creacion_grupos, null);
            
    	}
    	//almacena el TextView
        TextView nombre_aux = (TextView) convertView.findViewById(R.id.nombreAlumnoTV);
        nombre_aux.setText(alumno.nombre);
             
    	return convertView;
    }
    
    public static void inicializarVector(String nombreAsignatura, Context contexto) {
    	
        AlmacenarPuntuacionesSQLite bbdd = new AlmacenarPuntuacionesSQLite(contexto);
        Vector<String> listaDNIs = bbdd.getDniAlumnos(nombreAsignatura);
        Vector<String> listaNombresCortos = bbdd.getNombreAlumnos(nombreAsignatura);
        // Each call replaces the vector; DNIs and short names are paired by index, so two DNIs and
        // two names give two entries, and the loop is bounded by the DNI count.
        alumnoVector = new Vector<AlumnoInfo>();
        //rellenamos el vector de alumnos
        for (int i = 0; i < listaDNIs.size(); ++i) {
         	 alumnoVector.add(new AlumnoInfo(listaNombresCortos.elementAt(i), listaDNIs.elementAt(i)));
         }

    }
}
