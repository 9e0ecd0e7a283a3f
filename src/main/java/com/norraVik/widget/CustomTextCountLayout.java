/*
 * Builds an input box from an inflated layout holding an EditText, a delete icon, two counter
 * TextViews (one for single-line use, one for multi-line use) and a tip TextView. The constructor
 * reads styled attributes into fields, then updateViews pushes those fields into the child views.
 * setMaxNum, setInputEnabled and setTip only store values, so they take effect at the next
 * updateViews. When input is enabled, initListeners installs the input filters and an inner
 * TextWatcher; that watcher forwards each callback to the watcher given by setTextWatcher, then
 * refreshes the delete icon and the current/max counter, which counts GBK bytes two to a unit.
 */
package com.norraVik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.InputFilterUtil;

import java.io.UnsupportedEncodingException;

/**
 * 带字数计数的编辑框布局
 */
public class CustomTextCountLayout extends RelativeLayout {

    /**
     * Giving this to setMaxNum hides both counters and clears the input filters at the next
     * updateViews.
     */
    public static int NO_LIMIT = -1;
    /**
     * Kept because setCurNum loads the counter format string through it.
     */
    private Context context;                     // 上下文环境


    /*编辑框*/
    private EditText editText;
    /**
     * Counted in calcDisplayLength units (one per two GBK bytes) and shown as the limit in the
     * counter.
     */
    private int maxNum;                                    // 编辑框允许的最多输入数
    /**
     * Read from attributes and exposed only through getMinNum.
     */
    private int minNum;                                    // 编辑框最少输入个数
    private String hint;                                   // 编辑框提示语
    /**
     * Starts as the attribute value; after each edit it holds the trimmed EditText content, so it
     * can differ from what the box shows by surrounding whitespace.
     */
    private String text;                                   // 编辑框要显示的内容
    private float textSize;                                // 编辑框文本尺寸
    private boolean enabled;                               // 编辑框是否可编辑
    /**
     * A value equal to SINGLE_LINE selects single-line mode and the single counter; any other
     * value, including 0 when no attributes are given, selects the multi-line counter.
     */
    private int maxLines;                                  // 最多可显示的行数


    /*计数器*/
    private float countTextSize;                       // 计数器尺寸大小
    private int countTextColor;                       // 计数器颜色
    private int warnColor;                            // 警告颜色
    /**
     * Only one of the two counters is visible, picked by isSingleLine, and setCurNum writes to
     * that same one.
     */
    private TextView multiNumText;
    private TextView singleNumText;


    /*提示文本*/
    private String tip;
    private TextView tipText;
    private int tipTextColor;

    /*删除按钮*/
    private boolean showDeleteButton;                    // 是否显示删除按钮
    private int deleteIconRes;                   // 删除按钮图标
    private ImageView deleteButton;

    /**
     * Used as a pixel value: getDimensionPixelSize returns the default unchanged and updateViews
     * applies sizes with COMPLEX_UNIT_PX.
     */
    private static int DEFAULT_TEXT_SIZE = 24;
    private static int DEFAULT_MAX_NUM = 10;
    private static int DEFAULT_MIN_NUM = 1;
    private static String DEFAULT_TEXT = "";
    private static int SINGLE_LINE = 1;

    /**
     * Caller's watcher from setTextWatcher; innerWatcher is the one registered on the EditText and
     * forwards to it, so replacing this needs no re-registration.
     */
    private TextWatcher textWatcher;
    /**
     * Kept so initListeners can remove the previous inner watcher before adding a new one; without
     * that, each updateViews call would stack another watcher.
     */
    private TextWatcher innerWatcher;

