/*
 * Dimension resource ids as integer constants, grouped by the compat_ and notification_ prefixes;
 * the abstract modifier blocks direct instantiation.
 */
package app.resources.ids;

public abstract class DimenIds {
	/**
	 * Assigned in the static block rather than inline, so it is not a compile-time constant: it is
	 * read at run time and cannot serve as a switch case label.
	 */
	public static final int def_drawer_elevation;
	
	/**
	 * The compat_ ids run consecutively from 2131165272 to 2131165278, and def_drawer_elevation
	 * takes the next value, 2131165279.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165272;
	public static final int compat_button_inset_vertical_material = 2131165273;
	public static final int compat_button_padding_horizontal_material = 2131165274;
	public static final int compat_button_padding_vertical_material = 2131165275;
	public static final int compat_control_corner_material = 2131165276;
	public static final int compat_notification_large_icon_max_height = 2131165277;
	public static final int compat_notification_large_icon_max_width = 2131165278;
	
	/**
	 * The notification_ ids are also consecutive, one apart, from notification_action_icon_size to
	 * notification_top_pad_large_text.
	 */
	public static final int notification_action_icon_size = 2131165966;
	public static final int notification_action_text_size = 2131165967;
	public static final int notification_big_circle_margin = 2131165968;
	public static final int notification_content_margin_start = 2131165969;
	public static final int notification_large_icon_height = 2131165970;
	public static final int notification_large_icon_width = 2131165971;
	public static final int notification_main_column_padding_top = 2131165972;
	public static final int notification_media_narrow_margin = 2131165973;
	public static final int notification_right_icon_size = 2131165974;
	public static final int notification_right_side_padding_top = 2131165975;
	public static final int notification_small_icon_background_padding = 2131165976;
	public static final int notification_small_icon_size_as_large = 2131165977;
	public static final int notification_subtext_size = 2131165978;
	public static final int notification_top_pad = 2131165979;
	public static final int notification_top_pad_large_text = 2131165980;

	static {
		def_drawer_elevation = 2131165279;
	}
}
