/*
 * Holds one chat message as a Realm record and converts it to and from the RongCloud IM Message
 * model. parseRCMessage copies ids, statuses, times, extra and sender from a Message, records its
 * direction in type and its content kind in format, and moves text, image URIs or voice data into
 * flat string and number fields. toRCMessage goes the other way: it rebuilds a
 * private-conversation Message around a MessageContent the caller supplies, using type to restore
 * the direction and the stored image URIs to refill an ImageMessage. Both methods rely on the same
 * codes (type 3/5, receivedStatus 1/0), so a change on one side must be matched on the other.
 */
package com.obvorix.entity;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvorix.rongcloud.AgreedFriendRequestMessage;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.UUID;

/**
 * 类描述:rongcloud推送原型
 */

public class ItemMessage extends RealmObject{
    /**
     * Log tag used by the per-type log lines in parseRCMessage.
     */
    private static final String TAG = ItemMessage.class.getSimpleName();
    /**
     * Copied from ImageMessage.isFull in parseRCMessage; toRCMessage does not write it back.
     */
    private boolean mIsFull;//是否为原图
    @PrimaryKey
    private String messageId = UUID.randomUUID().toString();
    private String content;
    /**
     * parseRCMessage sets 3 for a received message and 5 for any other direction; toRCMessage maps
     * only these two values back to a direction.
     */
    private int type;//类型
    private String extra;
    /**
     * 1 when RongCloud reports the message as read, otherwise 0.
     */
    private int receivedStatus;
    private long receivedTime;
    private String senderUserId;
    /**
     * Raw SentStatus.getValue() result; toRCMessage turns it back with SentStatus.setValue.
     */
    private int sentStatus;
    private long sentTime;
    private long updateTimemills;
    private String targetId;
    /**
     * 0 for text, 1 for voice, 2 for image; every other content kind keeps the default 0, the same
     * value as text.
     */
    private int format;
    private int mDuration;//语音时长
    /**
     * Only the path part of the voice Uri, taken with getPath(), so any scheme is dropped;
     * toRCMessage does not read it.
     */
    private String uri;//语音存储路径
    /**
     * Filled from either an ImageMessage or a VoiceMessage, depending on which one was parsed.
     */
    private String mBase64;//图片base64
    private String mLocalUri;//本地地址
    private String mRemoteUri;//远程原图地址
    private String mThumUri;//缩略图路径
    private String doctorId;//医生id
    /**
     * Copied from ImageMessage.isUpLoadExp; toRCMessage does not restore it.
     */
    private boolean mUpLoadExp;

