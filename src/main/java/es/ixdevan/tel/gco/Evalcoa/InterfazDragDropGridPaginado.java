package es.ixdevan.tel.gco.EVALCOA;

import android.view.View;

/**
 * Contract an adapter must meet to feed DragDropGridPaginado with pages of rows and columns.
 */
public interface InterfazDragDropGridPaginado
{
	/*
	 * Interfaz para los adaptadores del grid paginado
	 * con todas las funciones relacionadas con DragDropGridPaginadoAdaptador utilizadas por DragDropGridPaginado
	 */

	public static final int AUTOMATIC = -1;
	/**
	 * Possible positions of the delete drop zone. AUTOMATIC leaves the choice to the grid.
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	public int elementosEnPagina(int pagina);
	public int numeroFilas();
	public int numeroColumnas();
	public int numeroPaginas();
	public View view(int fila,int columna);
	/**
	 * Swaps or moves the item at the given cell. The meaning of colocado depends on the
	 * implementation.
	 */
	public void cambiarItems(int Pfila,int Pcolumna,int colocado);
	public void mostrarLayout();
	public void eliminarItem(int Pfila,int Pcolumna);
	
	/** Actualiza el estado del objeto zona eliminar, (mostrar/ocultar) */
	public boolean mostrarZonaDropEliminada(); 
	/** Devuelve el icono a mostrar en la zona de soltar eliminar */
	public int eliminarZonaDrop();

}
