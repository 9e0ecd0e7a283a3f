package com.norraVik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.zone.Span.MentionSpan;
import com.norraVik.zone.content.MentionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZoneCommentEditText extends EditText
{
    private BaseActivity activity = null;
    private InputMethodManager inputMethodManager = null;
    private boolean inputActive = false;

    // 回调接口
    public interface ZoneCommentEditTextCallback
    {
        void onBackPressed();

        void onHeightChanged(int height);

        void onFocusChange(boolean hasFocus);
    }

    private ZoneCommentEditTextCallback callback = null;

    /** What the web pages' input bars hear: whether the text may be sent, its length, the focus. */
    public interface CommentEditCallback
    {
        void onEditableChanged(boolean isEditable);

        void onCountChanged(int count);

        void onSendStateChanged(boolean canSend);
    }

    private CommentEditCallback editCallback = null;
    private int minTextLength = 1;

    public void setZoneCommentEditTextCallback(CommentEditCallback callback)
    {
        this.editCallback = callback;
    }

    /** The text may be sent from this length on. */
    public void setMinTextLength(int length)
    {
        this.minTextLength = length;
    }

    public void setZoneCommentEditTextCallback(ZoneCommentEditTextCallback callback)
    {
        this.callback = callback;
    }

    public ZoneCommentEditText(Context context)
    {
        super(context);
        initialize();
    }

    public ZoneCommentEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ZoneCommentEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    private HashMap<String, Integer> mentionIds = null;

    private void initialize()
    {
        spanRanges = new ArrayList<Pair<Integer, Integer>>();
        mentionIds = new HashMap<String, Integer>();
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                refreshSpanRanges();
                if (editCallback != null)
                {
                    editCallback.onCountChanged(s.length());
                    editCallback.onSendStateChanged(s.toString().trim().length() >= minTextLength);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DEL:
            {
                deleteMention();
                consumed = true;
                break;
            }
            default:
            {
                consumed = super.onKeyDown(keyCode, event);
                break;
            }
        } // end of switch-case
        return consumed;
    }

    private void deleteMention()
    {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start == end) // 插入符模式
        {
            int newStart = snapBackToSpanStart(end);
            if (newStart != start)
            {
                setSelectionRange(newStart, end);
                setCursorVisible(false);
            } else if (start > 0)
            {
                getEditableText().delete(start - 1, end);
            }
        } else
        // 圈选模式
        {
            getEditableText().delete(start, end);
        }
    }

    ArrayList<Pair<Integer, Integer>> spanRanges = null;

    private void refreshSpanRanges()
    {
        Editable text = getEditableText();
        MentionSpan spans[] = text.getSpans(0, text.length(), MentionSpan.class);
        int start, end;
        spanRanges.clear();
        for (int i = 0; i < spans.length; ++i)
        {
            start = text.getSpanStart(spans[i]);
            end = text.getSpanEnd(spans[i]);
            spanRanges.add(new Pair<Integer, Integer>(start, end));
        }
    }

    private int snapToSpanBoundary(int offset)
    {
        if (spanRanges == null || spanRanges.size() < 0)
        {
            return offset;
        }
        int snapTo = offset;
        Pair<Integer, Integer> range = null;
        for (int i = 0; i < spanRanges.size(); ++i)
        {
            range = spanRanges.get(i);
            if (range.first > offset)
            {
                break;
            } else if (range.second < offset)
            {
                continue;
            } else
            {
                if (range.second - offset > offset - range.first)
                {
                    snapTo = range.first;
                } else
                {
                    snapTo = range.second;
                }
                break;
            }
        }
        return snapTo;
    }

    private int snapBackToSpanStart(int offset)
    {
        if (spanRanges == null || spanRanges.size() < 0)
        {
            return offset;
        }
        int snapTo = offset;
        Pair<Integer, Integer> range = null;
        for (int i = 0; i < spanRanges.size(); ++i)
        {
            range = spanRanges.get(i);
            if (range.first > offset)
            {
                break;
            } else if (range.second < offset)
            {
                continue;
            } else
            {
                if (range.second == offset)
                {
                    snapTo = range.first;
                    break;
                }
            }
        }
        return snapTo;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        int newSelStart = snapToSpanBoundary(selStart);
        int newSelEnd = snapToSpanBoundary(selEnd);
        if (selStart != newSelStart || selEnd != newSelEnd)
        {
            setSelectionRange(newSelStart, newSelEnd);
        }
    }

    private void setSelectionRange(int start, int end)
    {
        int oldStart = getSelectionStart();
        int oldEnd = getSelectionEnd();
        if (oldStart != start || oldEnd != end)
        {
            if (start == end)
            {
                setSelection(start);
            } else
            {
                setSelection(start, end);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean consume = super.onTouchEvent(event);
        int snapOffset = 0;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            {
                snapOffset = snapToSpanBoundary(getOffsetForPosition(event.getX(), event.getY()));
                setCursorVisible(true);
                setSelectionRange(snapOffset, snapOffset);
                break;
            }
            default:
            {
                break;
            }
        } // end of switch-case
        return consume;
    }

    @SuppressLint("NewApi")
    @Override
    public int getOffsetForPosition(float x, float y)
    {
        int position = 0;
        if (Build.VERSION.SDK_INT > 13)
        {
            position = super.getOffsetForPosition(x, y);
        } else
        {
            // 低版本回退方案
            position = getOffsetForCoordinates(x, y);
        }
        return position;
    }

    public int getOffsetForCoordinates(float touchX, float touchY)
    {
        Layout layout = getLayout();
        if (layout == null)
        {
            return -1;
        }

        int line = getLineForY(touchY);
        int offset = getOffsetForX(line, touchX);
        return offset;
    }

    public int getLineForY(float touchY)
    {
        touchY = Math.max(0, touchY - getTotalPaddingTop());
        touchY = Math.min(getHeight() - getTotalPaddingBottom() - 1, touchY);
        return getLayout().getLineForVertical((int)(touchY + getScrollY()));
    }

    protected int getOffsetForX(int line, float touchX)
    {
        touchX = toContentX(touchX);
        int index = getLayout().getOffsetForHorizontal(line, touchX);
        return index;
    }

    protected float toContentX(float touchX)
    {
        touchX = Math.max(0, touchX - getTotalPaddingLeft());
        touchX = Math.min(getWidth() - getTotalPaddingRight() - 1, touchX);
        touchX += getScrollX();
        return touchX;
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        int imeOptions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeOptions & EditorInfo.IME_ACTION_SEND) != 0)
        {
            outAttrs.imeOptions = imeOptions ^ outAttrs.imeOptions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEND;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
        {
            outAttrs.imeOptions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    public void setActivity(BaseActivity activity)
    {
        this.activity = activity;
        inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        boolean result;
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK)
        {
            result = super.dispatchKeyEventPreIme(event);
            if (this.callback != null && event.getAction() == KeyEvent.ACTION_UP)
            {
                this.callback.onBackPressed();
            }
            result = true;
        } else
        {
            result = super.dispatchKeyEventPreIme(event);
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (callback != null)
        {
            callback.onFocusChange(focused);
        }
        if (editCallback != null)
        {
            editCallback.onEditableChanged(focused);
        }
    }

    public boolean isInputActive()
    {
        return inputActive;
    }

    public void hideInput()
    {
        this.inputActive = false;
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    public void showInput()
    {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.inputActive = true;
        if (inputMethodManager != null)
        {
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh > 0 && callback != null)
        {
            int height = h - oldh;
            callback.onHeightChanged(height);
        }
    }

    public void insertMentions(ArrayList<String> names, ArrayList<String> userIds)
    {
        Editable editable = getEditableText();
        String name = null;
        for (int i=0; i<names.size(); ++i)
        {
            name = names.get(i);
            if (!name.startsWith("@"))
            {
                name = "@" + name;
            }
            int userHashkey = HashkeyHelper.getId(userIds.get(i));
            mentionIds.put(name, userHashkey);
            MentionInfo info = MentionInfo.create(name, userHashkey);
            MentionSpan span = new MentionSpan(null, info.getSpanTag(), info.getDisplayText());

            SpannableString str = new SpannableString(info.getDisplayText());
            str.setSpan(span, 0, info.getDisplayText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int startSelction = getSelectionStart();
            editable.insert(startSelction, str);
            setSelection(startSelction + info.getDisplayText().length());
        }
    }

    public void registerMentions(ArrayList<String> names, ArrayList<String> userIds)
    {
        String name = null;
        for (int i=0; i<names.size(); ++i)
        {
            name = names.get(i);
            if (!name.startsWith("@"))
            {
                name = "@" + name;
            }
            int userHashkey = HashkeyHelper.getId(userIds.get(i));
            mentionIds.put(name, userHashkey);
        }
    }

    public String expandMentions(String content)
    {
        StringBuilder builder = new StringBuilder();
        Pattern pattern = Pattern.compile("(@[\\w]*)\u0002", Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(content);
        int iterStart = 0;
        while (matcher.find())
        {
            String mentionName = matcher.group(1);
            if (mentionIds.containsKey(mentionName))
            {
                int mentionStart = matcher.start();
                int mentionEnd = matcher.end();
                if (mentionStart > iterStart)
                {
                    builder.append(content.subSequence(iterStart, mentionStart));
                }
                int hashkey = mentionIds.get(mentionName);
                MentionInfo info = MentionInfo.create("@" + mentionName, hashkey);
                builder.append(info.getSendingText());
                iterStart = mentionEnd;
            }
        } // end of while
        if (iterStart < content.length())
        {
            builder.append(content.subSequence(iterStart, content.length()));
        }
        return builder.toString();
    }

    public String getSendingText()
    {
        String content = getText().toString();
        return expandMentions(content);
    }

    public void clearInput()
    {
        setText("");
        setHint("");
        mentionIds.clear();
        spanRanges.clear();
    }

    /**
     * A page's own emoticons (their folders and names): their packs are hidden data (decryptEmo),
     * so none can be shown in the text and the lists are not kept.
     */
    public void setEmotionLists(java.util.List<String> dirs, java.util.List<String> names)
    {
    }
}