    private int questionId;//问诊id
    public ItemMessage() {
    }
    /**
     * Keeps the random UUID id; statuses, times and format stay 0.
     */
    public ItemMessage(String content, int type) {
        this.content = content;
        this.type = type;
    }
    /**
     * Replaces the UUID default with the given messageId; format and all media fields stay at
     * their defaults.
     */
    public ItemMessage(String content, String extra, String messageId, int receivedStatus, long receivedTime, String senderUserId, int sentStatus, long sentTime, String targetId, int type) {
        this.content = content;
        this.extra = extra;
        this.messageId = messageId;
        this.receivedStatus = receivedStatus;
        this.receivedTime = receivedTime;
        this.senderUserId = senderUserId;
        this.sentStatus = sentStatus;
        this.sentTime = sentTime;
        this.targetId = targetId;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(int receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getmBase64() {
        return mBase64;
    }

    public void setmBase64(String mBase64) {
        this.mBase64 = mBase64;
    }
    /**
     * Builds a detached ItemMessage from a RongCloud Message. Example: a received, read
     * TextMessage with id 42 gives messageId "42", receivedStatus 1, type 3, format 0 and its text
     * as content. Content fields are filled only for text, image and voice; the other kinds are
     * only logged.
     */
    public static ItemMessage parseRCMessage(Message message){
        MessageContent messageContent = message.getContent();
        ItemMessage itemMessage = new ItemMessage();
        // The int id becomes a string (42 becomes "42"), which replaces the UUID and lets
        // toRCMessage parse it back to an int.
        itemMessage.setMessageId(message.getMessageId() + "");
        itemMessage.setTargetId(message.getTargetId());
        itemMessage.setReceivedStatus(message.getReceivedStatus().isRead() ? 1 : 0);
        itemMessage.setSentStatus(message.getSentStatus().getValue());
        itemMessage.setReceivedTime(message.getReceivedTime());
        itemMessage.setSentTime(message.getSentTime());
        itemMessage.setExtra(message.getExtra());
        itemMessage.setSenderUserId(message.getSenderUserId());
        // 判断消息方向，自己发送的，还是收到的
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            itemMessage.setType(3);
        } else {
            itemMessage.setType(5);
        }
        // 文本消息
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            itemMessage.setFormat(0);
            itemMessage.setContent(textMessage.getContent());
            Log.d(TAG, "onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) { // 图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            itemMessage.setFormat(2);
            // Each URI is checked before toString() so that a missing one stays null;
            // toRCMessage's isEmpty checks then skip it.
            if(imageMessage.getLocalUri()!=null){
                itemMessage.setmLocalUri(imageMessage.getLocalUri().toString());
            }
            if(imageMessage.getThumUri()!=null){
                itemMessage.setmThumUri(imageMessage.getThumUri().toString());
            }
            if(imageMessage.getRemoteUri()!=null){
                itemMessage.setmRemoteUri(imageMessage.getRemoteUri().toString());
            }
            itemMessage.setmUpLoadExp(imageMessage.isUpLoadExp());
            itemMessage.setmBase64(imageMessage.getBase64());
            itemMessage.setmIsFull(imageMessage.isFull());
            Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            // 语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            itemMessage.setFormat(1);
            itemMessage.setUri(voiceMessage.getUri().getPath());
            itemMessage.setmDuration(voiceMessage.getDuration());
            itemMessage.setmBase64(voiceMessage.getBase64());
            Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            // 图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            // This branch and the branches after it only log, so the returned record keeps the
            // header fields and type but has null content and format 0.
            Log.d(TAG, "onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof InformationNotificationMessage) {
            // 小灰条消息
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            Log.e(TAG, "onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
        } else if (messageContent instanceof AgreedFriendRequestMessage) {
            // 好友信息
            AgreedFriendRequestMessage agreedFriendRequestMessage = (AgreedFriendRequestMessage) messageContent;
            Log.d(TAG, "onReceived-deAgreedFriendRequestMessage:" + agreedFriendRequestMessage.getMessage());
        } else if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;
            Log.d(TAG, "onReceived-ContactNotificationMessage:getExtra;" + contactContentMessage.getExtra());
            Log.d(TAG, "onReceived-ContactNotificationMessage:+getmessage:" + contactContentMessage.getMessage().toString());
        } else if (messageContent instanceof DiscussionNotificationMessage) {
            DiscussionNotificationMessage discussionNotificationMessage = (DiscussionNotificationMessage) messageContent;
            Log.d(TAG, "onReceived-discussionNotificationMessage:getExtra;" + discussionNotificationMessage.getOperator());
        } else {
            Log.d(TAG, "onReceived-其他消息，自己来判断处理");
        }
        return itemMessage;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
    /**
     * Rebuilds a RongCloud Message with header fields from itemMessage and the caller's content;
     * returns null when messageContent is null. The content itself is never rebuilt from the
     * stored text or media fields.
     */
    public static Message toRCMessage(MessageContent messageContent,ItemMessage itemMessage){
        Message message = null;
        if(messageContent==null)return message;
        message = new Message();
        try {
            // Succeeds for ids set by parseRCMessage, such as "42"; a UUID default throws
            // NumberFormatException, which is caught and printed, and the Message keeps the id new
            // Message() gave it.
            message.setMessageId(Integer.parseInt(itemMessage.getMessageId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.setTargetId(itemMessage.getTargetId());
        // 1 maps to ReceivedStatus(1); any other stored value, including 0, maps to
        // ReceivedStatus(0).
        message.setReceivedStatus(itemMessage.getReceivedStatus() == 1 ? new Message.ReceivedStatus(1) : new Message.ReceivedStatus(0));
        message.setSentStatus(Message.SentStatus.setValue(itemMessage.getSentStatus()));
        message.setReceivedTime(itemMessage.getReceivedTime());
        message.setSentTime(itemMessage.getSentTime());
        message.setExtra(itemMessage.getExtra());
        message.setSenderUserId(itemMessage.getSenderUserId());
        message.setContent(messageContent);
        // Always PRIVATE, because the record stores no conversation type.
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        // Any type other than 3 or 5 leaves the direction unset.
        if (itemMessage.getType() == 3) {
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
        } else if (itemMessage.getType() == 5) {
            message.setMessageDirection(Message.MessageDirection.SEND);
        }
        // 文本消息
        if (messageContent instanceof TextMessage) {
            // An object name is set only for text, image and voice content; the other kinds get
            // none.
            message.setObjectName("RC:TxtMsg");
        } else if (messageContent instanceof ImageMessage){
            message.setObjectName("RC:ImgMsg");
            // Writes the stored URIs into the caller's ImageMessage, so the passed object is
            // changed in place; null or empty strings are skipped and leave that URI as it was on
            // the content.
            if (!TextUtils.isEmpty(itemMessage.getmLocalUri()))
                ((ImageMessage) messageContent).setLocalUri(Uri.parse(itemMessage.getmLocalUri()));
            if (!TextUtils.isEmpty(itemMessage.getmThumUri()))
                ((ImageMessage) messageContent).setThumUri(Uri.parse(itemMessage.getmThumUri()));
            if (!TextUtils.isEmpty(itemMessage.getmRemoteUri()))
                ((ImageMessage) messageContent).setRemoteUri(Uri.parse(itemMessage.getmRemoteUri()));

        } else if (messageContent instanceof VoiceMessage) {
            message.setObjectName("RC:VcMsg");
        } else if (messageContent instanceof RichContentMessage) {
        } else if (messageContent instanceof InformationNotificationMessage) {
        } else if (messageContent instanceof AgreedFriendRequestMessage) {
        } else if (messageContent instanceof ContactNotificationMessage) {
        } else if (messageContent instanceof DiscussionNotificationMessage) {
        }

        return message;
    }

    public boolean ismIsFull() {
        return mIsFull;
    }

    public void setmIsFull(boolean mIsFull) {
        this.mIsFull = mIsFull;
    }

    public String getmLocalUri() {
        return mLocalUri;
    }

    public void setmLocalUri(String mLocalUri) {
        this.mLocalUri = mLocalUri;
    }

    public String getmRemoteUri() {
        return mRemoteUri;
    }

    public void setmRemoteUri(String mRemoteUri) {
        this.mRemoteUri = mRemoteUri;
    }

    public String getmThumUri() {
        return mThumUri;
    }

    public void setmThumUri(String mThumUri) {
        this.mThumUri = mThumUri;
    }

    public boolean ismUpLoadExp() {
        return mUpLoadExp;
    }

    public void setmUpLoadExp(boolean mUpLoadExp) {
        this.mUpLoadExp = mUpLoadExp;
    }

    /**
     * Neither conversion method touches this value; it is written only through this setter.
     */
    public long getUpdateTimemills() {
        return updateTimemills;
    }

    public void setUpdateTimemills(long updateTimemills) {
        this.updateTimemills = updateTimemills;
    }

    /**
     * Kept as a String here, while ItemMine stores doctorId as an int, so linking the two needs a
     * conversion.
     */
    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
