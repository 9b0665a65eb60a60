/*
 * Runs the chat screen for one consultation with a patient: it looks up the consultation record
 * from the intent and shows its stored messages, which are kept in sync through a Realm change
 * listener. Outgoing text, image and voice messages go through the RongIM client, and each send
 * result is saved with DaoUtil with its sent status. Voice recording is a small state machine:
 * touches on the voice bar post numbered Handler messages, and handleMessage turns them into
 * start, cancel prompt, volume polling, countdown and stop. The fields isAdd, isYuyin and mStatus
 * are shared by the panel toggles and the recorder, so each toggle resets the others' views and
 * flags.
 */
package com.obvorix.chuzhen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.adaptor.ChatAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemAsk;
import com.obvorix.entity.ItemMessage;
import com.obvorix.entity.ResponseData;
import com.obvorix.rongcloud.CustomImageMessageItemProvider;
import com.obvorix.utils.EmojiUtil;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Emoji;
import io.rong.imkit.model.EmojiMessageAdapter;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.tools.SelectPictureActivity;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.widget.RCCircleFlowIndicator;
import io.rong.imkit.widget.RCViewFlow;
import io.rong.imkit.widget.adapter.EmojiPagerAdapter;
import io.rong.imkit.widget.provider.TakingPicturesActivity;
import io.rong.imkit.widget.provider.VoiceInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * The activity is its own touch listener for the voice bar and its own Handler callback, so
 * onTouch and handleMessage share the recorder fields below and always run on the main looper.
 */
