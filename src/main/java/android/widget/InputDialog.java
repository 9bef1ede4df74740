/*
 * Extends AlertDialog.Builder into a one-field text prompt whose input_dialog layout supplies a
 * hint TextView and an EditText, found by child index. Setters return this for chaining. show
 * stores the created dialog, which the positive-button handler later dismisses, and then focuses
 * the field and requests the keyboard. The positive button passes the current text and the
 * EditText itself to a DialogListener, then toggles the keyboard and dismisses the dialog.
 */
package android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mirono.LuaActivity;
import com.obverel.PBA.R;

public class InputDialog extends AlertDialog.Builder {


    public interface DialogListener {
        void onClick(String text, EditText editTxt);
    }

    private LuaActivity mContext;
    private AlertDialog mDialog;
    private EditText edtTxt;
    private TextView hintTvw;
    private LinearLayout mView;
    private DialogListener mListener;

    public InputDialog(LuaActivity context) {
        super(context);
        mView = (LinearLayout) context.getLayoutInflater().inflate(R.layout.input_dialog, null);
        hintTvw = (TextView) mView.getChildAt(0);
        edtTxt = (EditText) mView.getChildAt(1);
        mContext = context;
        setView(mView);
    }

    public String getText() {
        return edtTxt.getText().toString();
    }

    public InputDialog setContentText(String s) {
        edtTxt.setText(s);
        // Moves the cursor to the end of the new text instead of leaving it at the start.
        edtTxt.setSelection(edtTxt.getText().length());
        return this;
    }

    public InputDialog setHint(String hint) {
        // The hint view is made visible only here; without setHint it keeps the visibility the
        // layout gives it.
        hintTvw.setVisibility(View.VISIBLE);
        hintTvw.setText(hint);
        return this;
    }

    /**
     * Returns the plain Builder, so chained calls after this one lose the InputDialog setters;
     * dismissal uses the dialog stored by this class's show, so the dialog must be shown through
     * it.
     */
    public AlertDialog.Builder setPositiveButton(CharSequence text, final DialogListener l) {
        return super.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                l.onClick(edtTxt.getText().toString(), edtTxt);
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mDialog.dismiss();
            }
        });
    }

    public void setSelection(String s) {
        // This selects from the start up to the first occurrence of s. For example, "name.lua"
        // with "." selects "name"; without s, such as "name", the whole text is selected.
        int end = edtTxt.getText().toString().indexOf(s);
        // An empty s is found at index 0, which gives an empty selection at the start.
        edtTxt.setSelection(0, end < 0 ? edtTxt.length() : end);
    }

    public InputDialog setTitle(String s) {
        super.setTitle(s);
        return this;
    }

    @Override
    public AlertDialog show() {
        // The created dialog is kept so the positive button handler can dismiss it.
        mDialog = super.show();
        mDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
        // Focus the input field and bring up the keyboard once laid out
        edtTxt.post(new Runnable() {
            public void run() {
                edtTxt.setFocusable(true);
                edtTxt.setFocusableInTouchMode(true);
                edtTxt.requestFocus();
                edtTxt.findFocus();
                mContext.getDecorView().requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edtTxt, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        return mDialog;
    }
}
