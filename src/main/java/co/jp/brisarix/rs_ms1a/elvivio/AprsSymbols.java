/*
 * Holds three static tables of strings, filled once in the static initializer when the class is
 * first used; the abstract class has no other members and serves only as a holder for these
 * arrays. Each row of the two symbol tables pairs a symbol character with an identifier string, an
 * English label and a Japanese label. The beam table holds rows of six columns keyed by an index
 * string.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

public abstract class AprsSymbols {

    /**
     * Each row is {character, identifier, English label, Japanese label}. The identifier's last
     * two digits equal the character's ASCII code minus 33, so "!" (33) gives 00 and "y" (121)
     * gives 88. Rows run in ascending character order.
     */
    public static final String[][] primarySymbols;
    /**
     * Uses the same four-column layout as primarySymbols, with 02 in place of 01 in the
     * identifier. A character can appear in both tables with different labels, as "#" and "&" do,
     * so a lookup has to choose the table before matching the character.
     */
    public static final String[][] overlaySymbols;
    /**
     * Eleven rows of six strings. The first and fifth columns repeat the row index and the second
     * is the index squared (row 3 gives 9). The third roughly doubles each row (3, 6, 12 ... 1561)
     * and the fourth doubles exactly from 10 to 5120. The last column holds a text label such as
     * "Omni" or "90° E".
     */
    public static final String[][] beamTable;

    static {
        // Every row here has exactly four entries in the same order; a new row needs the same
        // shape.
        primarySymbols = new String[][]{
                {"!", "b_01_04_01_00", "Sheriff", "警察署"},
                {"#", "b_01_04_01_02", "Digipeater", "デジピーター"},
                {"&", "b_01_04_01_05", "Gateway", "ゲートウェイ"},
                {"'", "b_01_04_01_06", "Small Aircraft", "小型飛行機"},
                {"+", "b_01_04_01_10", "Red Cross", "赤十字"},
                {"-", "b_01_04_01_12", "House QTH (VHF)", "自宅"},
                {".", "b_01_04_01_13", "X", "X"},
                {"/", "b_01_04_01_14", "Red Dot", "赤いドット"},
                {":", "b_01_04_01_25", "Fire", "火災"},
                {";", "b_01_04_01_26", "Campground", "キャンプ場"},
                {"<", "b_01_04_01_27", "Motorcycle", "バイク"},
                {"=", "b_01_04_01_28", "Railroad Engine", "鉄道"},
                {">", "b_01_04_01_29", "Car", "車"},
                {"C", "b_01_04_01_34", "Canoe", "カヌー"},
                {"E", "b_01_04_01_36", "Eyeball", "アイボール"},
                {"K", "b_01_04_01_42", "School", "学校"},
                {"L", "b_01_04_01_43", "PC User", "PC ユーザー"},
                {"O", "b_01_04_01_46", "Balloon", "気球"},
                {"P", "b_01_04_01_47", "Police", "警察"},
                {"R", "b_01_04_01_49", "Recreational Vehicle", "RV"},
                {"S", "b_01_04_01_50", "Shuttle", "スペースシャトル"},
                {"T", "b_01_04_01_51", "SSTV", "SSTV"},
                {"U", "b_01_04_01_52", "Bus", "バス"},
                {"V", "b_01_04_01_53", "ATV", "ATV"},
                {"W", "b_01_04_01_54", "WX Service", "ウェザーサービス"},
                {"X", "b_01_04_01_55", "Helicopter", "ヘリコプター"},
                {"Y", "b_01_04_01_56", "Yacht", "ヨット"},
                {"[", "b_01_04_01_58", "Person", "徒歩"},
                {"\\", "b_01_04_01_59", "DF station", "DF ステーション"},
                {"^", "b_01_04_01_61", "Large Aircraft", "大型航空機"},
                {"_", "b_01_04_01_62", "WX Station", "ウェザーステーション"},
                {"`", "b_01_04_01_63", "Dish Antenna", "パラボラアンテナ"},
                {"a", "b_01_04_01_64", "Ambulance", "救急車"},
                {"b", "b_01_04_01_65", "Bicycle", "自転車"},
                {"f", "b_01_04_01_69", "Fire Truck", "消防車"},
                {"g", "b_01_04_01_70", "Glider", "グライダー"},
                {"h", "b_01_04_01_71", "Hospital", "病院"},
                {"j", "b_01_04_01_73", "Jeep", "ジープ"},
                {"k", "b_01_04_01_74", "Truck", "トラック"},
                {"n", "b_01_04_01_77", "Node", "ノード"},
                {"p", "b_01_04_01_79", "Rover", "犬"},
                {"r", "b_01_04_01_81", "Repeater", "レピータ"},
                {"s", "b_01_04_01_82", "Ship(powerboat)", "ボート"},
                {"u", "b_01_04_01_84", "Truck(18-wheeler)", "大型トレーラー"},
                {"v", "b_01_04_01_85", "Van", "バン"},
                {"y", "b_01_04_01_88", "Yagi @ QTH", "八木 ANT@QTH"}
        };

        overlaySymbols = new String[][]{
                {"#", "b_01_04_02_02", "Digipeater (Overlay)", "デジピーター(オーバーレイ)"},
                {"&", "b_01_04_02_05", "Gateway (Overlay)", "ゲートウェイ(オーバーレイ)"},
                {"-", "b_01_04_02_12", "House (HF)", "自宅(HF)"},
                {".", "b_01_04_02_13", "Big Question Mark", "?印"},
                {"0", "b_01_04_02_15", "Circle", "サークル"},
                {";", "b_01_04_02_26", "Park/Picnic Area", "公園"},
                {">", "b_01_04_02_29", "Overlayed Car", "車(オーバーレイ)"},
                {"L", "b_01_04_02_43", "Lighthouse", "灯台"},
                {"S", "b_01_04_02_50", "Satellite", "衛星"},
                {"U", "b_01_04_02_52", "Sunny", "晴れ"},
                {"W", "b_01_04_02_54", "WX Service (Overlay)", "ウェザーサービス(オーバーレイ)"},
                {"Y", "b_01_04_02_56", "Radio", "無線機"},
                {"^", "b_01_04_02_61", "Aircraft", "飛行機"},
                {"_", "b_01_04_02_62", "WX Station (Overlay)", "ウェザーステーション(オーバーレイ)"},
                {"a", "b_01_04_02_64", "Diamond (Overlay)", "ダイヤモンド(オーバーレイ)"},
                {"c", "b_01_04_02_66", "RACES", "RACES"},
                {"g", "b_01_04_02_70", "Gale Flags", "強風警告の旗"},
                {"h", "b_01_04_02_71", "Ham Store", "ハムショップ"},
                {"j", "b_01_04_02_73", "Work Zone", "工事現場"},
                {"m", "b_01_04_02_76", "Speedpost(Value Signpost)", "速度表示"},
                {"n", "b_01_04_02_77", "Triangle", "三角形"},
                {"o", "b_01_04_02_78", "Small Circle", "スモースサークル"},
                {"s", "b_01_04_02_82", "Overlayed Ship", "船(オーバーレ)"},
                {"t", "b_01_04_02_83", "Tornado", "竜巻"},
                {"u", "b_01_04_02_84", "Overlayed Truck", "トラック(オーバーレイ)"},
                {"v", "b_01_04_02_85", "Overlayed Van", "バン(オーバーレイ)"},
                {"x", "b_01_04_02_87", "Wreck", "事故/交通障害"}
        };

        // Row "9" has an empty label, and row "10" has empty strings in every column after the
        // index. Code reading a numeric column must therefore handle empty text in those rows.
        beamTable = new String[][]{
                {"0", "0", "3", "10", "0", "Omni"},
                {"1", "1", "6", "20", "1", "45\u00B0 NE"},
                {"2", "4", "12", "40", "2", "90\u00B0 E"},
                {"3", "9", "24", "80", "3", "135\u00B0 SE"},
                {"4", "16", "49", "160", "4", "180\u00B0 S"},
                {"5", "25", "98", "320", "5", "225\u00B0 SW"},
                {"6", "36", "195", "640", "6", "270\u00B0 W"},
                {"7", "49", "390", "1280", "7", "315\u00B0 NW"},
                {"8", "64", "780", "2560", "8", "360\u00B0 N"},
                {"9", "81", "1561", "5120", "9", ""},
                {"10", "", "", "", "", ""}
        };
    }
}
