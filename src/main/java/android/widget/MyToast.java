/*
 * Shows a Toast whose view is a card inflated from the toast layout, with the text in the card's
 * first child. Duration defaults to short; both setters return this for chaining, and show writes
 * the stored message into the TextView, leaving the layout's text when no message was set.
 */
package android.widget;

import android.support.v7.widget.CardView;
import android.view.LayoutInflater;

import com.mirono.LuaActivity;
import com.obverel.PBA.R;

public class MyToast {
    private LuaActivity mContext;
    private CardView mToastView;
    private Toast mToast;
    private String mMessage;
    private TextView  mTextView;

    public MyToast(LuaActivity context) {
        mContext = context;
        mToastView = (CardView) LayoutInflater.from(context).inflate(R.layout.toast, null);
        mTextView = (TextView) mToastView.getChildAt(0);
        mToast = new Toast(mContext);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(mToastView);
    }

    public MyToast setDuration(int duration) {
        mToast.setDuration(duration);
        return this;
    }

    public MyToast setMessage(String message) {
        mMessage = message;
        return this;
    }

    public void show() {
        mToast.show();
        if(mMessage != null) mTextView.setText(mMessage);
    }
}
