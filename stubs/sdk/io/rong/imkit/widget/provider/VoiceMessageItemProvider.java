// Stand-in for the RongCloud IMKit's voice message provider (no registry serves it): the voice icon and
// length; a tap plays the file, and playing a received message posts MessageListenedEvent.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.R;

import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {

	// 同时只播放一条
	private static MediaPlayer player;

	@Override
	public View newView(Context context, ViewGroup group) {
		return LayoutInflater.from(context).inflate(R.layout.rc_item_voice_message, group, false);
	}

	@Override
	public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
		ImageView img = (ImageView) v.findViewById(R.id.rc_img);
		TextView duration = (TextView) v.findViewById(R.id.rc_duration);
		img.setImageResource(message.getMessageDirection() == Message.MessageDirection.SEND
				? R.drawable.rc_ic_voice_sent_play3 : R.drawable.rc_ic_voice_receive_play3);
		duration.setText(content.getDuration() + "''");
	}

	@Override
	public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				if (player == mp) {
					player = null;
				}
			}
		});
		try {
			player.setDataSource(view.getContext(), content.getUri());
			player.prepare();
			player.start();
		} catch (Exception e) {
			RLog.e(this, "onItemClick", "cannot play " + content.getUri() + ": " + e);
			player.release();
			player = null;
			return;
		}
		if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
			RongContext.getInstance().getEventBus().post(Event.MessageListenedEvent.obtain(message.getMessageId()));
		}
	}
}
