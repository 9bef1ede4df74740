/*
 * Builds an input bar from the inputbar layout: a card holding a row of left icon, EditText and
 * right icon, inside a padded frame colored with the primary color. Pressing Enter hands the text
 * to OnInputListener, whose boolean result decides whether the soft keyboard is hidden; tapping an
 * icon hands the button id and current text to OnActionClickListener. Shortly after construction
 * the EditText takes focus and the keyboard is toggled.
 */
package android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mirono.LuaActivity;
import com.obverel.PBA.R;
import com.mirono.util.TieUtils;
import com.mirono.util.UiUtils;

@SuppressWarnings("unused")
public class InputBar extends FrameLayout {
    private final CardView mCardView;
    private final LinearLayout mInputBar;
    private final ImageView mLeftIvw;
    private final ImageView mRightIvw;
    private final EditText mEdtTxt;
    private OnInputListener mOnInputListener;
    private OnActionClickListener mOnActionClickListener;

    public InputBar(final LuaActivity context) {
        super(context);

        // Children are found by position, so reordering the inputbar layout breaks these casts.
        mCardView = (CardView) inflate(context, R.layout.inputbar, null);
        mInputBar = (LinearLayout) mCardView.getChildAt(0);
        mLeftIvw = (ImageView) mInputBar.getChildAt(0);
        mEdtTxt = (EditText) mInputBar.getChildAt(1);
        mRightIvw = (ImageView) mInputBar.getChildAt(2);


        addView(mCardView);
        mCardView.setCardBackgroundColor(Color.WHITE);
        final int margin = TieUtils.dip2px(context, 8);
        setPadding(margin, margin, margin, margin);
        setBackgroundColor(UiUtils.getColorPrimary(context));


        mEdtTxt.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down half of Enter is acted on, so one press calls onEntered once;
                // the key-up returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (mOnInputListener != null) {
                        // The listener decides whether the keyboard gets hidden
                        boolean hide = mOnInputListener.onEntered(mEdtTxt.getText().toString());
                        if (hide) {
                            InputMethodManager imm =  (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(imm.isActive()){
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                            }
                        }
                    }
                    // Enter key-down is consumed even when no listener is set.
                    handled = true;
                }
                return handled;
            }
        });

        // Runs 200 ms after construction; toggleSoftInput flips the keyboard state, so it shows
        // the keyboard only if it was hidden at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mEdtTxt.setFocusable(true);
                mEdtTxt.setFocusableInTouchMode(true);
                mEdtTxt.requestFocus();

                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

    }

    public void setHint(String hint) {
        mEdtTxt.setHint(hint);
    }

    public void setLeftIcon(int resId) {
        mLeftIvw.setImageResource(resId);
    }


    /**
     * Both icon listeners are installed only here, so taps on the icons report nothing until this
     * is called; each reports LEFT_BUTTON or RIGHT_BUTTON with the text at the time of the tap.
     */
    public void setOnActionClickListener(OnActionClickListener l) {
        mOnActionClickListener = l;
        mLeftIvw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionClickListener.onClick(LEFT_BUTTON, mEdtTxt.getText().toString());
            }
        });
        mRightIvw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionClickListener.onClick(RIGHT_BUTTON, mEdtTxt.getText().toString());
            }
        });
    }

    public void setOnInputBarListener(OnInputListener l) {
        mOnInputListener = l;
    }

    public void setRightIcon(int resId) {
        mRightIvw.setImageResource(resId);
    }

    public void setText(String s) {
        mEdtTxt.setText(s);
    }

    /**
     * Values passed as buttonId to OnActionClickListener.onClick.
     */
    public static final int LEFT_BUTTON = 0;
    public static final int RIGHT_BUTTON = 1;

    interface OnActionClickListener {
        void onClick(int buttonId, String text);
    }

    /**
     * Returning true from onEntered hides the keyboard after Enter.
     */
    interface OnInputListener  {
        boolean onEntered(String text);
    }

}
