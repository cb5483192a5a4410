/*
 * An EditText that intercepts keys before the input method sees them: Back hides the soft
 * keyboard, and Menu is consumed.
 */
package com.obvenex.cardboxFree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class soft extends EditText
{
Context context;
public soft(Context context)
{
    super(context);
    this.context = context;
}


public soft(Context context, AttributeSet attrs)
{
    super(context, attrs);
    this.context = context;
}


public soft(Context context, AttributeSet attrs, int defStyle)
{
    super(context, attrs, defStyle);
    this.context = context;
}
@Override
public boolean onKeyPreIme(int keyCode, KeyEvent event)
{
    // Returning false lets Back go on to normal handling after the keyboard is hidden, while true
    // stops Menu here.
    boolean result = false;
    if(keyCode == KeyEvent.KEYCODE_BACK)
    {
        // Uses the context kept by whichever constructor ran.
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    else if(keyCode == KeyEvent.KEYCODE_MENU)
    {
    	result=true;
    }

    return result;
}


}
