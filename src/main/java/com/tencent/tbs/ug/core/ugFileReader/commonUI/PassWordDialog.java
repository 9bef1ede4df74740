/*
 * Collects a file password in a dialog. From top to bottom it shows a tip, a masked input with
 * suggestions off, a divider, and cancel and confirm buttons side by side. The dialog is the
 * TextWatcher of its own input: each edit stores the current text in passWard and sets confirm to
 * grey and unclickable while the field is empty, blue and clickable otherwise. Views are built in
 * the constructor, so listeners can be attached before showing. onCreate then focuses the field,
 * asks for the soft keyboard and sizes the window to 280 dp wide, centred. Callers read the
 * entered text through getPassWard.
 */
package com.tencent.tbs.ug.core.ugFileReader.commonUI;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.core.UgUtils;

/**
 * 提供输密码过程
 */
public class PassWordDialog extends NormalDialog implements TextWatcher {

    private static final String TAG = "PassWordView";
    LinearLayout contentView;
    TextView tips;
    EditText editText;
    Button cancel;
    Button certain;

    /**
     * Text colour of confirm while the field has text; disableColor is used while it is empty.
     */
    private int ableColor = 0xff4c9afa;
    private int disableColor = 0xffe0e0e0;

    /**
     * Null until the first text change; after the field is cleared it holds "", not null.
     */
    private String passWard = null;

    /**
     * Both buttons share one LayoutParams with zero width and weight 1, so they split the row
     * evenly on either side of the 2 px divider.
     */
    private LinearLayout getButton() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.setMargins(0, 0, 0, 0);


        cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setTextColor(0xff242424);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        cancel.setLayoutParams(buttonLayoutParams);
        cancel.setBackgroundColor(Color.WHITE);

        View divider = new View(getContext());
        divider.setBackgroundColor(0xff888888);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);

        certain = new Button(getContext());
        certain.setText("确定");
        certain.setTextColor(disableColor);
        certain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        certain.setLayoutParams(buttonLayoutParams);
        certain.setBackgroundColor(Color.WHITE);
        // Confirm starts unclickable and grey to match the empty field; onTextChanged switches it
        // from then on.
        certain.setClickable(false);

        panel.addView(cancel);
        panel.addView(divider, lineLayoutParams);
        panel.addView(certain);

        // The button row is full width and 56 dp tall.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(56));
        panel.setLayoutParams(param);
        return panel;

    }

    public int dp2px(int dp) {
        return UgUtils.dp2px(dp);
    }

    private TextView getTips() {
        tips = new TextView(getContext());
        tips.setText("请输入文件密码");
        tips.setFocusable(false);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        tips.setTextColor(0xff1e1e1e);
        tips.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dp2px(20);
        layoutParams.bottomMargin = dp2px(15);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        tips.setLayoutParams(layoutParams);
        return tips;
    }

    private LinearLayout getContentView() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // The order sets the vertical layout, and these builder calls also assign the tips,
        // editText, cancel and certain fields that later methods use.
        panel.addView(getTips());
        panel.addView(getEditText());
        View divider = new View(getContext());
        divider.setBackgroundColor(0xff888888);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        panel.addView(getButton());
        return panel;
    }

    private EditText getEditText() {
        editText = new EditText(getContext());
        editText.setTextColor(0xff242424);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        editText.setEnabled(true);
        editText.setHintTextColor(0xff8f8f8f);
        // The text class with the password variation masks the typed characters, and the
        // no-suggestions flag keeps the entry out of the suggestion strip.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        editText.setText("");
        editText.setHint("密码");
        // Registering the dialog itself ties the confirm button state to every edit of this field.
        editText.addTextChangedListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // A null background removes the default EditText underline, so only the divider below
        // separates the field from the buttons.
        editText.setBackground(null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 22 dp left and right, and 30 dp of space below before the divider.
        layoutParams.setMargins(dp2px(22), 0, dp2px(22), dp2px(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        editText.setLayoutParams(layoutParams);
        return editText;
    }

    public PassWordDialog(Context context) {
        super(context);
        contentView = getContentView();

    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return dp2px(280);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Focus is requested before the keyboard mode is set, so the keyboard opens on the
        // password field.
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = this.getWindow();
        if (window != null) {

            // A transparent background and zero decor padding let the white panel fill the window
            // exactly, at the width set below.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics display = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(display);
            // The width comes from getWidth (280 dp) and the height wraps the content.
            lp.width = this.getWidth();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        window.setGravity(Gravity.CENTER);

    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setCertainClickListener(View.OnClickListener listener) {
        certain.setOnClickListener(listener);
        // setOnClickListener makes the button clickable; it stays off while the field is empty.
        certain.setClickable(!TextUtils.isEmpty(editText.getText()));
    }

    public String getPassWard() {
        return passWard;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, deletions included, and stores the text before the button state is
        // updated.
        passWard = s.toString();

        // Example: typing "a" makes confirm blue and clickable; deleting back to "" makes it grey
        // and unclickable again.
        if (TextUtils.isEmpty(s)) {
            certain.setTextColor(disableColor);
            certain.setClickable(false);
        } else {
            certain.setTextColor(ableColor);
            certain.setClickable(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
