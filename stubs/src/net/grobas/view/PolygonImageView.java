// Stand-in for the outside polygon-shaped image view: a plain ImageView.
package net.grobas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No polygon clipping.
 */
public class PolygonImageView extends ImageView {
	public PolygonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
