/*
 * Supplies the side menu's rows to a list. Position i pairs titulos[i] with the image resource
 * imagenes[i], and getView puts both into a menu_inicio_item row.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Filas del menu lateral: cada entrada con su icono y su titulo.
 */
public class AdapterMenuInicio extends BaseAdapter {

	Context context;
	/**
	 * The row count comes from titulos, so imagenes needs at least as many entries as titulos, or
	 * getView fails on an index past its end.
	 */
	String[] titulos;
	int[] imagenes;

	public AdapterMenuInicio(Context context, String[] titulos, int[] imagenes) {
		this.context = context;
		this.titulos = titulos;
		this.imagenes = imagenes;
	}

	@Override
	public int getCount() {
		return titulos.length;
	}

	@Override
	public Object getItem(int position) {
		return titulos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and a new one is inflated only when the list offers none. Both
		// views are set on every call, so a reused row never keeps an old icon or title.
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(context).inflate(R.layout.menu_inicio_item, parent, false);
		}
		((ImageView) fila.findViewById(R.id.imagenMenu)).setImageResource(imagenes[position]);
		((TextView) fila.findViewById(R.id.tituloMenu)).setText(titulos[position]);
		return fila;
	}
}
