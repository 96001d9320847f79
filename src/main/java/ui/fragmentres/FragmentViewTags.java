/*
 * Integer resource ids for three view tags, kept as compile-time constants.
 */
package ui.fragmentres;

public abstract class FragmentViewTags {
    public static final int fragment_container_view_tag = 2131296639;
    public static final int special_effects_controller_view_tag = 2131297120;
    public static final int visible_removing_fragment_view_tag = 2131297287;
}
