/*
 * Wraps the default Realm for the question and chat data. Every write opens a transaction, makes
 * its edits, recomputes the open-question unread total through updateTextNum, and then commits.
 * Reads return either the first match or live sorted results with a listener attached. Callbacks
 * passed in run on the main thread, and run inline when the caller is already there.
 */
package com.obvorix.dao;

import android.os.Handler;
import android.os.Looper;

import com.obvorix.MyApplication;
import com.obvorix.entity.ItemAsk;
import com.obvorix.entity.ItemMessage;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 本地存储：图文咨询(ItemAsk，主键questionId)和聊天消息(ItemMessage，按讨论组targetId)。
 * 每次写问诊后，MyApplication的图文未读数重算为未关闭问诊的未读数之和。
 */
public class DaoUtil {

	private static Realm realm() {
		return Realm.getDefaultInstance();
	}

	/** 未读总数存到MyApplication，然后在主线程回调 */
	public static void queryAllUnRead(Runnable callback) {
		updateTextNum();
		runOnMainThread(callback);
	}

	/** 同步：调用后即可读getTextNum() */
	public static void queryUnreadNum() {
		updateTextNum();
	}

	public static ItemAsk queryAsk(int questionId) {
		return realm().where(ItemAsk.class).equalTo("questionId", questionId).findFirst();
	}

	public static ItemAsk queryAsk(String discussionId) {
		return realm().where(ItemAsk.class).equalTo("discussionId", discussionId).findFirst();
	}

	/** 未关闭的问诊，新消息在前 */
	public static RealmResults<ItemAsk> queryAsk(RealmChangeListener listener) {
		// The results stay live, so the listener fires after later commits change matching rows.
		// msgTime is compared as text, so the order matches time order only if all values share
		// one fixed-width format.
		RealmResults<ItemAsk> results = realm().where(ItemAsk.class).equalTo("isclosed", 0).findAllSorted("msgTime", Sort.DESCENDING);
		results.addChangeListener(listener);
		return results;
	}

	public static boolean existAsk() {
		return realm().where(ItemAsk.class).equalTo("isclosed", 0).findFirst() != null;
	}

	/** 已关闭的问诊，新消息在前 */
	public static RealmResults<ItemAsk> queryClosedAsk(RealmChangeListener listener) {
		RealmResults<ItemAsk> results = realm().where(ItemAsk.class).equalTo("isclosed", 1).findAllSorted("msgTime", Sort.DESCENDING);
		results.addChangeListener(listener);
		return results;
	}

	public static boolean existClosedAsk() {
		return realm().where(ItemAsk.class).equalTo("isclosed", 1).findFirst() != null;
	}

	/** 服务器的问诊列表，同一questionId的被替换 */
	public static void saveItemAskList(List<ItemAsk> list) {
		Realm realm = realm();
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(list);
		updateTextNum();
		realm.commitTransaction();
	}

	/** 存一个问诊，存好后在主线程运行callback */
	public static void createItemAsk(ItemAsk itemAsk, Runnable callback) {
		Realm realm = realm();
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(itemAsk);
		updateTextNum();
		realm.commitTransaction();
		runOnMainThread(callback);
	}

	/** 按questionId关闭已存的问诊；itemAsk可以是存储的对象，也可以是服务器来的 */
	public static void closeItemAsk(ItemAsk itemAsk) {
		Realm realm = realm();
		realm.beginTransaction();
		ItemAsk stored = queryAsk(itemAsk.getQuestionId());
		if (stored == null) {
			// An unknown question is stored first, so the closed flag is set on the managed copy
			// that the commit writes.
			stored = realm.copyToRealmOrUpdate(itemAsk);
		}
		stored.setIsclosed(1);
		updateTextNum();
		realm.commitTransaction();
	}

	/** 该讨论组的问诊未读数清零 */
	public static void clearMessageCount(String discussionId) {
		Realm realm = realm();
		realm.beginTransaction();
		// Every ask in the discussion is cleared, closed ones too, although only open ones count
		// toward the total.
		for (ItemAsk itemAsk : realm.where(ItemAsk.class).equalTo("discussionId", discussionId).findAll()) {
			itemAsk.setUnReadCount(0);
		}
		updateTextNum();
		realm.commitTransaction();
	}

	/** 收到消息：该讨论组未关闭的问诊未读数加一(MyApplication的未读数随之重算) */
	public static void addMessageCount(String discussionId) {
		Realm realm = realm();
		realm.beginTransaction();
		// If the discussion has no open ask, no count changes, but the total is still recomputed.
		ItemAsk itemAsk = realm.where(ItemAsk.class).equalTo("discussionId", discussionId).equalTo("isclosed", 0).findFirst();
		if (itemAsk != null) {
			itemAsk.setUnReadCount(itemAsk.getUnReadCount() + 1);
		}
		updateTextNum();
		realm.commitTransaction();
	}

	/** 讨论组的消息，按发送时间 */
	public static RealmResults<ItemMessage> queryMessage(String discussionId, RealmChangeListener listener) {
		RealmResults<ItemMessage> results = realm().where(ItemMessage.class).equalTo("targetId", discussionId).findAllSorted("sentTime", Sort.ASCENDING);
		results.addChangeListener(listener);
		return results;
	}

	/** 融云消息存为ItemMessage，同一消息id的被替换 */
	public static void saveMessage(Message message) {
		saveMessage(ItemMessage.parseRCMessage(message));
	}

	public static void saveMessage(ItemMessage message) {
		Realm realm = realm();
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(message);
		realm.commitTransaction();
	}

	private static void updateTextNum() {
		// Sums unReadCount over open asks only: open asks with 2 and 3 unread plus a closed one
		// with 5 give 5. It runs inside the write transaction, before commit.
		MyApplication.getInstance().setTextNum(realm().where(ItemAsk.class).equalTo("isclosed", 0).sum("unReadCount").intValue());
	}

	private static void runOnMainThread(Runnable runnable) {
		// On the main thread the callback runs before this method returns; on any other thread it
		// is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
