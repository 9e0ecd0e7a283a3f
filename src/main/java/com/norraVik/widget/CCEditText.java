/*
 * A chat input box that deletes emoji tags and quotes as whole units, checks pastes and send rate,
 * and hands the composed message to the chat view. A TextWatcher does the deleting.
 * beforeTextChanged looks up whether the span about to be removed touches an "@...;" tag known to
 * emojiMap (filled through putEmoji) or a quote range from QuoteManager. onTextChanged then
 * deletes the rest of that range. send converts "@!#1&...#!@" segments, swaps known tags for their
 * EmojiItem text, lets QuoteManager build the final text, then builds and dispatches a ChatMessage
 * and resets the box. setChatFootBar must be called before any text changes, because onTextChanged
 * calls chatFootBar.refreshMode without a null check.
 */
package com.norraVik.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.manager.QuoteManager;
import com.norraVik.data.span.EmojiItem;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.util.DateUtils;
import com.norraVik.util.EmojiLengthFilter;
import com.norraVik.misc.Logger;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.model.ChatMessage;
import com.norraVik.model.UserAccount;
import com.norraVik.model.group.GroupInfo;
import com.norraVik.widget.bar.ChatFootBar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCEditText extends EditText {
    private BaseActivity activity = null;
    /**
     * Time of the last accepted send, in DateUtils.getCurrentTime units; send compares against it
     * to enforce a gap of at least 1.
     */
    private int lastSendTime = 0;
    /**
     * True when the text holds any non-whitespace character; refreshed on every change and
     * returned by hasTextContent.
     */
    private boolean hasText = false;

    private ChatFootBar chatFootBar = null;

    // 聊天的时候是否可以输入
    private boolean chatAble = true;

    /**
     * Set from outside through the setters, then read and cleared by renderTextWithSpans after a
     * paste, which shows the matching over-limit toast once.
     */
    private boolean needShowFaceToast = false;
    private boolean needShowTextToast = false;

    /**
     * True only while renderTextWithSpans rebuilds the text.
     */
    private boolean inserting = false;

    /**
     * Holds the range of the emoji tag found by findFaceRange, as [from, to) on the text after the
     * deletion; hasQuoteRange keeps the watcher from looking it up again while that range is being
     * deleted.
     */
    private boolean hasQuoteRange = false;
    private int[] quoteRange = null;

    private QuoteManager quoteMgr = null;

    /**
     * Holds the range returned by quoteMgr.findQuoteRange for the same deletion, with faceText as
     * the text it covered.
     */
    private boolean hasFaceRange = false;
    private int[] faceRange = null;

    private String faceText = null;

    private HashMap<String, EmojiItem> emojiMap = null;

    /**
     * Static, so every instance shares one pair of limits; init and resetFilters set them back to
     * 50 and 8000, and updateFilters changes them.
     */
    public static int maxFaceCount = 50;
    public static int maxTextLength = 8000;

    public CCEditText(Context context) {
        super(context);

        init((BaseActivity) context);
    }

    public CCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init((BaseActivity) context);
    }

    public CCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init((BaseActivity) context);
    }

    private void init(BaseActivity _activity) {
        this.activity = _activity;

        this.quoteMgr = activity.getMainApp().getDbManager().getQuoteMgr();
        // Registers this view with the shared QuoteManager.
        this.quoteMgr.setEditText(this);

        hasText = false;

        emojiMap = new HashMap<String, EmojiItem>();

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.toString().trim().length() > 0) {
                    hasText = true;
                } else {
                    hasText = false;
                }
                chatFootBar.refreshMode();

                // is delete
                if (before > 0 && hasQuoteRange) { // 退格情况下
                    if (quoteRange != null) {
                        getText().delete(quoteRange[0], quoteRange[1]);
                        hasQuoteRange = false;
                        quoteRange = null;
                    }
                }

                if (before > 0 && hasFaceRange) { // 退格情况下
                    if (faceRange != null) {
                        // The quote is dropped from QuoteManager using the text captured before
                        // the change, because that text is no longer in the box.
                        quoteMgr.removeQuote(faceText);
                        getText().delete(faceRange[0], faceRange[1]);
                        hasFaceRange = false;
                        faceRange = null;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count > 0 means characters are about to be replaced or removed; start + count -
                // 1 is the inclusive last index of that span.
                if (count > 0 && !hasQuoteRange) {
                    quoteRange = findFaceRange(s, start, start + count - 1);
                    if (quoteRange == null) {
                        hasQuoteRange = false;
                    } else {
                        hasQuoteRange = true;
                    }
                } else {
                    quoteRange = null;
                }

                if (count > 0 && !hasFaceRange) {
                    faceRange = quoteMgr.findQuoteRange(s, start, start + count - 1);
                    if (faceRange == null) {
                        hasFaceRange = false;
                    } else {
                        hasFaceRange = true;
                        // The covered text is captured now because it is gone by the time
                        // onTextChanged runs.
                        faceText = s.subSequence(faceRange[0], faceRange[1] + 1).toString();
                    }
                } else {
                    faceRange = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        maxFaceCount = 50;
        maxTextLength = 8000;
        // Installs an EmojiLengthFilter with the default limits of 50 faces and 8000 characters.
        setFilters(new InputFilter[] {new EmojiLengthFilter(activity, this, maxFaceCount, maxTextLength)});
    }

    private int[] findFaceRange(CharSequence s, int start, int end) {
        int START_POINT = -1;
        int startP = START_POINT;
        int END_POINT = -1;
        int endP = END_POINT;

        boolean findStart = false;
        boolean findEnd = false;

        String tag = "@([^@]+?);";
        Pattern p = Pattern.compile(tag, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);

        while (m.find()) {
            String gp = m.group();
            int gpStart = m.start();
            int gpEnd = m.end();

            if (getEmoji(gp) == null) {
                continue;
            }

            if (!findStart && start >= gpStart && start < gpEnd) {
                startP = gpStart;
                findStart = true;
            }

            if (!findEnd && end >= gpStart && end < gpEnd) {
                endP = gpEnd;
                findEnd = true;
            }
        }

        if (!findStart) {
            startP = start;
        }

        if (!findEnd) {
            endP = end + 1;
        }

        int[] ret = null;

        if (findStart || findEnd) {
            // Neither end was widened, meaning the deletion covered whole tags exactly, for
            // example start 2 and end 8 on "@smile;". There is nothing left to remove, so null is
            // returned.
            if(startP == start && endP == end+1){
                return null;
            }
                
            ret = new int[2];

            ret[0] = startP;
            // The length of the deleted span is subtracted because the range is applied after the
            // system has already shortened the text.
            ret[1] = endP - (end - start + 1);

            if(ret[0] >= ret[1] || ret[1] <= 0){
                ret= null;
            }
        }

        return ret;
    }

    /**
     * @see android.widget.TextView#onTextContextMenuItem(int)
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // On paste, QuoteManager first checks the current text plus the clipboard text. If it
        // refuses, a toast is shown and false is returned without pasting. After a paste,
        // renderTextWithSpans turns any pasted "@!#1&...#!@" segments into spanned faces.
        boolean ret = false;

        switch (id) {
        case android.R.id.paste:
            if (quoteMgr != null) {
                CharSequence pasteTxt = getPasteText();
                if (!quoteMgr.canPaste(this.getText().toString(), pasteTxt)) {
                    String errInfo = activity.getResourceString(R.string.the_pasted_content_contains_to_much_content);
                    activity.showToast(errInfo);
                    return ret;
                }
            }
            this.setFocusableInTouchMode(true);
            this.requestFocus();
            ret = super.onTextContextMenuItem(id);
            renderTextWithSpans();
            break;
        default:
            ret = super.onTextContextMenuItem(id);
        }

        return ret;
    }

    private CharSequence getPasteText() {
        ClipboardManager cm = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence txt = cm.getText();
        return txt;
    }

    /**
     * The cast requires the host activity to be a ChatActivity.
     */
    private void sendToBackground(ChatMessage msg) {
        // The chat on screen (the current chat's hash key) shows the message and sends it on.
        ((ChatActivity) activity).getChatView().send(msg);
    }

    public void send(boolean isRich) {
        // 文本格式
        String text = replaceFaceTags(convertGifTags(getText().toString()));
        // An empty or null result returns before the rate check, so empty attempts never update
        // lastSendTime.
        text = quoteMgr.buildSendText(text);
        if (text == null || text.length() == 0) {
            return;
        }

        // A send is refused when fewer than 1 time unit has passed since the last one. For
        // example, with lastSendTime 100 and now 100, the difference 0 is less than 1, so a toast
        // is shown.
        final int TIME_INTERVAL = 1;
        int now = DateUtils.getCurrentTime();
        if ((now - lastSendTime) < TIME_INTERVAL) {
            activity.showToast(activity.getResourceString(R.string.please_slow_send_speed));
            return;
        }
        lastSendTime = now;

        // send
        ChatMessage chatMsg = null;

        chatMsg = new ChatMessage(activity.getMainApp());

        // set from
        String hk = activity.getMainApp().getDbManager().getCurrentHashKey();
        int hkType = HashkeyHelper.getType(hk);
        Logger.debug("facton msg fg onSend hk= " + hk);
        String toFrom;

            // For hash keys of type 3, the sender id comes from the group looked up by the key's
            // id text; if that group is missing, fromId is left unset. Other keys use the current
            // user's id, or "-1" when there is no user.
            if (hkType == 3) {
                String groupId = HashkeyHelper.getIdText(hk);
                GroupInfo groupInfo = (GroupInfo) activity.getMainApp().getGroupManager().getGroup(groupId);
                if (groupInfo != null) {
                    toFrom = groupInfo.getSenderId();
                    chatMsg.setFromId(toFrom);
                }
            } else {
                UserAccount user = activity.getMainApp().getCurrentUser();
                toFrom = (user != null) ? user.getUserId() : "-1";
                chatMsg.setFromId(toFrom);
            }
        

        chatMsg.setFromSelf(true);

        if (isRich) {
            // Rich messages wrap the text through ChatMessage.buildRichContent before it is stored
            // as content.
            String body = ChatMessage.buildRichContent(activity, text);
            chatMsg.setContent(body);
        } else {
            chatMsg.setContent(text);
        }
        chatMsg.setRich(isRich);

        // upload to backgound for send
        sendToBackground(chatMsg);

        // clear text
        clearText();

        // The emoji map and filter limits go back to their defaults, so limits raised by
        // updateFilters last only for one message.
        clearEmojiMap();

        resetFilters();
    }

    private String replaceFaceTags(String body) {
        String tag = "@([^@]+?);";
        Pattern p = Pattern.compile(tag, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(body);

        String ret = body;
        int offset = 0;

        while (m.find()) {
            String gp = m.group();
            int gpStart = m.start();
            int gpEnd = m.end();

            EmojiItem emo = getEmoji(gp);
            if (emo == null) {
                continue;
            }

            String text = emo.getText();
            ret = ret.substring(0, gpStart + offset) + text + ret.substring(gpEnd + offset);

            offset += (text.length() - gp.length());
        }

        return ret;
    }

    public void deleteChar() {
        // Only a key-down for DEL is dispatched, so the box treats it as a single backspace and
        // the watcher's whole-tag deletion applies.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        this.dispatchKeyEvent(event);
    }

    public void clearText() {
        // clear text
        this.setText("");
    }

    public QuoteManager getQuoteMgr() {
        return this.quoteMgr;
    }

    /**
     * Empties the editable and appends it again, turning each "@!#1&...#!@" segment into spanned
     * text from FaceTextBuilder; inserting is true meanwhile so isInserting reports the rebuild.
     */
    private void renderTextWithSpans() {
        inserting = true;
        Editable newText = getEditableText();
        String oldText = newText.toString();

        // clear oldText;
        newText.replace(0, oldText.length(), "");

        if (oldText.length() > 0) {
            boolean EOF = false;
            final String FACE_TAG1 = "@!#1&";
            final String FACE_TAG2 = "#!@";

            // loop string and search all element
            int from = 0;
            int startTagIndex = 0;
            int endTagIndex = 0;
            String itemStr = "";

            while (!EOF) {
                startTagIndex = oldText.indexOf(FACE_TAG1, from);
                // The closing tag is searched only after the opening tag, so a lone "#!@" before
                // it is kept as plain text.
                endTagIndex = (startTagIndex == -1) ? -1 : oldText.indexOf(FACE_TAG2, startTagIndex + FACE_TAG1.length());
                if ((startTagIndex != -1) && (endTagIndex != -1)) {
                    newText.append(oldText.substring(from, startTagIndex));
                    from = endTagIndex + FACE_TAG2.length();
                    itemStr = oldText.substring(startTagIndex + FACE_TAG1.length(), endTagIndex);
                    FaceTextBuilder parser = new FaceTextBuilder(true);
                    parser.setText(itemStr);
                    String faceText = parser.getText();
                    // When the builder gives no text, the segment is dropped and scanning goes on
                    // from past it. A later pass with no further opening tag appends the remainder
                    // and ends the loop.
                    if (faceText != null) {
                        parser.setRange(0, faceText.length());
                        SpannableString ss = new SpannableString(faceText);
                        parser.applySpans(activity.getMainApp(), ss);
                        newText.insert(newText.length(), ss);
                        if (from == oldText.length()) {
                            EOF = true;
                        }
                    }
                } else {
                    String endStr = oldText.substring(from);
                    newText.append(endStr);
                    EOF = true;
                }
            }

            // deal with over limit
            String TEXT_OVER_LIMIT_STR = activity.getString(R.string.type_max_num) + "4000"
                    + activity.getString(R.string.max_word);
            String FACE_OVER_LIMIT_STR = activity.getString(R.string.type_max_num) + "50"
                    + activity.getString(R.string.max_face);

            // Shows one combined toast when both flags are set, or only the one that applies; each
            // flag is cleared after its toast, so each over-limit event toasts once.
            if (needShowFaceToast) {
                if (this.needShowTextToast) {
                    String strBuilder = TEXT_OVER_LIMIT_STR + "\n" + FACE_OVER_LIMIT_STR;
                    activity.showToast(strBuilder);
                    setNeedShowFaceToast(false);
                    setNeedShowTextToast(false);

                } else {
                    activity.showToast(FACE_OVER_LIMIT_STR);
                    setNeedShowFaceToast(false);

                }
            } else {
                if (this.needShowTextToast) {
                    activity.showToast(TEXT_OVER_LIMIT_STR);
                    setNeedShowTextToast(false);
                }
            }

        }
        inserting = false;
    }

    /**
     * check is input content
     */
    public boolean hasTextContent() {
        return hasText;
    }

    public void setChatFootBar(ChatFootBar bar) {
        chatFootBar = bar;
    }

    /**
     * 用来控制聊天对话的是否可以进行输入操作
     */
    public void setChatAble(boolean able) {
        // The input type changes only when the value changes; TYPE_NULL stops the box from taking
        // typed text.
        if (able != chatAble) {
            chatAble = able;
            if (chatAble) {
                this.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            } else {
                this.setInputType(EditorInfo.TYPE_NULL);
            }
        }
    }

    public void setNeedShowFaceToast(boolean needShowFaceToast) {
        this.needShowFaceToast = needShowFaceToast;
    }

    public void setNeedShowTextToast(boolean needShowTextToast) {
        this.needShowTextToast = needShowTextToast;
    }

    public boolean isInserting() {
        return inserting;
    }

    /**
     * Copies body, replacing every "png" with "gif" inside each "@!#1&...#!@" segment (tags
     * included); text outside segments and any unclosed segment are copied unchanged. For example,
     * "hi@!#1&a.png#!@" becomes "hi@!#1&a.gif#!@". An empty body returns "".
     */
    private String convertGifTags(String body) {
        boolean EOF = false;
        final String FACE_TAG_1 = "@!#1&";
        final String FACE_TAG_2 = "#!@";

        String newText = body;

        if (newText.length() > 0) {
            // loop string and search all element
            int from = 0;
            int startTagIndex = 0;
            int endTagIndex = 0;

            StringBuilder oldText = new StringBuilder();
            StringBuilder resultStr = new StringBuilder();
            while (!EOF) {
                startTagIndex = newText.indexOf(FACE_TAG_1, from);
                endTagIndex = (startTagIndex == -1) ? -1 : newText.indexOf(FACE_TAG_2, startTagIndex + FACE_TAG_1.length());
                if ((startTagIndex != -1) && (endTagIndex != -1)) {
                    resultStr.append(newText.substring(from, startTagIndex));
                    from = endTagIndex + FACE_TAG_2.length();
                    oldText.append(newText.substring(startTagIndex, endTagIndex + FACE_TAG_2.length()));
                    oldText = new StringBuilder(oldText.toString().replace("png", "gif"));
                    resultStr.append(oldText);
                    oldText = new StringBuilder();
                    if (from == newText.length()) {
                        EOF = true;
                    }
                } else {
                    String endStr = newText.substring(from);
                    resultStr.append(endStr);
                    EOF = true;
                }
            }
            return resultStr.toString();
        }
        return "";
    }

    public void putEmoji(String key, EmojiItem value) {
        emojiMap.put(key, value);
    }

    public EmojiItem getEmoji(String key) {
        return (emojiMap.containsKey(key)) ? emojiMap.get(key) : null;
    }

    public void clearEmojiMap() {
        emojiMap.clear();
    }

    /**
     * Does nothing when both limits already match the shared statics; otherwise it updates them
     * for every instance and installs a new filter.
     */
    public void updateFilters(int maxEmo, int maxText) {
        Logger.info("CCEditText, updateNewFilter, maxEmo=" + maxEmo + ", maxText=" + maxText);

        if ((maxEmo == maxFaceCount) && (maxText == maxTextLength)) {
            return;
        }

        maxFaceCount = maxEmo;
        maxTextLength = maxText;
        setFilters(new InputFilter[] {new EmojiLengthFilter(activity, this, maxFaceCount, maxTextLength)});
    }

    public void resetFilters() {
        maxFaceCount = 50;
        maxTextLength = 8000;
        setFilters(new InputFilter[] {new EmojiLengthFilter(activity, this, maxFaceCount, maxTextLength)});
    }
}
