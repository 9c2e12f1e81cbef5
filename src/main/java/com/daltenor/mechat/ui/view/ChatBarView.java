/*
 * Builds a chat input bar with a text field, a press-to-talk area, an emoji panel and a grid of
 * action items, and reports what the user does to ChatBarListener, VoiceListener and
 * EncryptionListener. Recording runs as a chain. A press schedules a long-press message, the
 * handler then requests audio focus and starts AudioRecorder, and onSuccess posts a message that
 * shows the dialog and starts a timer thread. Release, cancel or the 60 s limit ends in
 * stopVoiceInput. The recording fields are shared by these steps and by the timer thread. Keyboard
 * state comes from the listener that attachKeyboardListener installs, and the panel toggles switch
 * the window's soft input mode around it.
 */
package com.daltenor.mechat.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaza.emojilibrary.ExpressLayout;
import com.velvaza.emojilibrary.FaceLayout;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.audio.AudioRecorder;
import com.daltenor.mechat.audio.RecordDialog;
import com.daltenor.mechat.helper.ChannelIds;
import com.daltenor.mechat.util.Constant;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天输入工具栏（支持语音、表情、拍照、红包、名片等）。
 */
public class ChatBarView extends LinearLayout implements View.OnClickListener, AudioRecorder.RecorderCallback {

    /**
     * The inflated bar layout. It is inflated with no parent and added as this view's child, and
     * every widget below is looked up inside it.
     */
    private View contentView;
    /**
     * Set once in initView from the constructor's context. It is cast to Activity whenever the
     * soft input mode changes, so the bar must be built with an Activity context or those casts
     * throw ClassCastException.
     */
    private Context context;
    /**
     * Null until setActivity is called. The permission dialogs, the 60 s toast and hideSoftInput
     * all read it, so it must be set before the user can record.
     */
    private Activity activity;
    /**
     * Becomes true at the end of initVoiceRecorder, once the dialog, the audio manager and the
     * recorder exist.
     */
    private boolean initialized = false;

    /**
     * True while the text field is showing and false while the press-to-talk area replaces it.
     * toggleVoiceMode flips it, and toggleExpression forces it back to true.
     */
    private boolean voiceMode = true;
    private boolean hideScheduled = false;
    /**
     * The view given to attachKeyboardListener. viewHeight is read from this bar's own height
     * after the first layout pass.
     */
    View watchedView;
    int lastHeight = 0;
    int viewHeight = 0;

    /**
     * When true, the encryption box is hidden and menu types 3, 7 and 10 are removed; setting it
     * back to false restores neither.
     */
    private boolean isGroup = false;
    /**
     * Text length after the previous change, so onTextChanged can tell typing from deleting when
     * it looks for an "@".
     */
    private int lastTextLength = 0;

    /**
     * The send button and groupExpandButton take turns: the send button shows while the field has
     * text, and the expand button shows while it is empty.
     */
    private TextView sendButton;
    private ImageView groupExpandButton;
    private ImageView voiceModeButton;
    private ImageView expressionButton;
    private CheckBox encryptionCheckBox;
    private EditText inputEditText;
    private LinearLayout voiceInputLayout;

    /**
     * Receives sends, menu clicks, "@" typing and panel toggles. toggleExpression and toggleMenu
     * call it without a null check, so it must be set before those buttons are tapped.
     */
    private ChatBarListener chatBarListener;
    private ExpressLayout expressLayout;
    /**
     * Face, long-click and add events from the emoji panel are forwarded here, and they are
     * dropped while it is null.
     */
    private FaceLayout.FaceSelectListener expressionListener;
    private VoiceListener voiceListener;
    private EncryptionListener encryptionListener;
    private InputMethodManager inputMethodManager;

    private ImageView voiceIcon;
    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    private ArrayList<MenuItem2> menuItems;
    private TextView silenceText;
    private TextView allSilenceText;
    private FrameLayout silenceFrame, allSilenceFrame;
    /**
     * Read from SPUtils under "column_name" with 800 as the default, and a stored 0 is also
     * replaced by 800.
     */
    private int columnWidth;

    /**
     * File path handed over by the recorder's onSuccess and later passed to onVoiceSent.
     */
    private String audioPath;
    private String audioSaveDir;
    /**
     * Milliseconds recorded so far. The timer thread advances it in 100 ms steps, and
     * resetRecordState sets it back to 0.
     */
    private long recordDuration;
    private RecordDialog voiceRecorder;
    private AudioRecorder audioController;

    private AudioManager audioManager;
    private boolean keyboardVisible = false;
    /**
     * Read by the timer thread and written on the UI thread, hence volatile. It turns true on
     * ACTION_DOWN, before the recorder has started, and false in resetRecordState.
     */
    private volatile boolean recording = false;
    /**
     * The running timer thread. Each loop compares itself with this field, so starting a new timer
     * makes an older one stop at its next check.
     */
    private volatile Thread timerThread;

