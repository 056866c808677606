/*
 * Binds parallel per-student lists (first names, surnames, photo paths, default-image flags and
 * selection flags) into grid cells that each show the names, a photo and a checkbox. getView
 * reuses cells through ViewHolder and fills each one by position. The checkbox state comes from
 * two sources. One is the caller's seleccionCheckBox list, which clicks flip in place, so the
 * change is visible through the caller's own reference. The other is the adapter's mCheckStates
 * map, which checked-change events and setChecked/toggle write.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class AdapterCrearGrupos extends BaseAdapter {

	/**
	 * The name, surname and photo lists are all read by the same position, so each must hold at
	 * least getCount() entries; only listaNombres sets the row count.
	 */
	ArrayList<String> listaNombres;
	ArrayList<String> listaApellidos;
	ArrayList<String> listaFotos;
	Context contexto;
	LayoutInflater inflater;
	Activity activity;
	int identificadorAsignatura;
	/**
	 * Holds one flag per row: 0 loads the photo from the path in listaFotos, and any other value
	 * shows the bundled default drawable.
	 */
	int[] imagenPorDefecto;
	/**
	 * This is the caller's list, changed in place by checkbox clicks; it needs an entry for every
	 * position, or getView throws IndexOutOfBoundsException.
	 */
	ArrayList<Boolean> seleccionCheckBox;

	public AdapterCrearGrupos(Activity activity, ArrayList<String> listaNombres, ArrayList<String> listaApellidos,
			ArrayList<String> listaFotos, int identificadorAsignatura, int[] imagenPorDefecto, 
			ArrayList<Boolean> seleccionCheckBox, Context contexto) {
		super();
		this.listaNombres = listaNombres;
		this.listaApellidos = listaApellidos;
		this.listaFotos = listaFotos;
		this.activity = activity;
		this.identificadorAsignatura = identificadorAsignatura;
		this.imagenPorDefecto = imagenPorDefecto;
		this.seleccionCheckBox = seleccionCheckBox;
		this.contexto = contexto;
		inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listaNombres.size();
	};

	// Es obligatorio implementarlo aunque no se use.
	@Override
	public String getItem(int position) {
		return listaNombres.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Holds checked state keyed by row position; when a position has an entry, it overrides the
	 * default that getView takes from seleccionCheckBox.
	 */
	private SparseBooleanArray mCheckStates = new SparseBooleanArray(10);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;

		// Child views are inflated and looked up only for a new cell; a recycled convertView
		// already carries its ViewHolder in its tag.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_crear_grupos, parent, false);
			view.txtNombre = (TextView) convertView.findViewById(R.id.nombre);
			view.txtApellidos = (TextView) convertView.findViewById(R.id.apellidos);
			view.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView1);
			view.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			view.checkBox.setTag(true);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		
		// Removing and then adding at the same index flips the flag without changing the list size
		// or later positions, e.g. [true,false] clicked at 0 becomes [false,false].
		view.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (seleccionCheckBox.get(position).equals(true)) {
					seleccionCheckBox.remove(position);
					seleccionCheckBox.add(position, false);
				} else {
					seleccionCheckBox.remove(position);
					seleccionCheckBox.add(position, true);
				}
			}
		});
		// The tag is set to the current position before setChecked, so a checked-change listener
		// still attached from an earlier binding of this recycled cell records the change under
		// the right row; that listener casts the tag to Integer.
		view.checkBox.setTag(position);
		// seleccionCheckBox only chooses the default: with no mCheckStates entry, a selected row
		// shows checked, but a stored entry wins, e.g. selected true with stored false shows
		// unchecked.
		if (seleccionCheckBox.get(position).equals(true)) {
			view.checkBox.setChecked(mCheckStates.get(position, true));
		} else {
			view.checkBox.setChecked(mCheckStates.get(position, false));
		}
		view.txtNombre.setText(listaNombres.get(position));
		view.txtApellidos.setText(listaApellidos.get(position));
		view.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStates.put((Integer) buttonView.getTag(), isChecked);
			}
		});
			
		if(imagenPorDefecto [position] == 0){
			view.imgViewFlag.setImageURI(Uri.fromFile(new File(listaFotos.get(position))));
		}else{
			view.imgViewFlag.setImageResource(R.drawable.imagen);
		}

		return convertView;
	}

	/**
	 * Reads only mCheckStates, defaulting to false, so a row selected only through
	 * seleccionCheckBox reports false here until an entry is stored.
	 */
	public boolean isChecked(int position) {
		return mCheckStates.get(position, false);
	}

	public void setChecked(int position, boolean isChecked) {
		mCheckStates.put(position, isChecked);
	}

	/**
	 * Flips only the stored state; the visible checkbox changes the next time getView binds that
	 * row.
	 */
	public void toggle(int position) {
		setChecked(position, !isChecked(position));
	}

	/**
	 * Keeps a cell's child views so that recycled cells skip findViewById.
	 */
	public static class ViewHolder {
		public TextView txtNombre;
		public TextView txtApellidos;
		public ImageView imgViewFlag;
		public CheckBox checkBox;
	}
}
