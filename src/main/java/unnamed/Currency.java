/*
 * Lists each purse icon with its chooser tab and its source, and fixes a drawable for each bundled
 * icon when the constant is built; package icons get iconRes 0 and are found through getFileName
 * instead.
 */
package unnamed;

import my.wallets.lite.R;

/**
 * The purse icons (Purse.iconId = id). group is the tab of the icon chooser (0..2); requiredId 0
 * marks a bundled icon, any other value the download package that holds it (its file is
 * getFileName() in the icon cache, fetched from the server on demand). The bundled pictures are
 * the purse_icon drawables, taken in turn.
 */
public enum Currency {
    /**
     * Ids 0 to 59 are bundled, twenty per tab: 0 to 19 on tab 0, 20 to 39 on tab 1, 40 to 59 on
     * tab 2.
     */
    W0(0, 0, 0),
    W1(1, 0, 0),
    W2(2, 0, 0),
    W3(3, 0, 0),
    W4(4, 0, 0),
    W5(5, 0, 0),
    W6(6, 0, 0),
    W7(7, 0, 0),
    W8(8, 0, 0),
    W9(9, 0, 0),
    W10(10, 0, 0),
    W11(11, 0, 0),
    W12(12, 0, 0),
    W13(13, 0, 0),
    W14(14, 0, 0),
    W15(15, 0, 0),
    W16(16, 0, 0),
    W17(17, 0, 0),
    W18(18, 0, 0),
    W19(19, 0, 0),
    W20(20, 1, 0),
    W21(21, 1, 0),
    W22(22, 1, 0),
    W23(23, 1, 0),
    W24(24, 1, 0),
    W25(25, 1, 0),
    W26(26, 1, 0),
    W27(27, 1, 0),
    W28(28, 1, 0),
    W29(29, 1, 0),
    W30(30, 1, 0),
    W31(31, 1, 0),
    W32(32, 1, 0),
    W33(33, 1, 0),
    W34(34, 1, 0),
    W35(35, 1, 0),
    W36(36, 1, 0),
    W37(37, 1, 0),
    W38(38, 1, 0),
    W39(39, 1, 0),
    W40(40, 2, 0),
    W41(41, 2, 0),
    W42(42, 2, 0),
    W43(43, 2, 0),
    W44(44, 2, 0),
    W45(45, 2, 0),
    W46(46, 2, 0),
    W47(47, 2, 0),
    W48(48, 2, 0),
    W49(49, 2, 0),
    W50(50, 2, 0),
    W51(51, 2, 0),
    W52(52, 2, 0),
    W53(53, 2, 0),
    W54(54, 2, 0),
    W55(55, 2, 0),
    W56(56, 2, 0),
    W57(57, 2, 0),
    W58(58, 2, 0),
    W59(59, 2, 0),
    /**
     * Package icons come in blocks of twelve per package, and their tab cycles 0, 1, 2 with the
     * id, so each tab gets four icons from each package.
     */
    W100(100, 0, 1),
    W101(101, 1, 1),
    W102(102, 2, 1),
    W103(103, 0, 1),
    W104(104, 1, 1),
    W105(105, 2, 1),
    W106(106, 0, 1),
    W107(107, 1, 1),
    W108(108, 2, 1),
    W109(109, 0, 1),
    W110(110, 1, 1),
    W111(111, 2, 1),
    W200(200, 0, 2),
    W201(201, 1, 2),
    W202(202, 2, 2),
    W203(203, 0, 2),
    W204(204, 1, 2),
    W205(205, 2, 2),
    W206(206, 0, 2),
    W207(207, 1, 2),
    W208(208, 2, 2),
    W209(209, 0, 2),
    W210(210, 1, 2),
    W211(211, 2, 2);

    /**
     * The table sits in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields; the holder is initialised when the first constant is built.
     */
    private static final class Bundled {
        static final int[] BUNDLED = {
                R.drawable.purse_icon_01, R.drawable.purse_icon_02, R.drawable.purse_icon_03, R.drawable.purse_icon_04,
                R.drawable.purse_icon_05, R.drawable.purse_icon_06, R.drawable.purse_icon_07, R.drawable.purse_icon_08,
                R.drawable.purse_icon_09, R.drawable.purse_icon_10, R.drawable.purse_icon_11, R.drawable.purse_icon_12,
                R.drawable.purse_icon_13, R.drawable.purse_icon_14, R.drawable.purse_icon_15, R.drawable.purse_icon_16,
                R.drawable.purse_icon_17, R.drawable.purse_icon_18, R.drawable.purse_icon_19, R.drawable.purse_icon_20,
                R.drawable.purse_icon_21, R.drawable.purse_icon_22, R.drawable.purse_icon_23, R.drawable.purse_icon_24};
    }

    public final int id;
    public final int group;
    public final int requiredId;
    public final int iconRes;

    Currency(int id, int group, int requiredId) {
        this.id = id;
        this.group = group;
        this.requiredId = requiredId;
        // Bundled pictures repeat every 24 ids: W30 takes 30 % 24 = 6, the seventh drawable, the
        // same one as W6.
        this.iconRes = requiredId == 0 ? Bundled.BUNDLED[id % Bundled.BUNDLED.length] : 0;
    }

    /**
     * For example, W105 maps to wallet_icon_105.png.
     */
    public String getFileName() {
        return "wallet_icon_" + id + ".png";
    }
}
