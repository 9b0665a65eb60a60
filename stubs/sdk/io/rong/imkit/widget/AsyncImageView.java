// Stand-in for the RongCloud IMKit's portrait view (no registry serves it): a plain ImageView; the app
// loads the picture into it itself.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
