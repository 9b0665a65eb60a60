/*
 * Lazily created singleton that, once registered as the RongCloud receive listener, links incoming
 * messages to DaoUtil storage, MyApplication state, the MainActivity badges and NotificationUtil.
 */
package com.obvorix.rongcloud;

import android.app.Activity;
import android.view.View;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.chuzhen.ChuzhenFragment;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemAsk;
import com.obvorix.login.MainActivity;
import com.obvorix.utils.NotificationUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 融云事件：连接成功后注册接收消息的监听
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener {

	private static RongCloudEvent instance;

	public static RongCloudEvent getInstance() {
		// Created on first call; every later call returns the same object.
		if (instance == null) {
			instance = new RongCloudEvent();
		}
		return instance;
	}

	/**
	 * 连接成功后调用
	 */
	public void setOtherListener() {
		RongIMClient.setOnReceiveMessageListener(this);
	}

	/**
	 * 收到患者的消息：存入本地（打开着的聊天界面由此刷新）；该聊天没打开时未读数加一、刷新出诊红点并发通知
	 */
	@Override
	public boolean onReceived(Message message, int left) {
		// Saved before the open-chat check, so every message is stored even when no count or
		// notification follows.
		DaoUtil.saveMessage(message);
		String discussionId = message.getTargetId();
		MyApplication app = MyApplication.getInstance();
		if (discussionId.equals(app.getCurrentChatdiscussionId())) {
			return false;
		}
		// 未读数加一，DaoUtil 同时重算 MyApplication 的图文未读数
		DaoUtil.addMessageCount(discussionId);
		Activity activity = app.getCurrentActivity();
		// Badges are touched only when MainActivity is the current activity; elsewhere only the
		// notification appears.
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.getRedpointChuzhen().setVisibility(View.VISIBLE);
			((ChuzhenFragment) mainActivity.getChuzhenFragment()).updateTuwenZixunNumber(app.getTextNum());
		}
		ItemAsk itemAsk = DaoUtil.queryAsk(discussionId);
		// Falls back to the app name when no local ask record matches the discussion id.
		String title = itemAsk == null ? app.getString(R.string.app_name) : itemAsk.getPatientCall();
		NotificationUtil.createChatMessageNotification(title, getSummary(message), discussionId);
		return false;
	}

	// 通知里的内容
	private String getSummary(Message message) {
		// Image and voice get fixed tags; any other content type gives an empty summary.
		if (message.getContent() instanceof TextMessage) {
			return ((TextMessage) message.getContent()).getContent();
		} else if (message.getContent() instanceof ImageMessage) {
			return "[图片]";
		} else if (message.getContent() instanceof VoiceMessage) {
			return "[语音]";
		}
		return "";
	}
}
