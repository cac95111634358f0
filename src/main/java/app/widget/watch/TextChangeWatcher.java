/*
 * Turns Android's TextWatcher into one callback that reports the edited field and its full current
 * text, so a single listener can tell several EditText fields apart.
 */
package app.widget.watch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {

    private final EditText editText;
    private final TextChangeListener listener;
    public TextChangeWatcher(EditText editText, TextChangeListener listener){
        this.editText=editText;
        this.listener=listener;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Fires on every change with the whole text, not just the changed range. A null listener
        // fails here on the first edit.
        listener.onTextChanged2(editText,s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface TextChangeListener{
        void onTextChanged2(EditText editText,String string);
    }
}
