/*
 * Swaps a button's background while touched: a press stores the drawable to restore, chosen from
 * the button's label, and shows a pressed one. A release or cancel then restores the stored
 * drawable.
 */
package photo.com;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class CustomTouchListener implements View.OnTouchListener{
	
/**
 * Static, so every listener instance shares one restore value.
 */
static int value =0;

	public static void getText(String text)
	{
			// A label of exactly "Aerial" restores autumnbutton, and any other label restores
			// aerialbutton.
			if(text.equals("Aerial"))
			{	CustomTouchListener.value=R.drawable.autumnbutton;			}
			else
			{CustomTouchListener.value=R.drawable.aerialbutton;}
	}
	public static int returnValue()
	{	return CustomTouchListener.value;	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

    switch(event.getAction()){

        case MotionEvent.ACTION_DOWN:
        	// pick the background to restore on release, then show the pressed one
    			 getText(((Button) v).getText()+"");
        
        	((Button)v).setBackgroundResource(R.drawable.greennew);
        break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            
        	((Button)v).setBackgroundResource(returnValue());
        	
        break;
    }

    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
	}

}
