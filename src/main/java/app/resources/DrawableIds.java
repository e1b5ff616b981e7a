/*
 * Fixed integer ids for drawable resources, one public constant per drawable name, so that other
 * code can refer to each drawable by name instead of looking it up at run time.
 */
package app.resources;

final public class DrawableIds {
    public static final int ic_notification = 2130968577;

    // Notification drawable constants
    public static final int notification_action_background = 2130968578;
    /**
     * From ic_notification onward, each constant's value is one more than the previous one, in the
     * order they are declared.
     */
    public static final int notification_bg = 2130968579;
    public static final int notification_bg_low = 2130968580;
    public static final int notification_bg_low_normal = 2130968581;
    public static final int notification_bg_low_pressed = 2130968582;
    public static final int notification_bg_normal = 2130968583;
    public static final int notification_bg_normal_pressed = 2130968584;
    public static final int notification_icon_background = 2130968585;
    public static final int notification_template_icon_bg = 2130968586;
    public static final int notification_template_icon_low_bg = 2130968587;
    public static final int notification_tile_bg = 2130968588;
    public static final int notify_panel_notification_icon_bg = 2130968589;
}
