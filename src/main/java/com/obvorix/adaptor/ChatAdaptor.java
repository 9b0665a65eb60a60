/*
 * Feeds a ListView of chat rows built from ItemMessage entries, in two row families chosen by the
 * item's format. Format 0 rows are text bubbles inflated from the app's own patient or doctor
 * layouts. Voice (format 1) and image (format 2) items are turned into RongCloud messages and
 * drawn by the provider that RongContext registers for their content class. getView builds or
 * rebuilds the row through createViewHolder, binds it, sets clicks that open patient screens, then
 * calls checkTimeInterval for the timestamp. updateProgress rebinds a visible bubble as progress
 * arrives and saves the message as sent at 100. The list, avatar URLs, genders and patientId are
 * shared by every row.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.chuzhen.MedicalRecordActivity;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.constants.Constants;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemMessage;
import com.obvorix.utils.EmojiUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.util.TimeUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class ChatAdaptor extends BaseAdapter {
	/**
	 * Backing rows, held by reference and read by getCount, getItem, updateProgress and
	 * findPosition, so changes to it must be followed by notifyDataSetChanged.
	 */
	private List<ItemMessage> list;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Sent as the "patientId" extra to the medical-record and patient-detail screens opened from
	 * rows.
	 */
	private int patientId;
	private String doctorAvatar;
	private String patientAvatar;
	private int picWidth;
	private int picHeigth;
	/**
	 * Genders are passed to Utils to set each avatar view's default before the image loader call
	 * for the doctor or patient URL.
	 */
	private int patientGender;
	private int doctorGender;

	public ChatAdaptor(Context mContext, List<ItemMessage> list,
			int patientId, String doctorAvatar, String patientAvatar,
			int patientGender, int doctorGender) {
		this.mContext = mContext;
		this.list = list;
		this.patientId = patientId;
		// 图片圆角显示
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(
								(int) (20 * MyApplication.getInstance()
										.getDensity()))).build();

		this.doctorAvatar = doctorAvatar;
		this.patientAvatar = patientAvatar;
		// Avatar request size in pixels is 30 dp times density, e.g. 60 at density 2.0, appended
		// to every avatar URL between Constants.picHeader and picHeader2; the corner radius above
		// scales the same way, 20 dp giving 40 px.
		picWidth = (int) (30 * MyApplication.getInstance().getDensity());
		picHeigth = (int) (30 * MyApplication.getInstance().getDensity());
		this.patientGender = patientGender;
		this.doctorGender = doctorGender;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemMessage item = list.get(position);
		int type = item.getType();
		final int format = item.getFormat();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewHolder(type, holder, format);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view is reused only when both it and this item are bubble rows. A format
			// 0 item always gets a fresh layout: the first test catches a type change or a bubble
			// holder, the second a text holder. A bubble item landing on a text row is rebuilt
			// too.
			if ((item.getFormat() == 0 && (item.getType() != holder.type || holder.content == null))) {
				convertView = createViewHolder(type, holder, format);
				convertView.setTag(holder);
			} else if (holder.content != null) {
				convertView = createViewHolder(type, holder, format);
				convertView.setTag(holder);
			}

		}
		if (format == 0) {
			if (type == 2) {
				// Null content becomes empty, so the link span then starts at offset 0.
				String jilu = item.getContent() == null ? "" : item.getContent();
				SpannableString sp = new SpannableString(jilu + "[点击查看]\n【点击右上角查看患者详情】");
				// All three spans run from jilu.length() to jilu.length() + 6, which is exactly
				// the six-character bracketed marker after the content; e.g. content of length 3
				// gives spans over 3..9, and the text after the newline gets none.
				sp.setSpan(new UnderlineSpan(), jilu.length(),
						jilu.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext,
								MedicalRecordActivity.class);
						intent.putExtra("patientId", patientId);
						mContext.startActivity(intent);
					}

				}, jilu.length(), jilu.length() + 6,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.tuwenzixun_jinkuaichuli_textview_background)),
						jilu.length(), jilu.length() + 6,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(sp);
				// LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan;
				// without it the medical-record link would not respond.
				holder.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				Utils.setPatientDefaultAvatarBySex(holder.avatar, patientGender);
				ImageLoader.getInstance().displayImage(
						patientAvatar + Constants.picHeader + picWidth
								+ Constants.picHeader2 + picHeigth,
						holder.avatar, options);

			} else if (type == 4) {
				// Type 4 text is set as is, with no EmojiUtil conversion, next to the doctor's
				// avatar.
				holder.content.setText(item.getContent());
				Utils.setDoctorDefaultAvatarBySex(holder.avatar, doctorGender);
				ImageLoader.getInstance().displayImage(
						doctorAvatar + Constants.picHeader + picWidth
								+ Constants.picHeader2 + picHeigth,
						holder.avatar, options);
			} else {
				// Every other text type goes through EmojiUtil.ensure; type 3 then shows the
				// patient's avatar and any remaining type the doctor's.
				holder.content.setText(EmojiUtil.ensure(item.getContent()));
				if (type == 3) {
					Utils.setPatientDefaultAvatarBySex(holder.avatar,
							patientGender);
					ImageLoader.getInstance().displayImage(
							patientAvatar + Constants.picHeader + picWidth
									+ Constants.picHeader2 + picHeigth,
							holder.avatar, options);
				} else {
					Utils.setDoctorDefaultAvatarBySex(holder.avatar,
							doctorGender);
					ImageLoader.getInstance().displayImage(
							doctorAvatar + Constants.picHeader + picWidth
									+ Constants.picHeader2 + picHeigth,
							holder.avatar, options);
				}
			}
		} else if (item.getFormat() == 1) {// 语音
			// 将voicemessage转为rcmessage
			VoiceMessage voice = VoiceMessage.obtain(Uri.parse(item.getUri()),
					item.getmDuration());
			// The voice content is merged with the item's fields by ItemMessage.toRCMessage and
			// wrapped in a UIMessage, so bindView can pick the voice provider from the content
			// class.
			bindView(holder, position, UIMessage.obtain(ItemMessage.toRCMessage(
					voice, item)));
		} else if (item.getFormat() == 2) {// 图片
			// Built with null URIs and handed with the item to toRCMessage; its class is what
			// selects the image provider in bindView.
			ImageMessage image = ImageMessage.obtain(null, null);
			bindView(holder, position,
					UIMessage.obtain(ItemMessage.toRCMessage(image, item)));
		}
		// Only bubble rows (formats other than 0) use leftIconView; a text row's holder may still
		// hold one from a recycled bubble row. The left icon is the patient's portrait, so when
		// shown it opens the patient details. When hidden, any listener left from a recycled row
		// is cleared.
		if (format != 0) {
			if (holder.leftIconView.getVisibility() == View.VISIBLE) {
				holder.leftIconView.setClickable(true);
				holder.leftIconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								PatientDetailActivity.class);
						intent.putExtra("patientId", patientId);
						mContext.startActivity(intent);
					}
				});
			} else {
				holder.leftIconView.setOnClickListener(null);
			}
		} else {
			// Text rows are always inflated fresh above, so no old listener can linger; only types
			// 2 and 3, which use the patient layout, get an avatar click to the patient details.
			if (type == 2 || type == 3) {
				holder.avatar.setClickable(true);
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								PatientDetailActivity.class);
						intent.putExtra("patientId", patientId);
						mContext.startActivity(intent);
					}
				});
			}
		}

		// Must run after bindView, because it reads the time label visibility that bindView has
		// just set.
		checkTimeInterval(position, item, holder);
		return convertView;
	}

	// 定制化时间间隔显示
	private void checkTimeInterval(int position, ItemMessage item,
			ViewHolder holder) {
		// A timestamp shows when this message was sent more than 5 minutes (1000*60*5 = 300000 ms)
		// after the previous one. The gap is checked only while the label is not GONE, which bindView
		// makes it only for a hidden message. The first row always gets its time text and keeps its
		// current visibility.
		if (position != 0) {
			if (holder.time.getVisibility() != View.GONE) {
				if ((item.getSentTime() - list.get(position - 1).getSentTime()) > 1000 * 60 * 5) {
					holder.time.setText(TimeUtils.formatTime(item.getSentTime()));
					holder.time.setVisibility(View.VISIBLE);
				} else
					holder.time.setVisibility(View.GONE);
			}
		} else {
			holder.time.setText(TimeUtils.formatTime(item.getSentTime()));
		}
	}

	// 创建视图
	private View createViewHolder(int type, ViewHolder holder, int format) {
		View convertView;
		holder.type = type;
		// 自定义类型
		if (format == 0) {
			if (type == 2 || type == 3) {
				convertView = View.inflate(mContext, R.layout.item_chat_patient,
						null);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.imageview_avatar);
				holder.content = (TextView) convertView
						.findViewById(R.id.textview_content);
				holder.time = (TextView) convertView.findViewById(R.id.rc_time);
			} else {
				convertView = View.inflate(mContext, R.layout.item_chat_doctor,
						null);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.imageview_avatar);
				holder.content = (TextView) convertView
						.findViewById(R.id.textview_content);
				holder.time = (TextView) convertView.findViewById(R.id.rc_time);
			}
		} else {
			convertView = View.inflate(mContext, R.layout.rc_item_message, null);
			holder.leftIconView = (AsyncImageView) convertView
					.findViewById(R.id.rc_left);
			holder.rightIconView = (AsyncImageView) convertView
					.findViewById(R.id.rc_right);

			holder.nameView = (TextView) convertView.findViewById(R.id.rc_title);
			holder.contentView = (ProviderContainerView) convertView
					.findViewById(R.id.rc_content);

			holder.layout = (ViewGroup) convertView.findViewById(R.id.rc_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.rc_progress);
			holder.warning = (ImageView) convertView.findViewById(R.id.rc_warning);
			holder.time = (TextView) convertView.findViewById(R.id.rc_time);
			holder.sentStatus = (TextView) convertView
					.findViewById(R.id.rc_sent_status);

		}
		return convertView;
	}

	/**
	 * Rebinds only the row for messageId, and only if it is on screen, turning visible list
	 * positions into adapter positions by subtracting header views. Example: with one header at
	 * the top, first is -1, the loop starts at 1, and child 1 maps to adapter position 0. Rows off
	 * screen are left for getView; nothing happens when mListView is null.
	 */
	public void updateProgress(ListView mListView, UIMessage data,
			Message message, String messageId) {
		if (mListView != null) {
			int first = mListView.getFirstVisiblePosition()
					- mListView.getHeaderViewsCount();
			int last = mListView.getLastVisiblePosition()
					- mListView.getHeaderViewsCount();
			// Child index of the last visible row relative to adapter position first.
			int index = last - first;
			ItemMessage item = null;
			// Children before the first adapter position are header views.
			for (int i = first < 0 ? -first : 0; i <= index; i++) {
				item = (ItemMessage) getItem(i + first);
				if (item.getMessageId().equals(messageId)) {
					bindView((ViewHolder) mListView.getChildAt(i).getTag(), i + first,
							data);
					break;
				}
			}
			// At 100 the message is marked SENT and saved whether or not its row was visible.
			if (data.getProgress() == 100) {
				message.setSentStatus(Message.SentStatus.SENT);
				ItemMessage sentItem = ItemMessage
						.parseRCMessage(message);
				// Stored under the id of the row shown for it, it replaces that row.
				sentItem.setMessageId(messageId);
				DaoUtil.saveMessage(sentItem);
			}
		}
	}

	/**
	 * 绑定消息气泡视图
	 */
	private void bindView(final ViewHolder holder, final int position,
			final UIMessage data) {
		View view = null;
		IContainerItemProvider.MessageProvider provider = null;
		// A missing RongContext, message or content is only logged; no provider is used, view
		// stays null and no click listener is attached.
		if (RongContext.getInstance() == null || data == null
				|| data.getContent() == null) {
			RLog.e(this, "MessageListAdapter", "Message is null !");
		} else {
			provider = RongContext.getInstance().getMessageTemplate(
					data.getContent().getClass());
			if (provider == null) {
				RLog.e(this, "MessageListAdapter", "bindView provider is null !");
			}
		}

		if (provider != null) {
			view = holder.contentView.inflate(provider);
			provider.bindView(view, position, data);
		} else {
			RLog.e(this, "MessageListAdapter", "bindView provider is null !!");
		}
		if (data != null) {
			ProviderTag tag = RongContext.getInstance().getMessageProviderTag(
					data.getContent().getClass());

			// hide() collapses content, time, name and both portraits; the direction branches
			// below can still show a portrait again when showPortrait() is set.
			if (tag.hide()) {
				holder.contentView.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.GONE);
				holder.leftIconView.setVisibility(View.GONE);
				holder.rightIconView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
			}
			// 消息来自发送消息
			if (data.getMessageDirection() == Message.MessageDirection.SEND) {
				if (tag.showPortrait()) {
					holder.rightIconView.setVisibility(View.VISIBLE);
					holder.leftIconView.setVisibility(View.GONE);
					Utils.setDoctorDefaultAvatarBySex(holder.rightIconView,
							doctorGender);
					ImageLoader.getInstance().displayImage(
							doctorAvatar + Constants.picHeader + picWidth
									+ Constants.picHeader2 + picHeigth,
							holder.rightIconView, options);
				} else {
					holder.leftIconView.setVisibility(View.GONE);
					holder.rightIconView.setVisibility(View.GONE);
				}
				if (!tag.centerInHorizontal()) {
					setGravity(holder.layout, Gravity.RIGHT);
					holder.contentView.containerViewRight();
					holder.nameView.setGravity(Gravity.RIGHT);
				} else {
					setGravity(holder.layout, Gravity.CENTER);
					holder.contentView.containerViewCenter();
					holder.nameView.setGravity(Gravity.CENTER_HORIZONTAL);
					holder.contentView.setBackgroundColor(Color.TRANSPARENT);
				}
				// The spinner shows only while SENDING and the tag allows progress; FAILED shows
				// the warning icon, which a tag without showWarning() clears again below.
				if (data.getSentStatus() == Message.SentStatus.SENDING) {
					if (tag.showProgress()) {
						holder.progressBar.setVisibility(View.VISIBLE);
					} else {
						holder.progressBar.setVisibility(View.GONE);
					}
					holder.warning.setVisibility(View.GONE);
				} else if (data.getSentStatus() == Message.SentStatus.FAILED) {
					holder.progressBar.setVisibility(View.GONE);
					holder.warning.setVisibility(View.VISIBLE);
				} else if (data.getSentStatus() == Message.SentStatus.SENT) {
					holder.progressBar.setVisibility(View.GONE);
					holder.warning.setVisibility(View.GONE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
					holder.warning.setVisibility(View.GONE);
				}
				// A sent message never shows a sender name.
				holder.nameView.setVisibility(View.GONE);
				if (!tag.showWarning())
					holder.warning.setVisibility(View.GONE);

			} else {
				// 消息来自远程消息
				if (tag.showPortrait()) {
					holder.rightIconView.setVisibility(View.GONE);
					holder.leftIconView.setVisibility(View.VISIBLE);
					Utils.setPatientDefaultAvatarBySex(holder.leftIconView,
							patientGender);
					ImageLoader.getInstance().displayImage(
							patientAvatar + Constants.picHeader + picWidth
									+ Constants.picHeader2 + picHeigth,
							holder.leftIconView, options);
				} else {
					holder.leftIconView.setVisibility(View.GONE);
					holder.rightIconView.setVisibility(View.GONE);
				}
				if (!tag.centerInHorizontal()) {
					setGravity(holder.layout, Gravity.LEFT);
					holder.contentView.containerViewLeft();
					holder.nameView.setGravity(Gravity.LEFT);
				} else {
					setGravity(holder.layout, Gravity.CENTER);
					holder.contentView.containerViewCenter();
					holder.nameView.setGravity(Gravity.CENTER_HORIZONTAL);
					holder.contentView.setBackgroundColor(Color.TRANSPARENT);
				}
				holder.progressBar.setVisibility(View.GONE);
				holder.warning.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);

				// A sender name is shown only for received messages outside private and
				// public-service conversations whose tag shows portraits. Groups try the cached
				// group nickname, then the message's user info, then the user-info cache, and fall
				// back to the raw sender id.
				if (data.getConversationType() != Conversation.ConversationType.PRIVATE) {
					if (tag.showPortrait()) {
						if (data.getConversationType() != Conversation.ConversationType.PUBLIC_SERVICE
								&& data.getConversationType() != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
							if (data.getConversationType() == Conversation.ConversationType.GROUP) {
								GroupUserInfo info = RongContext.getInstance()
										.getGroupUserInfoFromCache(
												data.getTargetId(),
												data.getSenderUserId());
								if (info != null) {
									holder.nameView.setText(info.getNickname());
								} else {
									UserInfo userInfo = data.getUserInfo();
									if (userInfo == null
											|| userInfo.getName() == null) {
										userInfo = RongContext.getInstance()
												.getUserInfoCache()
												.get(data.getSenderUserId());
									}
									if (userInfo == null) {
										holder.nameView.setText(data
												.getSenderUserId());
									} else {
										holder.nameView.setText(userInfo
												.getName());
									}
								}
							} else {
								UserInfo userInfo = data.getUserInfo();
								if (userInfo == null
										|| userInfo.getName() == null) {
									userInfo = RongContext.getInstance()
											.getUserInfoCache()
											.get(data.getSenderUserId());
								}
								if (userInfo == null) {
									holder.nameView.setText(data
											.getSenderUserId());
								} else {
									holder.nameView.setText(userInfo.getName());
								}
							}
						} else {
							holder.nameView.setVisibility(View.GONE);
						}
					} else {
						holder.nameView.setVisibility(View.GONE);
					}
				} else {
					holder.nameView.setVisibility(View.GONE);
				}
			}
			// Read receipts depend on the rc_read_receipt boolean resource; when it is missing,
			// the error is logged and receipts stay off.
			boolean isDisplayReadReceipt = false;
			try {
				isDisplayReadReceipt = RongContext.getInstance().getResources()
						.getBoolean(R.bool.rc_read_receipt);
			} catch (Resources.NotFoundException e) {
				RLog.e(this, "bindView",
						"rc_read_receipt not configure in rc_config.xml");
				e.printStackTrace();
			}

			// The receipt label appears only on sent messages whose status is READ; every other
			// row hides it.
			if (isDisplayReadReceipt
					&& data.getSentStatus() == Message.SentStatus.READ
					&& data.getMessageDirection().equals(
							Message.MessageDirection.SEND)) {
				holder.sentStatus.setText("已读");
				holder.sentStatus.setVisibility(View.VISIBLE);
			} else {
				holder.sentStatus.setVisibility(View.GONE);
			}
			if (view != null) {
				// A registered conversation behavior listener gets each click first and consumes
				// it by returning true; otherwise the provider for the content class, looked up
				// again at click time, handles onItemClick.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (RongContext.getInstance()
								.getConversationBehaviorListener() != null) {
							if (RongContext
									.getInstance()
									.getConversationBehaviorListener()
									.onMessageClick(mContext, v, data)) {
								return;
							}
						}
						IContainerItemProvider.MessageProvider provider = RongContext
								.getInstance().getMessageTemplate(
										data.getContent().getClass());
						provider.onItemClick(v, position, data.getContent(),
								data);
					}
				});
			}
		}
	}

	/**
	 * Changes the existing params in place, so the view must already have
	 * FrameLayout.LayoutParams, which means its parent must be a FrameLayout.
	 */
	private final void setGravity(View view, int g) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		layoutParams.gravity = g;

	}

	/**
	 * One holder serves both row families: avatar, content and type belong to text rows, the
	 * AsyncImageView and later fields to rc_item_message rows, and time to both.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView content;
		int type;
		// 消息气泡+相关属性
		AsyncImageView leftIconView, rightIconView;
		TextView nameView;
		ViewGroup layout;
		ProviderContainerView contentView;
		ProgressBar progressBar;
		ImageView warning;
		TextView sentStatus;
		TextView time;
	}

	/**
	 * Scans linearly from firstvisiblePosition to the end and returns the first index whose
	 * message id equals messageID, or -1; rows before the start position are never checked.
	 */
	public int findPosition(String messageID, int firstvisiblePosition) {

		int count = getCount();
		for (int i = firstvisiblePosition; i < count; i++) {
			ItemMessage item = list.get(i);

			if (item.getMessageId().equals(messageID)) {
				return i;
			}

		}

		return -1;

	}
}
