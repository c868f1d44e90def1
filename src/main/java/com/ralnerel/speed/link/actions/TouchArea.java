/*
 * Models one touch area on the watch screen: a rectangle stored as "x;y" and "w;h" strings on a
 * 0–100 scale, a type string "type:subtype", on/off flags stored as "1"/"0", and a list of swipe
 * items. It can be built from an icon, from a type, or from an encoded string, and serialize
 * writes the same field markers back out. Layout runs in a fixed order: initSize sets the size,
 * initPosition uses that size to centre the area on its edge or corner, and refreshLayout uses
 * both to place the swipe items. It also tests overlap and nesting between areas, inflates a view
 * for the area, and maps the type to a swipe angle.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.ArrayList;

public class TouchArea {

	/**
	 * Key group under which initPosition and createView record intermediate values through
	 * AppUtils.
	 */
	private String prefsTag = "ItemTouchArea"; 
	String tag;
	// defines the row and column sizes of the grid the items will be placed into
	int columns;
	int rows;
	// the area type and subtype, separated by ':'
    String type;
    // the location and size of the area, each as two values separated by ';'
    String size;
    String location;
    /**
     * The remaining settings hold strings; enabled, shown and selected use "1" for on and "0" for
     * off.
     */
    String swipe;
    String enabled;
    String shown;
    int defaultAngle = 45;
    String angle;
    String vibrate;
    String selected; 
    
    /**
     * Replaced by a new single-item list on every addItem call, so only the encoded constructor
     * can load several items.
     */
    ArrayList<SwipeItem> swipeItems;
    
    // the touch area defined with one item being added
    public TouchArea(Context context, ItemIcon icon) {
    	// initSize must run before initPosition, because initPosition reads the height and width
    	// to centre the area on its edge.
    	tag = AppUtils.newTag();
    	type = icon.getRef();
    	initSize(context);
        initPosition(context, false);
        addItem(icon);
        refreshLayout();
        // set the default values
        swipe = "30";
        vibrate = "1";
        enabled = "1";
        shown = "1";
        selected = "0";
	}

    // the touch area defined by its type only
    public TouchArea(Context context, String type) {
    	// The type must contain a ':' followed by a subtype, because initPosition calls
    	// getSubtype, which reads the second part of the split.
    	tag = AppUtils.newTag();
    	this.type = type;
    	initSize(context);
        initPosition(context, false);
        // add an item built from the area type
        addItem(new ItemIcon(type, true));
        refreshLayout();
        // set the default values
        swipe = "30";
        vibrate = "1";
        enabled = "1";
        shown = "1";
        selected = "0";
	}

	public TouchArea(String encoded, Context context) {
        // Each readField key matches a marker written by serialize; selected is read from
        // "isselected".
        this.tag = AppUtils.readField(encoded, "tag");
        this.type = AppUtils.readField(encoded, "type");
        this.location = AppUtils.readField(encoded, "location");
        this.size = AppUtils.readField(encoded, "size");
        this.swipe = AppUtils.readField(encoded, "swipe");
        this.vibrate = AppUtils.readField(encoded, "vibrate");
        this.enabled = AppUtils.readField(encoded, "enabled");
        this.shown = AppUtils.readField(encoded, "shown");
        this.selected = AppUtils.readField(encoded, "isselected");
        this.angle = AppUtils.readField(encoded, "angle");
        // read the optional swipe Items from the data
        String encodedList = AppUtils.readField(encoded, "itemSwipeList");
        swipeItems = new ArrayList<SwipeItem>();
        // An empty list field leaves swipeItems empty rather than null, so the loops elsewhere can
        // run on it.
        if (!encodedList.equals("")) {
        	String[] items = AppUtils.splitItems(encodedList, "::itemswipe::");
			for (int i = 0; i < items.length; i++) {
				SwipeItem swipeItem = new SwipeItem(context, items[i]);
				swipeItems.add(swipeItem);
			}
			if (angle.equals("")) {
				// legacy data without an angle, compute it from the type
				getAngleDegrees();
			}
        }
	}
    
    // return the encoded data for this touch area
    public String serialize() {
    	// set default values to empty strings
    	if (tag == null) {
    		tag = "";
    	}
    	if (type == null) {
    		type = "";
    	}
		if (location == null) {
			location = "";
		}
		if (size == null) {
			size = "";
		}
		if (swipe == null) {
			swipe = "";
		}
		if (vibrate == null) {
			vibrate = "";
		}
		if (enabled == null) {
			enabled = "";
		}
		if (shown == null) {
			shown = "";
		}
		if (angle == null) {
			angle = "";
		}
		// build the encoded string
    	String encoded = "";
        // Each value sits between two copies of its marker, for example a tag abc becomes
        // "::tag::abc::tag::".
        encoded += "::tag::" + tag + "::tag::";
        encoded += "::type::" + type + "::type::";
        encoded += "::location::" + location + "::location::";
        encoded += "::size::" + size + "::size::";
        encoded += "::swipe::" + swipe + "::swipe::";
        encoded += "::vibrate::" + vibrate + "::vibrate::";
        encoded += "::enabled::" + enabled + "::enabled::";
        encoded += "::shown::" + shown + "::shown::";
        encoded += "::angle::" + angle + "::angle::";
        encoded += "::isselected::" + selected + "::isselected::";
        String encodedSwipe = "";
        if (swipeItems != null && swipeItems.size() > 0) {
        	for (SwipeItem swipeItem : swipeItems) {
        		// Items are joined with the "::itemswipe::" separator that the encoded constructor
        		// splits on.
        		encodedSwipe = AppUtils.appendSection(encodedSwipe, "::itemswipe::", swipeItem.serialize());
			}
        }
        encoded += "::itemSwipeList::" + encodedSwipe + "::itemSwipeList::";
        // return the results
        return encoded;
    }

    /**
     * Scans through the current list of items and extracts the shortcuts into 
     * a list (separated by panels)
     */
    public String serializeWidgets() {
    	String widgets = "";
        if (swipeItems != null && swipeItems.size() > 0) {
        	for (SwipeItem swipeItem : swipeItems) {
				// Only shortcut icons contribute; their refs are joined with the "::widgetpanel::"
				// separator.
				if (swipeItem.getSwipeIcon().isShortcut()) {
					widgets = AppUtils.appendPanel(widgets, "::widgetpanel::", swipeItem.getSwipeIcon().getShortCut().getRef());
				}
			}
        }
		return widgets;
	}

    
	public Boolean removeWidget(String ref) {
		Boolean found = false;
        if (swipeItems != null && swipeItems.size() > 0) {
        	// iterate backwards so we can remove the current item from the array
        	for (int i = swipeItems.size() - 1; i >= 0; i--) {
				if (swipeItems.get(i).getSwipeIcon().isShortcut()) {
					if (swipeItems.get(i).getSwipeIcon().getShortCut().getRef().equals(ref)) {
						swipeItems.remove(i);
						found = true;
					}
				}
			}
        }
        return found;
	}

	public void refreshLayout() {
		setGridSize();
		// NOTE grid is rows * columns
		float newX = getLocationX();
		// The offset is a quarter of the area per grid cell. Example: a top area (2 columns, 3
		// rows) at -15;-10 with size 30;20 gives x = -15 + 2*30/4 = 0 and y = -10 + 3*20/4 = 5.
		newX += (float) columns * getSizeWidth() / 4.0F;
		float newY = getLocationY();
		newY += (float) rows * getSizeHeight() / 4.0F;
		for (SwipeItem swipeItem : swipeItems) {
			swipeItem.updatePosition((int)newX, (int)newY);
		}
	}

	public void setGridSize() {
		// An unknown type leaves columns and rows as they were; a type that is not a number makes
		// parseInt throw.
		switch (Integer.parseInt(getType())) {
		case 1: // top
			columns = 2;
			rows = 3;
			break;
		case 2: // right
			columns = 1;
			rows = 2;
			break;
		case 3: // bottom
			columns = 2;
			rows = 1;
			break;
		case 4: // left
			columns = 3;
			rows = 2;
			break;
		case 5: // top right
			columns = 1;
			rows = 3;
			break;
		case 6: // bottom right
			columns = 1;
			rows = 1;
			break;
		case 7: // bottom left
			columns = 3;
			rows = 1;
			break;
		case 8: // top left
			columns = 3;
			rows = 3;
			break;
		default:
			break;
		}
	}

	public String getType() {
		// For "1:2" this returns "1".
		return type.split(":")[0];
	}

	public String getSubtype() {
		// For "1:2" this returns "2"; a type with no ':' makes the index throw.
		return type.split(":")[1];
	}


	
	public ArrayList<SwipeItem> getSwipeItems() {
		return swipeItems;
	}

    
    // returns the swipe angle for the type of this area
    public int getAngleDegrees() {
		// Computed from the type by getAngle; the stored angle string is not read.
		return getAngle();
	}

    public Boolean sameAs(TouchArea swipeArea) {
		// Compares whole encodings, so location, flags and swipe items must all match. serialize
		// also replaces null fields with empty strings on both objects.
		return serialize().equals(swipeArea.serialize());
	}


	public Boolean sameTagAs(TouchArea swipeArea) {
		return getTag().equals(swipeArea.getTag());
	}

	public Boolean overlapsWith(TouchArea other) {
		// The comparisons are strict, so areas that only touch do not overlap. Example: widths of
		// 30 at x 0 and x 30 give 30 < 30, which is false.
		return getLocationX() < other.getLocationX() + other.getSizeWidth() && other.getLocationX() < getLocationX() + getSizeWidth()
				&& getLocationY() < other.getLocationY() + other.getSizeHeight() && other.getLocationY() < getLocationY() + getSizeHeight();
	}

	public boolean isNested(TouchArea other) {
		// True when this area lies fully inside the other; the bounds are inclusive, so two
		// identical rectangles count as nested.
		return getLocationX() >= other.getLocationX() && getLocationY() >= other.getLocationY()
				&& getLocationX() + getSizeWidth() <= other.getLocationX() + other.getSizeWidth()
				&& getLocationY() + getSizeHeight() <= other.getLocationY() + other.getSizeHeight();
	}


    public void addItem(ItemIcon icon) {
		swipeItems = new ArrayList<SwipeItem>();
		SwipeItem item = new SwipeItem(icon);
    	swipeItems.add(item);
    	// The new item is positioned at once from the current location, size and type.
    	refreshLayout();
	}
    

	public Boolean isSelected() {
		// A null flag reads as false, and so does any value other than "1".
		if (selected != null) {
			return selected.equals("1");
		} else {
			return false;
		}
	}


	public void setSelected(Boolean flag) {
		selected = flag ? "1" : "0"; 
	}


	public void setShown(Boolean flag) {
		shown = flag ? "1" : "0"; 
	}
    

	public Boolean isShown() {
		if (shown != null) {
			return shown.equals("1");
		} else {
			return false;
		}
	}
    

	public Boolean isEnabled() {
		if (enabled != null) {
			return enabled.equals("1");
		} else {
			return false;
		}
	}


	public void setEnabled(Boolean flag) {
		enabled = flag ? "1" : "0";
	}


	public void initSize(Context context) {
		// Top and bottom areas are 30 wide and 20 high, and left and right areas are 20 wide and
		// 30 high. Types 5 and above get square corners of 40, or 50 on a large screen. Any other
		// type below 5 gets 0 by 0.
		int areaType = Integer.parseInt(getType());
	    float newSizeH = 20;
	    float newSizeW = 30;
	    float cornerSize = 40;
	    if (AppUtils.isLargeScreen(context)) {
	    	cornerSize = 50;
	    }
	    if (areaType < 5) {
	    	switch (areaType) {
	    	    case 1: // top
	    	    case 3: // bottom
	    	        break;
	    	    case 2: // right
	    	        newSizeH = 30;
	    	        newSizeW = 20;
	    	        break;
	    	    case 4: // left
	    	        newSizeH = 30;
	    	        newSizeW = 20;
	    	        break;
	    	    default:
	    	        newSizeW = 0;
	    	        newSizeH = 0;
	    	        break;
	    	}
	    } else {
	    	// corners are square
	    	newSizeW = cornerSize;
	    	newSizeH = cornerSize;
	    }
	    setSizeHeight((int) newSizeH);
	    setSizeWidth((int) newSizeW);
	}


	public void initPosition(Context context, Boolean verbose) {
	    float newY = 0;
	    int areaType = Integer.parseInt(getType());
	    int pos = Integer.parseInt(getSubtype());
	    // Subtypes 1 to 3 pick a point along the side: 25, 50 or 75, or 33, 50 or 66 on round or
	    // large screens. Any other subtype picks 0.
	    AppUtils.saveInt(context, prefsTag, "ipos", pos);
	    float t = getSizeHeight();
	    float l = getSizeWidth();
	    float target = 25;
	    float right = 75;
	    
	    // round or large screens use other positions along the sides
	    if (AppUtils.isRoundScreen() | AppUtils.isLargeScreen(context)) {
	    	target = 33;
		    right = 66;
	    }
	    
	    // the subtype selects the position along the side
	    if (areaType < 3) {
	    	switch (pos) {
	    	    case 1:
	    	        break;
	    	    case 2:
	    	        target = 50;
	    	        break;
	    	    case 3:
	    	        target = right;
	    	        break;
	    	    default:
	    	        target = 0;
	    	        break;
	    	}
	    } else {
	    	switch (pos) {
	    	    case 1:
	    	        target = right;
	    	        break;
	    	    case 2:
	    	        target = 50;
	    	        break;
	    	    case 3:
	    	        break;
	    	    default:
	    	        target = 0;
	    	        break;
	    	}
	    }
	    AppUtils.saveFloat(context, prefsTag, "dpos", target);
	    AppUtils.saveFloat(context, prefsTag, "l", l);
	    float newX;
	    if (areaType < 5) {
	    	switch (areaType) {
	    	    // Each area is centred on its edge line, so half of it lies off screen. Example: a
	    	    // top area of width 30, height 20 and subtype 2 gives x = 50 - 15 = 35 and y =
	    	    // -10.
	    	    case 1: // top
	    	        newX = target - l / 2;
	    	        newY = -t / 2;
	    	        break;
	    	    case 2: // right
	    	        newY = target - t / 2;
	    	        newX = 100 - l / 2;
	    	        break;
	    	    case 3: // bottom
	    	        newX = target - l / 2;
	    	        // When isRightSide is true, the bottom edge line moves up from 100 to 90.
	    	        if (AppUtils.isRightSide(context)) {
	    	        	newY = 90 - t / 2;
	    	        	break;
	    	        }
	    	        newY = 100 - t / 2;
	    	        break;
	    	    case 4: // left
	    	        newY = target - t / 2;
	    	        newX = -l / 2;
	    	        break;
	    	    default:
	    	        newX = 0;
	    	        break;
	    	}
	    } else {
	    	switch (areaType) {
	    	    case 5: // top right
	    	        newX = 100 - l / 2;
	    	        newY = -t / 2;
	    	        break;
	    	    case 6: // bottom right
	    	        newX = 100 - l / 2;
	    	        newY = 100 - t / 2;
	    	        break;
	    	    case 7: // bottom left
	    	        newX = -l / 2;
	    	        newY = 100 - t / 2;
	    	        break;
	    	    case 8: // top left
	    	        newX = -l / 2;
	    	        newY = -t / 2;
	    	        break;
	    	    default:
	    	        newX = 0;
	    	        break;
	    	}
	    }
	    AppUtils.saveFloat(context, prefsTag, "setAreaPositionforType x", newX);
	    AppUtils.saveFloat(context, prefsTag, "setAreaPositionforType y", newY);
	    
	    // The fractional coordinates are truncated to ints when stored.
	    setLocationX((int) newX);
	    setLocationY((int) newY);
	    if (!verbose) {
	    }
	}


	public String getTag() {
		return tag;
	}


	public int getLocationX() {
		if (location != null && !location.equals("")) {
			return Integer.parseInt(location.split(";")[0]);
		} else {
			return 0;
		}
	}


	public int getLocationY() {
		if (location != null && !location.equals("")) {
			return Integer.parseInt(location.split(";")[1]);
		} else {
			return 0;
		}
	}


	public int getSizeWidth() {
		if (size != null && !size.equals("")) {
			return Integer.parseInt(size.split(";")[0]);
		} else {
			return 0;
		}
	}


	public int getSizeHeight() {
		if (size != null && !size.equals("")) {
			return Integer.parseInt(size.split(";")[1]);
		} else {
			return 0;
		}
	}


    public void setLocationX(int x) {
    	if (location == null) {
    		location = "0;0";
    	}
		if (location.equals("")) {
			location = "0;0";
		}
		String[] items = location.split(";");
    	location = String.valueOf(x) + ";" + items[1];
	}


	public void setLocationY(int y) {
    	if (location == null) {
    		location = "0;0";
    	}
		if (location.equals("")) {
			location = "0;0";
		}
    	String[] items = location.split(";");
    	location = items[0] + ";" + String.valueOf(y);
	}

	
	public void setSizeWidth(int w) {
    	if (size == null) {
    		size = "100;100";
    	}
		if (size.equals("")) {
			size = "100;100";
		}
		String[] items = size.split(";");
    	size = String.valueOf(w) + ";" + items[1];
	}

	
	public void setSizeHeight(int h) {
    	if (size == null) {
    		size = "100;100";
    	}
		if (size.equals("")) {
			size = "100;100";
		}
		String[] items = size.split(";");
    	size = items[0] + ";" +  String.valueOf(h);
	}

	
	public RelativeLayout createView(Context context, float scaleFactor) {
		RelativeLayout container = null;
		// An empty location is set to "0;0" and kept on the object before the view is built.
		if (location.equals("")) {
			location = "0;0";
		}
    	AppUtils.saveString(context, prefsTag, "location", location);
    	LayoutInflater inflater = LayoutInflater.from(context);
		// Stored sizes are hundredths of scaleFactor. Example: width 30 with scaleFactor 400 gives
		// 120.
		float scaledSizeHeight = (float) getSizeHeight() * scaleFactor / 100f;
		float scaledSizeWidth = (float) getSizeWidth() * scaleFactor / 100f;
		container = (RelativeLayout) inflater.inflate(R.layout.area_layout_watch, null, false);
		RelativeLayout rLayout = (RelativeLayout) container.findViewById(R.id.touch);
    	AppUtils.saveBoolean(context, prefsTag, "isselected", isSelected());
		if (isSelected()) {
	    	rLayout.setBackgroundColor(Color.YELLOW);
		} else {
	    	rLayout.setBackgroundColor(Color.WHITE);
		}
		RelativeLayout unitLayout = (RelativeLayout) container.findViewById(R.id.touch);
		unitLayout.getLayoutParams().height = (int) scaledSizeHeight;
		unitLayout.getLayoutParams().width = (int) scaledSizeWidth;
		// The view carries the area's tag, so the view can be matched back to its area.
		container.setTag(tag);
		return container;
	}

	
	// compute the angle that give the direction of the swipe
    public int getAngle() {
		int angle = 0;
        // Corners sit halfway between their two sides; for example, top right is 225, between top
        // 270 and right 180. An unknown type gives 0, the same as left.
        switch (Integer.parseInt(getType())) {
        case 1: // top
            angle = 270;
            break;
        case 2: // right
            angle = 180;
            break;
        case 3: // bottom
            angle = 90;
            break;
        case 4: // left
           angle = 0;
            break;
        case 5: // top right
            angle = 225;
            break;
        case 6: // bottom right
            angle = 135;
            break;
        case 7: // bottom left
            angle = 45;
            break;
        case 8: // top left
            angle = 315;
            break;
        }
        return angle;
    }
    
    
}