public class ChatActivity extends BaseActivity implements View.OnTouchListener, Handler.Callback {
    private ListView listView;
    private ChatAdaptor adaptor;
    private RealmResults<ItemMessage> realmResults;
    private ItemAsk itemAsk;
    private View anchor3;
    private Dialog dialog;
    private Dialog bookDialog;
    private Dialog closeDialog;
    private PopupWindow popupWindow;
    private EditText edittext_yuyin;
    private EditText edittext_chat;
    private Button button_chat_send;
    private ImageButton button_chat_yuyin;
    private FrameLayout framelyout_emoji;
    private View line;
    private View layout1;
    private View layout2;
    /**
     * True while the voice bar replaces the text field; yuyin flips it and emoji forces it back to
     * false.
     */
    private boolean isYuyin = false;
    /**
     * True while the line, layout1 and layout2 panel is open; every path that hides that panel
     * also clears this flag so the next add call opens it again.
     */
    private boolean isAdd = false;
    private Handler mHandler;
    private PopupWindow mPopWindow;
    private AudioManager mAudioManager;
    private MediaRecorder mMediaRecorder;
    private Uri mCurrentRecUri;
    /**
     * Holds the SystemClock.elapsedRealtime value at the moment recording starts, not a length;
     * stopRec subtracts it from the current time to get the duration.
     */
    private long mVoiceLength;
    private ImageView mIcon;
    private TextView mMessage;
    private TextView mText;
    /**
     * Recorder state read by handleMessage: 0 idle, 4 recording, 2 finger dragged up to cancel, 6
     * back inside the record area, 7 press shorter than one second.
     */
    private int mStatus = 0;
    private TextView textview_title;
    private TextView anchor2;
    private RCViewFlow mFlow;
    /**
     * Y position of the ACTION_DOWN on the voice bar, compared with each ACTION_MOVE to detect an
     * upward drag.
     */
    float lastTouchY;
    /**
     * Upward drag in pixels needed to enter the cancel state, set to 70 density-independent
     * pixels; at density 3 this is 210 px.
     */
    float mOffsetLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mHandler = new Handler(getMainLooper(),this);
        // 70 times the screen density converts 70 dp to pixels for the drag test in onTouch.
        mOffsetLimit = 70 * MyApplication.getInstance().getDensity();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A non-zero questionId takes priority; otherwise the record is looked up by discussionId,
        // and itemAsk stays null if neither finds one, which later code guards against.
        if (getIntent().getIntExtra("questionId",0) != 0){
            itemAsk = DaoUtil.queryAsk(getIntent().getIntExtra("questionId",0));
        }else{
            itemAsk = DaoUtil.queryAsk(getIntent().getStringExtra("discussionId"));
        }
        // Opening the chat clears the stored unread count and subscribes to the message results
        // for this discussion.
        if (itemAsk != null){
            DaoUtil.clearMessageCount(itemAsk.getDiscussionId());
            // The listener refreshes the list and scrolls to the end whenever stored messages
            // change; the null checks matter because it can fire before the adaptor exists or
            // after onDestroy nulls listView.
            realmResults = DaoUtil.queryMessage(itemAsk.getDiscussionId(), new RealmChangeListener() {
                @Override
                public void onChange() {
                    if (adaptor != null && listView != null){
                        adaptor.notifyDataSetChanged();
                        // getBottom is a pixel coordinate rather than an index; setSelection
                        // clamps it to the last row, which makes this a scroll-to-end.
                        listView.setSelection(listView.getBottom());
                    }
                }
            });
        }
        textview_title = (TextView) findViewById(R.id.textview_title);
        anchor2 = (TextView) findViewById(R.id.anchor2);
        textview_title.setText(itemAsk == null ? "" : itemAsk.getPatientCall());
        anchor3 = findViewById(R.id.anchor3);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchor3.getLayoutParams();
        // The anchor3 view is shown at its natural height while the consultation is open (isclosed
        // 0) and collapsed to zero height once it is closed.
        if (itemAsk != null){
            if (itemAsk.getIsclosed() == 0){
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                anchor3.setLayoutParams(params);
            }else{
                params.height = 0;
                anchor3.setLayoutParams(params);
            }
        }
        listView = (ListView) findViewById(R.id.listview_chat);
        if (itemAsk != null){
            // The last argument turns the stored gender preference into 0 when it equals "0" and 1
            // for any other value, including a missing one.
            adaptor = new ChatAdaptor(this,realmResults,itemAsk.getPatientId(),PreferenceUtil.getString("avatar"),itemAsk.getHeadPortrait(),itemAsk.getGender(),"0".equals(PreferenceUtil.getString("gender")) ? 0 : 1);
            listView.setAdapter(adaptor);
        }
        edittext_yuyin = (EditText) findViewById(R.id.edittext_yuyin);
        edittext_chat = (EditText) findViewById(R.id.edittext_chat);
        button_chat_send = (Button) findViewById(R.id.button_chat_send);
        button_chat_yuyin = (ImageButton) findViewById(R.id.button_chat_yuyin);
        line = findViewById(R.id.line);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);


        edittext_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The send button is visible only while the text field has at least one character, so
            // an empty field shows the other input buttons instead.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (button_chat_send != null){
                    if (TextUtils.isEmpty(s)){
                        button_chat_send.setVisibility(View.GONE);
                    }else{
                        button_chat_send.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edittext_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field closes the add panel and the emoji panel so the soft
                // keyboard has the space.
                if (hasFocus){
                    line.setVisibility(View.GONE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    isAdd = false;
                    framelyout_emoji.setVisibility(View.GONE);
                }
            }
        });
        // Touching the message list closes the add panel and emoji panel and hides the keyboard.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdd){
                    isAdd = false;
                    line.setVisibility(View.GONE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                }
                if (framelyout_emoji != null){
                    framelyout_emoji.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Returning false lets the list still scroll and handle clicks after the panels
                // are closed.
                return false;
            }
        });
        // Posted so the jump to the last row runs after the first layout pass, when the list has
        // rows to select.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getBottom());
            }
        });
        // Rows start at the top while TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the newest row in view
        // as messages arrive.
        listView.setStackFromBottom(false);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        edittext_yuyin.setOnTouchListener(this);
        framelyout_emoji = (FrameLayout) findViewById(R.id.framelyout_emoji);
        if (itemAsk != null){
            // Marks the discussion as read in the RongIM client, separately from the local count
            // cleared above.
            RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.DISCUSSION,itemAsk.getDiscussionId(),null);
        }
        // Registering on the RongIM event bus is what delivers Event.MessageListenedEvent to
        // onEventMainThread; onDestroy unregisters it.
        RongContext.getInstance().getEventBus().register(this);
        // Registers CustomImageMessageItemProvider as a message template in RongContext, passing
        // this activity as its context.
        RongContext.getInstance().registerMessageTemplate(new CustomImageMessageItemProvider(this));
        if (itemAsk != null){
            getQuestionByDiscussionId(itemAsk.getDiscussionId());
        }
    }

    /**
     * Fetches the consultation from the server and, when it reports income, appends an earnings
     * line to the anchor2 text; a response code other than 1 leaves the text unchanged.
     */
    private void getQuestionByDiscussionId(String discussionId) {
        UrlRequest.getQuestionByDiscussionId(discussionId, new ResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                if (responseData.getCode() == 1){
                    try {
                        ItemAsk itemAsk = EntityParseUtil.parseItemAsk(new JSONObject(responseData.getResult()));
                        // The parsed itemAsk here is a local that shadows the field and is used
                        // only for the income figure.
                        if (itemAsk.getIncome() > 0){
                            String instruction = anchor2.getText().toString()+"\n结束本次咨询后，您可收入" + itemAsk.getIncome() + "元";
                            SpannableString spannableString = new SpannableString(instruction);
                            // The span runs from one character before the income digits to the end
                            // of the text, covering the digits and the trailing currency
                            // character; for income 50 it covers the last three characters "50元"
                            // and enlarges them 1.2 times and colours them yellow.
                            spannableString.setSpan(new RelativeSizeSpan(1.2f),instruction.length()-1-String.valueOf(itemAsk.getIncome()).length(), instruction.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 248, 10)),instruction.length()-1-String.valueOf(itemAsk.getIncome()).length(), instruction.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            anchor2.setText(spannableString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the latest 30 messages of the discussion through EmojiMessageAdapter, creating that
     * adapter first if it is missing, and then chooses how the list stacks.
     */
    private void getConversation(){
        RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.DISCUSSION,itemAsk.getDiscussionId(),new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null){
                    if (EmojiMessageAdapter.getInstance() == null){
                        EmojiMessageAdapter.init(RongContext.getInstance());
                    }
                    EmojiMessageAdapter.getInstance().getLatestMessages(Conversation.ConversationType.DISCUSSION, itemAsk.getDiscussionId(), 30, new RongIMClient.ResultCallback<List<UIMessage>>() {
                                @Override
                                public void onSuccess(final List<UIMessage> uiMessages) {
                                    if (null != uiMessages) {
                                        for (int i = 0; i < uiMessages.size(); i++) {

                                        }
                                        // With five or fewer messages rows start at the top; with
                                        // more the list stacks from the bottom so the newest
                                        // message sits at the bottom edge.
                                        if (uiMessages.size() <= 5) {
                                            listView.setStackFromBottom(false);
                                            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                        } else {
                                            listView.setStackFromBottom(true);
                                            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                        }
                                        adaptor.notifyDataSetChanged();

                                        // resetListViewStack measures the rows actually laid out
                                        // and switches back to top stacking if they do not fill
                                        // the list.
                                        resetListViewStack();
                                        adaptor.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    RLog.e(ChatActivity.this, "IPC:getConversationMessage", errorCode.toString());
                                }
                            }
                    );
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.e(ChatActivity.this,"fail",errorCode.toString());
            }
        });
    }

    /**
     * Decides whether the visible rows fill the list by comparing their total height with the list
     * height minus padding; with no children it returns without changes.
     */
    private void resetListViewStack() {
        int count = listView.getChildCount();
        View firstView = listView.getChildAt(0);
        View lastView = listView.getChildAt(count - 1);
        if (firstView == null || lastView == null) {
            return;
        }

        int listViewPadding = listView.getListPaddingBottom() + listView.getListPaddingTop();
        // Child height spans from the first row's top to the last row's bottom; a top of exactly
        // -1 is counted as 0.
        int childViewsHeight = lastView.getBottom() - (firstView.getTop() == -1 ? 0 : firstView.getTop());
        int listViewHeight = listView.getBottom() - listViewPadding;
        // For example, rows spanning 600 px in a list 1000 px tall with 20 px padding (980 px) are
        // shorter, so stacking from the bottom is turned off to keep them at the top.
        if (childViewsHeight < listViewHeight) {
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setStackFromBottom(false);
        } else {
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Builds the overflow menu once and reuses it; each entry opens a patient screen for this
     * consultation's patientId and then dismisses the menu.
     */
    public void more(View view) {
        if (popupWindow == null){
            View layout = View.inflate(this,R.layout.popup_chat,null);
            popupWindow = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that touches outside the popup dismiss it together
            // with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            TextView patient_detail = (TextView) layout.findViewById(R.id.textview_patient_detail);
            TextView medical_record = (TextView) layout.findViewById(R.id.textview_medical_record);
            TextView past_history = (TextView) layout.findViewById(R.id.textview_past_history);

            patient_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this,PatientDetailActivity.class);
                    intent.putExtra("patientId",itemAsk.getPatientId());
                    intent.putExtra("fromChat",true);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            medical_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this,MedicalRecordActivity.class);
                    intent.putExtra("patientId",itemAsk.getPatientId());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            past_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this,PastHistoryChildActivity.class);
                    intent.putExtra("patientId",itemAsk.getPatientId());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
        }
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            // A second tap on the same button closes the menu instead of opening it again.
            popupWindow.showAsDropDown(view,0, 17);
        }
    }

    /**
     * 点击加号
     * @param view
     */
    public void add(View view) {
        // Toggles the attachment panel; opening it first hides the emoji panel and the soft
        // keyboard so only one panel takes the space below the input bar.
        if (isAdd){
            line.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }else {
            framelyout_emoji.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            line.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
        }
        // Posted so the list scrolls to its end after the panel's visibility change has been laid
        // out.
        line.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getBottom());
            }
        });
        // The flag is flipped after both branches, so it records the state just set on the views.
        isAdd = !isAdd;
        edittext_chat.clearFocus();
    }

    /**
     * 相册
     * @param view
     */
    public void photo(View view) {
        Intent intent = new Intent(this, SelectPictureActivity.class);
        // Request code 20 routes the picker result to the image branch of onActivityResult.
        startActivityForResult(intent, 20);
    }

    /**
     * 相机
     * @param view
     */
    public void camera(View view) {
        Intent intent = new Intent();
        intent.setClass(view.getContext(),TakingPicturesActivity.class);
        // Request code 30 routes the camera result to the camera branch of onActivityResult, which
        // also accepts file Uris.
        startActivityForResult(intent, 30);
    }

    /**
     * 发送门诊时间
     * @param view
     */
    public void visit(View view) {
        if (dialog == null){
            dialog = new Dialog(this,R.style.Dialog);
            dialog.setContentView(R.layout.dialog_chat_visit);
        }
        // The dialog is created once, but its click listeners are set on every call; each set
        // replaces the previous listener, so there is only one handler per button.
        TextView cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
        TextView send = (TextView) dialog.findViewById(R.id.textview_send);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadingUtil.showLoading(ChatActivity.this);
                // Asks the server for the doctor's outpatient time text and sends it into the chat
                // as a plain text message when the response code is 1.
                UrlRequest.outPatientTime(ChatActivity.this, itemAsk.getDoctorId(), new ResponseHandler(ChatActivity.this){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        if (responseData.getCode() == 1){
                            // TextMessage.obtain wraps the server result string unchanged; publish
                            // addresses it to this discussion.
                            MessageContent messageContent = TextMessage.obtain(responseData.getResult());
                            publish(messageContent,null);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 预约就诊
     * @param view
     */
    public void book(View view) {
        if (bookDialog == null){
            bookDialog = new Dialog(this,R.style.Dialog);
            bookDialog.setContentView(R.layout.dialog_chat_book);
        }
        // The book dialog only has an acknowledge button, which dismisses it.
        TextView know = (TextView) bookDialog.findViewById(R.id.textview_know);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookDialog.dismiss();
            }
        });
        bookDialog.show();
    }

    public void patient(View view) {
        // Passes null because book never reads its view argument.
        book(null);
    }

    /**
     * 预约
     * @param view
     */
    public void yuyue(View view) {
        Intent intent = new Intent(this,AdditionReserveActivity.class);
        intent.putExtra("discussionId",itemAsk.getDiscussionId());
        startActivityForResult(intent,10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the reservation screen from yuyue; it signals success with result
        // code 1 and returns time and address extras.
        if (requestCode == 10){
            if (resultCode == 1){
                // Because of operator precedence, a null itemAsk yields an empty text instead of
                // the reservation sentence.
                MessageContent messageContent = TextMessage.obtain(itemAsk == null ? "" : itemAsk.getPatientCall() + ",您好，我给您安排的预约就诊时间：" + data.getStringExtra("time") + "，预约就诊地址：" + data.getStringExtra("address") + "，请及时来就诊");
                publish(messageContent,null);
            }
        }else if (requestCode == 20) {
            // The picker returns either a single content Uri or a list under EXTRA_RETURN_RESULT,
            // and each item is sent as its own message.
            if (resultCode == RESULT_OK) {
                Uri photo;
                // A single content Uri is sent directly; sendImageMessage(Uri) resolves it to a
                // file path through MediaStore.
                if (data.getData() != null && "content".equals(data.getData().getScheme())) {
                    photo = data.getData();
                    sendImageMessage(photo);
                } else if (data.hasExtra(Intent.EXTRA_RETURN_RESULT)) {
                    ArrayList<Uri> list = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                    for (Uri uri : list) {
                        photo = uri;
                        sendImageMessage(photo);
                    }
                }
            }
        }else if (requestCode == 30){
            if (resultCode == RESULT_OK && data != null) {
                Uri file = null;
                Uri photo = null;
                // A content Uri from the camera is turned into a file Uri by reading the
                // MediaStore DATA column; when the query returns no cursor or no rows nothing is
                // sent.
                if (data.getData() != null && "content".equals(data.getData().getScheme())) {
                    file = data.getData();
                    Cursor localCursor = getContentResolver().query(file,new String[] { MediaStore.Images.Media.DATA }, null, null, null);

                    if (localCursor == null) {
                        return;
                    }
                    if (localCursor.getCount() == 0)
                    {
                        localCursor.close();
                        return;
                    }
                    localCursor.moveToFirst();
                    photo = Uri.parse("file://" + localCursor.getString(0));
                    localCursor.close();
                    sendCameraImageMessage(photo);
                } else if (data.getData() != null && "file".equals(data.getData().getScheme())) {
                    photo = data.getData();
                    sendCameraImageMessage(photo);
                } else if(data.hasExtra(Intent.EXTRA_RETURN_RESULT)) {
                    ArrayList<Uri> list = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                    for (Uri uri : list) {
                        photo = uri;
                        sendCameraImageMessage(photo);
                    }
                }
            }
        }
    }

    /**
     * Sends a prepared image message and saves it locally with FAILED or SENT status when the
     * client reports back; it returns without sending or saving if the RongIM client is null.
     */
    private void sendImageMessage(Message message) {
        if(RongIM.getInstance().getRongIMClient()==null)return;
        RongIM.getInstance().getRongIMClient().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtil.toast("发送失败");
                // The status is set on the Message the callback returns before it is saved, so the
                // stored row reflects the outcome.
                if (message != null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    DaoUtil.saveMessage(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (message != null) {
                    message.setSentStatus(Message.SentStatus.SENT);
                    DaoUtil.saveMessage(message);
                }
            }

            @Override
            public void onProgress(Message message, int i) {

            }

        });
    }

    /**
     * Wraps the camera Uri as both the thumbnail and the full image Uri and addresses the message
     * to this discussion.
     */
    private void sendCameraImageMessage(Uri photo){
        ImageMessage msg = ImageMessage.obtain(photo, photo);
        sendImageMessage(Message.obtain(itemAsk.getDiscussionId(), Conversation.ConversationType.DISCUSSION, msg));
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, then sends it as
     * an image message to this discussion.
     */
    private void sendImageMessage(Uri photo){
        Uri imageFileUri = null;
        Cursor localCursor = getContentResolver().query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

        if (localCursor == null) {
            RLog.d(this, "AttachRunnable", "cursor is not available");
            return;
        }
        if (localCursor.getCount() == 0)
        {
            RLog.d(this, "AttachRunnable", "cursor is not available");
            localCursor.close();
            return;
        }
        localCursor.moveToFirst();
        imageFileUri = Uri.parse("file://" + localCursor.getString(0));
        localCursor.close();
        ImageMessage msg = ImageMessage.obtain(imageFileUri, imageFileUri);
        // The image is only sent when both RongIM and its client exist; otherwise the resolved
        // path is dropped.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            sendImageMessage(Message.obtain(itemAsk.getDiscussionId(), Conversation.ConversationType.DISCUSSION, msg));
        }
    }

    /**
     * Shows the confirmation dialog for ending the consultation; confirming asks the server to
     * close the question.
     */
    public void close(View view) {
        if (closeDialog == null){
            closeDialog = new Dialog(this,R.style.Dialog);
            closeDialog.setContentView(R.layout.dialog_chat_close);
        }
        TextView cancel = (TextView) closeDialog.findViewById(R.id.textview_cancel);
        TextView send = (TextView) closeDialog.findViewById(R.id.textview_send);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                LoadingUtil.showLoading(ChatActivity.this);
                UrlRequest.closeQuestion(ChatActivity.this, itemAsk.getQuestionId(), new ResponseHandler(ChatActivity.this){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        if (responseData.getCode() == 1){
                            // Marks the local record closed before finishing, so screens reading
                            // the stored consultation see it closed.
                            DaoUtil.closeItemAsk(itemAsk);
                            finish();
                        }else{
                            ToastUtil.toast(responseData.getMessage());
                        }
                    }
                });
            }
        });
        closeDialog.show();
    }

    /**
     * Toggles between the voice bar and the text field; both directions close the attachment and
     * emoji panels and clear text focus.
     */
    public void yuyin(View view) {
        if (isYuyin){
            button_chat_yuyin.setImageResource(R.drawable.selector_chat_yuyin);
            edittext_yuyin.setVisibility(View.GONE);
            // Leaving voice mode hides the keyboard so the text field does not open it straight
            // away.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }else{
            button_chat_yuyin.setImageResource(R.drawable.chat_keyboard);
            edittext_yuyin.setVisibility(View.VISIBLE);
        }
        // The flag flips after the view changes, so isYuyin true means the voice bar is now
        // showing.
        isYuyin = !isYuyin;
        line.setVisibility(View.GONE);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        framelyout_emoji.setVisibility(View.GONE);
        isAdd = false;
        edittext_chat.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event bus calls to onEventMainThread after the activity is gone.
        RongContext.getInstance().getEventBus().unregister(this);
        if (itemAsk != null){
            // realmResults exists only when itemAsk was found, which is why this is guarded by the
            // same check.
            realmResults.removeChangeListeners();
        }
        // Nulling listView makes the Realm change listener's null check skip any late
        // notification.
        listView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (itemAsk != null){
            // The current discussionId is published to the application while this chat is in the
            // foreground and cleared in onStop.
            MyApplication.getInstance().setCurrentChatdiscussionId(itemAsk.getDiscussionId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop, so the application holds no current discussion while this screen
        // is not visible.
        MyApplication.getInstance().setCurrentChatdiscussionId(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch phase is turned into a numbered Handler message: down starts recording (4),
        // up or cancel stops (5), a move far enough upward asks to cancel (2) and any other move
        // returns to recording (6).
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            mHandler.obtainMessage(4, v.getRootView()).sendToTarget();
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A press shorter than 1000 ms is marked 7 before the stop message, so handleMessage
            // shows the too-short warning and throws the recording away.
            if(event.getEventTime() - event.getDownTime() < 1000 ) {
                mStatus = 7;
            }
            mHandler.obtainMessage(5).sendToTarget();

        } else if(event.getAction() == MotionEvent.ACTION_MOVE){

            // lastTouchY minus the current Y is positive for an upward drag; for example, with a
            // 210 px limit, moving from 900 to 650 (250 px) enters the cancel state.
            if (lastTouchY - event.getY() > mOffsetLimit) {
                mHandler.obtainMessage(2).sendToTarget();
            } else {
                mHandler.obtainMessage(6).sendToTarget();
            }
        }
        // Returning true keeps receiving move and up events for the whole gesture.
        return true;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Runs the recorder state machine on the main looper; the popup views mIcon, mText and
        // mMessage are created by case 4, which the touch down always posts first.
        switch(msg.what) {
            // Countdown tick: shows the seconds left and reposts itself each second; at zero it
            // posts the stop message. The tick does nothing while the user is in the cancel state.
            case 1:
                if(mStatus != 2) {
                    mText.setVisibility(View.VISIBLE);
                    mText.setText(msg.arg1 + "s");
                    if(msg.arg1 > 0) {
                        // The pre-decrement makes each reposted message carry one second less, so
                        // ten ticks lead from "10s" to the automatic stop.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, --msg.arg1, 0), 1000);
                    } else {
                        mHandler.sendEmptyMessage(5);
                    }

                }

                break;
            // Cancel prompt: status 2 makes the volume poll stop rescheduling and makes the later
            // stop discard the file.
            case 2:
                mMessage.setText(R.string.rc_voice_cancel);
                mIcon.setImageResource(R.drawable.rc_ic_volume_cancel);
                mMessage.setBackgroundColor(Color.RED);
                mStatus = 2;
                break;
            // Volume poll every 150 ms; it stops rescheduling once the state is cancel (2) or too
            // short (7).
            case 3:
                if(mStatus != 2 && mStatus != 7) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 150);
                        int db = getCurrentVoiceDb();
                        // Each step of 5 in getCurrentVoiceDb selects the next icon: a value of 15
                        // gives 15 / 5 = 3 and shows rc_ic_volume_4, and any value of 35 or more
                        // uses the last icon.
                        switch (db / 5) {
                            case 0:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_1);
                                break;
                            case 1:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_2);
                                break;
                            case 2:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_3);
                                break;
                            case 3:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_4);
                                break;
                            case 4:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_5);
                                break;
                            case 5:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_6);
                                break;
                            case 6:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_7);
                                break;
                            default:
                                mIcon.setImageResource(R.drawable.rc_ic_volume_8);

                        }

                }
                break;
            // Recording start: the popup is created and shown once, centred on the root view
            // passed from onTouch, and is not touchable so gestures keep reaching the voice bar.
            case 4:
                if(mPopWindow == null) {
                    View view = View.inflate(this, R.layout.rc_wi_vo_popup, null);
                    mIcon = (ImageView) view.findViewById(android.R.id.icon);
                    mText = (TextView) view.findViewById(android.R.id.text1);
                    mMessage = (TextView) view.findViewById(android.R.id.message);
                    mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    View rootView = (View) msg.obj;
                    mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    mPopWindow.setFocusable(true);
                    mPopWindow.setOutsideTouchable(false);
                    mPopWindow.setTouchable(false);
                }
                // After startRec the status is set again to 4 and the start time is taken for the
                // duration.
                startRec();
                mStatus = 4;
                mVoiceLength = SystemClock.elapsedRealtime();
                // The countdown message carries 10 and arrives after 50 s, so the display counts
                // from 10 and stops the recording about 60 s after it began.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1, 10, 0), 50000);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 150);
                mMessage.setText(R.string.rc_voice_rec);
                mIcon.setImageResource(R.drawable.rc_ic_volume_1);
                mMessage.setBackgroundColor(Color.TRANSPARENT);
                mText.setVisibility(View.GONE);
                break;
            // Recording stop: removes pending start, countdown and cancel messages, closes the
            // popup and then keeps, warns about or drops the recording depending on mStatus.
            case 5:
                // Removing these first keeps a queued countdown tick from firing after the popup
                // is gone.
                mHandler.removeMessages(4);
                mHandler.removeMessages(1);
                mHandler.removeMessages(2);
                if(mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    mPopWindow = null;
                }
                // Cancel (2) and too short (7) both call stopRec(false), which deletes the file;
                // only other states send the recording.
                if(mStatus == 2) {
                    stopRec(false);
                } else if(mStatus == 7) {
                    mIcon.setImageResource(R.drawable.rc_ic_volume_wraning);
                    mMessage.setText(R.string.rc_voice_short);
                    stopRec(false);
                }else {
                    stopRec(true);
                }
                break;
            // Back in the record area: if the previous state was cancel, the volume poll had
            // stopped rescheduling, so it is started again here.
            case 6:
                if(mStatus == 2) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 150);
                }
                mStatus = 6;
                mMessage.setText(R.string.rc_voice_rec);
                mIcon.setImageResource(R.drawable.rc_ic_volume_1);
                mMessage.setBackgroundColor(Color.TRANSPARENT);
                mText.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Returns a level from the recorder's peak amplitude, or 0 when no recorder is active.
     */
    private int getCurrentVoiceDb() {
        if(mMediaRecorder == null) {
            return 0;
        }
        // getMaxAmplitude returns the peak since the previous call, up to 32767; dividing by 600
        // gives about 0 to 54, so 32767 maps to 54.
        return mMediaRecorder.getMaxAmplitude() / 600;
    }

    /**
     * Posts the voice input event, then configures and starts a MediaRecorder writing to a new
     * file in the cache directory.
     */
    private void startRec() {
        try {
            RongContext.getInstance().getEventBus().post(Event.VoiceInputOperationEvent.obtain(Event.VoiceInputOperationEvent.STATUS_INPUTING));

            int defaultAudioBitRate = 0;
            // Audio mode is set to normal before recording starts.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            try {
                mMediaRecorder = new MediaRecorder();
                try {
                    defaultAudioBitRate = getResources().getInteger(R.integer.rc_audio_encoding_bit_rate);
                    // Sampling rate and bit rate are set in the same try as the resource lookup,
                    // so a missing bit rate resource skips both and leaves the encoder defaults.
                    mMediaRecorder .setAudioSamplingRate(8000);
                    mMediaRecorder .setAudioEncodingBitRate(defaultAudioBitRate);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                mMediaRecorder.setAudioChannels(1);
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // The file name is the current time in milliseconds followed by temp.voice, so
                // each recording gets a new file in the cache directory.
                mCurrentRecUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + "temp.voice"));
                mMediaRecorder.setOutputFile(mCurrentRecUri.getPath());
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (RuntimeException e) {
                if (mMediaRecorder != null) {
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                }
                mMediaRecorder = null;
                e.printStackTrace();
            } catch (IOException e) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
                e.printStackTrace();
            }
            // Status 4 is set even when the recorder failed; the null recorder is what later code
            // checks.
            mStatus = 4;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stops and releases the recorder, then either sends the file as a voice message after a trial
     * decode or deletes it; nothing happens when no recorder is active.
     */
    private void stopRec(boolean saveVoice) throws VoiceInputProvider.VoiceException {
        boolean validate = false;
        if (mMediaRecorder != null) {
            RongContext.getInstance().getEventBus().post(Event.VoiceInputOperationEvent.obtain(Event.VoiceInputOperationEvent.STATUS_INPUT_COMPLETE));
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

            if (saveVoice) {
                // Elapsed whole seconds are added to 400, so the value equals 400 only for
                // recordings under one second; for example, 2500 ms gives 402 and continues.
                int time = (int) (400 + (SystemClock.elapsedRealtime() - mVoiceLength) / 1000);
                // A recording shorter than one second returns here without sending.
                if (time == 400) {
                    return;
                }

                File amrFile = new File(mCurrentRecUri.getPath());

                if (!amrFile.exists())
                    return;

                // 先试着解码录音文件，失败则不发送
                MediaPlayer mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                FileInputStream fis = null;
                // The file is opened and prepared in a MediaPlayer only to check that it can be
                // decoded; any listed exception sets validate, and the message is then not sent.
                try {
                    fis = new FileInputStream(amrFile);
                    mPlayer.setDataSource(fis.getFD());
                    mPlayer.prepare();

                } catch (IllegalArgumentException e) {
                    validate = true;
                    e.printStackTrace();
                } catch (SecurityException e) {
                    validate = true;
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    validate = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    validate = true;
                    e.printStackTrace();
                }finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mPlayer.stop();
                    mPlayer.release();
                }
                // When the trial decode failed the user sees the failure toast and nothing is
                // sent.
                if (validate){
                    Toast.makeText(RongContext.getInstance(), RongContext.getInstance().getResources().getString(R.string.rc_voice_failure), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCurrentRecUri != null) {
                    // The duration is sent in whole seconds; for example, 7800 ms gives 7.
                    VoiceMessage voice = VoiceMessage.obtain(mCurrentRecUri,
                            (int) (SystemClock.elapsedRealtime() - mVoiceLength) / 1000);
                    publish(voice,null);
                }
            } else {
                // A discarded recording's file is deleted and the Uri cleared.
                File amrFile = new File(mCurrentRecUri.getPath());
                if (amrFile.exists())
                    amrFile.delete();
                mCurrentRecUri = null;
            }
            // Status goes back to idle only when a recorder was active; the early returns above
            // leave it as it was.
            mStatus = 0;
        }
    }
    /**
     * Sends any content to this discussion and saves the message locally as SENT or FAILED; a null
     * content is logged and dropped. The optional callback receives the client's result message.
     */
    private void publish(MessageContent content,final RongIMClient.ResultCallback<Message> callBack) {
        if (content == null) {
            RLog.w(this, "publish", "content is null");
            return;
        }
        // This msg object is captured by both callbacks below, so fields copied into it by the
        // result callback are part of what DaoUtil.saveMessage stores.
        final Message msg = Message.obtain(itemAsk.getDiscussionId(), Conversation.ConversationType.DISCUSSION, content);

        // The send callback records the outcome and the result callback copies the client's
        // message fields; callBack is only forwarded the result callback's outcome.
        RongIM.getInstance().getRongIMClient().sendMessage(msg,null,null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                ToastUtil.toast( "发送失败");
                msg.setSentStatus(Message.SentStatus.FAILED);
                DaoUtil.saveMessage(msg);
            }

            @Override
            public void onSuccess(Integer integer) {
                msg.setSentStatus(Message.SentStatus.SENT);
                DaoUtil.saveMessage(msg);
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // Copies the ids, direction, timestamps, status and content from the client's
                // message onto msg, so the locally saved record matches the client's record.
                msg.setConversationType(message.getConversationType());
                msg.setTargetId(message.getTargetId());
                msg.setMessageId(message.getMessageId());
                msg.setMessageDirection(message.getMessageDirection());
                msg.setSenderUserId(message.getSenderUserId());
                msg.setReceivedStatus(message.getReceivedStatus());
                msg.setSentStatus(message.getSentStatus());
                msg.setReceivedTime(message.getReceivedTime());
                msg.setSentTime(message.getSentTime());
                msg.setObjectName(message.getObjectName());
                msg.setExtra(message.getExtra());
                msg.setContent(message.getContent());
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callBack != null) {
                    callBack.onError(errorCode);
                }

            }});
    }

    /**
     * 表情面板
     * @param v
     */
    public void emoji(View v) {
        // On the first call the emoji pager is inflated into framelyout_emoji and shown; later
        // calls toggle that panel.
        if(mFlow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.rc_wi_ext_pager, framelyout_emoji);
            mFlow = (RCViewFlow) view.findViewById(R.id.rc_flow);
            RCCircleFlowIndicator indicator = (RCCircleFlowIndicator) view.findViewById(R.id.rc_indicator);
            mFlow.setFlowIndicator(indicator);
            // Emoji clicks insert the chosen emoji at the cursor; a tag equal to -1 acts as
            // backspace, and a tag equal to 0 does nothing.
            EmojiPagerAdapter mEmojiPagerAdapter = new EmojiPagerAdapter(this, framelyout_emoji, AndroidEmoji.getEmojiList(), null);
            mEmojiPagerAdapter.setEmojiItemClickListener(new EmojiPagerAdapter.OnEmojiItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (edittext_chat != null) {
                        if (view.getTag() != null && view.getTag() instanceof Emoji) {
                            Emoji emoji;
                            emoji = (Emoji) view.getTag();
                            edittext_chat.getText().insert(edittext_chat.getSelectionStart(), EmojiUtil.emoji2SpannableString(emoji));
                        } else if (view.getTag().equals(-1)) {
                            // Delete is simulated with a key down followed by a key up so the
                            // EditText removes the character before the cursor.
                            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                            KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                            edittext_chat.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                            edittext_chat.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
                        } else if (view.getTag().equals(0)) {
                        }
                    }
                }
            });
            mFlow.setAdapter(mEmojiPagerAdapter);
            // Focusing the text field also runs its focus listener, which hides the add panel.
            if (edittext_chat != null) {
                edittext_chat.requestFocus();
            }
            framelyout_emoji.setVisibility(View.VISIBLE);
        } else {
            // Showing the panel hides the keyboard and the add panel so the two never overlap.
            if (framelyout_emoji.getVisibility() == View.GONE){
                framelyout_emoji.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                line.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                isAdd = false;
            }else{
                framelyout_emoji.setVisibility(View.GONE);
            }
        }
        // Opening or closing emoji always ends voice mode and shows the text field again.
        button_chat_yuyin.setImageResource(R.drawable.selector_chat_yuyin);
        edittext_yuyin.setVisibility(View.GONE);
        isYuyin = false;
    }

    /**
     * 发送
     * @param view
     */
    public void send(View view) {
        // Text made only of whitespace is cleared without sending; otherwise the untrimmed text is
        // sent and the field cleared.
        if (TextUtils.isEmpty(edittext_chat.getText().toString().trim())){
            edittext_chat.getText().clear();
            edittext_chat.setText("");
        }else{
            MessageContent messageContent = TextMessage.obtain(edittext_chat.getText().toString());
            publish(messageContent,null);
            edittext_chat.getText().clear();
            edittext_chat.setText("");
        }
    }

    /**
     * 语音消息已听后更新图标
     * @param messageListenedEvent
     */
    public void onEventMainThread(Event.MessageListenedEvent messageListenedEvent) {
            // Called on the main thread for Event.MessageListenedEvent through the event bus
            // registered in onCreate; it finds the row of the message just played and changes its
            // voice icon.
            int position = adaptor.findPosition(String.valueOf(messageListenedEvent.getLatestMessageId()),listView.getFirstVisiblePosition());
            if (position >= 0) {
                // findPosition returns an adapter position, while getChildAt needs the index among
                // visible rows, hence the subtraction of the first visible position; an off-screen
                // row gives null and is skipped.
                View v = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (v != null) {
                    ImageView img = (ImageView) v.findViewById(R.id.rc_img);
                    if (img !=null){
                        // A message of type 3 gets the received-voice icon; every other type gets
                        // the sent-voice icon.
                        if(realmResults.get(position).getType() == 3){
                            img.setImageDrawable(ContextCompat.getDrawable(ChatActivity.this,R.drawable.rc_ic_voice_receive_play3));
                        }else{
                            img.setImageDrawable( ContextCompat.getDrawable(ChatActivity.this,R.drawable.rc_ic_voice_sent_play3) );
                        }
                    }
                }
            }

    }
}
