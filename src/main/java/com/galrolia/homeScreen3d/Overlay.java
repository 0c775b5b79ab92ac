/*
 * A bar laid over the 3D screen that shows either a row of up to five page buttons or an "ex"
 * holder. setPager rebuilds the row with the "on" image at the selected page and "off" images
 * elsewhere. Releasing an "off" image calls the home's onPageButtonPress with its index. showEx
 * hides the row and attaches one of two images to the ex holder. setHome must be called before any
 * off button is released, because onTouch uses the home reference.
 */
package com.galrolia.homeScreen3d;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Viewgroup that encapsulates UI that is overlaid over current screen.
 */
public class Overlay extends LinearLayout implements View.OnTouchListener {
		
	public static final int BAR_HEIGHT = 40;
	
	private HomeScreen3dApp _home;
	
	BitmapDrawable _bg;

	private LinearLayout _buttonHolder;
	private ImageView[] _buttonsOn = new ImageView[5];	// so you can create buttons once and switch between which ones are on top
	private ImageView[] _buttonsOff = new ImageView[5];
	/**
	 * setPager compares against these starting values, so a first call with any other pair
	 * rebuilds the row.
	 */
	private int _selectedIndex = -1;
	private int _numButtons = 0;
	
	private LinearLayout _exHolder;
	private ImageView _exOn;
	private ImageView _exOff;
	private boolean _isExHilighted = false;

	
	public void setHome(HomeScreen3dApp home) {
		_home = home;
	}


	public Overlay(Context context) {
        this(context, null);
    }
	

	/**
	 * Inflates the layout into this view, registers all ten images with this listener, and starts
	 * with the page row shown and the ex holder gone.
	 */
	public Overlay(Context context, AttributeSet attrs) {
		
        super(context, attrs);
        
        // Inflate view
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.overlay, this);

        // Get references
        
        // the appropriate button (e.g. '_buttonsOn[3]' ) is added to container.
        // depending on which page the system is on...
        _buttonHolder = (LinearLayout) findViewById(R.id.button_holder);
        _buttonsOn[0] = (ImageView) findViewById(R.id.button_on_0);
        _buttonsOn[1] = (ImageView) findViewById(R.id.button_on_1);
        _buttonsOn[2] = (ImageView) findViewById(R.id.button_on_2);
        _buttonsOn[3] = (ImageView) findViewById(R.id.button_on_3);
        _buttonsOn[4] = (ImageView) findViewById(R.id.button_on_4);
        _buttonsOn[0].setOnTouchListener(this);
        _buttonsOn[1].setOnTouchListener(this);
        _buttonsOn[2].setOnTouchListener(this);
        _buttonsOn[3].setOnTouchListener(this);
        _buttonsOn[4].setOnTouchListener(this);
        _buttonsOff[0] = (ImageView) findViewById(R.id.button_off_0);
        _buttonsOff[1] = (ImageView) findViewById(R.id.button_off_1);
        _buttonsOff[2] = (ImageView) findViewById(R.id.button_off_2);
        _buttonsOff[3] = (ImageView) findViewById(R.id.button_off_3);
        _buttonsOff[4] = (ImageView) findViewById(R.id.button_off_4);
        _buttonsOff[0].setOnTouchListener(this);
        _buttonsOff[1].setOnTouchListener(this);
        _buttonsOff[2].setOnTouchListener(this);
        _buttonsOff[3].setOnTouchListener(this);
        _buttonsOff[4].setOnTouchListener(this);

        _exHolder = (LinearLayout) findViewById(R.id.ex_holder);
        _exOn = (ImageView) findViewById(R.id.ex_on);
        _exOff = (ImageView) findViewById(R.id.ex_off);

        _buttonHolder.setVisibility(View.VISIBLE);
        _exHolder.setVisibility(View.GONE);
        
    } // end func


    /**
     * Returning false leaves touches on the bar's own area unconsumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
		return false;
    }
	

	/**
	 * Consumes every touch on the buttons. Only an ACTION_UP on an "off" image changes the page,
	 * so releasing the selected page's "on" image does nothing.
	 */
	public boolean onTouch(View view, MotionEvent event) {
				
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// only the non-selected page buttons respond
			for (int i = 0; i < _buttonsOn.length; i++) {

				if (view == _buttonsOff[i]) {
					_home.onPageButtonPress(i);
					return true;
				}

			}
		}
		
		return true;
		
	} // end func
	

    /** For paging "buttons" */
	public void setPager(int selectedIndex, int numButtons) {
		
		// An unchanged pair returns before showPager, so an ex holder that is showing stays
		// showing.
		if ((selectedIndex == _selectedIndex) && (numButtons == _numButtons)) {
			// nop
			return;
		}
		
		_selectedIndex = selectedIndex;
		_numButtons = numButtons;

		showPager();

		// re-add views in appropriate order

		_buttonHolder.removeAllViews();
		// Capped at five images. Example: setPager(2, 7) adds off 0, off 1, on 2, off 3 and off 4.
		for (int i = 0; i < Math.min(numButtons, _buttonsOn.length); i++) {
			if (i == selectedIndex) {
				_buttonHolder.addView(_buttonsOn[i]);
			} else {
				_buttonHolder.addView(_buttonsOff[i]);
			}
		}

	}


	public int selectedIndex() {
		return _selectedIndex;
	}


	public int numButtons() {
		return _numButtons;
	}


	/**
	 * Shows the ex holder with exactly one of its two images attached. The parent checks avoid
	 * adding a view that already has a parent, which addView rejects.
	 */
	public void showEx(boolean selected) {
		_isExHilighted = selected;
		
		_buttonHolder.setVisibility(View.GONE);
		_exHolder.setVisibility(View.VISIBLE);
		
		if (selected) {
			if (_exOn.getParent() != _exHolder) {
				_exHolder.addView(_exOn);
			}
			if (_exOff.getParent() == _exHolder) {
				_exHolder.removeView(_exOff);
			}
		} else {
			if (_exOff.getParent() != _exHolder) {
				_exHolder.addView(_exOff);
			}
			if (_exOn.getParent() == _exHolder) {
				_exHolder.removeView(_exOn);
			}
		}
		
	}


	public boolean isExHilighted() {
		return _isExHilighted; 
	}


	/**
	 * Swaps which holder is visible without rebuilding the page row.
	 */
	public void showPager() {
		_buttonHolder.setVisibility(View.VISIBLE);
		_exHolder.setVisibility(View.GONE);
	}

	public boolean buttonHolderIsVisible() {
		return _buttonHolder.getVisibility()==View.VISIBLE;
	}

	public boolean exIsVisible() {
		return _exHolder.getVisibility()==View.VISIBLE;
	}

} // end class
