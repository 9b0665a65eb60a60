// Stand-in for the RongCloud IMKit's item providers (no registry serves it): a provider makes and binds
// the view of one kind of message content inside a chat row.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

	View newView(Context context, ViewGroup group);

	void bindView(View v, int position, T data);

	/**
	 * 消息内容的提供者，子类用 @ProviderTag(messageContent = ...) 标明内容类
	 */
	abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

		@SuppressWarnings("unchecked")
		@Override
		public final void bindView(View v, int position, UIMessage data) {
			bindView(v, position, (K) data.getContent(), data);
		}

		public abstract void bindView(View v, int position, K content, UIMessage message);

		public abstract void onItemClick(View view, int position, K content, UIMessage message);
	}
}
