/*
 * Renders RongCloud image messages in the chat list as fixed square thumbnails and opens
 * PhotoActivity with the full picture when one is tapped; the context from the constructor is kept
 * only to start that activity.
 */
package com.obvorix.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ImageMessage;

/**
 * 聊天里的图片消息：显示缩略图，点击看大图
 */
@ProviderTag(messageContent = ImageMessage.class)
public class CustomImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

	private Context context;

	public CustomImageMessageItemProvider(Context context) {
		this.context = context;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// 120 dp in pixels: at density 2.0 the square is 240 x 240 px.
		int size = (int) (120 * context.getResources().getDisplayMetrics().density);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void bindView(View v, int position, ImageMessage content, UIMessage message) {
		// Prefers the thumbnail, then the local file, then the remote address; if all three are
		// null the loader is given a null address.
		Uri uri = content.getThumUri() != null ? content.getThumUri()
				: content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
		ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), (ImageView) v);
	}

	@Override
	public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
		// The full picture prefers the remote address over the local copy; with neither, a tap
		// does nothing.
		Uri uri = content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalUri();
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("photo", uri.toString());
		// true tells PhotoActivity to fit the picture to the screen height.
		intent.putExtra("height", true);
		context.startActivity(intent);
	}
}
