// Stand-in for the RongCloud IMKit context (no registry serves it): the application context with the
// kit's EventBus, the message providers by content class, and empty user caches.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import de.greenrobot.event.EventBus;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongContext extends ContextWrapper {

	private static RongContext instance;
	private final EventBus eventBus = new EventBus();
	private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
	private final Map<Class<? extends MessageContent>, ProviderTag> tags = new HashMap<>();
	private final Map<String, UserInfo> userInfoCache = new HashMap<>();

	private RongContext(Context base) {
		super(base);
	}

	/**
	 * RongIM.init 调用；自带语音消息的显示。再次调用（测试里每个新的 Application）时，已登记的显示方式留在进程里
	 */
	static void init(Context context) {
		RongContext previous = instance;
		instance = new RongContext(context.getApplicationContext());
		if (previous != null) {
			instance.templates.putAll(previous.templates);
			instance.tags.putAll(previous.tags);
		}
		instance.registerMessageTemplate(new VoiceMessageItemProvider());
	}

	public static RongContext getInstance() {
		return instance;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * 按提供者的 @ProviderTag(messageContent) 登记，同一类消息后登记的替换先登记的
	 */
	public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
		ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
		templates.put(tag.messageContent(), provider);
		tags.put(tag.messageContent(), tag);
	}

	public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
		return templates.get(type);
	}

	public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
		return tags.get(type);
	}

	/**
	 * 没有群组
	 */
	public GroupUserInfo getGroupUserInfoFromCache(String groupId, String userId) {
		return null;
	}

	public Map<String, UserInfo> getUserInfoCache() {
		return userInfoCache;
	}

	/**
	 * 应用没有设置点击监听
	 */
	public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
		return null;
	}
}
