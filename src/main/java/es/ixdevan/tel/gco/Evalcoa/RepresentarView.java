/*
 * View whose onDraw is empty, so it draws nothing beyond what View itself renders.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class RepresentarView extends View {

	public RepresentarView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	}

}
