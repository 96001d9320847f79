/*
 * Fills the dialog's fields from the theme's Material calendar style: four day styles, three year
 * styles and a Paint coloured with the range fill colour. All of them are built in the constructor
 * from one TypedArray, which is recycled at the end.
 */
package app.dialogs;

// The library-copy part of CallsignEditor (Material calendar styles), moved out of the built file; out of the build.

import material.MaterialAttrs;
import material.MaterialCalendarStyleable;
import styling.ViewFinder;

final class CallsignEditorLibraryCopy {
	/**
	 * Reads day, year and range styles from the Material calendar style into the same fields, so
	 * here those fields hold style objects, not dialog state.
	 */
	public CallsignEditorLibraryCopy(Context context) {
		super();
		// The theme's materialCalendarStyle attribute is resolved through resolveOrThrow, and its
		// data, the style resource id, picks the style whose MaterialCalendar attributes are read.
		// Each getResourceId below falls back to 0 when its attribute is absent.
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(ViewFinder.resolveOrThrow(context, MaterialAttrs.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()).data, MaterialCalendarStyleable.MaterialCalendar);
		activity = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayStyle, 0));
		originalCallSign = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayInvalidStyle, 0));
		dialog = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_daySelectedStyle, 0));
		callSignField = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayTodayStyle, 0));
		
		ColorStateList p;
		
		// Only the list's default colour is used, for the Paint below; p itself is not kept.
		p = ViewFinder.getColorStateList(context, obtainStyledAttributes, MaterialCalendarStyleable.MaterialCalendar_rangeFillColor);
		nameField = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearStyle, 0));
	
		callSign = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearSelectedStyle, 0));
		
		personalName = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearTodayStyle, 0));
	
		callback = new Paint();
		((Paint) callback).setColor(p.getDefaultColor());
		// Recycled only after every attribute, including the range fill colour, has been read.
		obtainStyledAttributes.recycle();
	}
}
