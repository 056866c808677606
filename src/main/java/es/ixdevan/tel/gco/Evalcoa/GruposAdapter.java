/*
 * Shows the students held in the static grupoVector in a list, one row each, displaying only the
 * name. inicializarVector must run before the list is shown, because getCount reads the vector's
 * size. It replaces the vector with an empty one and ignores both arguments.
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

public class GruposAdapter extends BaseAdapter{

    LayoutInflater layoutInflater;
    public static Vector<AlumnoInfo> grupoVector;

    public GruposAdapter(Activity activity) 
    {
    	layoutInflater = (LayoutInflater) activity  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() 
    {
        return grupoVector.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return null;
    }

    @Override
    public long getItemId(int position) 
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        AlumnoInfo holder;

        holder= grupoVector.elementAt(position);

        // A recycled row is reused as it is, so only its name text is set again.
        if (convertView == null) 
        {
            convertView = layoutInflater.inflate(R.layout.list_creacion_grupos,null);
        }
        TextView nombreTextView = (TextView) convertView.findViewById(R.id.nombreAlumnoTV);
        nombreTextView.setText(holder.nombre);

        return convertView;
    }
    public static void inicializarVector(String asignatura, Context contexto)
    {
    	grupoVector = new Vector <AlumnoInfo>();
    }
}
