/*
 * ScrollView that holds a single DragDropGrid and hands the grid its adapter, click listener and
 * this view as its container, while forwarding long clicks, positive and negative clicks, position
 * lookups and the animation start and stop to it. As the container it reports page 0, since
 * activePage is never changed here, and it lets the grid stop or allow scrolling by blocking or
 * permitting touch interception. actualizarViews rebuilds the grid from the stored adapter and
 * listener, which is why setAdapter and setClickListener keep their arguments.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class DragDropGridPaginado extends ScrollView implements
InterfazContenedorPaginas, GestureDetector.OnGestureListener {

private int activePage = 0;
private int xmlRes;
private DragDropGrid grid;
private OnClickListener listener;
private InterfazDragDropGridPaginado adapter;

public DragDropGridPaginado(final Context context) {
super(context);

this.inicializarScrollPagina();
this.inicializarGrid();
}

public DragDropGridPaginado( final Context context,
final AttributeSet attrs) {
super(context, attrs);
// The background is read before inicializarGrid because that method applies xmlRes to the new
// grid; constructors without attributes leave it at 0.
this.setBackground(attrs);

this.inicializarScrollPagina();
this.inicializarGrid();
}

public DragDropGridPaginado( final Context context,
final AttributeSet attrs, final int defStyle) {
super(context, attrs, defStyle);
this.setBackground(attrs);

this.inicializarScrollPagina();
this.inicializarGrid();
}

public DragDropGridPaginado( final Context context,
final InterfazDragDropGridPaginado adapter) {
super(context);

this.adapter = adapter;

this.inicializarScrollPagina();
this.inicializarGrid();
this.setAdapter(adapter);
}

public DragDropGridPaginado( final Context context,
final AttributeSet attrs, final int defStyle,
final InterfazDragDropGridPaginado adapter) {
super(context, attrs, defStyle);
this.setBackground(attrs);
this.adapter = adapter;

this.inicializarScrollPagina();
this.inicializarGrid();
this.setAdapter(adapter);
}

public DragDropGridPaginado( final Context context,
final AttributeSet attrs,
final InterfazDragDropGridPaginado adapter) {
super(context, attrs);
this.setBackground(attrs);
this.adapter = adapter;

this.inicializarScrollPagina();
this.inicializarGrid();
this.setAdapter(adapter);
}

private void inicializarGrid() {
this.grid = new DragDropGrid(this.getContext());
this.grid.setBackgroundResource(this.xmlRes);
this.addView(this.grid);
}

// sin fondo declarado en el XML se usa 0 (ningún recurso)
private void setBackground( final AttributeSet attrs) {
// Takes the resource id given for android:background in the XML attributes.
this.xmlRes = attrs.getAttributeResourceValue(
"http://schemas.android.com/apk/res/android", "background",
0);
}

public void inicializarScrollPagina() {
this.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);

if (!this.isInEditMode()) {
new GestureDetector(this.getContext(), this);
}
}

public void setAdapter( final InterfazDragDropGridPaginado adapter) {
this.adapter = adapter;
this.grid.setAdapter(adapter);
this.grid.setContainer(this);
}

public void setClickListener( final OnClickListener l) {
this.listener = l;
this.grid.setOnClickListener(l);
}

public boolean onLongClick( final View v) {
return this.grid.onLongClick(v);
}

public int onClickPositivo( final View v) {
return this.grid.onClickPositivo(v);
}

public int onClickNegativo( final View v) {
return this.grid.onClickNegativo(v);
}

public int posicion( final View v) {
return this.grid.obtenerPosicion(v);
}

public void lanzarPermitirEditar() {
this.grid.lanzarAnimacion();
}

public void lanzarPararAnimacion() {
this.grid.pararAnimacion();
}

@Override
public boolean onDown( final MotionEvent e) {
return false;
}

@Override
public boolean onFling( final MotionEvent evt1, final MotionEvent evt2,
final float velocityX, final float velocityY) {
return true;
}

@Override
public void onLongPress( final MotionEvent e) {
}

@Override
public boolean onScroll( final MotionEvent e1, final MotionEvent e2,
final float distanceX, final float distanceY) {
return true;
}

@Override
public void onShowPress( final MotionEvent e) {
}

@Override
public boolean onSingleTapUp( final MotionEvent e) {
return false;
}

@Override
public int paginaActual() {
return this.activePage;
}

@Override
public void permitirScroll() {
// Passing false lets this view and its ancestors intercept touches again, so scrolling resumes.
this.requestDisallowInterceptTouchEvent(false);
}

@Override
public void bloquearScroll() {
// Passing true stops this view and its ancestors from intercepting touch events, so they reach the
// grid instead of scrolling the page.
this.requestDisallowInterceptTouchEvent(true);
}

public void actualizarViews() {
// ScrollView accepts only one direct child, so the old grid is removed before inicializarGrid adds
// a new one; the new grid then gets the same adapter, container and listener as before.
this.removeAllViews();
this.inicializarGrid();
this.grid.setAdapter(this.adapter);
this.grid.setContainer(this);
this.grid.setOnClickListener(this.listener);

}

}