    boolean enabled = true;
    /**
     * Set only when the focus request is granted. stopVoiceInput uses it to learn whether the
     * recorder was ever started.
     */
    private boolean audioFocusGranted = false;

    /**
     * Whether the last touch point lay inside the talk area, so ACTION_MOVE only changes the icon
     * and the dialog tip when the finger crosses the edge.
     */
    boolean inRecordArea = true;
    /**
     * recordState starts at LETS_GO. IN_PROCESS means a release will try to send, and OUT_PROCESS
     * means a release or cancel discards the recording.
     */
    private static final int RECORD_STATE_LETS_GO = 100001;
    private static final int RECORD_STATE_IN_PROCESS = 100002;
    private static final int RECORD_STATE_OUT_PROCESS = 100003;
    private static final int HANDLER_START_RECORD = 100004;
    private static final int HANDLER_RECORD_TIME_CHANGED = 100005;
    private static final int HANDLER_SHOW_SHORT_COMPLETE = 100006;
    private static final int HANDLER_LONGBUTTON = 100007;
    private int recordState = RECORD_STATE_LETS_GO;

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that builds this view. This moves work from the timer thread and the recorder
     * callbacks onto that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onSuccess once the recorder has a file. It sets recording and starts
                // the timer, so recordDuration only grows after the recorder is running.
                case HANDLER_START_RECORD:
                    recording = true;
                    voiceRecorder.show();
                    timerThread = new Thread(recordTimer);
                    timerThread.start();
                    break;
                case HANDLER_RECORD_TIME_CHANGED:
                    // Example: the 601st tick makes recordDuration 60100, which is over 60000, so
                    // a toast is shown and stopVoiceInput ends the recording. That clears
                    // recording, so the check fires once.
                    if (recordDuration > 60000 && recording) {
                        Msg.showToast(activity.getString(R.string.The_duration_of_speech_should_not_exceed_60_seconds));
                        stopVoiceInput();
                    }
                    // The volume level is refreshed on every tick, about ten times a second.
                    voiceRecorder.setVolumeLevel(audioController.getVoiceLevel(7));
                    break;
                // Sent with a 1000 ms delay after the too-short tip, and it closes the dialog.
                case HANDLER_SHOW_SHORT_COMPLETE:
                    voiceRecorder.dismiss();
                    break;
                // Arrives 500 ms after ACTION_DOWN unless stopVoiceInput has removed it first, so
                // a tap shorter than that never requests focus or starts the recorder.
                case HANDLER_LONGBUTTON:
                    if (voiceListener != null) {
                        voiceListener.onLongPressStart();
                    }
                    requestAudioFocus();
                    break;
            }
        }
    };

    private Runnable recordTimer = new Runnable() {

        @Override
        public void run() {
            // This loop runs on its own thread for as long as recording is true. Each 100 ms tick
            // is added to recordDuration and posted to the handler, which does the UI work and the
            // 60 s check. The loop ends when recording is cleared or a newer timer thread takes
            // over, and an interrupt only logs and keeps looping.
            while (recording && Thread.currentThread() == timerThread) {
                try {
                    Thread.sleep(100);
                    // Checked again after the sleep, so a tick that ends after recording stopped,
                    // or after a newer timer took over, is not counted.
                    if (!recording || Thread.currentThread() != timerThread) {
                        break;
                    }
                    // recordDuration is written here on the timer thread and reset on the UI
                    // thread. The handler message carries no data and reads the field when it
                    // runs.
                    recordDuration += 100;
                    handler.sendEmptyMessage(HANDLER_RECORD_TIME_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each constructor defers all set-up to initView.
     */
    public ChatBarView(Context context) {
        super(context);
        initView(context);
    }

    public ChatBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call registers another KeyboardLayoutListener on the given view's tree observer, and a
     * null view is ignored. Until one is registered, keyboardVisible stays false.
     */
    public void attachKeyboardListener(View watchedView) {
        this.watchedView = watchedView;
        if (this.watchedView != null) {
            this.watchedView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
        }
    }

    /**
     * Removes menu types 3, 7 and 10 through the iterator, which allows removal while looping, and
     * then refreshes the grid. Called with false, it only refreshes.
     */
    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
        hideEncryptionForGroup();
        if (this.isGroup && menuItems != null) {
            Iterator<MenuItem2> iterator = menuItems.iterator();

            while (iterator.hasNext()) {
                MenuItem2 item = iterator.next();
                if (item.type == 3 || item.type == 7 || item.type == 10) {
                    iterator.remove();
                }
            }
        }

        if (columnWidth > 0 && menuItems != null) {
        }

        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the voice and encryption buttons and removes every menu type from 2 to 11. That leaves
     * only types 0 and 1 from initMenu, the photo and camera items.
     */
    public void clearMenuItems() {
        voiceModeButton.setVisibility(View.GONE);
        encryptionCheckBox.setVisibility(View.GONE);
        if (menuItems != null) {
            Iterator<MenuItem2> iterator = menuItems.iterator();
            while (iterator.hasNext()) {
                MenuItem2 item = iterator.next();
                if (item.type == 2 ||
                        (item.type == 3) ||
                        item.type == 4 ||
                        item.type == 5 ||
                        item.type == 6 ||
                        (item.type == 7) ||
                        item.type == 8 ||
                        item.type == 9 ||
                        (item.type == 10) ||
                        (item.type == 11)) {
                    iterator.remove();
                }
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Removes types 2 and 7, the red packet and transfer items that initMenu adds only for some
     * channels.
     */
    public void removeTransferItems() {
        if (menuItems != null) {
            Iterator<MenuItem2> iterator = menuItems.iterator();
            while (iterator.hasNext()) {
                MenuItem2 item = iterator.next();
                if (item.type == 2 ||
                        (item.type == 7)) {
                    iterator.remove();
                }
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the watcher alongside the bar's own, so both run on every change.
     */
    public void setEditTextWatcher(TextWatcher textWatcher) {
        inputEditText.addTextChangedListener(textWatcher);
    }

    /**
     * setText runs the bar's own watcher, so new text that is longer than the old text and starts
     * with "@" also triggers onAtMention.
     */
    public void setInputTextMsg(String msg) {
        inputEditText.setText(msg);
    }

    /**
     * The steps run in order: the views are looked up before any listener or menu set-up uses
     * them, and initVoiceRecorder runs last with the default cache directory.
     */
    private void initView(Context context) {
        // Posted so the height is read after the first layout pass, when getHeight no longer
        // returns 0.
        post(new Runnable() {
            @Override
            public void run() {
                viewHeight = getHeight();
            }
        });
        this.inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);

        if (this.context == null) {
            this.context = context;
        }
        // Inflated with a null parent, so the root's layout params from the XML are dropped; the
        // bar sets its own full-width, wrap-content params just above.
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.view_chat_bar_layout, null);

        this.sendButton = contentView.findViewById(R.id.btnSend);
        this.voiceModeButton = contentView.findViewById(R.id.btnChangeInputMode);
        this.encryptionCheckBox = contentView.findViewById(R.id.btnToEncryptionMode);
        this.expressionButton = contentView.findViewById(R.id.btnToSelectExpression);
        this.expressLayout = contentView.findViewById(R.id.layout_express);
        this.groupExpandButton = contentView.findViewById(R.id.btnExpandGroup);
        this.inputEditText = contentView.findViewById(R.id.inputTextMsg);
        this.silenceText = contentView.findViewById(R.id.tv_cannotInput);
        this.allSilenceText = contentView.findViewById(R.id.tv_cannotInput_all);
        this.silenceFrame = contentView.findViewById(R.id.frame_cannotInput);
        this.allSilenceFrame = contentView.findViewById(R.id.frame_cannotInput_all);
        this.voiceInputLayout = contentView.findViewById(R.id.inputVoice);
        this.voiceIcon = contentView.findViewById(R.id.img_input_voice);
        this.menuRecycler = contentView.findViewById(R.id.recycler_barmenu);

        this.voiceModeButton.setOnClickListener(this);
        this.expressionButton.setOnClickListener(this);
        this.groupExpandButton.setOnClickListener(this);
        addView(contentView);
        // The text field's touch listener opens the keyboard and closes any open panel.
        this.inputEditText.setOnTouchListener(new VoiceTouchListener());
        this.columnWidth = SPUtils.getInstance().getInt("column_name", 800);
        if (this.columnWidth == 0) {
            this.columnWidth = 800;
        }
        this.initVoiceTouch();
        this.initListeners();
        this.initMenu();
        this.initVoiceRecorder(Constant.APP_CACHE_AUDIO);
        // isGroup is still false here, so this has no effect until setIsGroup runs.
        this.hideEncryptionForGroup();
    }

    /**
     * It only hides the box; nothing in the bar shows it again once it is hidden.
     */
    private void hideEncryptionForGroup() {
        if (isGroup) {
            encryptionCheckBox.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // setChecked from setEncryptionCheck also reaches this listener when the checked state
        // changes.
        encryptionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isEncryption) {
                if (encryptionListener != null) {
                    encryptionListener.onEncryptionToggle(isEncryption);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatBarListener != null) {
                    // The blank check trims, but the untrimmed text is sent: "  hi " arrives as "
                    // hi ", while "   " shows the empty-message toast. Nothing happens at all
                    // while chatBarListener is null.
                    if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                        Msg.showToast(getContext().getString(R.string.can_not_send_empty_msg));
                        return;
                    }

                    chatBarListener.onSendText(inputEditText.getText().toString());
                    // Clearing the field runs onTextChanged, which swaps the send button back to
                    // the expand button.
                    inputEditText.setText("");
                    menuRecycler.setVisibility(GONE);
                    if (!expressLayout.isShown()) {
                        expressLayout.setVisibility(GONE);
                    }
                }
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (inputEditText.length() > 0) {
                    groupExpandButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    String str = charSequence.toString();
                    // Only growth is checked, and start is where the change begins, so the test
                    // looks at the first inserted character. Example: typing "@" after "abc" gives
                    // start 3, and substring(3, 4) is "@", so onAtMention fires. Deleting never
                    // fires it.
                    if (inputEditText.length() > lastTextLength) {
                        if (str.substring(start, start + 1).equals("@")) {
                            if (chatBarListener != null) {
                                chatBarListener.onAtMention();
                            }
                        }
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    groupExpandButton.setVisibility(View.VISIBLE);
                }
                // Updated after every change, including deletions, so the next call compares
                // against the current length.
                lastTextLength = inputEditText.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        expressLayout.setOnExpressSelListener(new ExpressLayout.ExpressSelectListener() {
            @Override
            public void onEmojiSelected(com.velvaza.emojilibrary.Emoji emoji) {
                // This inserts at the cursor, then moves the cursor forward by the length of
                // emoji.getName().
                int start = inputEditText.getSelectionStart();
                // Example: with the cursor at 4 and an emoji whose name has 7 characters, the span
                // goes in at 4 and the cursor lands at 11. The emoji button then shows the
                // keyboard icon.
                Editable editable = inputEditText.getText();
                editable.insert(start, com.velvaza.emojilibrary.EmojiManager.toEmojiSpannable(getContext(),
                        emoji.getName(), inputEditText.getTextSize()));
                inputEditText.setText(editable);
                inputEditText.setSelection(start + emoji.getName().length());
                expressionButton.setImageResource(R.drawable.chat_keyboard);
            }

            @Override
            public void onDeleteClicked() {
                // Only a key-down DEL event is dispatched, and the field handles it as one
                // backspace.
                inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onFaceSelected(com.velvaza.emojilibrary.EmojiItem face) {
                if (expressionListener != null) {
                    expressionListener.onFaceSelected(face);
                }
            }

            @Override
            public void onFaceLongClicked(com.velvaza.emojilibrary.EmojiItem face) {
                if (expressionListener != null) {
                    expressionListener.onFaceLongClicked(face);
                }
            }

            @Override
            public void onAddClicked() {
                if (expressionListener != null) {
                    expressionListener.onAddClicked();
                }
            }
        });
    }

    public void setInsetAt(String insetContent) {
        String str = inputEditText.getText().toString();
        StringBuffer buffer = new StringBuffer(str);
        int curIndex = inputEditText.getSelectionEnd();
        buffer.insert(curIndex - 1, " ");
        buffer.insert(curIndex + 1, insetContent + " ");
        inputEditText.setText(buffer.toString());
        inputEditText.requestFocus();
        inputEditText.setSelection(inputEditText.getText().length());
    }

    public void setInsetAtByLongClick(String insetContent) {
        String str = inputEditText.getText().toString();
        StringBuffer buffer = new StringBuffer(str);
        int curIndex = inputEditText.getSelectionEnd();
        buffer.insert(curIndex, " ");
        buffer.insert(curIndex + 1, "@" + insetContent + " ");
        inputEditText.setText(buffer.toString());
        inputEditText.requestFocus();
        inputEditText.setSelection(inputEditText.getText().length());
    }

    /**
     * The given string is appended directly after the localized remaining-time label. Showing the
     * tip also closes the menu and emoji panels.
     */
    public void showSilenceTip(boolean show, String string) {
        if (show) {
            silenceFrame.setVisibility(View.VISIBLE);
            hidePanels(silenceFrame);
            silenceText.setText(getContext().getString(R.string.Silence_remaining_time) + string);
        } else {
            silenceFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Works like showSilenceTip but with a fixed label. Each tip has its own frame, so both can be
     * visible at once.
     */
    public void showAllSilenceTip(boolean show) {
        if (show) {
            allSilenceFrame.setVisibility(View.VISIBLE);
            allSilenceText.setText(R.string.quanyuanjinyanzhong);
            hidePanels(silenceFrame);
        } else {
            allSilenceFrame.setVisibility(View.GONE);
        }
    }

    public void setOnSelectListener(ChatBarListener listener) {
        this.chatBarListener = listener;
    }

    /**
     * 隐藏菜单和表情
     *
     * @param view view
     */
    public void hidePanels(View view) {
        // Unlike collapsePanels, this leaves the emoji button's icon as it is.
        menuRecycler.setVisibility(GONE);
        expressLayout.setVisibility(GONE);
    }

    /**
     * The list order is the grid order, filled row by row into four columns, and the type number
     * is what onMenuItemClick receives. The red packet and transfer items come first and are added
     * only when the channel id is not 2.
     */
    private void initMenu() {
        this.menuItems = new ArrayList<>();

        if (ChannelIds.Companion.getChannelId("greenYunXunAio") != 2) {
            this.menuItems.add(new MenuItem2(R.drawable.bar_menu_red_bag, this.context.getString(R.string.hongbao), 2, null));
            this.menuItems.add(new MenuItem2(R.drawable.bar_menu_transfer, this.context.getString(R.string.transfer), 7, null));
        }

        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_pic, this.context.getString(R.string.photo), 0, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_camera, this.context.getString(R.string.paishe), 1, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_video2, this.context.getString(R.string.video), 8, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_video1, this.context.getString(R.string.luxiang), 9, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_call_video, this.context.getString(R.string.video_call), 10, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_location, this.context.getString(R.string.The_current_position), 4, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_card, this.context.getString(R.string.Personal_card), 5, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_file, this.context.getString(R.string.wenjian), 6, null));
        this.menuItems.add(new MenuItem2(R.drawable.bar_menu_pictures_group, this.context.getString(R.string.pictures_group), 11, null));

        this.menuAdapter = new MenuAdapter();
        this.menuRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        this.menuRecycler.setAdapter(menuAdapter);
    }

    /**
     * The listener returns true for every event, so the talk area keeps receiving MOVE, UP and
     * CANCEL after the press.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initVoiceTouch() {
        this.voiceInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 检查是否具有录音或存储权限
                boolean canChat = false;
                // Below Android M both flags stay false, but the ACTION_DOWN branch for those
                // versions is empty and falls through, so recording starts without a check.
                boolean canUseFile = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    canChat = PermissionUtils.checkPermissions(context, Manifest.permission.RECORD_AUDIO);
                    canUseFile = PermissionUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: on M or later with RECORD_AUDIO missing, a dialog is shown and
                        // break leaves recording false, so the later UP does nothing.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        } else if (!canChat) {
                            PermissionUtils.requestPermissionDialog(activity, context.getString(R.string.no_recording_right_now_please_open_it_manually));
                            break;
                        } else if (!canUseFile) {
                            PermissionUtils.requestPermissionDialog(activity, context.getString(R.string.no_storage_right_now_please_open_it_manually));
                            break;
                        }
                        // recording and IN_PROCESS are set at the press. recordDuration stays 0
                        // until the recorder reports success and the timer starts.
                        recording = true;
                        recordState = RECORD_STATE_IN_PROCESS;
                        inRecordArea = true;
                        voiceInputLayout.setBackgroundResource(R.drawable.shape_round_gray_ontouch);
                        voiceIcon.setImageResource(R.drawable.ic_end_voice_input);
                        Msg.e("MotionEvent.ACTION_DOWN");
                        handler.sendEmptyMessageDelayed(HANDLER_LONGBUTTON, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (recording) {
                            stopVoiceInput();
                        }
                        break;
                    // A cancelled gesture is treated like a release outside the area, so the
                    // recording is discarded rather than sent.
                    case MotionEvent.ACTION_CANCEL:
                        if (recording) {
                            recordState = RECORD_STATE_OUT_PROCESS;
                            stopVoiceInput();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // getRawX and getRawY are screen coordinates, which match the on-screen
                        // location that isInsideView reads.
                        if (isInsideView(view, event.getRawX(), event.getRawY())) {
                            if (!inRecordArea) {
                                voiceIcon.setImageResource(R.drawable.ic_end_voice_input);
                                recordState = RECORD_STATE_IN_PROCESS;
                                if (recording) voiceRecorder.showCancelTip();
                            }
                            inRecordArea = true;
                        } else {
                            if (inRecordArea) {
                                recordState = RECORD_STATE_OUT_PROCESS;
                                voiceIcon.setImageResource(R.drawable.ic_cancle_send_voice);
                                if (recording) voiceRecorder.showReleaseToCancelTip();
                            }
                            inRecordArea = false;
                        }
                        break;
                }
                return true;
            }
        });
    }

    public void stopVoiceInput() {
        // Removing the pending long-press message first keeps a quick tap from starting the
        // recorder after this method has run.
        handler.removeMessages(HANDLER_LONGBUTTON);
        inRecordArea = true;
        voiceIcon.setImageResource(R.drawable.ic_input_voice);
        voiceInputLayout.setBackgroundResource(R.drawable.shape_round_gray_transparent);

        // Example: a release at 300 ms comes before focus was ever requested. This reset clears
        // recording and recordDuration, so the IN_PROCESS branch below takes the too-short path
        // and cancels the recorder.
        if (!audioFocusGranted) {
            this.resetRecordState();
        }

        if (recordState == RECORD_STATE_IN_PROCESS) {
            // Example: 1500 ms stops the recorder and sends audioPath with 1500. 900 ms shows the
            // short tip, cancels, and closes the dialog a second later. Ticks are 100 ms, so 1000
            // is the first length that is sent.
            if (recording && recordDuration >= 1000) {
                voiceRecorder.dismiss();
                audioController.stop();
                if (voiceListener != null) {
                    voiceListener.onVoiceSent(audioPath, recordDuration);
                }
            } else {
                voiceRecorder.showShortTip();
                audioController.cancel();
                handler.sendEmptyMessageDelayed(HANDLER_SHOW_SHORT_COMPLETE, 1000);
            }
        } else if (recordState == RECORD_STATE_OUT_PROCESS) {
            // Releasing outside the area, or a cancelled gesture, closes the dialog and discards
            // the recording.
            voiceRecorder.dismiss();
            audioController.cancel();
        }

        // Runs on every path: it abandons audio focus and ends the timer loop by clearing
        // recording. recordState itself is not reset here and keeps its value until the next
        // press.
        resetRecordState();
    }

    /**
     * Edges count as inside. The bounds come from the view's on-screen position plus its width and
     * height.
     */
    private boolean isInsideView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * The send button has its own listener in initListeners, so only these three ids arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangeInputMode:
                toggleVoiceMode();
                break;
            case R.id.btnExpandGroup:
                toggleMenu(v);
                break;
            case R.id.btnToSelectExpression:
                toggleExpression(v);
                break;
            default:
                break;

        }
    }


    /**
     * 打开/关闭表情面板
     *
     * @param v ImageView
     */
    private void toggleExpression(View v) {
        // Opening emojis first leaves voice mode, since the emoji panel inserts into the text
        // field.
        if (!voiceMode) {
            voiceMode = true;
            voiceModeButton.setImageResource(R.drawable.chat_voice);
            inputEditText.setVisibility(VISIBLE);
            voiceInputLayout.setVisibility(View.GONE);
        }

        // keyboardVisible comes from KeyboardLayoutListener, so without attachKeyboardListener
        // only the keyboard-hidden branch below runs.
        if (keyboardVisible) {
            // Closing the panel while the keyboard is up hides the keyboard and sets the window
            // back to resizing for it.
            if (expressLayout.isShown()) {
                expressLayout.setVisibility(GONE);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                expressionButton.setImageResource(R.drawable.chat_expression);
            } else {
                // ADJUST_NOTHING is set before the keyboard is hidden, so the window does not
                // resize while the emoji panel takes the keyboard's place.
                if (menuRecycler.isShown()) {
                    menuRecycler.setVisibility(GONE);
                }
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);

                expressLayout.setVisibility(VISIBLE);
                menuRecycler.setVisibility(GONE);
                expressionButton.setImageResource(R.drawable.chat_keyboard);
            }
        } else {
            // Panel open, keyboard down: the keyboard is toggled on, and the panel is hidden 250
            // ms later, when resize mode is also restored.
            if (expressLayout.isShown()) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                expressLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expressLayout.setVisibility(GONE);
                        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                }, 250);

                expressionButton.setImageResource(R.drawable.chat_expression);
            } else {
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                expressLayout.setVisibility(VISIBLE);
                menuRecycler.setVisibility(GONE);
                expressionButton.setImageResource(R.drawable.chat_keyboard);
            }
        }

        // Called on every path without a null check.
        chatBarListener.onEmojiPanelToggled();
    }

    public void setOnEncryptionListener(EncryptionListener listener) {
        this.encryptionListener = listener;
    }

    /**
     * Setting the current state again does not notify encryptionListener, because CompoundButton
     * only fires on a change.
     */
    public void setEncryptionCheck(boolean isCheck) {
        this.encryptionCheckBox.setChecked(isCheck);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // Focus is requested first and showSoftInput is posted, so it runs after the focus change
        // has been handled.
        inputEditText.requestFocus();
        inputEditText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEditText, 0);
            }
        });
    }

    //隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
    }

    /**
     * 打开/关闭菜单
     *
     * @param v ImageView
     */
    private void toggleMenu(View v) {
        // The emoji button returns to its emoji icon on every path.
        expressionButton.setImageResource(R.drawable.chat_expression);

        // Mirrors toggleExpression for the menu grid, with the same ADJUST_NOTHING ordering and
        // the same 250 ms delayed close. Unlike toggleExpression, it does not leave voice mode.
        if (keyboardVisible) {
            if (menuRecycler.isShown()) {
                menuRecycler.setVisibility(GONE);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (expressLayout.isShown()) {
                    expressLayout.setVisibility(GONE);
                }
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
                menuRecycler.setVisibility(VISIBLE);
                expressLayout.setVisibility(GONE);
            }
        } else {
            if (menuRecycler.isShown()) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                groupExpandButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuRecycler.setVisibility(GONE);
                        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                }, 250);
            } else {
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                menuRecycler.setVisibility(VISIBLE);
                expressLayout.setVisibility(GONE);
            }
        }

        // Called without a null check, like onEmojiPanelToggled.
        chatBarListener.onMenuPanelToggled();
    }

    /**
     * 切换输入模式
     */
    private void toggleVoiceMode() {
        // Entering voice mode hides both panels and the text field. Leaving it shows the field
        // again but does not open the keyboard.
        hideKeyboard();
        if (voiceMode) {
            voiceMode = false;
            voiceModeButton.setImageResource(R.drawable.chat_keyboard);
            expressionButton.setImageResource(R.drawable.chat_expression);
            menuRecycler.setVisibility(GONE);
            expressLayout.setVisibility(GONE);
            inputEditText.setVisibility(GONE);
            voiceInputLayout.setVisibility(VISIBLE);
        } else {
            voiceMode = true;
            voiceModeButton.setImageResource(R.drawable.chat_voice);
            inputEditText.setVisibility(VISIBLE);
            voiceInputLayout.setVisibility(GONE);
        }
    }

    /**
     * 初始化录音组件
     *
     * @param voiceDir 录音存放路径
     */
    public void initVoiceRecorder(String voiceDir) {
        // Runs from initView with Constant.APP_CACHE_AUDIO. Calling it again builds a new dialog
        // and registers this bar as the callback of the recorder that getInstance returns for the
        // new directory.
        this.audioSaveDir = voiceDir;
        this.voiceRecorder = new RecordDialog(getContext());
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        this.audioController = AudioRecorder.getInstance(audioSaveDir);
        this.audioController.setCallback(this);
        this.initialized = true;
    }

    /**
     * 请求获取音频输入焦点
     */
    private void requestAudioFocus() {
        // Transient focus is requested on STREAM_MUSIC with no change listener. Only a grant
        // starts the recorder, a failure is reported as "AUDIO_FOCUS_REQUEST_FAILED", and any
        // other result does neither.
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.audioFocusGranted = true;
            audioController.start();
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED && voiceListener != null) {
            voiceListener.onVoiceError("AUDIO_FOCUS_REQUEST_FAILED");
        }
    }

    @Override
    public void onError(String e) {
        // The message is shown as a toast and forwarded. The recording fields are left as they
        // are, so they are reset by the next stopVoiceInput.
        Msg.showToast(e);
        if (voiceListener != null) {
            voiceListener.onVoiceError(e);
        }
    }

    @Override
    public void onSuccess(String file) {
        // The path is stored before the start message is posted, so it is in place by the time a
        // release sends it.
        audioPath = file;
        handler.sendEmptyMessage(HANDLER_START_RECORD);
    }

    private void resetRecordState() {
        // abandonAudioFocus(null) matches the null listener used in requestAudioFocus. Clearing
        // recording makes the timer loop exit at its next check.
        this.audioFocusGranted = false;
        this.recording = false;
        this.recordDuration = 0;

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public String getAudioSaveDir() {
        return audioSaveDir;
    }

    /**
     * Both listeners are replaced together. Null is accepted because every use of them checks for
     * it.
     */
    public void setListeners(VoiceListener listener, FaceLayout.FaceSelectListener
            faceListener) {
        this.voiceListener = listener;
        this.expressionListener = faceListener;
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Needs setActivity first. The check compares the whole softInputMode value with
        // STATE_HIDDEN alone, so a combined value such as ADJUST_RESIZE with STATE_HIDDEN still
        // goes on to hide.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Reads each panel's own visibility flag rather than isShown, so the answer does not depend on
     * whether the bar itself is on screen.
     */
    public boolean isMenuAndEmojiHidden() {
        return ((menuRecycler.getVisibility() == GONE) && (expressLayout.getVisibility() == GONE));
    }

    public void collapsePanels() {
        // Unlike hidePanels, this also puts the emoji icon back.
        menuRecycler.setVisibility(GONE);
        expressLayout.setVisibility(GONE);
        expressionButton.setImageResource(R.drawable.chat_expression);
    }

    private void updateFocus(boolean isKeyboardVisible, int keyboardDiff) {
        // Runs on every layout pass from KeyboardLayoutListener. While the keyboard is up, it
        // keeps the expand button from taking focus, focuses the text field and closes any open
        // panel.
        if (isKeyboardVisible) {
            groupExpandButton.setFocusable(false);
            groupExpandButton.setFocusableInTouchMode(false);
            inputEditText.requestFocus();

            if (menuRecycler.isShown() || expressLayout.isShown()) {
                menuRecycler.setVisibility(GONE);
                expressLayout.setVisibility(GONE);
            }

        } else if (menuRecycler.isShown() || expressLayout.isShown()) {
            return;
        }
    }

    /**
     * These four calls pass straight through to the emoji panel.
     */
    public void addFaces(List<com.velvaza.emojilibrary.EmojiItem> faces) {
        expressLayout.addFaces(faces);
    }

    public void addFace(com.velvaza.emojilibrary.EmojiItem face) {
        expressLayout.addFace(face);
    }

    public void insertFaces(List<com.velvaza.emojilibrary.EmojiItem> faces) {
        expressLayout.insertFaces(faces);
    }

    public void removeFace(com.velvaza.emojilibrary.EmojiItem face) {
        expressLayout.removeFace(face);
    }

    /**
     * onMenuItemClick gets the MenuItem2 whose type is the code assigned in initMenu.
     */
    public interface ChatBarListener {

        void onSendText(String text);

        void onMenuItemClick(MenuItem2 item);

        void onMenuPanelToggled();

        void onEmojiPanelToggled();

        void onAtMention();
    }

    /**
     * onVoiceSent receives the recorded file path and its length in milliseconds. onLongPressStart
     * fires 500 ms into a press, just before audio focus is requested.
     */
    public interface VoiceListener {

        void onVoiceSent(String message, long duration);

        void onVoiceError(String message);

        void onLongPressStart();
    }

    public interface EncryptionListener {

        void onEncryptionToggle(boolean isEncryption);
    }

    /**
     * A non-static inner class, so each item belongs to a ChatBarView. type is the action code
     * that setIsGroup, clearMenuItems and removeTransferItems check, and initMenu always passes
     * null for extra.
     */
    public class MenuItem2 {

        public int type;
        public int iconRes;
        public String title;
        public String extra;


        public MenuItem2(int iconRes, String title, int type, String extra) {
            this.iconRes = iconRes;
            this.title = title;
            this.type = type;
            this.extra = extra;
        }
    }

    /**
     * Uses one view type, and positions index menuItems directly, so every removal must be
     * followed by notifyDataSetChanged, as the removal methods do.
     */
    class MenuAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuItemHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @NonNull
        public MenuItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuItemHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_barmenu, parent, false));
        }

        /**
         * The click listener captures the position at bind time. notifyDataSetChanged rebinds
         * after removals, so the captured index matches the list again. With no chatBarListener, a
         * tap does nothing and the panel stays open.
         */
        public void bindItem(@NonNull final MenuItemHolder holder, final int i) {
            holder.icon.setImageResource(menuItems.get(i).iconRes);
            holder.nameText.setText(menuItems.get(i).title);
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatBarListener != null) {
                        chatBarListener.onMenuItemClick(menuItems.get(i));
                        hidePanels(view);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }
    }

    /**
     * Holds the icon and title views, and the whole item view takes the click.
     */
    class MenuItemHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView icon;
        View itemLayout;

        public MenuItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            icon = itemView.findViewById(R.id.icons);
            nameText = itemView.findViewById(R.id.names);
        }
    }

    /**
     * Compares the bottom of this bar's visible window frame with the display height to decide
     * whether a keyboard covers the screen.
     */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Filled on the first lookup and reused after that.
         */
        int displayHeight = 0;
        Rect visibleFrame = new Rect();

        private int getDisplayHeight() {
            if (displayHeight > 0) {
                return displayHeight;
            }

            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            displayHeight = display.getHeight();

            return displayHeight;
        }

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(visibleFrame);
            int displayHeight = getDisplayHeight();
            int keyboardHeight = displayHeight - visibleFrame.bottom;

            // Example: a 1920 px display with the visible frame ending at 1200 gives 720, which is
            // above 1920 / 5 = 384, so the keyboard counts as visible. A frame ending at 1920
            // gives 0 and counts as hidden.
            boolean isKeyboardVisible = Math.abs(keyboardHeight) > displayHeight / 5;
            keyboardVisible = isKeyboardVisible;
            updateFocus(keyboardVisible, keyboardHeight);
        }
    }

    /**
     * Attached to the text field in initView.
     */
    private class VoiceTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // With a panel open, the keyboard is shown at once, and the panels close and
                // resize mode returns after 250 ms. With none open, resize mode is set before the
                // keyboard is shown.
                if (menuRecycler.isShown() || expressLayout.isShown()) {
                    inputEditText.setCursorVisible(true);
                    showKeyboard();
                    inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideScheduled = false;
                            menuRecycler.setVisibility(GONE);
                            expressLayout.setVisibility(GONE);
                            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        }
                    }, 250);
                } else {
                    ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    showKeyboard();
                }
                // Returning false lets the EditText handle the touch itself, placing the cursor
                // and taking focus.
                return false;
            }
            return false;
        }
    }
}