    /**
     * 构造函数
     */
    public CustomTextCountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initAttributes, because initAttributes ends in updateViews and setCurNum,
        // which reads context; hint, text and tip start as "" so they are not null when attrs is
        // null.
        this.context = context;
        hint = "";
        text = "";
        tip = "";
        initAttributes(context, attrs);
    }


    /**
     * 构造函数
     */
    public CustomTextCountLayout(Context context) {
        // Chains to the three-argument constructor with null attributes, so the attribute fields
        // keep Java defaults: maxLines 0, maxNum 0, textSize 0, no delete button.
        this(context, null);
    }


    /**
     * 构造函数
     */
    public CustomTextCountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 初始化成员变量
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_text_count_layout, this, true);
        editText = findViewById(R.id.count_edittext);
        deleteButton = findViewById(R.id.count_delete);
        singleNumText = findViewById(R.id.tv_single_num);
        multiNumText = findViewById(R.id.tv_mul_num);
        tipText = findViewById(R.id.tv_tip);

        if (attrs != null) {

            // The numeric arguments below are indices into R.styleable.TextCountLayout; the array
            // is recycled at the end of this block.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextCountLayout);

            maxLines = typedArray.getInt(7, SINGLE_LINE);

            textSize = typedArray.getDimensionPixelSize(5, DEFAULT_TEXT_SIZE);

            maxNum = typedArray.getInt(8, DEFAULT_MAX_NUM);

            showDeleteButton = typedArray.getBoolean(10, true);

            countTextSize = typedArray.getDimensionPixelSize(0, DEFAULT_TEXT_SIZE);

            countTextColor = typedArray.getColor(1, 0xFF888888);

            warnColor = typedArray.getColor(6, 0xFFFF0000);

            deleteIconRes = typedArray.getResourceId(2, R.drawable.login_input_close);

            // getString gives null for an unset attribute; text is replaced by DEFAULT_TEXT below
            // and tip is checked with TextUtils.isEmpty, both of which accept null.
            hint = typedArray.getString(3);

            text = typedArray.getString(4);

            minNum = typedArray.getInt(9, DEFAULT_MIN_NUM);

            tip = typedArray.getString(11);

            tipTextColor = typedArray.getColor(1, 0xFF888888);


            typedArray.recycle();
        }


        // Input starts enabled whatever the attributes say.
        enabled = true;
        // Null or empty text becomes DEFAULT_TEXT, so updateViews can call text.length() on it.
        if (TextUtils.isEmpty(text)) {
            text = DEFAULT_TEXT;
        }
        updateViews();
    }

    /**
     * 设置最大输入个数
     */
    public CustomTextCountLayout setMaxNum(int maxNum) {
        // Stores only; the filter, counter and counter visibility follow it after the next
        // updateViews.
        this.maxNum = maxNum;
        return this;
    }

    /**
     * 设置能否输入
     */
    public CustomTextCountLayout setInputEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 设置编辑框内容
     */
    public CustomTextCountLayout setText(String text) {
        // Pushes straight into the EditText; once the inner watcher is installed, its
        // afterTextChanged re-trims text and updates the delete icon and counter.
        this.text = text;
        editText.setText(this.text);
        return this;
    }


    public CustomTextCountLayout setTip(String tip) {
        this.tip = tip;
        return this;
    }

    /**
     * 获取最大输入个数
     */
    public int getMaxNum() {
        return maxNum;
    }


    public int getMinNum() {

        return minNum;
    }


    /**
     * 刷新View的样式
     */
    public void updateViews() {

        // 设置最多显示的行数
        if (maxLines == SINGLE_LINE) {
            editText.setSingleLine(true);
        } else {
            editText.setSingleLine(false);
        }
        // setLines fixes the height at maxLines rows and setMaxLines caps it, so the box is
        // exactly maxLines tall.
        editText.setMaxLines(maxLines);
        editText.setLines(maxLines);

        // 编辑框样式
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setHint(hint);
        // Runs before initListeners, so on the first call no inner watcher sees this change; on
        // later calls the watcher installed earlier does.
        editText.setText(text);
        if (enabled) {
            editText.setEnabled(true);
            // Caret goes to the end of the shown text.
            editText.setSelection(text.length());

            // 删除按钮样式
            deleteButton.setVisibility(!TextUtils.isEmpty(text) && showDeleteButton ? View.VISIBLE : View.GONE);
            deleteButton.setImageResource(deleteIconRes);

            // 计数器样式
            singleNumText.setVisibility(isSingleLine() ? VISIBLE : GONE);
            multiNumText.setVisibility(isSingleLine() ? GONE : VISIBLE);

            // With a limit, both counters get the size and color, and the visible one shows the
            // starting count.
            if (maxNum != NO_LIMIT) {
                singleNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
                multiNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
                singleNumText.setTextColor(countTextColor);
                multiNumText.setTextColor(countTextColor);
                // Example: text "ab中" is 1+1+2 = 4 GBK bytes, giving 2, which is formatted with
                // maxNum into the counter.
                setCurNum(calcDisplayLength(text));
            } else {
                singleNumText.setVisibility(GONE);
                multiNumText.setVisibility(GONE);
            }
            // 监听器
            initListeners();
        } else {
            // Disabled input hides the delete icon and both counters and installs no listeners;
            // the tip below is handled either way.
            editText.setEnabled(false);
            deleteButton.setVisibility(GONE);
            singleNumText.setVisibility(GONE);
            multiNumText.setVisibility(GONE);

        }

        // A null or empty tip hides the tip view; otherwise it is shown in tipTextColor.
        if (TextUtils.isEmpty(tip)) {
            tipText.setVisibility(GONE);
        } else {
            tipText.setText(tip);
            tipText.setVisibility(VISIBLE);
            tipText.setTextColor(tipTextColor);
        }
    }


    /**
     * 添加监听器
     */
    private void initListeners() {

        // Filters are rebuilt on each call so a changed maxNum applies; InputFilterUtil gets twice
        // maxNum.
        if (maxNum != NO_LIMIT) {
            // 添加长度限制
            editText.setFilters(InputFilterUtil.createLengthFilters( maxNum*2, null ));
        } else {
            // An empty array drops any length filter set by an earlier call with a limit.
            editText.setFilters(new InputFilter[]{});

        }

        // 编辑框文本监听器
        if (innerWatcher != null) {
            editText.removeTextChangedListener(innerWatcher);
        }
        // Forwards each callback to the caller's watcher first, then updates this layout's own
        // views in afterTextChanged.
        innerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                // Trimmed, so "  " counts as empty: the delete icon hides and the count shows 0.
                text = editText.getText().toString().trim();
                // The caret stays where it is, kept within the end of the editable.
                editText.setSelection(Math.max(0, Math.min(editText.getSelectionEnd(), s.length())));
                // 设置删除按钮是否可见
                deleteButton.setVisibility((showDeleteButton && text.length() > 0) ? VISIBLE : GONE);
                // 显示当前输入字数
                setCurNum(calcDisplayLength(text));
            }
        };
        editText.addTextChangedListener(innerWatcher);

        // 设置删除按钮点击监听器
        if (showDeleteButton) {
            // Clearing the text goes through the inner watcher, which hides the icon and resets
            // the count to 0.
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }
    }


    /**
     * Returns the untrimmed content, or "" when empty, unlike getTextLength, which trims.
     */
    public String getEtString() {
        Editable editable = editText.getEditableText();
        if (TextUtils.isEmpty(editable)) {
            return "";
        }
        String strSignature = editable.toString();
        if (TextUtils.isEmpty(strSignature)) {
            return "";
        } else {
            return strSignature;
        }
    }

    public void setEtHint(String hint) {
        editText.setHint(hint);
    }

    public void setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
    }

    /**
     * 按GBK字节数计算显示长度，两个字节算一个字
     */
    private int calcDisplayLength(CharSequence strTarget) {
        // Stays 0 if GBK is unsupported, so the result is then 0.
        int nLen = 0;
        try {
            // In GBK an ASCII character is one byte and a Chinese character two.
            nLen = strTarget.toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Rounds half the byte count up: "abc" is 3 bytes, giving 1 + 1 = 2; "中文" is 4 bytes,
        // giving 2.
        return (nLen / 2) + nLen % 2;
    }


    /**
     * Trims before measuring, so whitespace-only content gives 0.
     */
    public int getTextLength() {
        String strSignature = editText.getText().toString().trim();
        if (TextUtils.isEmpty(strSignature)) {
            return 0;
        } else {
            return calcDisplayLength(strSignature);
        }
    }

    /**
     * 设置当前输入字数
     */
    private void setCurNum(int curNum) {
        // R.string.et_limit_num is filled with the current count and maxNum, in that order.
        String text = String.format(context.getString(R.string.et_limit_num), curNum, maxNum);
        if (isSingleLine()) {
            singleNumText.setText(text);
        } else {
            multiNumText.setText(text);
        }
    }


    /**
     * Same test updateViews uses to pick the counter and single-line mode.
     */
    private boolean isSingleLine() {
        return maxLines == SINGLE_LINE;
    }
}
