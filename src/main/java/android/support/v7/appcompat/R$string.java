package android.support.v7.appcompat;

/**
 * String IDs use the type byte 0x08. For example, 2131230758 is 0x7F080026. The entries listed run
 * from index 0x26 to 0x36. Each constant is only a key into the packaged string table. The
 * displayed text comes from that table at runtime, so renaming a constant here changes nothing the
 * user sees.
 */
public final class R$string
{
    public static final int abc_searchview_description_search = 2131230765;
    public static final int abc_search_hint = 2131230766;
    public static final int abc_searchview_description_query = 2131230767;
    public static final int abc_searchview_description_clear = 2131230768;
    public static final int abc_searchview_description_submit = 2131230769;
    public static final int abc_searchview_description_voice = 2131230770;
    public static final int abc_activitychooserview_choose_application = 2131230771;
    public static final int abc_activity_chooser_view_see_all = 2131230772;
    public static final int abc_shareactionprovider_share_with_application = 2131230773;
    public static final int abc_shareactionprovider_share_with = 2131230774;
    public static final int abc_action_bar_up_description = 2131230760;
    public static final int abc_action_bar_home_description = 2131230759;
    public static final int abc_action_bar_home_description_format = 2131230763;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230764;
    public static final int abc_action_menu_overflow_description = 2131230761;
    public static final int abc_toolbar_collapse_description = 2131230762;
    public static final int abc_action_mode_done = 2131230758;
}
