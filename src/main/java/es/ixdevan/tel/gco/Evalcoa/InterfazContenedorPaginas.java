package es.ixdevan.tel.gco.EVALCOA;

/**
 * Implemented by the container that pages the grid, so that a drag can freeze horizontal paging.
 */
public interface InterfazContenedorPaginas 
{
	/** limita el desplazamiento de pagina hacia la izquierda y derecha */
	public void bloquearScroll();
	/** libera el desplazamiento de pagina hacia la izquierda y derecha */
	public void permitirScroll();
	
        /** obtiene la pagina actual */
	public int paginaActual();
}
