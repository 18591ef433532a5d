package android.support.v7.appcompat;

/**
 * Each value is a resource ID in the 0xPPTTEEEE form. Here 2131361795 is 0x7F0A0003: package 0x7F,
 * type 0x0A, entry 3.
 */
public final class R$integer
{
    public static final int abc_max_action_buttons = 2131361795;
    public static final int abc_config_activityDefaultDur = 2131361794;
    public static final int abc_config_activityShortDur = 2131361793;
}
