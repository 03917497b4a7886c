package unnamed;

/**
 * The group icons (Group.iconId = code). parentLevel is the category tab of the icon chooser
 * (0..10, shown on tabs 1..11); requiredId 0 marks a bundled icon, any other value the download
 * package that holds it (its picture is getFileName() in the icon cache, fetched from the server
 * on demand). The bundled pictures are framework drawables: the first commit holds no group
 * artwork. Codes: 0..65 and the ones the first run seeds are bundled; packages 1 and 2 hold
 * codes 1000..1021 and 2000..2021.
 */
public final class GroupType {

    private static final int[] BUNDLED = {
            android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_myplaces,
            android.R.drawable.ic_menu_compass, android.R.drawable.ic_menu_gallery,
            android.R.drawable.ic_menu_manage, android.R.drawable.ic_menu_mapmode,
            android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_call,
            android.R.drawable.ic_menu_today, android.R.drawable.ic_menu_week,
            android.R.drawable.ic_menu_month, android.R.drawable.ic_menu_send,
            android.R.drawable.ic_menu_save, android.R.drawable.ic_menu_info_details,
            android.R.drawable.ic_menu_directions, android.R.drawable.ic_menu_slideshow,
            android.R.drawable.ic_menu_view, android.R.drawable.ic_menu_upload,
            android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_menu_rotate,
            android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_search};

    /** Codes outside 0..65 that the first run gives its sample groups (ActivityMain3). */
    private static final int[] SEEDED = {104, 202, 224};

    private static GroupType[] all;

    public final int code;
    public final int parentLevel;
    public final int requiredId;
    public final int iconRes;

    private GroupType(int code, int parentLevel, int requiredId) {
        this.code = code;
        this.parentLevel = parentLevel;
        this.requiredId = requiredId;
        this.iconRes = requiredId == 0 ? BUNDLED[code % BUNDLED.length] : 0;
    }

    /** Every icon: the bundled ones first, then the packages, each by code. */
    public static synchronized GroupType[] values() {
        if (all == null) {
            java.util.ArrayList<GroupType> list = new java.util.ArrayList<GroupType>();
            for (int code = 0; code <= 65; code++)
                list.add(new GroupType(code, code / 6, 0));
            for (int i = 0; i < SEEDED.length; i++)
                list.add(new GroupType(SEEDED[i], 10 - i, 0));
            for (int pack = 1; pack <= 2; pack++)
                for (int i = 0; i <= 21; i++)
                    list.add(new GroupType(pack * 1000 + i, i % 11, pack));
            all = list.toArray(new GroupType[0]);
        }
        return all.clone();
    }

    public String getFileName() {
        return "group_icon_" + code + ".png";
    }
}
